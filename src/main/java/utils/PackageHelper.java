package utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import app.common.StatusBarUtils;

/**
 * Small helpers of the maker-style base pages: package name, screen size, insets.
 */
public final class PackageHelper {

    private PackageHelper() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isNotEmpty(String s) {
        return !TextUtils.isEmpty(s);
    }

    /** Pads the page's root below the status bar. */
    public static void applyWindowInsets(ViewGroup root) {
        StatusBarUtils.fitStatusBar(root);
    }
}
