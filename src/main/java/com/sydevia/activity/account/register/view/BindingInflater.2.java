package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import databinding.ActivityInputVfCodeBinding;

/**
 * This function object inflates ActivityInputVfCodeBinding from a LayoutInflater. One shared
 * INSTANCE is handed to BaseBindingActivity.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityInputVfCodeBinding> {

    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        super(1, ActivityInputVfCodeBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityInputVfCodeBinding;", 0);
    }

    @Override
    public final ActivityInputVfCodeBinding invoke(LayoutInflater inflater) {
        return ActivityInputVfCodeBinding.inflate(inflater);
    }
}
