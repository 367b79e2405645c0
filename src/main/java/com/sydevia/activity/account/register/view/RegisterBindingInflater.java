/*
 * Supplies the registration layout binding by inflating ActivityRegisterBinding with the given
 * LayoutInflater, exposed as a Kotlin Function1 singleton for RegisterActivity's base-class
 * constructor.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityRegisterBinding;

import kotlin.jvm.functions.Function1;

public final class RegisterBindingInflater implements Function1<LayoutInflater, ActivityRegisterBinding> {
    public static final RegisterBindingInflater INSTANCE = new RegisterBindingInflater();

    @Override
    public final ActivityRegisterBinding invoke(LayoutInflater inflater) {
        return ActivityRegisterBinding.inflate(inflater);
    }
}
