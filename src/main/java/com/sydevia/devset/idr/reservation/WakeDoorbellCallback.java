/*
 * Continues a delete once the doorbell has been woken. On success it passes the stored position to
 * removeReservation, which keeps the loading dialog up until the delete completes. On failure it
 * replaces the shared error handling with a dismiss and a fixed wake-failed toast.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;

/**
 * 唤醒门铃后执行删除的回调。
 */
class WakeDoorbellCallback extends CallListActivity.ReservationCallback<Object> {

    private final CallListActivity activity;
    private final int position;

    WakeDoorbellCallback(CallListActivity activity, int position) {
        // A qualified superclass constructor call is needed because ReservationCallback is an
        // inner class of CallListActivity.
        activity.super();
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(Object o) {
        activity.removeReservation(position);
    }

    @Override
    public void onFailure(Message msg, MsgContent ex, String errorMsg) {
        activity.getLoadingDialog().dismiss();
        Toast.makeText(activity, FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_LONG).show();
    }
}
