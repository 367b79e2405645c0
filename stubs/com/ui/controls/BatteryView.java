// Stand-in for the maker's UI library control com.ui.controls.BatteryView: draws a battery outline
// filled to the given percent (red when low, amber while charging), with the percent as text when asked.
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BatteryView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int percent;
    private boolean showPercent;
    private boolean charging;

    public BatteryView(Context context) {
        this(context, null);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    public void setCharging(boolean charging) {
        this.charging = charging;
        invalidate();
    }

    public void setShowPercent(boolean show) {
        showPercent = show;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) ((showPercent ? 52 : 26) * d), widthMeasureSpec),
                resolveSize((int) (14 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float h = getHeight();
        float bodyW = 22 * d;
        float stroke = Math.max(1, d);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.GRAY);
        RectF body = new RectF(stroke, stroke, bodyW, h - stroke);
        canvas.drawRoundRect(body, 2 * d, 2 * d, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(bodyW, h * 0.3f, bodyW + 2 * d, h * 0.7f, paint);
        paint.setColor(charging ? Color.rgb(0xFF, 0xB3, 0x00) : percent <= 20 ? Color.RED : Color.rgb(0x4C, 0xAF, 0x50));
        float inner = body.width() - 3 * stroke;
        canvas.drawRect(body.left + 1.5f * stroke, body.top + 1.5f * stroke,
                body.left + 1.5f * stroke + inner * percent / 100f, body.bottom - 1.5f * stroke, paint);
        if (showPercent) {
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(h * 0.8f);
            canvas.drawText(percent + "%", bodyW + 4 * d, h * 0.8f, paint);
        }
    }
}
