// Stand-in for the maker's UI library control com.ui.controls.SimpleProgressBar: a flat bar filled
// to the given fraction in the given colour, with a text over it.
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SimpleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress;
    private int color = Color.rgb(0x1E, 0x88, 0xE5);
    private String text;

    public SimpleProgressBar(Context context) {
        this(context, null);
    }

    public SimpleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPbColorId(int colorResId) {
        color = getResources().getColor(colorResId, null);
        invalidate();
    }

    /** Progress from 0 to 100. */
    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
        if (text != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(getHeight() * 0.6f);
            float tw = paint.measureText(text);
            canvas.drawText(text, (getWidth() - tw) / 2, getHeight() * 0.75f, paint);
        }
    }
}
