/*
 * A stateless singleton passed to the base activity constructor as the function that inflates
 * ActivityUploadRecordBinding; invoke only delegates to the generated inflate method.
 */
package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import app.binding.ActivityUploadRecordBinding;

import kotlin.jvm.functions.Function1;

public final class UploadRecordInflater implements Function1<LayoutInflater, ActivityUploadRecordBinding> {
    public static final UploadRecordInflater INSTANCE = new UploadRecordInflater();

    @Override
    public final ActivityUploadRecordBinding invoke(LayoutInflater layoutInflater) {
        return ActivityUploadRecordBinding.inflate(layoutInflater);
    }
}
