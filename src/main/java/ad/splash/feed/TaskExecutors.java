/*
 * A process-wide singleton around one daemon scheduler thread named ad-tasks; tasks run one at a
 * time, so a slow task delays every later one.
 */
package ad.splash.feed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the ad templates' delayed tasks on one background thread.
 */
public final class TaskExecutors {
    private static final TaskExecutors INSTANCE = new TaskExecutors();
    /**
     * A daemon thread, so pending tasks never keep the process alive.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ad-tasks");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutors getInstance() {
        return INSTANCE;
    }

    public void schedule(Runnable task, long delay, TimeUnit unit) {
        // The returned future is dropped, so an exception thrown by the task stays in it and no
        // caller sees it.
        executor.schedule(task, delay, unit);
    }
}
