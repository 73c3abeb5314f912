/*
 * Camera feature that edits a session's Camera.Parameters before they are applied.
 */
package app.camera.v1;

import android.hardware.Camera;

import app.camera.pipeline.settings.CameraFeature;

public interface ParasConfigurator extends CameraFeature {
    void configure(Camera.Parameters parameters, CameraSessionImpl cameraItem);
}
