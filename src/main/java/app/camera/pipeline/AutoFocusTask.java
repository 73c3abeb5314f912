/*
 * Runs one blocking autoFocus on the camera thread, where CameraController.autoFocus queues it. It
 * then posts the boolean result through ThreadUtils.post as an AutoFocusCallback, which invokes
 * the FocusCallback.
 */
package app.camera.pipeline;

import app.camera.pipeline.focus.FocusCallback;
import camera.log.CameraLog;
import brilanix.util.ThreadUtils;

public class AutoFocusTask implements Runnable {
    public final CameraController controller;
    public final FocusCallback callback;

    public AutoFocusTask(CameraController controller, FocusCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void run() {
        CameraLog.debug(CameraController.TAG, "execute auto focus task.");
        boolean ret = controller.camera.autoFocus();
        ThreadUtils.post(new AutoFocusCallback(this, ret));
    }
}
