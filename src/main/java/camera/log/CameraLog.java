/*
 * Static logging front end for the camera code: each level method builds a tag, then hands the
 * call to an installed Logger if there is one, or else filters by the static level, formats the
 * message and writes to android Log. Throwables logged on the fallback path are passed to the
 * exception handler marked as handled, while reportThrowable passes them as unhandled. Logger,
 * level and handler are shared static fields, set by the static setters or the chained
 * Configurator, and the static initializer installs a default handler that prints only unhandled
 * throwables.
 */
package camera.log;

import android.util.Log;

@SuppressWarnings({"unused", "WeakerAccess"})
public class CameraLog {
    public static final String TAG = "BrilaNix";

    public static final String TAG_PREFIX = "BrilaNix-";

    // use extra level to disable logging.
    public static int level = Log.ERROR;
    // When non-null, it receives every call at every level, bypassing both the level check and the
    // exception handler.
    public static Logger logger;
    public static ExceptionHandler exceptionHandler;

    public static Configurator configurator;

    static {
        // Handled throwables were already attached to a log line, so this default prints a stack
        // trace only for unhandled ones.
        exceptionHandler = new ExceptionHandler() {
            @Override
            public void handle(boolean handled, Throwable throwable) {
                if (null != throwable && !handled) {
                    throwable.printStackTrace();
                }
            }
        };

        configurator = new Configurator();

        // Runs after the field initializer, so the starting level is 10 rather than Log.ERROR;
        // since 10 is above Log.ASSERT (7), the fallback path writes nothing until the level is
        // lowered.
        resetLevel();
    }


