// Stand-in for the maker's UI library control com.ui.controls.RippleButton: a round button with a
// label below that shows rings around itself while it is held (e.g. hold to talk).
package com.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RippleButton extends LinearLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final View circle;
    private final TextView tabText;

    public RippleButton(Context context) {
        this(context, null);
    }

    public RippleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        float d = getResources().getDisplayMetrics().density;
        circle = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(RippleButton.this.isPressed() ? Color.rgb(0x15, 0x65, 0xC0) : Color.rgb(0x1E, 0x88, 0xE5));
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
            }
        };
        addView(circle, new LayoutParams((int) (56 * d), (int) (56 * d)));
        tabText = new TextView(context);
        tabText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tabText.setGravity(Gravity.CENTER);
        addView(tabText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setClickable(true);
    }

    public void setTabText(String text) {
        tabText.setText(text);
    }

    @Override
    protected void dispatchSetPressed(boolean pressed) {
        super.dispatchSetPressed(pressed);
        circle.invalidate();
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (isPressed()) {
            float cx = circle.getLeft() + circle.getWidth() / 2f;
            float cy = circle.getTop() + circle.getHeight() / 2f;
            float base = circle.getWidth() / 2f;
            float phase = (SystemClock.uptimeMillis() % 1000) / 1000f;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.argb((int) (160 * (1 - phase)), 0x1E, 0x88, 0xE5));
            canvas.drawCircle(cx, cy, base * (1 + phase * 0.5f), paint);
            postInvalidateOnAnimation();
        }
        super.dispatchDraw(canvas);
    }
}
