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

import ho.l_2;
import ho.p_2;

import wn.s_2;

/**
 * A bottom sheet built from three blocks: inflate, bind and dismiss. The casts only drop
 * wildcards, since each block is invoked with a LayoutInflater or a VB.
 */
public class BaseBottomDialog<VB extends x1.a_2> extends BottomSheetDialogFragment {

    public final l_2<LayoutInflater, VB> inflaterBlock;
    public final l_2<VB, s_2> onDismissBlock;
    public final p_2<Dialog, VB, s_2> onBindBlock;

    public VB binding;

    public BaseBottomDialog (l_2<? super LayoutInflater, ? extends VB> inflaterBlock
            , l_2<? super VB, s_2> onDismiss
            , p_2<? super Dialog, ? super VB, s_2> onBind) {
        this.inflaterBlock = (l_2<LayoutInflater, VB>) inflaterBlock;
        this.onDismissBlock = (l_2<VB, s_2>) onDismiss;
        this.onBindBlock = (p_2<Dialog, VB, s_2>) onBind;
    }

    public VB getBinding() {
        return binding;
    }

    public void setBinding(VB binding) {
        this.binding = binding;
    }

    @Override
    public Dialog f5(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.f5(savedInstanceState);

        // The binding is created here rather than in onCreateView. The order is: inflate, set
        // content, initViewGroup, onBindBlock, then onDialogReady.
        setBinding(inflaterBlock.invoke(c2()));
        dialog.setContentView(getBinding().a());
        if (getBinding().a() instanceof ViewGroup) {
            BaseActivity.initViewGroup((ViewGroup) getBinding().a());
        }

        onBindBlock.a(dialog, getBinding());
        onDialogReady(dialog);

        return dialog;
    }

    /** 对话框创建完成后调用，子类可以重写 */
    public void onDialogReady(Dialog dialog) {
    }

    @Override
    public void g3(@Nullable Bundle savedInstanceState) {
        super.g3(savedInstanceState);
        // Subclasses return false from shouldDimBackground to get the theme without background
        // dimming.
        if(shouldDimBackground()){
            setStyle(STYLE_NORMAL,R.style.CustomBottomSheetDialogTheme);
        }else{
            setStyle(STYLE_NORMAL,R.style.CustomBottomSheetDialogNoBgDimTheme);
        }
    }

    public boolean shouldDimBackground(){
        return true;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getBinding() is null here if f5 never ran.
        onDismissBlock.invoke(getBinding());
    }
}
