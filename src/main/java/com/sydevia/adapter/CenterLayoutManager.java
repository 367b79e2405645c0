package com.sydevia.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every smooth scroll started through this manager centers the target item instead of using
     * the default edge alignment.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        //这里使用了我们刚刚自定义的CenterSmoothScroller
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        this.startSmoothScroll(smoothScroller);
    }

    public static class CenterSmoothScroller extends LinearSmoothScroller {

        /**
         * Constructor to provide context.
         *
         * @param context Context passed by the RecyclerView.
         */
        public CenterSmoothScroller(Context context) {
            super(context);
        }

        /**
         * Calculates the scroll amount necessary to make the given view appear at the
         * center of the RecyclerView.
         *
         * @param viewStart The start of the view to scroll.
         * @param viewEnd The end of the view to scroll.
         * @param boxStart The start boundary of the RecyclerView.
         * @param boxEnd The end boundary of the RecyclerView.
         * @param snapPreference Ignored; the view is always centered.
         * @return The scroll amount necessary to make the view
         *         appear at the center of the RecyclerView
         */
        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // snapPreference is ignored. Example: box 0–1000 and view 100–200 give 500 − 150 =
            // 350, the offset that puts the view's midpoint on the box's midpoint. Integer halving
            // drops half a pixel on odd sizes.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }

        /**
         * 控制速度
         */
        @Override
        public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel, so a larger numerator scrolls slower. At 480 dpi this is
            // about 0.21 ms per pixel.
            return 100f / displayMetrics.densityDpi;
        }
    }
}
