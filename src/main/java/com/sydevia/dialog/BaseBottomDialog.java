/*
 * Provides a reusable bottom-sheet dialog driven by three callbacks: one creates the view binding,
 * one is given the dialog and binding once they are built, and one receives the binding on
 * dismiss. onCreate picks a dimmed or undimmed theme. onCreateDialog builds the binding, sets it
 * as the content, then runs the bind callback and the onDialogReady hook.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mobile.base.BaseActivity;
import com.see.iot.R;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;
import androidx.viewbinding.ViewBinding;

public class BaseBottomDialog<VB extends ViewBinding> extends BottomSheetDialogFragment {

    public final Function1<LayoutInflater, VB> inflaterBlock;
    public final Function1<VB, Unit> onDismissBlock;
    public final Function2<Dialog, VB, Unit> onBindBlock;

    public VB binding;

    public BaseBottomDialog (Function1<? super LayoutInflater, ? extends VB> inflaterBlock
            , Function1<? super VB, Unit> onDismiss
            , Function2<? super Dialog, ? super VB, Unit> onBind) {
        // Unchecked casts narrow the wildcard function types so they can be invoked with the exact
        // types.
        this.inflaterBlock = (Function1<LayoutInflater, VB>) inflaterBlock;
        this.onDismissBlock = (Function1<VB, Unit>) onDismiss;
        this.onBindBlock = (Function2<Dialog, VB, Unit>) onBind;
    }

    public VB getBinding() {
        return binding;
    }

    public void setBinding(VB binding) {
        this.binding = binding;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The binding exists only from here on, so getBinding() returns null before
        // onCreateDialog.
        setBinding(inflaterBlock.invoke(getLayoutInflater()));
        dialog.setContentView(getBinding().getRoot());
        if (getBinding().getRoot() instanceof ViewGroup) {
            BaseActivity.initViewGroup((ViewGroup) getBinding().getRoot());
        }

        // The bind callback runs before onDialogReady, so an override of the hook sees whatever
        // the callback set up.
        onBindBlock.invoke(dialog, getBinding());
        onDialogReady(dialog);

        return dialog;
    }

    /** 对话框创建完成后调用，子类可以重写 */
    public void onDialogReady(Dialog dialog) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(shouldDimBackground()){
            setStyle(STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme);
        }else{
            setStyle(STYLE_NORMAL,R.style.CustomBottomSheetDialogNoBgDimTheme);
        }
    }

    /**
     * Subclasses return false to get the theme with no background dim. It is read once, in
     * onCreate.
     */
    public boolean shouldDimBackground(){
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getBinding() is null here if onCreateDialog never ran.
        onDismissBlock.invoke(getBinding());
    }
}
