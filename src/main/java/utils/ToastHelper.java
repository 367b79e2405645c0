package utils;

import android.content.Context;

import app.common.ToastUtils;

/**
 * Toasts for the maker-style pages.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    /** {@code longTime} keeps it up for the long duration. */
    public static void showToast(Context context, String text, boolean longTime) {
        ToastUtils.show(context, text, longTime);
    }

    /** A short toast; the last argument (a duration, may be null) picks the long one when it is 1. */
    public static void show(Context context, String text, Integer duration) {
        ToastUtils.show(context, text, duration != null && duration == 1);
    }
}
