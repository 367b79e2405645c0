package com.sydevia.dialog;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.DialogBluePwdErrorBinding;

/**
 * Function1 that inflates DialogBluePwdErrorBinding from a LayoutInflater. Its single INSTANCE is
 * what BluePwdErrorDialog passes to its BaseCenterDialog constructor.
 */
public final class BindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, DialogBluePwdErrorBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    public BindingInflater() {
        super(1, DialogBluePwdErrorBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/DialogBluePwdErrorBinding;", 0);
    }

    @Override
    public final DialogBluePwdErrorBinding invoke(LayoutInflater layoutInflater) {
        return DialogBluePwdErrorBinding.inflate(layoutInflater);
    }
}
