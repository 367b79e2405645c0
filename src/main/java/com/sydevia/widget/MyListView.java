/*
 * Watches scrolling and touches to raise two events on the listener. onLoadMore fires when the
 * last row comes into view of a list longer than the screen. A refresh fires when a gesture ends
 * at least 60dp below where it started while the list sits at its top. The refreshing and
 * loadingMore flags block repeats until stopRefresh or stopLoadMore clears them, and no load-more
 * fires while refreshing. Every touch is still passed on to ListView, so normal scrolling keeps
 * working.
 */
package com.sydevia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that refreshes when pulled down at its top and loads more when scrolled to its
 * end, each when enabled, telling its XListViewListener; the screen ends each with stopRefresh
 * or stopLoadMore.
 */
public class MyListView extends ListView {

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface ListViewListener extends XListViewListener {
    }

    /** A listener whose pull-to-refresh comes as onPullRefresh (its onRefresh means something else). */
    public interface OnXListViewListener extends XListViewListener {
        void onPullRefresh();
    }

    /**
     * The least downward pull, in dp, that counts as a refresh; it is scaled by density when
     * checked.
     */
    private static final float PULL_DP = 60;

    private XListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * Y of the last ACTION_DOWN, or -1 when no gesture is tracked, so an UP without its DOWN
     * counts as no pull.
     */
    private float downY = -1;

    public MyListView(Context context) {
        this(context, null);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The check visibleItemCount < totalItemCount keeps a list that fits on screen
                // from loading more. loadingMore is set before the call, so the repeated onScroll
                // calls while the list stays at its end fire only once.
                if (pullLoadEnable && !loadingMore && !refreshing && listener != null && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount && visibleItemCount < totalItemCount) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    private boolean atTop() {
        // An empty list counts as at the top; otherwise the first row must be shown and not
        // scrolled above the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // The pull is the finger's net downward travel. At density 2, a drag from y 100 to
                // y 250 is 150 px, above the 120 px needed, so it refreshes.
                float pull = downY < 0 ? 0 : ev.getY() - downY;
                downY = -1;
                if (pullRefreshEnable && !refreshing && listener != null && atTop()
                        && pull > PULL_DP * getResources().getDisplayMetrics().density) {
                    refreshing = true;
                    if (listener instanceof OnXListViewListener) {
                        ((OnXListViewListener) listener).onPullRefresh();
                    } else {
                        listener.onRefresh();
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        // Refresh detection only observes the gesture, so ListView still scrolls and handles
        // clicks as usual.
        return super.onTouchEvent(ev);
    }
}
