/*
 * Inflates the ActivityInputVfCodeBinding view binding from a given LayoutInflater, offered as a
 * Kotlin one-argument function so callers can pass it where such a function is expected.
 */
package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;

import app.binding.ActivityInputVfCodeBinding;

public final class InputVfCodeBindingInflater implements Function1<LayoutInflater, ActivityInputVfCodeBinding> {

    /**
     * Holds no state, so every caller can share this one instance.
     */
    public static final InputVfCodeBindingInflater INSTANCE = new InputVfCodeBindingInflater();

    @Override
    public final ActivityInputVfCodeBinding invoke(LayoutInflater inflater) {
        return ActivityInputVfCodeBinding.inflate(inflater);
    }
}
