package com.mobile.base;

import android.view.ViewGroup;

/**
 * Prepares views that are made outside an activity's layout, as BaseActivity does for its own:
 * each text and hint is shown in the app's language.
 */
public final class ViewGroupHelper {

    private ViewGroupHelper() {
    }

    public static void initChildViews(ViewGroup group) {
        BaseActivity.initViewGroup(group);
    }
}
