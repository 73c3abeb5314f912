/*
 * Starts and stops preview on a legacy Camera and does nothing when the camera is null. Any
 * Throwable from the device call is reported to CameraErrorReporter as a device error rather than
 * thrown, so callers never see the failure directly.
 */
package app.camera.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.error.CameraException;

import app.camera.pipeline.core.device.PreviewOperator;
import app.camera.pipeline.core.error.CameraErrorReporter;
import camera.log.CameraLog;

public class V1PreviewOperator implements PreviewOperator {

    public static final String TAG = "V1PreviewOperator";

    public Camera camera;

    public V1PreviewOperator(Camera camera) {
        this.camera = camera;
    }


    @Override
    public void startPreview() {
        if (camera != null) {
            CameraLog.debug(TAG, "startPreview");
            try {
                camera.startPreview();
            } catch (Throwable t) {
                CameraErrorReporter.report(CameraException.ofDevice(3,
                        "start preview failed", t));
            }

        }
    }

    @Override
    public void stopPreview() {
        if (camera != null) {
            try {
                CameraLog.debug(TAG, "stopPreview");
                // Called even if preview never started; a failure here is reported with its own
                // code, distinct from the start path.
                camera.stopPreview();
            } catch (Throwable t) {
                CameraErrorReporter.report(CameraException.ofDevice(8,
                        "stop preview failed", t));
            }
        }
    }
}
