/*
 * Runs callables one at a time, in submission order, on a single background thread, and delivers
 * each result to a callback on the main thread through a shared Handler.
 */
package app.face.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void resetExecutor() {
        // shutdownNow interrupts the running task and drops the queued ones, whose callbacks then
        // never run. Later runAsync calls go to the new executor.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }

    public static <T> void runAsync(Callable<T> callable, ResultCallback<T> callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                T t = null;
                // A failing callable is only printed, and the callback still runs with null.
                // Callbacks must therefore treat null as a possible failure as well as a genuine
                // null result.
                try {
                    t = callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                T finalT = t;
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed. Exceptions thrown by the callback are
                        // printed and do not reach the main looper.
                        if (callback != null) {
                            try {
                                callback.onResult(finalT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public interface ResultCallback<T> {
        void onResult(T value);
    }
}
