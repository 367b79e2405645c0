package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityRegsiterEmailLinkBinding;

import kotlin.jvm.functions.Function1;

/**
 * Function1 that inflates the binding from a LayoutInflater, passed to the base activity.
 */
public final class RegisterEmailLinkBindingInflater implements Function1<LayoutInflater, ActivityRegsiterEmailLinkBinding> {

    /**
     * The single shared instance, passed to RegisterEmailLinkActivity's base constructor.
     */
    public static final RegisterEmailLinkBindingInflater instance = new RegisterEmailLinkBindingInflater();

    @Override
    public final ActivityRegsiterEmailLinkBinding invoke(LayoutInflater inflater) {
        return ActivityRegsiterEmailLinkBinding.inflate(inflater);
    }
}
