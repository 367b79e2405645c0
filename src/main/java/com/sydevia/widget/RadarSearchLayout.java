/*
 * Paints under its children three evenly spaced rings and, while searching, a 60-degree beam that
 * turns once every two seconds. The animation keeps running because each onDraw asks for the next
 * frame while searching is set, so clearing the flag or detaching the view ends it after the
 * current frame.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The searching radar of the add-device screens: rings around the centre and a turning beam while
 * a search runs; still rings when it stops. Children (an icon, a count) sit on top.
 */
public class RadarSearchLayout extends FrameLayout {
    private static final long TURN_MS = 2000;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint beamPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean searching;
    private long startTime;

    public RadarSearchLayout(Context context) {
        this(context, null);
    }

    public RadarSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call neither the rings nor the beam
        // would appear.
        setWillNotDraw(false);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.rgb(0x4D, 0x8F, 0xF5));
        beamPaint.setStyle(Paint.Style.FILL);
        beamPaint.setColor(Color.argb(0x60, 0x4D, 0x8F, 0xF5));
    }

    public void setSearching(boolean searching) {
        if (this.searching == searching) {
            return;
        }
        this.searching = searching;
        // Resets the turn on each change of state, so every new search starts its beam at the same
        // angle.
        startTime = System.currentTimeMillis();
        invalidate();
    }

    public boolean isSearching() {
        return searching;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by the stroke width so the outer ring stays inside the view, and a
        // view too small to fit it draws nothing.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (radius <= 0) {
            return;
        }
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        if (searching) {
            // The angle comes from elapsed time modulo one turn. After 2500 ms the clock is 500 ms
            // into a turn, which gives 90 degrees, so the beam spans 30 to 90 degrees.
            float angle = (System.currentTimeMillis() - startTime) % TURN_MS * 360f / TURN_MS;
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle - 60, 60, true, beamPaint);
            // Schedules the next frame, and the loop stops by itself once searching is false.
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing the flag ends the redraw loop for a view no longer on screen.
        searching = false;
        super.onDetachedFromWindow();
    }
}
