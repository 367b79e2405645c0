package com.sydevia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

import app.playback2.FileClickListener;

/**
 * An image of a playback row that carries its record file. Its list takes no touches itself and
 * hands each touch to dispatchTouch; a touch that ends over the shown view is a click on the file.
 */
public class ClickImageView extends AppCompatImageView {
    private H264_DVR_FILE_DATA item;
    private FileClickListener fileClickListener;
    private final Rect rect = new Rect();
    private final int[] location = new int[2];

    public ClickImageView(Context context) {
        this(context, null);
    }

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(H264_DVR_FILE_DATA item) {
        this.item = item;
    }

    public H264_DVR_FILE_DATA getItem() {
        return item;
    }

    public void setOnClickListener(FileClickListener listener) {
        this.fileClickListener = listener;
        super.setOnClickListener(listener == null ? null : (View.OnClickListener) v -> listener.onFileClick(this, item));
    }

    /** Reports a click when the touch comes up inside this view while it is shown. */
    public boolean dispatchTouch(MotionEvent ev) {
        if (ev == null || ev.getActionMasked() != MotionEvent.ACTION_UP || !isShown() || fileClickListener == null) {
            return false;
        }
        getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
        if (rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            fileClickListener.onFileClick(this, item);
            return true;
        }
        return false;
    }
}
