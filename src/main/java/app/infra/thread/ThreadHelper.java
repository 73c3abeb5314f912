/*
 * Shares one fixed pool of three worker threads for background work and one Handler on the main
 * looper for posting results back. submit, execute and submitWithCallback all queue on the same
 * pool, so long blocking tasks delay the others.
 */
package app.infra.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadHelper {


    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ExecutorService executor = Executors.newFixedThreadPool(3);

    public static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Exceptions from task are printed and turned into a null result, so Future.get returns null
     * instead of throwing ExecutionException; Errors still propagate.
     */
    public static <T> Future<T> submit(final Callable<T> task) {
        return executor.submit(new Callable<T>() {
            @Override
            public T call() {
                T t = null;
                try {
                    t = task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return t;
            }
        });
    }

    public static void execute(final Runnable task) {
        // Anything task throws is kept in the discarded Future, so it is neither printed nor
        // rethrown.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public static <T> void submitWithCallback(final Callable<T> task, final ResultCallback<T> callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because result is reassigned above and the anonymous
                // Runnable below can only capture final variables.
                final T finalResult = result;
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed and the task still runs. Callback exceptions
                        // are printed so they don't escape into the main looper.
                        if (callback != null) {
                            try {
                                callback.callback(finalResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        mainHandler.postDelayed(r, delayMillis);
    }
    public static void post(Runnable r) {
        mainHandler.post(r);
    }

    public interface ResultCallback<T> {
        void callback(T t);
    }

}
