package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityForgetPasswordBinding;

import ho.l_2;

import kotlin.io.j_2;

/**
 * Shared instance passed to the base activity, used to inflate the ActivityForgetPasswordBinding
 * layout from a LayoutInflater.
 */
public final class BindingInflater extends j_2 implements l_2<LayoutInflater, ActivityForgetPasswordBinding> {

    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        super(1, ActivityForgetPasswordBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityForgetPasswordBinding;", 0);
    }

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater inflater) {
        return ActivityForgetPasswordBinding.inflate(inflater);
    }
}
