package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.internal.Lambda;

import app.binding.RegisterPhoneCodeBinding;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin function reference to RegisterPhoneCodeBinding.inflate, with arity 1 for its single
 * LayoutInflater argument. It is handed to the base activity to inflate the layout.
 */
public final class RegisterPhoneCodeBindingInflater extends Lambda<RegisterPhoneCodeBinding> implements Function1<LayoutInflater, RegisterPhoneCodeBinding> {
    public static final RegisterPhoneCodeBindingInflater INSTANCE;
    public RegisterPhoneCodeBindingInflater() {
        super(1);
    }

    public final RegisterPhoneCodeBinding invoke(LayoutInflater layoutInflater) {
        return RegisterPhoneCodeBinding.inflate(layoutInflater);
    }

    static {
        RegisterPhoneCodeBindingInflater bindingInflater = new RegisterPhoneCodeBindingInflater();
        INSTANCE = bindingInflater;
    }
}
