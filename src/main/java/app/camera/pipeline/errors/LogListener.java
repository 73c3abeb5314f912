/*
 * The callback that CameraErrorReporter.report calls with each reported CameraException.
 */
package app.camera.pipeline.errors;

import com.webank.mbank.wecamera.error.CameraException;

/**
 * Told of every camera error that is reported.
 */
public interface LogListener {
    void onError(CameraException e);
}
