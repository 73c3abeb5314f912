/*
 * Thin wrappers over android.util.Log. logInfo logs at info level under the caller's tag, and
 * logMap logs at debug level under TGPA using the map's toString.
 */
package ellelor;

import android.util.Log;

import java.util.Map;

/**
 * The TGPA reporting's log: a line, or an event's name with its values.
 */
public final class TgpaLog {
    public static final String TAG = "TGPA";

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logMap(String name, Map<String, String> values) {
        Log.d(TAG, name + ": " + values);
    }
}
