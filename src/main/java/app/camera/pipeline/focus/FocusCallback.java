/*
 * Success passes back the controller that focused; failure carries no detail.
 */
package app.camera.pipeline.focus;

import app.camera.pipeline.CameraController;

/**
 * The outcome of an auto focus, on the main thread.
 */
public interface FocusCallback {
    void onFocusSuccess(CameraController controller);

    void onFocusFailed();
}
