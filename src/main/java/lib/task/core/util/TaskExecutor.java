/*
 * Every execute call hands its Runnable to one static cached pool, which reuses idle threads and
 * adds new ones while all are busy.
 */
package lib.task.core.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs short jobs on a shared background thread pool, apart from the caller's thread.
 */
public class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
