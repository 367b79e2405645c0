// Stand-in for the maker's UI library control com.ui.controls.XMEditText: a labelled text field
// (title from the layout) whose text can be read, set and locked.
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.see.iot.R;

public class XMEditText extends LinearLayout {

    private final EditText editText;

    public XMEditText(Context context) {
        this(context, null);
    }

    public XMEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        String title = null;
        editText = new EditText(context);
        editText.setMaxLines(1);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMEditText);
            title = a.getString(R.styleable.XMEditText_EditTitle);
            editText.setHint(a.getString(R.styleable.XMEditText_EditHint));
            a.recycle();
        }
        if (title != null) {
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setTextColor(Color.DKGRAY);
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public void setEditable(boolean editable) {
        editText.setEnabled(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }
}
