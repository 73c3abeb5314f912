/*
 * A static holder for one LogListener. report always logs the exception's code and message, then
 * forwards it when a listener is registered.
 */
package app.camera.pipeline.core.error;

import app.camera.pipeline.errors.LogListener;
import camera.log.CameraLog;

import com.webank.mbank.wecamera.error.CameraException;

/**
 * Process-wide camera error reporting: each error is logged and handed to the registered listener.
 */
public class CameraErrorReporter {
    /**
     * There is only one slot: a later register replaces the earlier listener, and registering null
     * stops forwarding.
     */
    private static LogListener listener;

    public static void register(LogListener logListener) {
        listener = logListener;
    }

    public static void report(CameraException e) {
        CameraLog.error("CameraErrorReporter", e, "camera error %d: %s", e.code(), e.message());
        if (listener != null) {
            listener.onError(e);
        }
    }
}
