/*
 * Holds one process-wide executor for transform work, built on a ThreadPoolExecutor with threads
 * named by NamedThreadFactory with "GAC_Transform".
 */
package api.internal.composite;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import thirdparty.play.services.gms.common.util.concurrent.NamedThreadFactory;

/**
 * Shared executor for GAC transform work.
 */
public final class GacExecutors {
    /**
     * With a core size of zero, idle threads end after 60 seconds, so none linger when no work is
     * queued; the queue is unbounded.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(0, 4, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue(), new NamedThreadFactory("GAC_Transform"));

    public static ExecutorService getExecutor() {
        return executor;
    }
}
