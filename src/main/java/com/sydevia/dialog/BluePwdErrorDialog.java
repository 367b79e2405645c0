/*
 * Shows a centered dialog that displays a Wi-Fi name and lets the user edit, reveal and submit a
 * password. Both constructors give the base class BindingInflater.INSTANCE to build the binding.
 * onViewBindingReady then fills the views from wifiName and pwd, wires every listener, and finally
 * focuses the field with the keyboard up. Confirm passes the field's text to listener.onSelected
 * and cancel calls listener.onCancel, and both then dismiss. Each binding access is null-checked,
 * so a missing binding or view skips that step instead of failing.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.TextView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.lib.FunSDK;
import com.mobile.base.BaseActivity;

import app.binding.DialogBluePwdErrorBinding;

import app.common.ViewUtils;

import app.dialog.DialogCallback;

import com.sydevia.widget.SimpleTextWatcher;

public final class BluePwdErrorDialog extends BaseCenterDialog<DialogBluePwdErrorBinding> {
    public String wifiName;
    public String pwd;
    public DialogCallback listener;

    /**
     * Leaves wifiName, pwd and listener null; they are public and are read only in
     * onViewBindingReady, so they must be set before it runs.
     */
    public BluePwdErrorDialog() {
        super(BindingInflater.INSTANCE);
    }

    public BluePwdErrorDialog(String wifiName, String pwd, DialogCallback listener) {
        super(BindingInflater.INSTANCE);
        this.wifiName = wifiName;
        this.pwd = pwd;
        this.listener = listener;
    }

    @Override
    public void onViewBindingReady() {
        BaseActivity.setupRootView(getBinding() == null ? null : getBinding().getRoot());
        TextView tvWifiName = getBinding() == null ? null : getBinding().tvWifiName;
        if (tvWifiName != null) {
            // The translated label and the name are joined with no separator.
            tvWifiName.setText(FunSDK.TS("TR_wifi_name") + wifiName);
        }
        if (getBinding() != null && getBinding().wifiPwd != null) {
            getBinding().wifiPwd.setText(pwd);
        }

        if (getBinding() != null && getBinding().clearPassword != null) {
            // Clearing the text also fires the watcher below, which then hides this button.
            getBinding().clearPassword.setOnClickListener(v -> {
                if (getBinding() != null && getBinding().wifiPwd != null) {
                    getBinding().wifiPwd.setText("");
                }
            });
        }
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Hides the keyboard on every dismissal, including the two button paths.
            dialog.setOnDismissListener(dialog1 -> {
                if (getBinding() != null && getBinding().wifiPwd != null) {
                    KeyboardUtils.hideSoftInput(getBinding().wifiPwd);
                }
            });
        }
        // With cancelling turned off, the cancel and confirm buttons are the shown ways to close
        // the dialog.
        setCancelable(false);

        if (getBinding() != null && getBinding().clearPassword != null) {
            // Sets only the initial visibility; afterwards the text watcher keeps the clear button
            // in step with the field.
            ViewUtils.setVisible(getBinding().clearPassword, !TextUtils.isEmpty(pwd));
        }

        if (getBinding() != null && getBinding().wifiPwd != null) {
            // Puts the cursor after the last character: pwd "abc" gives 3, and a null pwd gives 0.
            getBinding().wifiPwd.setSelection(pwd != null ? pwd.length() : 0);
        }
        if (getBinding() != null && getBinding().ivEyePassword != null) {
            // Starts selected, so the first tap below flips it to false and passes false to
            // setPasswordVisible.
            getBinding().ivEyePassword.setSelected(true);
        }
        if (getBinding() != null && getBinding().ivEyePassword != null) {
            getBinding().ivEyePassword.setOnClickListener(v -> {
                v.setSelected(!v.isSelected());
                if (getBinding() != null && getBinding().wifiPwd != null) {
                    ViewUtils.setPasswordVisible(getBinding().wifiPwd, v.isSelected());
                }
            });
        }
        if (getBinding() != null && getBinding().wifiPwd != null) {
            getBinding().wifiPwd.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChange(String editable) {
                    if (getBinding() != null && getBinding().clearPassword != null) {
                        ViewUtils.setVisible(getBinding().clearPassword, !TextUtils.isEmpty(editable));
                    }
                }
            });
        }
        if (getBinding() != null && getBinding().tvCancel != null) {
            getBinding().tvCancel.setOnClickListener(v -> {
                // The listener is optional; dismiss runs whether or not it is set.
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
            });
        }
        if (getBinding() != null && getBinding().tvConfirm != null) {
            getBinding().tvConfirm.setOnClickListener(v -> {
                if (listener != null) {
                    // If the field is missing, String.valueOf receives null and the listener gets
                    // the text "null".
                    Editable editable = null;
                    if (getBinding() != null && getBinding().wifiPwd != null) {
                        editable = getBinding().wifiPwd.getText();
                    }
                    listener.onSelected(String.valueOf(editable));
                }
                if (getBinding() != null && getBinding().wifiPwd != null) {
                    KeyboardUtils.hideSoftInput(getBinding().wifiPwd);
                }
                dismiss();
            });
        }

        // Runs last, after all listeners are in place.
        requestEditFocusAndShowKeyboard();
    }

    /**
     * Focuses the password field and then shows the soft keyboard on it; with no binding it does
     * nothing.
     */
    public final void requestEditFocusAndShowKeyboard() {
        if (getBinding() != null && getBinding().wifiPwd != null) {
            getBinding().wifiPwd.requestFocus();
        }
        if (getBinding() != null && getBinding().wifiPwd != null) {
            KeyboardUtils.showSoftInput(getBinding().wifiPwd);
        }
    }
}
