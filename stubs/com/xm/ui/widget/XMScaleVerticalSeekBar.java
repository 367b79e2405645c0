// Stand-in for the maker's UI library widget com.xm.ui.widget.XMScaleVerticalSeekBar: the upright
// form of XMScaleSeekBar (progress grows upwards).
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

public class XMScaleVerticalSeekBar extends XMScaleSeekBar {

    public XMScaleVerticalSeekBar(Context context) {
        super(context);
    }

    public XMScaleVerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean isVertical() {
        return true;
    }
}
