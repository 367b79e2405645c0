// Stand-in for the maker's UI library control com.ui.controls.XMSnEditText: a framed box holding
// the serial-number field (SnEditText).
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.see.iot.R;

public class XMSnEditText extends LinearLayout {

    private final SnEditText editView;

    public XMSnEditText(Context context) {
        this(context, null);
    }

    public XMSnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editView = new SnEditText(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMEditText);
            editView.setHint(a.getString(R.styleable.XMEditText_EditHint));
            a.recycle();
        }
        addView(editView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public SnEditText getEditView() {
        return editView;
    }
}
