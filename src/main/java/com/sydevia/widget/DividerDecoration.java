package com.sydevia.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** A thin line between the rows of a list, in the list's orientation. */
public class DividerDecoration extends DividerItemDecoration {

    public DividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
