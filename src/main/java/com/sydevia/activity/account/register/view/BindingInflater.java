package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityForgetPasswordBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Shared instance passed to the base activity, used to inflate the ActivityForgetPasswordBinding
 * layout from a LayoutInflater.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {

    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        super(1, ActivityForgetPasswordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityForgetPasswordBinding;", 0);
    }

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater inflater) {
        return ActivityForgetPasswordBinding.inflate(inflater);
    }
}
