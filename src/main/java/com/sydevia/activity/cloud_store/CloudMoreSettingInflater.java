/*
 * A stateless singleton passed to the base activity constructor as the function that inflates
 * CloudMoreSettingBinding; invoke only delegates to the generated inflate method.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import app.binding.CloudMoreSettingBinding;

import kotlin.jvm.functions.Function1;

public final class CloudMoreSettingInflater implements Function1<LayoutInflater, CloudMoreSettingBinding> {
    public static final CloudMoreSettingInflater INSTANCE = new CloudMoreSettingInflater();

    @Override
    public final CloudMoreSettingBinding invoke(LayoutInflater layoutInflater) {
        return CloudMoreSettingBinding.inflate(layoutInflater);
    }
}
