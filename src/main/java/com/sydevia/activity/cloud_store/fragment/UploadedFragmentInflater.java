/*
 * Singleton Kotlin Function3 handed to BaseVMFragment to build the uploaded-records view binding.
 * invoke unboxes attachToParent before calling FragmentUploadedRecordBinding.inflate, so a null
 * Boolean would throw NullPointerException.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import binding.FragmentUploadedRecordBinding;

import kotlin.jvm.functions.Function3;

public final class UploadedFragmentInflater implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentUploadedRecordBinding> {

    public static final UploadedFragmentInflater INSTANCE = new UploadedFragmentInflater();

    public UploadedFragmentInflater() {
    }

    @Override
    public FragmentUploadedRecordBinding invoke(LayoutInflater inflater, ViewGroup parent, Boolean attachToParent) {
        return inflateBinding(inflater, parent, attachToParent);
    }

    public final FragmentUploadedRecordBinding inflateBinding(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return FragmentUploadedRecordBinding.inflate(inflater, parent, attachToParent);
    }
}
