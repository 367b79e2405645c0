package com.sydevia.activity.cloud_store;

import android.view.LayoutInflater;

import com.xm.csee.databinding.ActivityUploadRecordBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Singleton function object that lets BaseBindingActivity build this screen's binding from a
 * LayoutInflater.
 */
public final class UploadRecordInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityUploadRecordBinding> {
    public static final UploadRecordInflater INSTANCE = new UploadRecordInflater();

    public UploadRecordInflater() {
        // The name and signature string describe ActivityUploadRecordBinding.inflate. They must
        // keep matching that method.
        super(1, ActivityUploadRecordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityUploadRecordBinding;", 0);
    }

    @Override
    public final ActivityUploadRecordBinding invoke(LayoutInflater layoutInflater) {
        return ActivityUploadRecordBinding.inflate(layoutInflater);
    }
}
