/*
 * A factory hook whose get supplies the CameraCapability a controller will drive.
 */
package app.camera.pipeline.device;

import app.camera.pipeline.core.device.CameraCapability;

/**
 * Makes the camera device a controller drives.
 */
public interface CameraDeviceProvider {
    CameraCapability get();
}
