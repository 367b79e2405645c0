package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;

import com.mobile.main.DataCenter;
import com.sydevia.devset.DevSettingActivity;

/**
 * The settings of an IDR device (doorbell, peephole): the device settings page, opened for that device.
 */
public class IDRMainSetActivity extends DevSettingActivity {

    /**
     * Opens the settings of the device; sleepOnDestroy lets a battery device sleep again when the
     * page closes (false when a live view still watches it).
     */
    public static void launch(Context context, String devId, boolean sleepOnDestroy) {
        DataCenter.getInstance().setCurrentDevId(devId);
        Intent intent = new Intent(context, IDRMainSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("is_activity_destroy_sleep_dev", sleepOnDestroy);
        context.startActivity(intent);
    }

    public static void start(Context context, String devId, boolean sleepOnDestroy) {
        launch(context, devId, sleepOnDestroy);
    }
}
