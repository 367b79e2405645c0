// Stand-in for the maker's UI library control com.ui.controls.XMRecordView: one cell of a recording
// time line; it draws the cell's time label and, per slot, a bar coloured by the record type found
// there ('0' or nothing = no recording).
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class XMRecordView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private char[][] data;
    private String showTime;
    private boolean show = true;
    private boolean lastTime;
    private int timeUnit = 600;

    public XMRecordView(Context context) {
        this(context, null);
    }

    public XMRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(char[][] data) {
        this.data = data;
        invalidate();
    }

    public void setShowTime(String time) {
        showTime = time;
        invalidate();
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    /** Marks the last cell, which also draws its closing tick. */
    public void setLastTime(boolean last) {
        lastTime = last;
        invalidate();
    }

    /** Seconds covered by one cell. */
    public void setTimeUnit(int seconds) {
        timeUnit = seconds;
        invalidate();
    }

    public int getTimeUnit() {
        return timeUnit;
    }

    private static int colorOf(char type) {
        switch (type) {
            case '1': return Color.rgb(0x4C, 0xAF, 0x50);
            case '2': return Color.rgb(0xF4, 0x43, 0x36);
            case '3': return Color.rgb(0xFF, 0x98, 0x00);
            default: return Color.rgb(0x21, 0x96, 0xF3);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!show) {
            return;
        }
        float d = getResources().getDisplayMetrics().density;
        int w = getWidth();
        int h = getHeight();
        float barTop = h * 0.45f;
        if (data != null) {
            int slots = 0;
            for (char[] row : data) {
                slots = Math.max(slots, row == null ? 0 : row.length);
            }
            if (slots > 0) {
                float slotW = w / (float) slots;
                for (char[] row : data) {
                    if (row == null) {
                        continue;
                    }
                    for (int i = 0; i < row.length; i++) {
                        if (row[i] != '0' && row[i] != 0) {
                            paint.setColor(colorOf(row[i]));
                            canvas.drawRect(i * slotW, barTop, (i + 1) * slotW, h, paint);
                        }
                    }
                }
            }
        }
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(Math.max(1, d));
        canvas.drawLine(0, barTop - 6 * d, 0, barTop, paint);
        if (lastTime) {
            canvas.drawLine(w - 1, barTop - 6 * d, w - 1, barTop, paint);
        }
        if (showTime != null) {
            paint.setTextSize(10 * d);
            canvas.drawText(showTime, 2 * d, barTop - 8 * d, paint);
        }
    }
}
