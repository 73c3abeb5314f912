/*
 * Delivers the outcome of an AutoFocusTask: it logs the result, then calls the task's
 * FocusCallback with onFocusSuccess, passing the controller, or with onFocusFailed.
 */
package app.camera.pipeline;

import camera.log.CameraLog;

public class AutoFocusCallback implements Runnable {
    public final AutoFocusTask task;
    public final boolean focused;

    public AutoFocusCallback(AutoFocusTask task, boolean focused) {
        this.task = task;
        this.focused = focused;
    }

    @Override
    public void run() {
        CameraLog.info(CameraController.TAG, "autoFocus result:" + focused);
        if (focused) {
            task.callback.onFocusSuccess(task.controller);
        } else {
            task.callback.onFocusFailed();
        }
    }
}
