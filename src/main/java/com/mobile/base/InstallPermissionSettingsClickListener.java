/*
 * Settings button of the ordinary-denial dialog: opens the install-sources settings for
 * REQUEST_INSTALL_PACKAGES and the app's settings for any other permission, then reports the
 * result.
 */
package com.mobile.base;

import android.view.View;

import permission.PermissionResult;
import app.common.NotificationSettingsOpener;

public class InstallPermissionSettingsClickListener implements View.OnClickListener {
    public final PermissionResultConsumer consumer;
    public final PermissionResult result;

    public InstallPermissionSettingsClickListener(PermissionResultConsumer consumer, PermissionResult result) {
        this.consumer = consumer;
        this.result = result;
    }


    @Override
    public void onClick(View v) {
        if("android.permission.REQUEST_INSTALL_PACKAGES".equals(result.permission)){
            NotificationSettingsOpener.openInstallSettings(consumer.fragment.getActivity());
        } else{
            NotificationSettingsOpener.openAppSettings(consumer.fragment.getActivity());
        }

        consumer.callback.onResult(result);
        // Set after the callback runs, so a callback that reads the shared array still sees its
        // earlier value.
        consumer.granted[0] = true;
    }
}
