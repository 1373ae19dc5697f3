/*
 * Routes all logging to Android's logcat through one private write method, behind a single
 * process-wide instance whose volatile flags any thread can flip. The many static methods differ
 * only in name and arguments: each family fixes a level character and passes the tag, message and
 * throwable on, filling in the default tag when none is given. Nothing is printed until
 * setLogEnabled(true) has been called on the instance, since the flag starts false. The file,
 * upload and type settings are only stored and read back in the code shown.
 */
package com.sina.weibo.wcfc.util;

import android.util.Log;

/**
 * App-wide logger. Output goes to logcat while logging is enabled (see {@link #setLogEnabled});
 * the file and upload switches are kept for callers that read them.
 */
public class Logger {

    private static final String DEFAULT_TAG = "Weibo";
    /**
     * Created eagerly when the class loads, so getInstance never returns null and write can read
     * its flag without locking.
     */
    private static final Logger INSTANCE = new Logger();

    /**
     * Volatile, so a switch flipped on one thread is seen by write on every other thread without
     * synchronisation.
     */
    private volatile boolean logEnabled;
    private volatile boolean fileLogEnabled;
    private volatile boolean uploadLogEnabled;
    private volatile int logType;

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * The setters return the same instance so calls chain, e.g.
     * getInstance().setLogEnabled(true).setLogType(1).
     */
    public Logger setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        return this;
    }

    public Logger setFileLogEnabled(boolean enabled) {
        fileLogEnabled = enabled;
        return this;
    }

    public Logger setUploadLogEnabled(boolean enabled) {
        uploadLogEnabled = enabled;
        return this;
    }

    public Logger setLogType(int type) {
        logType = type;
        return this;
    }

    /**
     * Whether the app runs in debug mode ({@link com.sina.weibo.wcfc.WcfcConfig#debugMode}).
     */
    public static boolean isDebug() {
        // Static and read from the config on every call, so it does not depend on the instance's
        // logEnabled switch.
        return com.sina.weibo.wcfc.WcfcConfig.debugMode;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public boolean isFileLogEnabled() {
        return fileLogEnabled;
    }

    public boolean isUploadLogEnabled() {
        return uploadLogEnabled;
    }

    public int getLogType() {
        return logType;
    }

    /**
     * The debug, log, d and v families all write at debug level. Each offers message only, tag and
     * message, tag with message and throwable, throwable alone, and tag with throwable.
     */
    public static void debug(String msg) {
        write('D', DEFAULT_TAG, msg, null);
    }

    public static void debug(String tag, String msg) {
        write('D', tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        write('D', tag, msg, tr);
    }

    public static void debug(Throwable tr) {
        write('D', DEFAULT_TAG, null, tr);
    }

    public static void debug(String tag, Throwable tr) {
        write('D', tag, null, tr);
    }

    public static void log(String msg) {
        write('D', DEFAULT_TAG, msg, null);
    }

    public static void log(String tag, String msg) {
        write('D', tag, msg, null);
    }

    public static void log(String tag, String msg, Throwable tr) {
        write('D', tag, msg, tr);
    }

    public static void log(Throwable tr) {
        write('D', DEFAULT_TAG, null, tr);
    }

    public static void log(String tag, Throwable tr) {
        write('D', tag, null, tr);
    }

    /**
     * The error, e, logError, logException, logThrowable and printException families all write at
     * error level.
     */
    public static void error(String msg) {
        write('E', DEFAULT_TAG, msg, null);
    }

    public static void error(String tag, String msg) {
        write('E', tag, msg, null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        write('E', tag, msg, tr);
    }

    public static void error(Throwable tr) {
        write('E', DEFAULT_TAG, null, tr);
    }

    public static void error(String tag, Throwable tr) {
        write('E', tag, null, tr);
    }

    public static void d(String msg) {
        write('D', DEFAULT_TAG, msg, null);
    }

    public static void d(String tag, String msg) {
        write('D', tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        write('D', tag, msg, tr);
    }

    public static void d(Throwable tr) {
        write('D', DEFAULT_TAG, null, tr);
    }

    public static void d(String tag, Throwable tr) {
        write('D', tag, null, tr);
    }

    public static void e(String msg) {
        write('E', DEFAULT_TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        write('E', tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        write('E', tag, msg, tr);
    }

    public static void e(Throwable tr) {
        write('E', DEFAULT_TAG, null, tr);
    }

    public static void e(String tag, Throwable tr) {
        write('E', tag, null, tr);
    }

    /**
     * The info, i and logMessage families write at info level.
     */
    public static void info(String msg) {
        write('I', DEFAULT_TAG, msg, null);
    }

    public static void info(String tag, String msg) {
        write('I', tag, msg, null);
    }

    public static void info(String tag, String msg, Throwable tr) {
        write('I', tag, msg, tr);
    }

    public static void info(Throwable tr) {
        write('I', DEFAULT_TAG, null, tr);
    }

    public static void info(String tag, Throwable tr) {
        write('I', tag, null, tr);
    }

    public static void i(String msg) {
        write('I', DEFAULT_TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        write('I', tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        write('I', tag, msg, tr);
    }

    public static void i(Throwable tr) {
        write('I', DEFAULT_TAG, null, tr);
    }

    public static void i(String tag, Throwable tr) {
        write('I', tag, null, tr);
    }

    /**
     * The warn and w families write at warn level.
     */
    public static void warn(String msg) {
        write('W', DEFAULT_TAG, msg, null);
    }

    public static void warn(String tag, String msg) {
        write('W', tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        write('W', tag, msg, tr);
    }

    public static void warn(Throwable tr) {
        write('W', DEFAULT_TAG, null, tr);
    }

    public static void warn(String tag, Throwable tr) {
        write('W', tag, null, tr);
    }

    public static void logError(String msg) {
        write('E', DEFAULT_TAG, msg, null);
    }

    public static void logError(String tag, String msg) {
        write('E', tag, msg, null);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        write('E', tag, msg, tr);
    }

    public static void logError(Throwable tr) {
        write('E', DEFAULT_TAG, null, tr);
    }

    public static void logError(String tag, Throwable tr) {
        write('E', tag, null, tr);
    }

    public static void logMessage(String msg) {
        write('I', DEFAULT_TAG, msg, null);
    }

    public static void logMessage(String tag, String msg) {
        write('I', tag, msg, null);
    }

    public static void logMessage(String tag, String msg, Throwable tr) {
        write('I', tag, msg, tr);
    }

    public static void logMessage(Throwable tr) {
        write('I', DEFAULT_TAG, null, tr);
    }

    public static void logMessage(String tag, Throwable tr) {
        write('I', tag, null, tr);
    }

    public static void w(String msg) {
        write('W', DEFAULT_TAG, msg, null);
    }

    public static void w(String tag, String msg) {
        write('W', tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        write('W', tag, msg, tr);
    }

    public static void w(Throwable tr) {
        write('W', DEFAULT_TAG, null, tr);
    }

    public static void w(String tag, Throwable tr) {
        write('W', tag, null, tr);
    }

    /**
     * Verbose calls are passed on with D as well, so they reach logcat through Log.d.
     */
    public static void v(String msg) {
        write('D', DEFAULT_TAG, msg, null);
    }

    public static void v(String tag, String msg) {
        write('D', tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        write('D', tag, msg, tr);
    }

    public static void v(Throwable tr) {
        write('D', DEFAULT_TAG, null, tr);
    }

    public static void v(String tag, Throwable tr) {
        write('D', tag, null, tr);
    }

    public static void logException(Throwable tr) {
        write('E', DEFAULT_TAG, null, tr);
    }

    public static void logException(String tag, Throwable tr) {
        write('E', tag, null, tr);
    }

    public static void logThrowable(Throwable tr) {
        write('E', DEFAULT_TAG, null, tr);
    }

    public static void logThrowable(String tag, Throwable tr) {
        write('E', tag, null, tr);
    }

    public static void printException(Throwable tr) {
        write('E', DEFAULT_TAG, null, tr);
    }

    public static void printException(String tag, Throwable tr) {
        write('E', tag, null, tr);
    }

    /**
     * Message parts written one after the other.
     */
    public static void d(String tag, Object... parts) {
        // A call such as d(tag, "x") still picks the two-String overload, because Java prefers
        // overloads without varargs. Only other argument lists reach here: d("Net", "code=", 200)
        // prints code=200.
        write('D', tag, join(parts), null);
    }

    public static void debug(String tag, Object... parts) {
        write('D', tag, join(parts), null);
    }

    private static String join(Object[] parts) {
        // A null array yields an empty message; null elements inside the array are appended as the
        // text null by StringBuilder.
        if (parts == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    private static void write(char level, String tag, String msg, Throwable tr) {
        // The switch is checked first, so disabled logging builds no string and formats no stack
        // trace.
        if (!INSTANCE.logEnabled) {
            return;
        }
        // A null tag is replaced by the default tag, the same one the overloads without a tag use.
        if (tag == null) {
            tag = DEFAULT_TAG;
        }
        // A null message becomes empty, so a throwable-only call logs a newline followed by the
        // stack trace.
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        // Any level other than E, W and I, including the D used by every debug family, goes to
        // Log.d.
        switch (level) {
            case 'E':
                Log.e(tag, text);
                break;
            case 'W':
                Log.w(tag, text);
                break;
            case 'I':
                Log.i(tag, text);
                break;
            default:
                Log.d(tag, text);
                break;
        }
    }
}
