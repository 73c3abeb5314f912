/*
 * Static logging for the HTTP layer, driven by three static settings that setCookie fills. log
 * writes only when debug is on, while logError and logException always write. Each of them also
 * calls write, which appends a timestamped line to http.log only when saving is on and a directory
 * has been set.
 */
package app.media.cache;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The network layer's log (OkGoManager.setCookie sets it up): request traces when debug is on,
 * errors always, to logcat and, when saving is on, to http.log in the log directory.
 */
public class CookieHelper {

    public static final String TAG = "http";

    public static String logDir;
    public static boolean debug;
    public static boolean saveLog;

    public static void setCookie(String dir, boolean debugLog, boolean save) {
        logDir = dir;
        debug = debugLog;
        saveLog = save;
    }

    public static void log(String message) {
        if (debug) {
            Log.d(TAG, message);
            write(message);
        }
    }

    public static void logError(String message) {
        Log.e(TAG, message);
        write(message);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
        write(Log.getStackTraceString(e));
    }

    /**
     * synchronized so that lines from several threads are not mixed in the file. The file is
     * opened in append mode and closed for each message, and the directory is created if it is
     * missing. A failed write is reported only to logcat.
     */
    private static synchronized void write(String message) {
        if (!saveLog || logDir == null) {
            return;
        }
        File dir = new File(logDir);
        dir.mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "http.log"), true))) {
            out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + message);
        } catch (IOException e) {
            Log.e(TAG, "cannot write the log", e);
        }
    }
}
