package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The base station's split picture (1, 4 or 9 channels in one stream): it knows how many windows
 * the picture is split into, which channels they show and whether one window is enlarged, and
 * tells the page which window the user tapped.
 */
public class SplitRelativeLayout extends RelativeLayout {

    /** Told the window tapped: whether the picture now shows it alone, and its index. */
    public interface OnSplitChangeListener {
        void onSplitWindowSelected(boolean isSingle, int index);
    }

    private final GestureDetector detector;
    private OnSplitChangeListener listener;
    private int wndCount = 1;
    private int[] currentChn = new int[0];
    private boolean singleWnd;
    private boolean doubleClickBack;
    private boolean previewEnabled = true;
    private int selectedIndex;

    public SplitRelativeLayout(Context context) {
        this(context, null);
    }

    public SplitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            /** Only a split picture takes the touch; else it goes on to the windows below. */
            @Override
            public boolean onDown(MotionEvent e) {
                return wndCount > 1;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!singleWnd && wndCount > 1) {
                    selectedIndex = indexAt(e.getX(), e.getY());
                    singleWnd = true;
                    notifySelected();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (singleWnd && doubleClickBack) {
                    singleWnd = false;
                    notifySelected();
                }
                return true;
            }
        });
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onSplitWindowSelected(singleWnd, selectedIndex);
        }
    }

    /** The window under the point, counted row by row in a square grid. */
    private int indexAt(float x, float y) {
        int cols = (int) Math.ceil(Math.sqrt(wndCount));
        if (cols <= 1 || getWidth() <= 0 || getHeight() <= 0) {
            return 0;
        }
        int col = Math.min(cols - 1, (int) (x * cols / getWidth()));
        int row = Math.min(cols - 1, (int) (y * cols / getHeight()));
        return Math.min(wndCount - 1, row * cols + col);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void setSimpleGestureLs(OnSplitChangeListener listener) {
        this.listener = listener;
    }

    /** The number of windows; keepSelection keeps an enlarged window as it is. */
    public void setWndCount(int count, boolean keepSelection) {
        wndCount = Math.max(1, count);
        if (!keepSelection) {
            singleWnd = false;
            selectedIndex = 0;
        }
        if (selectedIndex >= wndCount) {
            selectedIndex = 0;
        }
    }

    /** The channels the windows show, in window order. */
    public void setCurrentChn(int[] channels) {
        currentChn = channels == null ? new int[0] : channels.clone();
    }

    public int[] getCurrentChn() {
        return currentChn.clone();
    }

    public void setmIsSingleWnd(boolean single) {
        singleWnd = single;
    }

    public boolean isSingleWnd() {
        return singleWnd;
    }

    /** One window fills the picture: it is enlarged, or the picture is not split. */
    public boolean isSingleWindow() {
        return singleWnd || wndCount <= 1;
    }

    /** Whether a double tap on an enlarged window goes back to the split picture. */
    public void setDoubleClickBack(boolean back) {
        doubleClickBack = back;
    }

    public boolean isPreviewEnabled() {
        return previewEnabled;
    }

    public void setPreviewEnabled(boolean enabled) {
        previewEnabled = enabled;
    }
}
