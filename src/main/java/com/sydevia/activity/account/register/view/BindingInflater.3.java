package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.RegisterPhoneCodeBinding;
import kotlin.jvm.functions.Function1;

/**
 * Kotlin function reference to RegisterPhoneCodeBinding.inflate, with arity 1 for its single
 * LayoutInflater argument. It is handed to the base activity to inflate the layout.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, RegisterPhoneCodeBinding> {
    public static final BindingInflater INSTANCE;
    public BindingInflater() {
        super(1, RegisterPhoneCodeBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegisterPhoneCodeBinding;", 0);
    }

    public final RegisterPhoneCodeBinding invoke(LayoutInflater layoutInflater) {
        return RegisterPhoneCodeBinding.inflate(layoutInflater);
    }

    static {
        BindingInflater bindingInflater = new BindingInflater();
        INSTANCE = bindingInflater;
    }
}
