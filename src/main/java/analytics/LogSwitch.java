/*
 * Two process-wide static flags for debug logging and for whether analytics is enabled. The
 * setters simply store the values, and disabling also logs a warning.
 */
package analytics;

import app.infra.support.Logger;

public class LogSwitch {
    /**
     * Read by EventReporter when it builds its HTTP client, to pick the log level.
     */
    public static boolean debug;
    public static boolean enabled;

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setDebug(boolean debug) {
        LogSwitch.debug = debug;
    }

    public static void setEnabled(boolean enabled) {
        LogSwitch.enabled = enabled;
        if (!enabled) {
            Logger.warn(TAG, "!!!!!!WBAnalyticsService has been disabled!!!!!!");
        }
    }

    public static final String TAG = "OooO0o";
}
