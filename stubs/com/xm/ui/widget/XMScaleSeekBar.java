// Stand-in for the maker's UI library widget com.xm.ui.widget.XMScaleSeekBar: a ruler of subCount
// major steps, each cut into smallSubCount small steps; progress runs from 0 to
// subCount * smallSubCount, is moved by dragging along the ruler and is reported to the listener.
package com.xm.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class XMScaleSeekBar extends View {

    public interface OnScaleSeekBarListener {
        void onScaleChanged(int progress, boolean fromUser);
    }

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int subCount = 4;
    private int smallSubCount = 5;
    private int progress;
    private boolean touching;
    private OnScaleSeekBarListener listener;

    public XMScaleSeekBar(Context context) {
        this(context, null);
    }

    public XMScaleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** True for the upright ruler (XMScaleVerticalSeekBar). */
    protected boolean isVertical() {
        return false;
    }

    public void setOnScaleSeekBarListener(OnScaleSeekBarListener listener) {
        this.listener = listener;
    }

    public int getMax() {
        return subCount * smallSubCount;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        progress = Math.max(0, Math.min(getMax(), value));
        invalidate();
    }

    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int count) {
        subCount = Math.max(1, count);
        setProgress(progress);
    }

    public int getSmallSubCount() {
        return smallSubCount;
    }

    public void setSmallSubCount(int count) {
        smallSubCount = Math.max(1, count);
        setProgress(progress);
    }

    public boolean isTouching() {
        return touching;
    }

    private float length() {
        return isVertical() ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int progressAt(MotionEvent e) {
        float len = Math.max(1, length());
        float pos = isVertical() ? getHeight() - getPaddingBottom() - e.getY() : e.getX() - getPaddingLeft();
        return Math.round(Math.max(0, Math.min(1, pos / len)) * getMax());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                int p = progressAt(event);
                if (p != progress) {
                    progress = p;
                    invalidate();
                    if (listener != null) {
                        listener.onScaleChanged(progress, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float len = length();
        int max = getMax();
        paint.setStrokeWidth(Math.max(1, d));
        for (int i = 0; i <= max; i++) {
            boolean major = i % smallSubCount == 0;
            float at = len * i / max;
            float tick = (major ? 12 : 6) * d;
            paint.setColor(i <= progress ? Color.rgb(0x1E, 0x88, 0xE5) : Color.LTGRAY);
            if (isVertical()) {
                float y = getHeight() - getPaddingBottom() - at;
                canvas.drawLine(getWidth() / 2f - tick / 2, y, getWidth() / 2f + tick / 2, y, paint);
            } else {
                float x = getPaddingLeft() + at;
                canvas.drawLine(x, getHeight() / 2f - tick / 2, x, getHeight() / 2f + tick / 2, paint);
            }
        }
    }
}
