package utils;

import app.common.Logger;

/**
 * The app's debug log: a tag and a line, passed to the common logger.
 */
public class AppLog {

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }
}
