/*
 * Draws a ring inset by four stroke widths and, while searching, a filled dot on that ring that
 * goes round once every 1.2 seconds. The dot starts at three o'clock and moves clockwise on
 * screen, and each frame asks for the next while the flag is set.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small searching mark: a ring with a dot running round it while a search runs.
 */
public class RadarSearchMiniView extends View {
    private static final long TURN_MS = 1200;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean searching;
    private long startTime;

    public RadarSearchMiniView(Context context) {
        this(context, null);
    }

    public RadarSearchMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x4D, 0x8F, 0xF5));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
        // The start time is reset on every call, even when the state is unchanged, so the dot goes
        // back to three o'clock.
        startTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The four-stroke inset leaves room at the view's edge for the dot, whose radius is two
        // strokes.
        float radius = Math.min(cx, cy) - 4 * paint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        // The style is set again on each frame because drawing the dot leaves the shared paint in
        // FILL.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        if (searching) {
            // At 300 ms the dot is a quarter turn in, at 90 degrees, and since y grows downward it
            // sits straight below the centre.
            double angle = Math.toRadians((System.currentTimeMillis() - startTime) % TURN_MS * 360.0 / TURN_MS);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)),
                    2 * paint.getStrokeWidth(), paint);
            postInvalidateOnAnimation();
        }
    }
}
