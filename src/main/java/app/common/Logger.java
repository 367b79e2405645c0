/*
 * Writes log lines through android.util.Log at verbose, debug, info or error level. The other
 * names (verbose, debug, log, print, trace, info) only forward to v, d or i, so a change to a
 * level's output belongs in v, d, i or e.
 */
package app.common;

import android.util.Log;

/**
 * The app's log: every call goes to android.util.Log under the given tag.
 */
public final class Logger {

    private Logger() {
    }

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void trace(String tag, String msg) {
        v(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
