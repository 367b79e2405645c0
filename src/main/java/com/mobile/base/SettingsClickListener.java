/*
 * Settings button of the permanently-denied dialog: opens the app's settings, reports the result
 * to the callback, then sets the shared flag.
 */
package com.mobile.base;

import android.view.View;

import permission.PermissionResult;
import app.common.NotificationSettingsOpener;

public class SettingsClickListener implements View.OnClickListener {
    public final PermissionResultConsumer consumer;
    public final PermissionResult result;
    public SettingsClickListener(PermissionResultConsumer consumer, PermissionResult result){
        this.consumer = consumer;
        this.result = result;
    }


    @Override
    public void onClick(View v) {
        NotificationSettingsOpener.openAppSettings(consumer.fragment.getActivity());
        consumer.callback.onResult(result);
        // Set after the callback returns, so the callback sees the flag's earlier value.
        consumer.granted[0] = true;
    }
}
