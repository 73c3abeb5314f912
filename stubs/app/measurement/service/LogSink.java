package app.measurement.service;

import android.util.Log;
/*
 * Stand-in: part of the analytics (measurement) core that the app's measurement service and client call but the sources lack. It keeps the events and user properties it is given and hands them back when asked; nothing is uploaded.
 */
public class LogSink {
    public final String tag;
    public volatile String appInstanceId;

    public LogSink(String tag) {
        this.tag = tag;
    }

    public static Object sanitizeLogValue(String value) {
        return value;
    }

    public static Object wrapForLog(String value) {
        return value;
    }

    public LevelLogger error() {
        return new LevelLogger(this, Log.ERROR, false, false);
    }

    public LevelLogger warn() {
        return new LevelLogger(this, Log.WARN, false, false);
    }

    public LevelLogger info() {
        return new LevelLogger(this, Log.INFO, false, false);
    }

    public LevelLogger debug() {
        return new LevelLogger(this, Log.DEBUG, false, false);
    }

    public LevelLogger verbose() {
        return new LevelLogger(this, Log.VERBOSE, false, false);
    }

    public void error(String message, Throwable error) {
        Log.e(tag, message, error);
    }

    public void warn(String message) {
        Log.w(tag, message);
    }

    public boolean isLoggable(int level) {
        return Log.isLoggable(tag, level);
    }

    public void log(int level, boolean enabled, boolean force, String message, Object arg1, Object arg2, Object arg3) {
        if (!force && !isLoggable(level)) {
            return;
        }
        StringBuilder text = new StringBuilder(message);
        for (Object arg : new Object[]{arg1, arg2, arg3}) {
            if (arg != null) {
                text.append(", ").append(arg);
            }
        }
        Log.println(level, tag, text.toString());
    }

    public String getLogTag() {
        return tag;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
