/*
 * Supplies one shared function that inflates the password-error dialog's view binding from a
 * LayoutInflater; BluePwdErrorDialog hands INSTANCE to its base class.
 */
package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import app.binding.DialogBluePwdErrorBinding;

public final class BindingInflater implements Function1<LayoutInflater, DialogBluePwdErrorBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    @Override
    public final DialogBluePwdErrorBinding invoke(LayoutInflater layoutInflater) {
        return DialogBluePwdErrorBinding.inflate(layoutInflater);
    }
}
