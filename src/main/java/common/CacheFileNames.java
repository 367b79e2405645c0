package common;

import android.content.Context;

/**
 * Names of the files in {@link CacheDirectories#getCacheDir}: the app's log and its data cache.
 */
public class CacheFileNames {

    public static final String LOG_FILE = "app.log";
    public static final String CACHE_FILE = "app.cache";

    public static String getLogFileName(Context context) {
        return LOG_FILE;
    }

    public static String getCacheFileName(Context context) {
        return CACHE_FILE;
    }
}