    // Tagged overloads log under "BrilaNix-" plus the tag. The message-only overloads further down
    // pass a null tag and log under plain "BrilaNix".
    public static void verbose(String tag, String msg, Object... args) {
        // Passes a null throwable, so these overloads never reach the exception handler.
        verbose(tag, null, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        debug(tag, null, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        info(tag, null, msg, args);
    }

    public static void warn(String tag, String msg, Object... args) {
        warn(tag, null, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        error(tag, null, msg, args);
    }

    public static void wtf(String tag, String msg, Object... args) {
        wtf(tag, null, msg, args);
    }

    public static void verbose(String msg, Object... args) {
        verbose(null, null, msg, args);
    }

    public static void debug(String msg, Object... args) {
        debug(null, null, msg, args);
    }

    public static void info(String msg, Object... args) {
        info(null, null, msg, args);
    }

    public static void warn(String msg, Object... args) {
        warn(null, null, msg, args);
    }

    public static void error(String msg, Object... args) {
        error(null, null, msg, args);
    }

    public static void wtf(String msg, Object... args) {
        wtf(null, null, msg, args);
    }

    public static void verbose(String tag, Throwable throwable, String msg,
                               Object... args) {
        // The tag is expanded before the branch, so an installed Logger also receives the prefixed
        // tag.
        tag = buildTag(tag);
        if (null != logger) {
            // Args reach the logger unformatted; formatting is left to the logger.
            logger.log(Log.VERBOSE, tag, throwable, msg, args);
        } else {
            if (level <= Log.VERBOSE) {
                // Formatting only when args exist lets a message containing a literal % be logged
                // without args; with args, an invalid format string makes String.format throw.
                if (args.length > 0) {
                    msg = String.format(msg, args);
                }
                Log.v(tag, msg, throwable);
                // Reached only after the line is written, so filtered-out calls never reach the
                // exception handler; report ignores a null throwable.
                report(true, throwable);
            }
        }
    }

    public static void debug(String tag, Throwable throwable, String msg,
                             Object... args) {
        tag = buildTag(tag);
        if (null != logger) {
            logger.log(Log.DEBUG, tag, throwable, msg, args);
        } else {
            // Example: with level set to Log.DEBUG (3), debug and higher levels print, while
            // verbose (2) does not.
            if (level <= Log.DEBUG) {
                if (args.length > 0) {
                    msg = String.format(msg, args);
                }
                Log.d(tag, msg, throwable);
                report(true, throwable);
            }
        }
    }

    public static void info(String tag, Throwable throwable, String msg,
                            Object... args) {
        tag = buildTag(tag);
        if (null != logger) {
            logger.log(Log.INFO, tag, throwable, msg, args);
        } else {
            if (level <= Log.INFO) {
                if (args.length > 0) {
                    // Every level writes to android Log on the fallback path, with the
                    // throwable attached.
                    Log.i(tag, String.format(msg, args), throwable);
                } else {
                    Log.i(tag, msg, throwable);
                }
                report(true, throwable);
            }
        }
    }

    public static void warn(String tag, Throwable throwable, String msg,
                            Object... args) {
        tag = buildTag(tag);
        if (null != logger) {
            logger.log(Log.WARN, tag, throwable, msg, args);
        } else {
            if (level <= Log.WARN) {
                if (args.length > 0) {
                    msg = String.format(msg, args);
                }
                Log.w(tag, msg, throwable);
                report(true, throwable);
            }
        }
    }

    public static void error(String tag, Throwable throwable, String msg,
                             Object... args) {
        tag = buildTag(tag);
        if (null != logger) {
            logger.log(Log.ERROR, tag, throwable, msg, args);
        } else {
            if (level <= Log.ERROR) {
                if (args.length > 0) {
                    Log.e(tag, String.format(msg, args), throwable);
                } else {
                    Log.e(tag, msg, throwable);
                }
                report(true, throwable);
            }
        }
    }

    public static void wtf(String tag, Throwable throwable, String msg,
                           Object... args) {
        tag = buildTag(tag);
        if (null != logger) {
            logger.log(Log.ASSERT, tag, throwable, msg, args);
        } else {
            // Log.ASSERT is the highest android priority, so at level 7 only wtf is written, and
            // at the default 10 not even wtf.
            if (level <= Log.ASSERT) {
                if (args.length > 0) {
                    Log.wtf(tag, String.format(msg, args), throwable);
                } else {
                    Log.wtf(tag, msg, throwable);
                }
                report(true, throwable);
            }
        }
    }

    public static void reportThrowable(Throwable ex) {
        // A null throwable is dropped without touching the handler.
        if (ex == null) {
            return;
        }

        if (null != exceptionHandler) {
            // Marked unhandled, so the default handler prints the stack trace.
            exceptionHandler.handle(false, ex);
        } else {
            // Without a handler the trace is still printed here, unlike report, which drops the
            // throwable when no handler is set.
            ex.printStackTrace();
        }
    }

    // Forwards only when both a handler and a throwable exist; otherwise it does nothing.
    public static void report(boolean handled, Throwable throwable) {
        if (null != exceptionHandler) {
            if (null != throwable) {
                exceptionHandler.handle(handled, throwable);
            }
        }
    }

    public static Configurator getConfigurator() {
        return configurator;
    }

    public interface ExceptionHandler {
        void handle(boolean handled, Throwable throwable);
    }

    // Android priorities run from VERBOSE 2 to ASSERT 7; any value above 7 silences the fallback
    // path, and an installed Logger ignores this value.
    public static void setLevel(int level) {
        CameraLog.level = level;
    }

    // Restores the silent default of 10, not the field's initial Log.ERROR.
    public static void resetLevel() {
        CameraLog.level = 10;
    }

    public static void setExceptionHandler(
            ExceptionHandler exceptionHandler) {
        CameraLog.exceptionHandler = exceptionHandler;
    }

    // Chosen over the Logger overload when the argument's static type is LoggerAdapter; both store
    // the same field.
    public static void setLogger(
            LoggerAdapter logger) {
        CameraLog.logger = logger;
    }

    public static void setLogger(
            Logger logger) {
        CameraLog.logger = logger;
    }

    // Same effect as setLogger(Logger); whichever of them is called last wins.
    public static void installLogger(
            Logger logger) {
        CameraLog.logger = logger;
    }

    // For example, null gives "BrilaNix" and "Preview" gives "BrilaNix-Preview".
    public static String buildTag(String tag) {
        return tag == null ? TAG : TAG_PREFIX + tag;
    }

    // For loggers that handle every level in one log method: log becomes abstract and the
    // per-level methods become no-ops, so Logger's priority switch is not used.
    public abstract static class LoggerAdapter extends Logger {

        @Override
        public abstract void log(int priority, String tag, Throwable throwable, String log, Object... objects);

        @Override
        public void info(String tag, Throwable throwable, String log, Object... objects) {
        }

        @Override
        public void debug(String tag, Throwable throwable, String log, Object... objects) {
        }

        @Override
        public void warn(String tag, Throwable throwable, String log, Object... objects) {
        }

        @Override
        public void error(String tag, Throwable throwable, String log, Object... objects) {
        }

        @Override
        public void verbose(String tag, Throwable throwable, String log, Object... objects) {

        }

    }

    public abstract static class Logger {

        /**
         * Routes a priority to the matching per-level method; priorities outside VERBOSE to ASSERT
         * are silently dropped.
         */
        public void log(int priority, String tag, Throwable throwable, String log, Object... objects) {
            switch (priority) {
                case Log.ASSERT:
                    wtf(tag, throwable, log, objects);
                    break;
                case Log.VERBOSE:
                    verbose(tag, throwable, log, objects);
                    break;
                case Log.INFO:
                    info(tag, throwable, log, objects);
                    break;
                case Log.DEBUG:
                    debug(tag, throwable, log, objects);
                    break;
                case Log.WARN:
                    warn(tag, throwable, log, objects);
                    break;
                case Log.ERROR:
                    error(tag, throwable, log, objects);
                    break;
                default:
                    break;
            }
        }

        public abstract void info(String tag, Throwable throwable, String log, Object... objects);

        public abstract void debug(String tag, Throwable throwable, String log, Object... objects);

        public abstract void warn(String tag, Throwable throwable, String log, Object... objects);

        public abstract void error(String tag, Throwable throwable, String log, Object... objects);

        /**
         * Not abstract, so a subclass that does not override it drops the wtf calls routed here by
         * log.
         */
        public void wtf(String tag, Throwable throwable, String log, Object... objects) {
        }

        public abstract void verbose(String tag, Throwable throwable, String log, Object... objects);

    }

    // Setters write the same static fields as CameraLog's own setters and return this for
    // chaining, e.g. getConfigurator().setLevel(Log.DEBUG).setLogger(logger).
    public final static class Configurator {
        public Configurator setLevel(int level) {
            CameraLog.level = level;
            return this;
        }


        public Configurator setExceptionHandler(ExceptionHandler exceptionHandler) {
            CameraLog.exceptionHandler = exceptionHandler;
            return this;
        }

        public Configurator setLogger(Logger logger) {
            CameraLog.logger = logger;
            return this;
        }
    }
}
