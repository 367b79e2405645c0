package utils;

import android.content.Context;

import ib.ScreenUtils;

/**
 * App facts the live-view pages ask for.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isTopActivity(Context context, String className) {
        return ScreenUtils.isTopActivity(context, className);
    }

    public static boolean useNewCloudWeb() {
        return ScreenUtils.useNewCloudWeb();
    }
}
