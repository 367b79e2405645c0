// Stand-in for the maker's UI library control com.ui.controls.NumberPicker: a value between a
// minimum and a maximum (or one of the displayed texts), stepped by the arrows above and below it
// with wrap-around, telling its listener each change.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText inputText);
    }

    private final TextView upTv;
    private final TextView downTv;
    private final EditText inputText;
    private int minValue;
    private int maxValue;
    private int value;
    private String[] displayedValues;
    private boolean needChangeColor;
    private OnValueChangeListener listener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        upTv = arrow(context, "\u25B2");
        addView(upTv);
        inputText = new EditText(context);
        inputText.setFocusable(false);
        inputText.setGravity(Gravity.CENTER);
        inputText.setBackground(null);
        inputText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(inputText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        downTv = arrow(context, "\u25BC");
        addView(downTv);
        upTv.setOnClickListener(v -> step(-1));
        downTv.setOnClickListener(v -> step(1));
        refresh();
    }

    private TextView arrow(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.GRAY);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void step(int delta) {
        if (maxValue < minValue) {
            return;
        }
        int next = value + delta;
        if (next > maxValue) {
            next = minValue;
        } else if (next < minValue) {
            next = maxValue;
        }
        int old = value;
        value = next;
        refresh();
        if (listener != null && old != value) {
            listener.onValueChange(this, old, value, inputText);
        }
    }

    private void refresh() {
        int index = value - minValue;
        if (displayedValues != null && index >= 0 && index < displayedValues.length) {
            inputText.setText(displayedValues[index]);
        } else {
            inputText.setText(String.valueOf(value));
        }
        if (needChangeColor) {
            inputText.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
        }
    }

    public void setMinValue(int min) {
        minValue = min;
        if (value < min) {
            value = min;
        }
        refresh();
    }

    public void setMaxValue(int max) {
        maxValue = max;
        if (value > max) {
            value = max;
        }
        refresh();
    }

    public void setValue(int v) {
        value = Math.max(minValue, Math.min(maxValue, v));
        refresh();
    }

    public int getValue() {
        return value;
    }

    /** Texts shown for the values from the minimum up; null shows the numbers. */
    public void setDisplayedValues(String[] values) {
        displayedValues = values;
        refresh();
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the current value in the accent colour. */
    public void setisNeedhangeColor(boolean change) {
        needChangeColor = change;
        refresh();
    }

    public EditText getmInputText() {
        return inputText;
    }
}
