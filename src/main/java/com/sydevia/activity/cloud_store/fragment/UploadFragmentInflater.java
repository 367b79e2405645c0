/*
 * Singleton Kotlin Function3 handed to BaseVMFragment to build the upload list's view binding.
 * invoke unboxes attachToParent and forwards it to FragmentUploadRecordBinding.inflate, so a null
 * Boolean would throw NullPointerException.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import binding.FragmentUploadRecordBinding;

import kotlin.jvm.functions.Function3;

public final class UploadFragmentInflater implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentUploadRecordBinding> {

    public static final UploadFragmentInflater INSTANCE = new UploadFragmentInflater();

    public UploadFragmentInflater() {
    }

    @Override
    public FragmentUploadRecordBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attachToParent) {
        return inflateBinding(inflater, parent, attachToParent);
    }

    public final FragmentUploadRecordBinding inflateBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return FragmentUploadRecordBinding.inflate(inflater, parent, attachToParent);
    }
}
