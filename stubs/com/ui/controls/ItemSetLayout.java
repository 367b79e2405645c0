// Stand-in for the maker's UI library control com.ui.controls.ItemSetLayout: a titled group that
// holds the rows its layout puts inside it, under a title read from the layout.
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.see.iot.R;

public class ItemSetLayout extends LinearLayout {

    public ItemSetLayout(Context context) {
        this(context, null);
    }

    public ItemSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ItemSetLayout);
            String title = a.getString(R.styleable.ItemSetLayout_ItemSetTitle);
            a.recycle();
            if (title != null) {
                TextView tv = new TextView(context);
                tv.setText(title);
                tv.setTextColor(Color.GRAY);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                tv.setPadding(pad, pad, pad, pad / 2);
                addView(tv);
            }
        }
    }
}
