// Stand-in for the maker's UI library control com.ui.controls.UserPassEditText: a password field
// that tells a text-change listener about each edit.
package com.ui.controls;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class UserPassEditText extends EditText {

    public interface TextChangeListener extends TextWatcher {
    }

    private TextChangeListener watcher;

    public UserPassEditText(Context context) {
        this(context, null);
    }

    public UserPassEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setHorizontallyScrolling(true);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType") == null) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    public void setText(String text) {
        super.setText(text);
        if (text != null) {
            setSelection(text.length());
        }
    }

    public void setUserPassTextWatcher(TextChangeListener listener) {
        if (watcher != null) {
            removeTextChangedListener(watcher);
        }
        watcher = listener;
        if (listener != null) {
            addTextChangedListener(listener);
        }
    }
}
