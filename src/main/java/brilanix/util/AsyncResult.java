/*
 * Runs a FutureTask on one shared background thread and delivers its value to a callback on the
 * main thread. For a non-async result, subscribe submits the task itself; for an async one, it
 * only waits for a task run elsewhere. An interruption or task exception is printed, and the
 * callback then receives null.
 */
package brilanix.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;

public class AsyncResult<T> {

    public FutureTask<T> task;
    public boolean async;

    public static ExecutorService executor = Executors
        .newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r);
                t.setName("BrilaNix-FutureResultThread");
                return t;
            }
        });

    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncResult(FutureTask<T> task, boolean async) {
        this.task = task;
        this.async = async;
    }

    public void subscribe(final AsyncResult.Callback2<T> callback) {

        // The task and the waiter go to the same single-thread executor in this order, so the task
        // has finished before the waiter calls get. A second subscribe submits the task again, but
        // a finished FutureTask does not rerun.
        if (!async)
            executor.submit(task);
        // When async is true, this waiter holds the only executor thread until the task completes
        // elsewhere, which delays all other queued work.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                T result = null;
                try {
                    result = task.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
                final T finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(finalResult);
                    }
                });
            }
        });
    }

    public interface Callback2<T> {

        public void onResult(T result);
    }
}
