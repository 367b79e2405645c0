// Stand-in for the maker's UI library control com.ui.controls.BubbleSeekBar: a seek bar that can
// show a bubble with a text (e.g. the time under the thumb) above its thumb.
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class BubbleSeekBar extends SeekBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String bubbleText;
    private boolean bubbleShown;
    private int bubbleState;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBubbleText(String text) {
        bubbleText = text;
        invalidate();
    }

    /** Shows the bubble; the state picks its colour (0 normal, other values highlighted). */
    public void showBubble(int state) {
        bubbleState = state;
        bubbleShown = true;
        invalidate();
    }

    public void hideBubble() {
        bubbleShown = false;
        invalidate();
    }

    public void setBubbleState(int state) {
        bubbleState = state;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!bubbleShown || bubbleText == null) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        paint.setTextSize(11 * d);
        float tw = paint.measureText(bubbleText);
        int range = Math.max(1, getMax());
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) * getProgress() / (float) range;
        float left = Math.max(0, Math.min(getWidth() - tw - 8 * d, x - tw / 2 - 4 * d));
        RectF r = new RectF(left, 0, left + tw + 8 * d, 16 * d);
        paint.setColor(bubbleState == 0 ? Color.argb(0xCC, 0x33, 0x33, 0x33) : Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawRoundRect(r, 4 * d, 4 * d, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(bubbleText, left + 4 * d, 12 * d, paint);
    }
}
