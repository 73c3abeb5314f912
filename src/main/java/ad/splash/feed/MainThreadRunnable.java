/*
 * Wraps a Runnable so that anything it throws, Errors included, is logged instead of escaping the
 * run call.
 */
package ad.splash.feed;

/**
 * Runs a task posted to the main thread, swallowing what it throws (AbstractProdTemplate.runOnMainThread).
 */
public class MainThreadRunnable implements Runnable {
    public final Runnable task;

    public MainThreadRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            // A null task throws NullPointerException here, which is logged the same way.
            task.run();
        } catch (Throwable t) {
            ErrorLogger.getInstance().logError(t);
        }
    }
}
