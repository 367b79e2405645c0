/*
 * Sizes the pager to its tallest page. It measures each child first, then passes the largest
 * height to the pager's own measuring as an exact size.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A pager as tall as its tallest page, for pages inside a scrolling screen whose height is not
 * fixed.
 */
public class AutoHeightViewPager extends ViewPager {

    public AutoHeightViewPager(Context context) {
        super(context);
    }

    public AutoHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An unspecified height lets each page report its natural height, regardless of the
            // pager's limits.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // With no pages, or only pages of zero height, the height given by the parent is kept.
        if (height > 0) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
