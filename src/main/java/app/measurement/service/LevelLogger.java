/*
 * Ties a log sink to one fixed level and two fixed flags, so callers can log with just a message
 * and zero to three arguments. Every method forwards to LogSink.log with the same level and flags
 * and fills the unused argument slots with null, which lets one LevelLogger be handed out per
 * severity and reused.
 */
package app.measurement.service;

public final class LevelLogger {
    public final LogSink logger;
    public final int level;
    public final boolean enabledFlag;
    public final boolean forceFlag;

    public LevelLogger(LogSink logger, int level, boolean enabledFlag, boolean forceFlag) {
        this.logger = logger;
        this.level = level;
        this.enabledFlag = enabledFlag;
        this.forceFlag = forceFlag;
    }

    public final void logWithArg(String message, Object arg) {
        logger.log(level, enabledFlag, forceFlag, message, arg, null, null);
    }

    public final void logWithArgs2(String message, Object arg1, Object arg2) {
        logger.log(level, enabledFlag, forceFlag, message, arg1, arg2, null);
    }

    public final void logWithArgs3(String message, Object arg1, Object arg2, Object arg3) {
        logger.log(level, enabledFlag, forceFlag, message, arg1, arg2, arg3);
    }

    public final void logMessage(String message) {
        logger.log(level, enabledFlag, forceFlag, message, null, null, null);
    }
}
