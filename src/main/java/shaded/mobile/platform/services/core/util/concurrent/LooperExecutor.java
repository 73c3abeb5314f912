/*
 * Adapts a Looper to Executor. Each command is posted to a Handler bound to that looper, so
 * commands run in order on the looper's thread and never inside execute.
 */
package shaded.mobile.platform.services.core.util.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Runs each command on a looper. */
public final class LooperExecutor implements Executor {
    public final Handler handler;

    public LooperExecutor(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public void execute(Runnable command) {
        // post's result is ignored, so a command posted after the looper has quit is dropped
        // without an error.
        handler.post(command);
    }
}
