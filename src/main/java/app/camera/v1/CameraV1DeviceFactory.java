/*
 * Supplies a new CameraV1Device on each get call, so each caller gets its own device state.
 */
package app.camera.v1;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.pipeline.device.CameraDeviceProvider;

public class CameraV1DeviceFactory implements CameraDeviceProvider {
    @Override
    public CameraCapability get() {
        return new CameraV1Device();
    }
}
