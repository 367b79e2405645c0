package com.sydevia.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * The popup in which the base-station live view offers its split choices.
 */
public class SplitMenuPopup extends PopupWindow {

    public SplitMenuPopup(Context context) {
        super(context);
    }
}
