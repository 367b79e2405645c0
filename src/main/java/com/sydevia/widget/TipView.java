/*
 * Draws the bubble by hand. The padding keeps a strip one triangle high on the pointing side, and
 * onDraw paints the box and the triangle before TextView draws the text on top. The triangle sits
 * in the middle unless a window x is set, and then it moves under that x. show posts a hide
 * runnable, which detaching from the window removes.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A hint bubble: text on a dark rounded box with a small triangle pointing up or down. */
public class TipView extends TextView {

    private static final int TRIANGLE_DP = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean triangleUp;
    /**
     * -1 means no target is set, so the triangle stays at the middle of the view.
     */
    private int triangleWindowX = -1;
    private final Runnable hide = () -> setVisibility(View.GONE);

    public TipView(Context context) {
        this(context, null);
    }

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCC000000);
        setTextColor(Color.WHITE);
        updatePadding();
    }

    private int triangle() {
        return (int) (TRIANGLE_DP * getResources().getDisplayMetrics().density);
    }

    private void updatePadding() {
        int pad = triangle() * 2;
        int t = triangle();
        // At density 2, t is 12 px and pad is 24. Pointing up gives a top padding of 24 and a
        // bottom padding of 12, so the text stays clear of the triangle strip.
        setPadding(pad, pad / 2 + (triangleUp ? t : 0), pad, pad / 2 + (triangleUp ? 0 : t));
    }

    public void setIsTriangleUp(boolean up) {
        triangleUp = up;
        updatePadding();
        invalidate();
    }

    /** Points the triangle at this x in window coordinates (the middle of the view it explains). */
    public void setTriangleTopPositionInWindow(int x, int y) {
        triangleWindowX = x;
        invalidate();
    }

    /** Shows the tip and hides it again after the given milliseconds. */
    public void show(long millis) {
        // Removing a pending hide first lets a second show restart the timer, so the earlier show
        // cannot cut it short.
        removeCallbacks(hide);
        setVisibility(View.VISIBLE);
        postDelayed(hide, millis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int t = triangle();
        float top = triangleUp ? t : 0;
        float bottom = triangleUp ? h : h - t;
        float r = t;
        canvas.drawRoundRect(0, top, w, bottom, r, r, paint);
        path.reset();
        float cx = w / 2f;
        if (triangleWindowX >= 0) {
            int[] location = new int[2];
            getLocationInWindow(location);
            // The window x becomes an x inside the view, then is clamped to r + t through w - r -
            // t so the triangle's base stays off the rounded corners. With t of 12 and w of 200,
            // it stays between 24 and 176.
            cx = Math.max(r + t, Math.min(w - r - t, triangleWindowX - location[0]));
        }
        if (triangleUp) {
            path.moveTo(cx - t, t);
            path.lineTo(cx, 0);
            path.lineTo(cx + t, t);
        } else {
            path.moveTo(cx - t, h - t);
            path.lineTo(cx, h);
            path.lineTo(cx + t, h - t);
        }
        path.close();
        canvas.drawPath(path, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hide);
        super.onDetachedFromWindow();
    }
}
