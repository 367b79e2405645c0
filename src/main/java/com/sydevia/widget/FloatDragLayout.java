package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small window over a page (e.g. the own camera's picture in a video call) that the user drags
 * around inside its parent; it keeps a margin above the parent's bottom and may show a close
 * mark that hides it.
 */
public class FloatDragLayout extends FrameLayout {

    private final TextView closeView;
    private float marginBottomPx;
    private float downX;
    private float downY;
    private boolean dragging;

    public FloatDragLayout(Context context) {
        this(context, null);
    }

    public FloatDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        closeView = new TextView(context);
        closeView.setText("\u00d7");
        closeView.setTextColor(Color.WHITE);
        closeView.setGravity(Gravity.CENTER);
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        addView(closeView, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        closeView.setOnClickListener(v -> setVisibility(View.GONE));
    }

    /** Whether the close mark shows. */
    public void setNeedClose(boolean needClose) {
        closeView.setVisibility(needClose ? View.VISIBLE : View.GONE);
    }

    /** The distance (dp) the window keeps from the parent's bottom while dragged. */
    public void setMarginBottom(float dp) {
        marginBottomPx = dp * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child != closeView) {
            closeView.bringToFront();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            downY = ev.getRawY();
            dragging = false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                dragging = true;
                moveBy(dx, dy);
                downX = ev.getRawX();
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveBy(float dx, float dy) {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) {
            return;
        }
        float x = getX() + dx;
        float y = getY() + dy;
        x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
        y = Math.max(0, Math.min(y, parent.getHeight() - getHeight() - marginBottomPx));
        setX(x);
        setY(y);
    }
}
