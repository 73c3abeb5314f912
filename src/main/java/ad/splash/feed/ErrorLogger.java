/*
 * A process-wide singleton that logs each caught throwable as a warning, stack trace included,
 * under the templates' tag.
 */
package ad.splash.feed;

import android.util.Log;

/**
 * Logs the errors the ad templates catch.
 */
public final class ErrorLogger {
    private static final ErrorLogger INSTANCE = new ErrorLogger();

    public static ErrorLogger getInstance() {
        return INSTANCE;
    }

    public void logError(Throwable t) {
        Log.w(AbstractProdTemplate.TAG, t);
    }
}
