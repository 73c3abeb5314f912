// Stand-in for the WeBank camera library's (wecamera) camera configuration, which is not served: the
// values a camera was configured with (preview and picture size, focus and flash mode, fps range,
// zoom) and the frame format of its preview. Members keep the obfuscated names the app calls.
package com.webank.mbank.wecamera.config;

import app.camera.pipeline.settings.model.CameraFpsRange;
import app.camera.pipeline.settings.size.PreviewSize;
import brilanix.frame.FrameBuilder;

public class CameraConfig {

    private PreviewSize previewSize;
    private PreviewSize pictureSize;
    private String focusMode;
    private String flashMode;
    private CameraFpsRange fpsRange;
    private float zoom;
    private float zoomRatio = -1f;
    private FrameBuilder frameBuilder;

    /** Zoom index. */
    public CameraConfig OooOOo0(int zoom) {
        this.zoom = zoom;
        return this;
    }

    /** Zoom as a part of the maximum, -1 when the camera cannot zoom. */
    public CameraConfig OooOOo0(float zoomRatio) {
        this.zoomRatio = zoomRatio;
        return this;
    }

    public float OooOOOo() {
        return zoom;
    }

    public CameraConfig OooOO0O(PreviewSize previewSize) {
        this.previewSize = previewSize;
        return this;
    }

    public PreviewSize OooOO0o() {
        return previewSize;
    }

    public CameraConfig OooO(PreviewSize pictureSize) {
        this.pictureSize = pictureSize;
        return this;
    }

    public PreviewSize OooOO0() {
        return pictureSize;
    }

    public CameraConfig OooO0Oo(String focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public String OooO0o0() {
        return focusMode;
    }

    public CameraConfig OooO0O0(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }

    public String OooO0OO() {
        return flashMode;
    }

    public CameraConfig OooO0o(CameraFpsRange fpsRange) {
        this.fpsRange = fpsRange;
        return this;
    }

    public CameraFpsRange OooO0oO() {
        return fpsRange;
    }

    public CameraConfig OooOOO0(FrameBuilder frameBuilder) {
        this.frameBuilder = frameBuilder;
        return this;
    }

    @Override
    public String toString() {
        return "CameraConfig{previewSize=" + previewSize + ", pictureSize=" + pictureSize + ", focusMode=" + focusMode
                + ", flashMode=" + flashMode + ", fpsRange=" + fpsRange + ", zoom=" + zoom + "}";
    }
}
