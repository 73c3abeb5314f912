/*
 * Holds only the preview pair that CameraCapability also declares.
 */
package app.camera.pipeline.core.device;

/**
 * Starts and stops a camera's preview.
 */
public interface PreviewOperator {
    void startPreview();

    void stopPreview();
}
