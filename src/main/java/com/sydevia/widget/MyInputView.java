package com.sydevia.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A verification-code field of a fixed number of digits (6). Its listener hears each change, with
 * whether the code is complete, and once more when the last digit is typed.
 */
public class MyInputView extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;

    public PasswordListener passwordListener;

    public MyInputView(Context context) {
        this(context, null);
    }

    public MyInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (passwordListener == null) {
                    return;
                }
                String code = s.toString();
                boolean complete = code.length() == CODE_LENGTH;
                passwordListener.onInputChange(code, complete);
                passwordListener.onInputChanged(code, hasFocus());
                if (complete) {
                    passwordListener.onInputComplete(code);
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        this.passwordListener = listener;
    }

    /** The code typed so far. */
    public String getPassword() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    public interface PasswordListener {
        /** All digits are typed. */
        void onInputComplete(String code);

        /** The code changed; isCompleted tells whether all digits are typed. */
        default void onInputChange(String code, boolean isCompleted) {
        }

        /** The code changed; fromUser tells whether the field had the focus. */
        default void onInputChanged(String code, boolean fromUser) {
        }
    }
}
