// Stand-in for the maker's UI library control com.ui.controls.SnEditText: the text field for a
// device serial number, keeping the serial, password and device type that go with it.
package com.ui.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.EditText;

public class SnEditText extends EditText {

    private String devSn;
    private String devPsd;
    private int type;
    private final int normalColor;

    public SnEditText(Context context) {
        this(context, null);
    }

    public SnEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setHorizontallyScrolling(true);
        normalColor = getCurrentTextColor();
    }

    public String getDevSn() {
        return devSn;
    }

    public void setDevSn(String sn) {
        devSn = sn;
    }

    public void setDevPsd(String psd) {
        devPsd = psd;
    }

    public String getDevPsd() {
        return devPsd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setText(String text) {
        super.setText(text);
        if (text != null) {
            setSelection(text.length());
        }
    }

    /** True when the text is a serial: letters and digits only, at least 8 of them. */
    public boolean isValidText() {
        CharSequence t = getText();
        if (t == null || t.length() < 8) {
            return false;
        }
        for (int i = 0; i < t.length(); i++) {
            if (!Character.isLetterOrDigit(t.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** Shows the text in red while it is marked invalid. */
    public void setInvalid(boolean invalid) {
        setTextColor(invalid ? Color.RED : normalColor);
    }
}
