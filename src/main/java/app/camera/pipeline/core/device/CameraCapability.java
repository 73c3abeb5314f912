/*
 * The set of calls one camera device offers the pipeline. It covers opening a session of type T,
 * preview start and stop, zoom, focus, single frames and pictures, and the accessors for the
 * recorder, face detection, option lists and config resolution. The narrower interfaces in this
 * package each repeat a slice of it.
 */
package app.camera.pipeline.core.device;

import app.camera.pipeline.core.record.CameraRecorder;
import app.camera.pipeline.face.FaceDetector;
import app.camera.pipeline.settings.CameraConfigSelectors;
import app.camera.pipeline.settings.FrameValueResolver;
import app.camera.pipeline.settings.SelectorSettings;
import app.camera.v1.CameraSessionImpl;
import brilanix.frame.Frame;
import brilanix.frame.FrameBuilder;
import brilanix.frame.FrameHandler;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;

import java.util.List;

/**
 * One camera device as the pipeline drives it: open, configure, preview, frames, pictures, close.
 */
public interface CameraCapability<T extends CameraSessionImpl> {

    /**
     * Returns the device's own session type T, so an implementation can expose its subclass of
     * CameraSessionImpl without a cast.
     */
    T openCamera(CameraFacing facing);

    void startPreview();

    void stopPreview();

    List<CameraSessionImpl> getCameraPlugins();

    void setZoom(float zoom);

    void close();

    FrameHandler getPreviewFrameOperator();

    CameraRecorder getRecorderOperator();

    FaceDetector getCallbackOperator();

    Frame getOneShotPreviewFrame();

    /**
     * Returns camera.image.Frame, a different type from the brilanix Frame that
     * getOneShotPreviewFrame returns.
     */
    camera.image.Frame takePicture();

    boolean autoFocus();

    SelectorSettings getParasOperator();

    /**
     * Same signature as CameraConfigOperator.resolveConfig.
     */
    CameraConfig resolveConfig(CameraConfigSelectors context);

    void setPreviewDisplay(Object displayView);

    void setDisplayOrientation(FrameValueResolver getter, int displayOrientation);

    FrameBuilder getCameraFeature();
}
