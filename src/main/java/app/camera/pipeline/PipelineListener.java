package app.camera.pipeline;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.pipeline.device.CameraInstance;
import brilanix.frame.FrameBuilder;
import camera.preview.api.PreviewController;

import com.webank.mbank.wecamera.config.CameraConfig;

/**
 * Lifecycle callbacks of a camera pipeline. ListenerGroup passes each one on to many listeners.
 */
public interface PipelineListener {

    void onCameraStarted();

    void onCameraOpened(CameraCapability cameraCapability);

    void onPreviewStarted(PreviewController controller, CameraConfig config, FrameBuilder frameBuilder, CameraInstance facing);

    void onPreviewCaptured(FrameBuilder builder, CameraInstance facing, CameraConfig cameraConfig);

    void onPictureTaken(CameraCapability capability, CameraInstance camera, CameraConfig config);

    void onCameraStopped(CameraCapability cameraCapability);
}
