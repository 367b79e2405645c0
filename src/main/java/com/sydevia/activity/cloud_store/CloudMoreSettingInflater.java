package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityCloudMoreSettingBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Singleton function object that lets BaseBindingActivity build this screen's binding from a
 * LayoutInflater.
 */
public final class CloudMoreSettingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityCloudMoreSettingBinding> {
    public static final CloudMoreSettingInflater INSTANCE = new CloudMoreSettingInflater();

    public CloudMoreSettingInflater() {
        // The name and signature string describe ActivityCloudMoreSettingBinding.inflate. They
        // must keep matching that method.
        super(1, ActivityCloudMoreSettingBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityCloudMoreSettingBinding;", 0);
    }

    @Override
    public final ActivityCloudMoreSettingBinding invoke(LayoutInflater layoutInflater) {
        return ActivityCloudMoreSettingBinding.inflate(layoutInflater);
    }
}
