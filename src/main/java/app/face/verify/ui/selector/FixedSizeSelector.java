/*
 * Reads the size the camera is currently previewing at from its parameters, and accepts it only if
 * it is among the offered options.
 */
package app.face.verify.ui.selector;

import android.hardware.Camera;

import app.camera.pipeline.settings.Selector;
import app.camera.pipeline.settings.size.PreviewSize;
import app.camera.v1.CameraSessionImpl;

import java.util.List;

/**
 * Picture size: the camera's preview size, when pictures can be taken at it, so a picture matches
 * the frames the detector saw.
 */
public class FixedSizeSelector implements Selector<PreviewSize> {
    @Override
    public PreviewSize select(List<PreviewSize> options, CameraSessionImpl who) {
        Camera.Size preview = who.getCamera().getParameters().getPreviewSize();
        PreviewSize size = new PreviewSize(preview.width, preview.height);
        // contains compares by PreviewSize.equals; a preview size that is not offered, or null
        // options, gives null.
        return options != null && options.contains(size) ? size : null;
    }
}
