// Stand-in for the maker's UI library control com.ui.controls.ScrollForeverTextView: a one-line
// text that scrolls (marquee) without needing focus, optionally underlined.
package com.ui.controls;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollForeverTextView extends TextView {

    public ScrollForeverTextView(Context context) {
        this(context, null);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(1);
        setHorizontallyScrolling(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    public void setUnderLine(boolean underline) {
        int flags = getPaintFlags();
        setPaintFlags(underline ? flags | Paint.UNDERLINE_TEXT_FLAG : flags & ~Paint.UNDERLINE_TEXT_FLAG);
    }
}
