/*
 * Static factory point for device providers. The one provider here returns a new
 * CameraV1DeviceFactory on each call.
 */
package app.camera.pipeline.device;

import app.camera.v1.CameraV1DeviceFactory;

/**
 * The camera device providers to build a controller with.
 */
public class PreviewFormats {

    /** The android.hardware.Camera device. */
    public static CameraDeviceProvider defaultFormat() {
        return new CameraV1DeviceFactory();
    }
}
