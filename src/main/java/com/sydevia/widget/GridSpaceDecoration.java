package com.sydevia.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves a small gap (4 dp) around each cell of a grid or list. */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private static final float SPACE_DP = 4f;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (SPACE_DP * view.getResources().getDisplayMetrics().density / 2);
        outRect.set(space, space, space, space);
    }
}
