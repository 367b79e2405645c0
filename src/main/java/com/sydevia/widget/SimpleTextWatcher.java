package com.sydevia.widget;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that hands on the whole text after each change. A subclass overrides
 * whichever of onTextChanged(String), onTextChange or onInputChanged it uses.
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(s == null ? "" : s.toString());
    }

    public void onTextChanged(String text) {
        onTextChange(text);
    }

    public void onTextChange(String text) {
        onInputChanged(text);
    }

    public void onInputChanged(String text) {
    }
}
