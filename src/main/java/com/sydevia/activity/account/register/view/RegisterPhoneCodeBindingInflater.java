package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import app.binding.RegisterPhoneCodeBinding;
import kotlin.jvm.functions.Function1;

/**
 * Function1 that inflates RegisterPhoneCodeBinding from a LayoutInflater. It is handed to the
 * base activity to inflate the layout.
 */
public final class RegisterPhoneCodeBindingInflater implements Function1<LayoutInflater, RegisterPhoneCodeBinding> {
    public static final RegisterPhoneCodeBindingInflater INSTANCE;

    public final RegisterPhoneCodeBinding invoke(LayoutInflater layoutInflater) {
        return RegisterPhoneCodeBinding.inflate(layoutInflater);
    }

    static {
        RegisterPhoneCodeBindingInflater bindingInflater = new RegisterPhoneCodeBindingInflater();
        INSTANCE = bindingInflater;
    }
}
