/*
 * Maps a 0..1 fraction onto the camera's integer zoom steps and applies it through a fresh copy of
 * the camera parameters. On cameras without zoom support it only logs and changes nothing.
 */
package app.camera.v1;

import android.hardware.Camera;

import camera.log.CameraLog;

/**
 * Sets a camera's zoom as a part (0..1) of its maximum zoom.
 */
public class V1ZoomOperator {
    public static final String TAG = "V1ZoomOperator";

    public Camera camera;

    public V1ZoomOperator(Camera camera) {
        this.camera = camera;
    }

    public void setZoom(float zoom) {
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            CameraLog.info(TAG, "zoom not supported");
            return;
        }
        // The cast truncates toward zero: with a maximum of 30, zoom 0.5 gives step 15 and 0.99
        // gives 29. Only 1.0 reaches the top step. Nothing here clamps the input, so the caller
        // keeps it within 0..1.
        parameters.setZoom((int) (zoom * parameters.getMaxZoom()));
        camera.setParameters(parameters);
    }
}
