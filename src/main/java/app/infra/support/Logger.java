/*
 * Static logging facade: each level method forwards to an installed LogPrinter or, when enabled,
 * formats the message itself, with error and the info methods also sending it to Logcat. Shared
 * static state (enabled flag, global tag, log dir, log file, printer) is set by configure,
 * setLogDir and setPrinter and read on every call. File output starts only after setLogDir has set
 * a non-empty dir name and a file exists. format then appends a timestamped line with the call
 * site on a ThreadHelper pool thread.
 */
package app.infra.support;

import app.sdk.common.format.ObjectFormatter;

import android.os.Environment;
import android.util.Log;

import app.infra.thread.ThreadHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger {

    /**
     * Used both for line timestamps and for log file names; the pattern uses underscores and
     * hyphens rather than spaces and colons.
     */
    public static DateFormat timeFormat =
            new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS");

    /**
     * When non-null, every level method sends to this printer and skips the enabled check, Logcat
     * and the log file.
     */
    public static Logger.LogPrinter printer;
    public static boolean enabled;
    public static File logFile;

    /**
     * Null or empty turns off file lines: format then returns the message without writing.
     */
    public static String logDirName = "";

    /**
     * Global prefix; Logcat tags become prefix + "_" + call tag, e.g. "empty_Net" for tag "Net"
     * before configure runs.
     */
    public static String tag = "empty";

    /**
     * Does nothing until setLogDir has produced a file, and keeps doing nothing if createLogFile
     * returned null.
     */
    public static void writeLine(String line) {
        if (logFile != null) {
            appendLine(logFile, line);
        }
    }

    /**
     * Always returns msg unchanged, so callers can pass the result straight to Log; writing the
     * decorated line to the file is a side effect that needs both a non-empty logDirName and
     * enabled.
     */
    public static String format(String tag, String msg, Throwable e) {
        if (logDirName == null || "".equals(logDirName)) {
            return msg;
        }
        if (enabled) {
            // Frame 0 is format, frame 1 the level method that called it, frame 2 that method's
            // caller; for info, which goes through infoTagged, frame 2 is info itself.
            StackTraceElement caller = new Throwable().fillInStackTrace().getStackTrace()[2];
            StringBuffer locationSb = new StringBuffer()
                    .append(caller.getClassName()).append(".").append(caller.getMethodName())
                    .append("(").append(caller.getFileName()).append(": ")
                    .append(caller.getLineNumber()).append(")")
                    .append(" : ").append(msg);
            StringBuffer msgSb = new StringBuffer()
                    .append(timeFormat.format(new Date()))
                    .append("    ")
                    .append("    ")
                    .append(tag)
                    .append("    ");
            msgSb.append(locationSb);
            // Only reached with a throwable; the level methods here all pass null.
            if (e != null) {
                msgSb.append(System.getProperty("line.separator"));
                msgSb.append(Log.getStackTraceString(e));
            }
            writeLine(msgSb.toString());
        }

        return msg;
    }

    /**
     * Without a printer this writes only to the log file through format, not to Logcat; verbose
     * and warn behave the same way.
     */
    public static void debug(String tag, String msg) {
        if (printer != null) {
            printer.d(tag, msg);
        } else {
            if (enabled) {
                String fullTag = Logger.tag + "_" + tag;
                format(tag, msg, null);
            }
        }
    }

    public static void error(String tag, String msg) {
        if (printer != null) {
            printer.e(tag, msg);
        } else {
            if (enabled) {
                String fullTag = Logger.tag + "_" + tag;
                Log.e(fullTag, format(tag, msg, null));
            }
        }
    }

    /**
     * Names the file after the current timestamp plus ".log" in a fixed folder under external
     * storage plus dirName. Returns null only when the folder can't be made; a failed
     * createNewFile is just printed and the File is still returned, and FileWriter in append mode
     * creates it on the first write.
     */
    public static File createLogFile(String dirName) {
        File logDir = new File(Environment.getExternalStorageDirectory() +
                File.separator + "WeBankLog" + File.separator + dirName);
        if (!logDir.exists()) {
            if (!logDir.mkdirs()) {
                return null;
            }
        }

        File logFile;
        String fileName = timeFormat.format(new Date()) + ".log";
        String absolutePath = logDir.getPath() + File.separator + fileName;

        logFile = new File(absolutePath);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return logFile;
    }

    /**
     * With a printer, the global tag and obj.toString() are used and the tag argument is ignored;
     * otherwise the formatted object goes to Logcat under the unprefixed tag. Formatting failures
     * are caught and printed.
     */
    public static void infoObject(String tag, Object obj) {
        if (printer != null) {
            printer.i(Logger.tag, obj.toString());
        } else {
            if (enabled) {
                try {
                    String s = new ObjectFormatter().format(obj);
                    Log.i(tag, format(tag, s, null));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Without a printer this goes through infoTagged with an empty tag, so the Logcat tag is the
     * global tag plus "_".
     */
    public static void info(String msg) {
        if (printer != null) {
            printer.i(Logger.tag, msg);
        } else {
            infoTagged("", msg);
        }
    }

    public static void infoTagged(String tag, String msg) {
        if (printer != null) {
            printer.i(tag, msg);
        } else {
            if (enabled) {
                String fullTag = Logger.tag + "_" + tag;
                Log.i(fullTag, format(tag, msg, null));
            }
        }
    }

    /**
     * Each call makes a new timestamped file. An empty dirName still creates one under the base
     * folder, but format then skips writing.
     */
    public static void setLogDir(String dirName) {
        logDirName = dirName;
        logFile = createLogFile(logDirName);
    }

    public static void configure(boolean enabled, String tag) {
        Logger.enabled = enabled;
        Logger.tag = tag;
    }

    public static void setPrinter(Logger.LogPrinter printer) {
        Logger.printer = printer;
    }

    public static void verbose(String tag, String msg) {
        if (printer != null) {
            printer.v(tag, msg);
        } else {
            if (enabled) {
                String fullTag = Logger.tag + "_" + tag;
                format(tag, msg, null);
            }
        }
    }

    /**
     * Each line opens the file in append mode, writes, flushes and closes on a pool thread, so the
     * caller never waits on disk; write errors are only printed.
     */
    public static void appendLine(final File file, final String line) {

        ThreadHelper.execute(new Runnable() {
            @Override
            public void run() {
                PrintWriter writer = null;
                try {
                    writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
                    writer.println(line);
                    writer.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (writer != null) writer.close();
                }
            }
        });
    }

    public static void warn(String tag, String msg) {
        if (printer != null) {
            printer.w(tag, msg);
        } else {
            if (enabled) {
                String fullTag = Logger.tag + "_" + tag;
                format(tag, msg, null);
            }
        }
    }


    /**
     * Once set through setPrinter this receives every level: e, w, i, d and v match error, warn,
     * info, debug and verbose.
     */
    public interface LogPrinter {

        public void e(String tag, String msg);

        public void w(String tag, String msg);

        public void i(String tag, String msg);

        public void d(String tag, String msg);

        public void v(String tag, String msg);
    }
}
