/*
 * First button of the dialog for an ordinary denial: clears the shared grant flag, then hands the
 * original result to the callback.
 */
package com.mobile.base;

import android.view.View;

import permission.PermissionResult;

public class DismissClickListener implements View.OnClickListener {
    public final PermissionResultConsumer consumer;
    public final PermissionResult result;

    public DismissClickListener(PermissionResultConsumer consumer, PermissionResult result) {
        this.consumer = consumer;
        this.result = result;
    }


    @Override
    public void onClick(View v) {
        consumer.granted[0] = false;
        consumer.callback.onResult(result);
    }
}
