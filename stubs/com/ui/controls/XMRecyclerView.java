// Stand-in for the maker's UI library control com.ui.controls.XMRecyclerView: a RecyclerView.
package com.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class XMRecyclerView extends RecyclerView {

    public XMRecyclerView(Context context) {
        super(context);
    }

    public XMRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
