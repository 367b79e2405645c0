package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose rows open a swipe menu (see com.ui.swipemenulib.SwipeMenuLayout). It
 * keeps the direction rows swipe in (1 to the left, -1 to the right) and the interpolators of
 * the menu's opening and closing, which the rows' adapters read.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;
    private int swipeDirection = 1;

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Interpolator getOpenInterpolator() {
        return openInterpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public Interpolator getCloseInterpolator() {
        return closeInterpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    public int getSwipeDirection() {
        return swipeDirection;
    }

    public void setSwipeDirection(int direction) {
        swipeDirection = direction;
    }
}
