/*
 * Writes an info-level line to the Android log under one fixed tag.
 */
package app.video.player.cache;

import android.util.Log;

public class LogUtils {
    public static void logInfo(String logStr) {
        Log.i("Log.i", logStr);
    }
}
