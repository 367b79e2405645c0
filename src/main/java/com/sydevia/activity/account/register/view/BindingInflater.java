/*
 * Supplies, as one shared stateless instance, the function that ForgetPasswordActivity hands to
 * its base class to inflate ActivityForgetPasswordBinding from a LayoutInflater.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityForgetPasswordBinding;

import kotlin.jvm.functions.Function1;

public final class BindingInflater implements Function1<LayoutInflater, ActivityForgetPasswordBinding> {

    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public final ActivityForgetPasswordBinding invoke(LayoutInflater inflater) {
        return ActivityForgetPasswordBinding.inflate(inflater);
    }
}
