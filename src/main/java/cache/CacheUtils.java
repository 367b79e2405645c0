package cache;

import android.content.Context;

import app.common.CacheHelper;

/**
 * Reads the app's cached objects by name (see {@link CacheHelper}).
 */
public class CacheUtils {

    /** The object cached under the name, or null. */
    public static Object readCache(Context context, String name) {
        return CacheHelper.load(context, name);
    }

}
