/*
 * Posts runnables to the main thread through one shared main-looper Handler. Null runnables are
 * ignored, and negative delays are clamped to zero.
 */
package brilanix.util;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(Runnable runnable) {
        if (runnable != null) {
            mainHandler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMills) {
        if (delayMills < 0) {
            delayMills = 0;
        }
        if (runnable != null) {
            mainHandler.postDelayed(runnable, delayMills);
        }
    }
}
