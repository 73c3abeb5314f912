/*
 * Declares the contract for controlling a camera preview: registering a CameraController as the
 * preview listener, setting the ScaleType, and asking whether a CameraCapability is supported.
 */
package camera.preview.api;

import app.camera.pipeline.CameraController;
import app.camera.pipeline.core.device.CameraCapability;

import com.webank.mbank.wecamera.config.feature.ScaleType;

public interface PreviewController {

    void setPreviewListener(CameraController listener);

    void setScaleType(ScaleType type);

    boolean supports(CameraCapability capability);
}
