/*
 * Adapts a FutureTask to ResultSource; get() blocks until the task finishes and then returns its
 * value.
 */
package app.camera.pipeline.core.record;

import camera.log.CameraLog;

import java.util.concurrent.FutureTask;

public class FutureResult<T> implements ResultSource<T> {
    private static final String TAG = "FutureResult";
    private FutureTask<T> task;

    public FutureResult(FutureTask<T> task) {
        this.task = task;
    }

    @Override
    public T get() {
        T value = null;
        // Any failure, whether an interruption or an exception thrown by the task, is logged and
        // yields null, so callers must handle a null result.
        try {
            value = this.task.get();
        } catch (Exception e) {
            CameraLog.error(TAG, e, "get future task's result failed.");
        }

        return value;
    }
}
