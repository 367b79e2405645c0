/*
 * Sizes the RecyclerView from its first item after the normal LinearLayoutManager measurement.
 * With 2 or 3 items the width is three item widths; with 4 or more it is the size from the width
 * spec. In both cases the height is the first item's height. With 0 or 1 item the parent's
 * measurement is kept unchanged.
 */
package com.sydevia.devset.alert.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Description: item 为 2~3 个时宽度为三个 item 的宽度，更多时占满可用宽度
 */
public class AdaptiveLayoutManager extends LinearLayoutManager {

    public AdaptiveLayoutManager(Context context) {
        super(context);
    }


    @Override
    public void onMeasure(@NonNull RecyclerView.Recycler recycler, @NonNull RecyclerView.State state, int widthSpec, int heightSpec) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        // Fewer than two items keeps the result of super.onMeasure.
        if (state.getItemCount() > 1) {
            //拿出第一个子View的高度以及宽度
            View view = recycler.getViewForPosition(0);
            if (state.getItemCount() < 4) {
                if (view != null) {
                    // Measures the first item alone with no used space; for example, a 100×48 item
                    // gives 300×48 for either 2 or 3 items.
                    measureChild(view, 0, 0);
                    // 计算出view需要的宽以及高，设置给这个recyclerview作为宽以及高
                    setMeasuredDimension(view.getMeasuredWidth() * 3, view.getMeasuredHeight());
                }
            } else {
                if (view != null) {
                    measureChild(view, 0, 0);
                    // 计算出view需要的宽以及高，设置给这个recyclerview作为宽以及高
                    setMeasuredDimension(View.MeasureSpec.getSize(widthSpec), view.getMeasuredHeight());
                }
            }

        }

    }
}
