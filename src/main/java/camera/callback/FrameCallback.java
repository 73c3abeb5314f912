/*
 * Preview callback base: onStart is an optional no-op hook, onPreview required.
 */
package camera.callback;

import app.camera.pipeline.CameraController;

public abstract class FrameCallback {
    public void onStart() {

    }

    public abstract void onPreview(CameraController cameraController);
}
