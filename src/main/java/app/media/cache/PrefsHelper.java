/*
 * Static wrapper over one private SharedPreferences file named app_prefs. Each call fetches that
 * file from the given Context and then either reads a key with a default or edits and applies. put
 * stores an Integer as an int and anything else as text, so getInt reads back only values that
 * were put as Integer.
 */
package app.media.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login token and the test-host choice in SharedPreferences; SplashActivity clears them all
 * when the installed version or host changes.
 */
public class PrefsHelper {

    private static final String PREFS_NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    /**
     * An Integer is stored as an int, anything else as its string.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // String.valueOf turns null into the text "null", so a null value is stored as that
            // string and the key is not removed.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but later reads see the new value at once.
        editor.apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
