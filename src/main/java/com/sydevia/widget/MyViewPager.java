/*
 * Blocks swiping by answering false from both touch hooks while scrollDisabled is set, so
 * ViewPager never starts a drag and the touches go on to the pages.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (pages then change only from code). */
public class MyViewPager extends ViewPager {

    private boolean scrollDisabled;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollDisabled(boolean disabled) {
        scrollDisabled = disabled;
    }

    public void setCanScroll(boolean canScroll) {
        // The same flag seen from the other side: setCanScroll(false) equals
        // setScrollDisabled(true).
        scrollDisabled = !canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits, so ViewPager's own intercept logic does not run at all while swiping is
        // disabled.
        return !scrollDisabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !scrollDisabled && super.onTouchEvent(ev);
    }
}
