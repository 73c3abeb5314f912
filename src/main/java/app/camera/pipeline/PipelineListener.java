/*
 * Callback contract for the camera pipeline's lifecycle: start, open, preview start, preview
 * capture, picture taken and stop. ListenerGroup implements it to broadcast each event, and
 * CameraSession hands implementations to controllers through setCameraCallback.
 */
package app.camera.pipeline;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.v1.CameraSessionImpl;
import brilanix.frame.FrameBuilder;
import camera.preview.api.PreviewController;

import com.webank.mbank.wecamera.config.CameraConfig;

public interface PipelineListener {

    void onCameraStarted();

    void onCameraOpened(CameraCapability cameraCapability);

    void onPreviewStarted(PreviewController controller, CameraConfig config, FrameBuilder frameBuilder, CameraSessionImpl facing);

    void onPreviewCaptured(FrameBuilder builder, CameraSessionImpl facing, CameraConfig cameraConfig);

    void onPictureTaken(CameraCapability capability, CameraSessionImpl camera, CameraConfig config);

    void onCameraStopped(CameraCapability cameraCapability);
}
