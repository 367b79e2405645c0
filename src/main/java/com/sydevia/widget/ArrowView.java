/*
 * Fills the whole view with a triangle whose tip points in the chosen direction. setDirection
 * stores the direction, treating null as up, and redraws.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** An arrow pointing in one of four directions (a PTZ move hint). */
public class ArrowView extends View {

    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Direction direction = Direction.UP;

    public ArrowView(Context context) {
        this(context, null);
    }

    public ArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xCCFFFFFF);
    }

    public void setDirection(Direction direction) {
        this.direction = direction == null ? Direction.UP : direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The path is a reused field, so it is cleared first; otherwise each draw would add
        // another triangle to it.
        path.reset();
        switch (direction) {
            // Each case puts the base along one edge and the tip at the middle of the opposite
            // edge. For DOWN, the base is the top edge.
            case DOWN:
                path.moveTo(0, 0);
                path.lineTo(w, 0);
                path.lineTo(w / 2, h);
                break;
            case LEFT:
                path.moveTo(w, 0);
                path.lineTo(w, h);
                path.lineTo(0, h / 2);
                break;
            case RIGHT:
                path.moveTo(0, 0);
                path.lineTo(0, h);
                path.lineTo(w, h / 2);
                break;
            // UP lands here, with the base on the bottom edge and the tip at the top centre.
            default:
                path.moveTo(0, h);
                path.lineTo(w, h);
                path.lineTo(w / 2, 0);
                break;
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
