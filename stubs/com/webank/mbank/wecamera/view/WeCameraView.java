// Stand-in for the WeBank camera library's (wecamera, not served) preview view: a SurfaceView the
// camera shows its preview on. Drawing frames on a GL surface is not rebuilt: the camera's own preview
// on the surface is what shows. Members keep the obfuscated names the app calls.
package com.webank.mbank.wecamera.view;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import app.camera.pipeline.CameraController;
import app.camera.pipeline.core.device.CameraCapability;
import camera.preview.api.PreviewController;

import com.webank.mbank.wecamera.config.feature.ScaleType;

public class WeCameraView extends FrameLayout implements PreviewController {

    private final SurfaceView surface;

    public WeCameraView(Context context) {
        super(context);
        surface = new SurfaceView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setPreviewListener(CameraController listener) {
    }

    @Override
    public void setScaleType(ScaleType type) {
    }

    /** Shows the camera's preview on this view's surface. */
    @Override
    public boolean supports(CameraCapability capability) {
        capability.setPreviewDisplay(surface);
        return true;
    }

    /** A preview frame for the GL renderer, which this stand-in does not have. */
    public void OooOOO0(byte[] data, int width, int height) {
    }
}
