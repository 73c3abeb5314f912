package firebase.iid.messaging;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ExecutorFactory {

    /**
     * Runs each command synchronously on the calling thread.
     */
    public static final Executor directExecutor = command -> command.run();

    public static Executor getDirectExecutor() {
        return directExecutor;
    }

    public static Executor newThreadPoolExecutor() {
        // At most one worker thread, so tasks run one at a time in submission order. With no core
        // threads, the worker ends after 30 s idle.
        return new ThreadPoolExecutor(
                0 /* no core threads */,
                1 /* one thread at a time */,
                /* when idle, terminate thread after ... */30L,
                 /* ... seconds */TimeUnit.SECONDS,
                 /* unbounded task queue */new LinkedBlockingQueue<>(),
                 /* override default thread creation to name the threads */(Runnable r) -> {
                    return new Thread(r, "firebase-iid-executor");
                });
    }
}
