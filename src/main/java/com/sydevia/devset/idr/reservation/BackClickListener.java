/*
 * Finishes the given reservation list activity when the title bar's back arrow is tapped, with no
 * save prompt.
 */
package com.sydevia.devset.idr.reservation;

import com.ui.controls.XTitleBar;

/**
 * 标题栏返回按钮监听器。
 */
class BackClickListener implements XTitleBar.OnLeftClickListener {

    private final CallListActivity activity;

    BackClickListener(CallListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.finish();
    }
}
