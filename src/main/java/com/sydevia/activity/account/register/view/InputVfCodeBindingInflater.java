package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import app.binding.ActivityInputVfCodeBinding;

/**
 * This function object inflates ActivityInputVfCodeBinding from a LayoutInflater. One shared
 * INSTANCE is handed to BaseBindingActivity.
 */
public final class InputVfCodeBindingInflater extends Lambda<ActivityInputVfCodeBinding> implements Function1<LayoutInflater, ActivityInputVfCodeBinding> {

    public static final InputVfCodeBindingInflater INSTANCE = new InputVfCodeBindingInflater();

    public InputVfCodeBindingInflater() {
        super(1);
    }

    @Override
    public final ActivityInputVfCodeBinding invoke(LayoutInflater inflater) {
        return ActivityInputVfCodeBinding.inflate(inflater);
    }
}
