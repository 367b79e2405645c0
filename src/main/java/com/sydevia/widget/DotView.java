/*
 * Draws one dot per pager page, centred in the view, with the current page's dot in the brighter
 * paint. setupWithViewPager reads the page count and position, then registers a listener that
 * refreshes both whenever a page is selected.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** Page dots under a ViewPager: one per page, the current one filled. */
public class DotView extends View {

    private final Paint on = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint off = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        on.setColor(0xFF2196F3);
        off.setColor(0xFFBDBDBD);
    }

    public void setupWithViewPager(ViewPager pager) {
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        count = adapter == null ? 0 : adapter.getCount();
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                PagerAdapter a = pager.getAdapter();
                // The count is read again here, so pages added to the adapter show at the next
                // page change.
                count = a == null ? 0 : a.getCount();
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A single page, or none, draws no dots.
        if (count <= 1) {
            return;
        }
        // The radius is 4 dp but no more than half the height, and dot centres are three radii
        // apart. With density 2, height 40, width 200 and three pages, r is 8, gap is 24 and the
        // dots sit at 76, 100 and 124.
        float r = Math.min(getHeight() / 2f, 4 * getResources().getDisplayMetrics().density);
        float gap = r * 3;
        float total = gap * (count - 1);
        float x = getWidth() / 2f - total / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * gap, y, r, i == current ? on : off);
        }
    }
}
