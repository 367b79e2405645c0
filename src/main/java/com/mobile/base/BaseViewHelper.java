package com.mobile.base;

import android.view.ViewGroup;

/** Gives a view tree inflated outside a page's own layout the page's language (texts and hints through FunSDK.TS). */
public class BaseViewHelper {

    public static void initChildViews(ViewGroup group) {
        BaseActivity.initLanguage(group);
    }
}
