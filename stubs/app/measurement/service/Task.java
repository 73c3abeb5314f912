package app.measurement.service;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
/** A piece of work queued on a Scheduler. */
public class Task<V> extends FutureTask<V> {
    public final boolean priority = true;

    public Task(Callable<V> callable) {
        super(callable);
    }

    public Task(Runnable runnable, V result) {
        super(runnable, result);
    }
}
