/*
 * Thin static wrappers over android.util.Log: info lines go under the templates' tag, errors under
 * the caller's tag with the throwable attached.
 */
package ad.splash.feed;

import android.util.Log;

/**
 * The ad templates' log.
 */
public final class AdLog {

    public static void log(String message) {
        Log.i(AbstractProdTemplate.TAG, message);
    }

    public static void error(String tag, Throwable t) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
