package util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a password field to the characters a password may hold (printable ASCII, no spaces):
 * any other typed or pasted character is dropped at once.
 */
public class PasswordTextWatcher implements TextWatcher {
    public final EditText editText;

    public PasswordTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (c <= ' ' || c > '~') {
                s.delete(i, i + 1);
            }
        }
    }
}
