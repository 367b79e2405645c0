package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityRegisterBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function object equivalent to ActivityRegisterBinding::inflate, handed to BaseBindingActivity to
 * inflate the layout. It is stateless, so one shared instance is enough.
 */
public final class RegisterBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityRegisterBinding> {
    public static final RegisterBindingInflater INSTANCE = new RegisterBindingInflater();

    public RegisterBindingInflater() {
        super(1, ActivityRegisterBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegisterBinding;", 0);
    }

    @Override
    public final ActivityRegisterBinding invoke(LayoutInflater p0) {
        return ActivityRegisterBinding.inflate(p0);
    }
}
