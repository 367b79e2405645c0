package app.common;

/**
 * Short-hand log calls; they go to {@link Logger}.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Logger.d(tag, msg);
    }

    /** Logs under the calling object's class name (an Activity or other context passed as tag). */
    public static void log(Object owner, String msg) {
        Logger.d(owner == null ? "LogUtil" : owner.getClass().getSimpleName(), msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
