/*
 * Gives every PipelineListener event a body that does nothing. CameraController reports
 * onPictureTaken, onPreviewStarted and onCameraOpened through its ListenerGroup while starting the
 * camera. It reports onPreviewCaptured after zoom or parameter changes, and onCameraStopped then
 * onCameraStarted while stopping.
 */
package app.camera.pipeline;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.v1.CameraSessionImpl;
import brilanix.frame.FrameBuilder;
import camera.preview.api.PreviewController;

import com.webank.mbank.wecamera.config.CameraConfig;

/**
 * Empty bodies let a subclass override only the events it needs, as the constructor's adapter does
 * with onPictureTaken alone.
 */
public abstract class CameraCallbackAdapter implements PipelineListener {

    /**
     * CameraController.stopCamera reports this one last, after the camera has been closed.
     */
    @Override
    public void onCameraStarted() {

    }

    @Override
    public void onCameraOpened(CameraCapability camera) {

    }

    @Override
    public void onPreviewStarted(PreviewController cameraOpener, CameraConfig configResult, FrameBuilder frameBuilder, CameraSessionImpl previewView) {

    }

    @Override
    public void onPreviewCaptured(FrameBuilder frameBuilder, CameraSessionImpl previewView, CameraConfig config) {

    }

    /**
     * Reported from startCamera once the config is resolved, before any preview starts.
     */
    @Override
    public void onPictureTaken(CameraCapability camera, CameraSessionImpl cameraView, CameraConfig config) {

    }

    @Override
    public void onCameraStopped(CameraCapability camera) {

    }
}
