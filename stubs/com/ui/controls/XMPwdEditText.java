// Stand-in for the maker's UI library control com.ui.controls.XMPwdEditText: a password field with
// a show/hide toggle (shared with a paired field, e.g. new and confirm password) and an error state.
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.see.iot.R;

public class XMPwdEditText extends LinearLayout {

    private final EditText editText;
    private final TextView eye;
    private final int normalColor;
    private CharSequence hint;
    private boolean shown;
    private XMPwdEditText paired;

    public XMPwdEditText(Context context) {
        this(context, null);
    }

    public XMPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setMaxLines(1);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XMEditText);
            hint = a.getString(R.styleable.XMEditText_EditHint);
            a.recycle();
        }
        editText.setHint(hint);
        normalColor = editText.getCurrentTextColor();
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        eye = new TextView(context);
        eye.setTextColor(Color.GRAY);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        eye.setPadding(pad, pad, pad, pad);
        addView(eye, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        eye.setOnClickListener(v -> setShown(!shown, true));
        setShown(false, false);
    }

    private void setShown(boolean show, boolean propagate) {
        shown = show;
        int sel = editText.getSelectionEnd();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | (show
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        if (sel >= 0 && sel <= editText.length()) {
            editText.setSelection(sel);
        }
        eye.setText(show ? "\u25C9" : "\u25CE");
        if (propagate && paired != null && paired.shown != show) {
            paired.setShown(show, false);
        }
    }

    public String getEditText() {
        return editText.getText().toString();
    }

    public EditText getEditView() {
        return editText;
    }

    /** The show/hide toggle of either field switches both. */
    public void setPairedEdit(XMPwdEditText other) {
        paired = other;
    }

    public void linkEditText(XMPwdEditText other) {
        setPairedEdit(other);
        if (other != null) {
            other.paired = this;
        }
    }

    public void setHintVisible(boolean visible) {
        editText.setHint(visible ? hint : null);
    }

    public void showErrorState(boolean error) {
        editText.setTextColor(error ? Color.RED : normalColor);
    }
}
