package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A transparent layer over the video on which the user taps the point the camera should turn to.
 * It marks the last located point, given in the device's coordinates (-4096..4096 on each axis,
 * y pointing up), and reports each tap in its own pixels.
 */
public class PtzLocateView extends View {

    /** Told the tapped point in this view's pixels and the view's size. */
    public interface OnPtzLocateListener {
        void onPtzLocate(float x, float y, int width, int height);
    }

    private static final float RANGE = 4096.0F;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPtzLocateListener listener;
    private boolean hasLocate;
    private float locateX;
    private float locateY;

    public PtzLocateView(Context context) {
        this(context, null);
    }

    public PtzLocateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setPtzLocateListener(OnPtzLocateListener listener) {
        this.listener = listener;
    }

    /** Marks the point the camera was last turned to, in the device's coordinates. */
    public void setPtzLocate(float x, float y) {
        locateX = Math.max(-RANGE, Math.min(RANGE, x));
        locateY = Math.max(-RANGE, Math.min(RANGE, y));
        hasLocate = true;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            int h = getHeight() - getPaddingTop() - getPaddingBottom();
            if (listener != null && w > 0 && h > 0) {
                listener.onPtzLocate(event.getX() - getPaddingLeft(), event.getY() - getPaddingTop(), w, h);
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (!hasLocate || w <= 0 || h <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (locateX + RANGE) * w / (2 * RANGE);
        float cy = getPaddingTop() + (RANGE - locateY) * h / (2 * RANGE);
        float r = Math.min(w, h) / 20.0F;
        canvas.drawCircle(cx, cy, r, paint);
        canvas.drawLine(cx - 2 * r, cy, cx + 2 * r, cy, paint);
        canvas.drawLine(cx, cy - 2 * r, cx, cy + 2 * r, paint);
    }
}
