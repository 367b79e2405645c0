// Stand-in for the maker's UI library widget com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner:
// a list of named values shown as rows; a tap selects a row, marks it and tells the listener.
package com.xm.ui.widget.listselectitem.extra.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExtraSpinner<T> extends LinearLayout {

    public interface OnExtraSpinnerItemListener<T> {
        void onItemSelected(int position, String name, T value);
    }

    private String[] names = new String[0];
    private T[] values;
    private int selected = -1;
    private int itemLayout;
    private boolean darkMode;
    private OnExtraSpinnerItemListener<? super T> listener;

    public ExtraSpinner(Context context) {
        this(context, null);
    }

    public ExtraSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Sets the rows and selects the first one, without telling the listener. */
    public void initData(String[] names, T[] values) {
        setData(names, values);
    }

    /** Same, with each row inflated from this layout (a TextView at its root). */
    public void initData(String[] names, T[] values, int itemLayout) {
        this.itemLayout = itemLayout;
        setData(names, values);
    }

    public void setData(String[] names, T[] values) {
        this.names = names != null ? names : new String[0];
        this.values = values;
        if (selected >= this.names.length || selected < 0) {
            selected = this.names.length > 0 ? 0 : -1;
        }
        rebuild();
    }

    public void setIsDarkMode(boolean dark) {
        darkMode = dark;
        rebuild();
    }

    public void setOnExtraSpinnerItemListener(OnExtraSpinnerItemListener<? super T> listener) {
        this.listener = listener;
    }

    /** Selects the row holding this value, if any; the listener is not told. */
    public void setValue(T value) {
        if (values == null) {
            return;
        }
        for (int i = 0; i < values.length; i++) {
            if (values[i] == null ? value == null : values[i].equals(value)) {
                selected = i;
                rebuild();
                return;
            }
        }
    }

    public String getSelectedName() {
        return selected >= 0 && selected < names.length ? names[selected] : null;
    }

    public T getSelectedValue() {
        return values != null && selected >= 0 && selected < values.length ? values[selected] : null;
    }

    private void select(int position) {
        selected = position;
        rebuild();
        if (listener != null) {
            listener.onItemSelected(position, getSelectedName(), getSelectedValue());
        }
    }

    private void rebuild() {
        removeAllViews();
        int text = darkMode ? Color.WHITE : Color.DKGRAY;
        int accent = Color.rgb(0x1E, 0x88, 0xE5);
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < names.length; i++) {
            TextView row = itemLayout != 0
                    ? (TextView) android.view.LayoutInflater.from(getContext()).inflate(itemLayout, this, false)
                    : new TextView(getContext());
            row.setText(names[i]);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinHeight((int) (40 * density));
            row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
            row.setTextColor(i == selected ? accent : text);
            row.setSelected(i == selected);
            final int position = i;
            row.setOnClickListener(v -> select(position));
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
