/*
 * Applies a successful delete to the screen. It dismisses the loading dialog, removes the entry at
 * the stored position from both reserveList and the adapter, and sets the empty image and list tip
 * from the remaining count. Failures use the shared handling.
 */
package com.sydevia.devset.idr.reservation;

import android.view.View;

import com.see.iot.R;

/**
 * 删除预约成功后刷新界面列表。
 */
class RemoveReservationCallback extends CallListActivity.ReservationCallback<Object> {

    private final CallListActivity activity;
    private final int position;

    RemoveReservationCallback(CallListActivity activity, int position) {
        activity.super();
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(Object o) {
        activity.getLoadingDialog().dismiss();
        // Both removals use the same index so the list and adapter stay aligned. For example,
        // deleting position 1 of 3 leaves 2 entries and keeps the tip visible.
        activity.reserveList.remove(position);
        activity.adapter.removeAt(position);
        activity.emptyView.setVisibility(activity.reserveList.size() == 0 ? View.VISIBLE : View.GONE);
        activity.setViewVisibility(R.id.call_reservation_list_tip, activity.reserveList.size() == 0 ? View.GONE : View.VISIBLE);
    }

}
