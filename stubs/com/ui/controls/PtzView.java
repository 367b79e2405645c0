// Stand-in for the maker's UI library control com.ui.controls.PtzView: a round pad with four
// direction arrows; pressing a side tells the listener that direction has started (stop = false),
// lifting tells it to stop (stop = true). Directions: 0 up, 1 down, 2 left, 3 right. A page may
// give it pictures for rest and each pressed direction instead of the drawn pad.
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PtzView extends View {

    public interface PtzListener {
        void onPtzControl(int direction, boolean stop);
    }

    public static final int UP = 0;
    public static final int DOWN = 1;
    public static final int LEFT = 2;
    public static final int RIGHT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PtzListener listener;
    private boolean onlyHorizontal;
    private boolean onlyVertical;
    private int pressed = -1;
    /** Pictures of the pad at rest and pressed up, down, left, right (0: the drawn pad). */
    private final int[] images = new int[5];

    public PtzView(Context context) {
        this(context, null);
    }

    public PtzView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPtzViewListener(PtzListener listener) {
        this.listener = listener;
    }

    public void setNormalBgSrcId(int resId) {
        images[0] = resId;
        invalidate();
    }

    public void setSelectedUpBgSrcId(int resId) {
        images[1 + UP] = resId;
    }

    public void setSelectedDownBgSrcId(int resId) {
        images[1 + DOWN] = resId;
    }

    public void setSelectedLeftBgSrcId(int resId) {
        images[1 + LEFT] = resId;
    }

    public void setSelectedRightBgSrcId(int resId) {
        images[1 + RIGHT] = resId;
    }

    /** The picture shown at rest (the same as setNormalBgSrcId). */
    public void setImageResource(int resId) {
        setNormalBgSrcId(resId);
    }

    public void setOnlySupportHorizontal(boolean only) {
        onlyHorizontal = only;
        invalidate();
    }

    public void setOnlySupportVertical(boolean only) {
        onlyVertical = only;
        invalidate();
    }

    private boolean allowed(int direction) {
        if (onlyHorizontal) {
            return direction == LEFT || direction == RIGHT;
        }
        if (onlyVertical) {
            return direction == UP || direction == DOWN;
        }
        return true;
    }

    private int directionAt(float x, float y) {
        float dx = x - getWidth() / 2f;
        float dy = y - getHeight() / 2f;
        if (Math.abs(dx) > Math.abs(dy)) {
            return dx < 0 ? LEFT : RIGHT;
        }
        return dy < 0 ? UP : DOWN;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                int direction = directionAt(event.getX(), event.getY());
                if (!allowed(direction)) {
                    return false;
                }
                pressed = direction;
                invalidate();
                if (listener != null) {
                    listener.onPtzControl(direction, false);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed >= 0) {
                    int d = pressed;
                    pressed = -1;
                    invalidate();
                    if (listener != null) {
                        listener.onPtzControl(d, true);
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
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
        int image = pressed >= 0 && images[1 + pressed] != 0 ? images[1 + pressed] : images[0];
        if (image != 0) {
            android.graphics.drawable.Drawable d = getContext().getResources().getDrawable(image, null);
            d.setBounds(0, 0, getWidth(), getHeight());
            d.draw(canvas);
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy) - 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0xEE, 0xEE, 0xEE));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r / 3, paint);
        for (int d = 0; d < 4; d++) {
            if (!allowed(d)) {
                continue;
            }
            paint.setColor(d == pressed ? Color.rgb(0x1E, 0x88, 0xE5) : Color.GRAY);
            float s = r / 6;
            float ax = cx, ay = cy;
            switch (d) {
                case UP: ay = cy - r * 0.7f; break;
                case DOWN: ay = cy + r * 0.7f; break;
                case LEFT: ax = cx - r * 0.7f; break;
                default: ax = cx + r * 0.7f; break;
            }
            Path p = new Path();
            if (d == UP || d == DOWN) {
                float dir = d == UP ? -1 : 1;
                p.moveTo(ax, ay + dir * s);
                p.lineTo(ax - s, ay - dir * s);
                p.lineTo(ax + s, ay - dir * s);
            } else {
                float dir = d == LEFT ? -1 : 1;
                p.moveTo(ax + dir * s, ay);
                p.lineTo(ax - dir * s, ay - s);
                p.lineTo(ax - dir * s, ay + s);
            }
            p.close();
            canvas.drawPath(p, paint);
        }
    }
}
