package com.sydevia.activity.account.register.view;

import android.view.LayoutInflater;

import databinding.ActivityRegsiterEmailLinkBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Function reference to the binding's inflate method, passed to the base activity.
 */
public final class RegisterEmailLinkBindingInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityRegsiterEmailLinkBinding> {

    /**
     * The single shared instance, passed to RegisterEmailLinkActivity's base constructor.
     */
    public static final RegisterEmailLinkBindingInflater instance = new RegisterEmailLinkBindingInflater();

    @Override
    public final ActivityRegsiterEmailLinkBinding invoke(LayoutInflater inflater) {
        return ActivityRegsiterEmailLinkBinding.inflate(inflater);
    }

    public RegisterEmailLinkBindingInflater() {
        // Arity 1 matches the single LayoutInflater argument of invoke. The name and signature
        // identify the inflate method.
        super(1, ActivityRegsiterEmailLinkBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Lcom/xm/csee/databinding/ActivityRegsiterEmailLinkBinding;", 0);
    }
}
