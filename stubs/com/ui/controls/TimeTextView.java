// Stand-in for the maker's UI library control com.ui.controls.TimeTextView: shows a device's clock,
// set once from the device time and running on from there, refreshed every second while shown.
package com.ui.controls;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTextView extends TextView {

    private long devTime;
    private long setAt;
    private final Runnable tick = this::refreshTime;

    public TimeTextView(Context context) {
        this(context, null);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDevSysTime(long millis) {
        devTime = millis;
        setAt = SystemClock.elapsedRealtime();
    }

    public void refreshTime() {
        removeCallbacks(tick);
        if (setAt == 0) {
            return;
        }
        long now = devTime + SystemClock.elapsedRealtime() - setAt;
        setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(now)));
        if (isAttachedToWindow()) {
            postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
