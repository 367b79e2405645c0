package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.ActivityRegsiterEmailLinkBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Function reference to the binding's inflate method, passed to the base activity.
 */
public final class RegisterEmailLinkBindingInflater extends Lambda<ActivityRegsiterEmailLinkBinding> implements Function1<LayoutInflater, ActivityRegsiterEmailLinkBinding> {

    /**
     * The single shared instance, passed to RegisterEmailLinkActivity's base constructor.
     */
    public static final RegisterEmailLinkBindingInflater instance = new RegisterEmailLinkBindingInflater();

    @Override
    public final ActivityRegsiterEmailLinkBinding invoke(LayoutInflater inflater) {
        return ActivityRegsiterEmailLinkBinding.inflate(inflater);
    }

    public RegisterEmailLinkBindingInflater() {
        // Arity 1 matches the single LayoutInflater argument of invoke.
        super(1);
    }
}
