/*
 * Base for centered dialogs built from a view binding: subclasses pass the inflate function and
 * implement onViewBindingReady. The binding is inflated in onCreateView and returned as the
 * dialog's content. After the activity is created, the window is made transparent, full width,
 * wrap-content tall and centered, and then onViewBindingReady runs. onWindowConfigured lets a
 * subclass adjust the window after these defaults.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mobile.base.BaseActivity;
import com.see.iot.R;

import kotlin.jvm.functions.Function1;
import androidx.viewbinding.ViewBinding;

public abstract class BaseCenterDialog<VB extends ViewBinding> extends DialogFragment {

    public final Function1<LayoutInflater, VB> inflaterBlock;
    public VB binding;

    public BaseCenterDialog(Function1<? super LayoutInflater, ? extends VB> inflaterBlock) {
        this.inflaterBlock = (Function1<LayoutInflater, VB>) inflaterBlock;
    }

    public VB getBinding() {
        return binding;
    }

    public void setBinding(VB binding) {
        this.binding = binding;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // A plain Dialog with the app's dialog style replaces the default one.
        return new Dialog(requireContext(), R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        setBinding(inflaterBlock.invoke(getLayoutInflater()));
        // A null binding yields no content view.
        return getBinding() == null ? null : getBinding().getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Window setup, view-group setup and onViewBindingReady run in this order each time the
        // activity is created.
        setupWindow();

        View root = getBinding() == null ? null : getBinding().getRoot();
        if (root == null || root instanceof ViewGroup) {
            BaseActivity.initViewGroup((ViewGroup) root);
        }

        onViewBindingReady();
    }

    public void setupWindow() {

        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            // A color value of 0 is fully transparent, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        if (window != null) {
            // The attributes object is edited in place: width fills the parent, height follows the
            // content, and the window is centered.
            WindowManager.LayoutParams winAttributes = window.getAttributes();

            if (winAttributes != null) {
                winAttributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            if (winAttributes != null) {
                winAttributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            if (winAttributes != null) {
                winAttributes.gravity = Gravity.CENTER;
            }
        }

        // Called even when the window is null, so overrides must handle a null window.
        onWindowConfigured(window);
    }

    /** 子类可以重写此方法  */
    public void onWindowConfigured(Window window) {}

    /** binding 已经可用，可以执行 binding 相关操作 */
    public abstract void onViewBindingReady();
}
