/*
 * Fans every PipelineListener callback out to the listeners in its list, so one instance can stand
 * wherever a single PipelineListener is expected. Start and stop events go out in reverse order of
 * registration, and open, preview and picture events in registration order. addListener and
 * removeListener skip null and duplicates and return this for chaining.
 */
package app.camera.pipeline;

import app.camera.pipeline.core.device.CameraCapability;
import app.camera.v1.CameraSessionImpl;
import brilanix.frame.FrameBuilder;
import camera.preview.api.PreviewController;

import com.webank.mbank.wecamera.config.CameraConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards every callback to all registered {@link PipelineListener}s.
 */
public class ListenerGroup implements PipelineListener {
    /**
     * List order sets dispatch order; addListener's contains check keeps an entry from appearing
     * twice.
     */
    public List<PipelineListener> listeners = new ArrayList<>();

    @Override
    public void onCameraStarted() {
        // Walks from the end, so with listeners [A, B] B is told first; onCameraStopped does the
        // same.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onCameraStarted();
        }
    }

    @Override
    public void onCameraOpened(CameraCapability cameraCapability) {
        // Walks from the start, so with [A, B] A is told first; the preview and picture events do
        // the same.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCameraOpened(cameraCapability);
        }
    }

    @Override
    public void onPreviewStarted(PreviewController controller, CameraConfig config, FrameBuilder builder, CameraSessionImpl facing) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPreviewStarted(controller, config, builder, facing);
        }
    }

    @Override
    public void onPreviewCaptured(FrameBuilder builder, CameraSessionImpl facing, CameraConfig cameraConfig) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPreviewCaptured(builder, facing, cameraConfig);
        }
    }

    @Override
    public void onPictureTaken(CameraCapability capability, CameraSessionImpl camera, CameraConfig config) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPictureTaken(capability, camera, config);
        }
    }

    @Override
    public void onCameraStopped(CameraCapability cameraCapability) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            listeners.get(i).onCameraStopped(cameraCapability);
        }
    }

    public ListenerGroup addListener(PipelineListener listener) {
        // contains and remove use equals, so an equal but distinct listener counts as already
        // present.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        return this;
    }

    public ListenerGroup removeListener(PipelineListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
        return this;
    }
}
