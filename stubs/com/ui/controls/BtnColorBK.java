// Stand-in for the maker's UI library control com.ui.controls.BtnColorBK: a text button on a
// rounded colour background, dimmed while pressed or disabled.
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.see.iot.R;

public class BtnColorBK extends Button {

    public BtnColorBK(Context context) {
        this(context, null);
    }

    public BtnColorBK(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = Color.rgb(0x1E, 0x88, 0xE5);
        float radius = 6 * getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BtnColorBK);
            color = a.getColor(R.styleable.BtnColorBK_BtnBkColor, color);
            radius = a.getDimension(R.styleable.BtnColorBK_BtnBkRadius, radius);
            a.recycle();
        }
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(color);
        bg.setCornerRadius(radius);
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setClickable(true);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(Color.WHITE);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.4f : isPressed() ? 0.7f : 1f);
    }
}
