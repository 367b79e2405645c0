package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's pager: the AndroidX pager, with the page listener named in this package.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public interface OnPageChangeListener extends androidx.viewpager.widget.ViewPager.OnPageChangeListener {
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
