package com.sydevia.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/** The thin line drawn between the rows of an alarm message list. */
public class AlarmLightPresenter extends DividerItemDecoration {

    public AlarmLightPresenter(Context context, int orientation) {
        super(context, orientation);
    }
}
