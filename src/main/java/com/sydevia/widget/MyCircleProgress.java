/*
 * Draws a full circle as the track, then an arc from twelve o'clock over it that sweeps
 * current/max of a turn; each setter stores its value and calls invalidate so onDraw repaints.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise from the top with the progress (0 to 100). */
public class MyCircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int current;
    private int max = 100;

    public MyCircleProgress(Context context) {
        this(context, null);
    }

    public MyCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCurrent(int current) {
        // Clamps into 0..max, so with max 100 a value of 150 draws a full ring and -5 an empty
        // one.
        this.current = Math.max(0, Math.min(max, current));
        invalidate();
    }

    public int getCurrent() {
        return current;
    }

    public void setMax(int max) {
        // A zero or negative max falls back to 100, which keeps the divisor of the sweep in onDraw
        // positive.
        this.max = max <= 0 ? 100 : max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 3dp, and the oval is inset by one stroke on each side so the ring is not
        // clipped at the view's edges.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        // -90 degrees is twelve o'clock; current 25 of max 100 sweeps 360*25/100 = 90 degrees, a
        // quarter ring clockwise.
        canvas.drawArc(oval, -90, 360f * current / max, false, paint);
    }
}
