/*
 * onCreateContent links the code input to the confirm button, which follows whether the code is
 * complete, then fills the tip from the intent with showCodeInfo. Confirm and resend both call
 * SysCancellationAccount, one with the typed code and one with an empty code. Both answers arrive
 * in OnFunSDKResult as 5075 and are told apart by arg1: success, a fresh code sent, or any other
 * error. The sign-out waits until the user closes the success dialog.
 */
package com.sydevia.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.MyInputView;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import org.greenrobot.eventbus.EventBus;

import app.common.AccountUtils;
import app.dorlario.AccountInfoProvider;
import errors.ErrorReporter;
import util.PreferenceHelper;

/**
 * Cancels the account once the user proves it is theirs: the cloud sent a code to the account's
 * phone or mail (the extra "code_info" tells where), the user types it, and the cancellation is
 * asked again with that code (answer 5075). On success the stored sign-ins are cleared and the
 * app signs out (MessageEvent 3), as after a cancellation without a code.
 */
public class CancellationAccountActivity extends BaseActivity {
    public static final String EXTRA_CODE_INFO = "code_info";

    public XTitleBar titleBar;
    public TextView codeTipView;
    public MyInputView codeInput;
    public TextView resendView;
    public BtnColorBK confirmButton;
    public String codeInfo;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cancellation_account);
        titleBar = findViewById(R.id.cancel_account_title);
        codeTipView = findViewById(R.id.tv_cancel_code_tip);
        codeInput = findViewById(R.id.et_cancel_code);
        resendView = findViewById(R.id.tv_cancel_resend);
        confirmButton = findViewById(R.id.btn_cancel_account_confirm);
        titleBar.setLeftClick(this::finish);
        confirmButton.setOnClickListener(this);
        resendView.setOnClickListener(this);
        // Stays disabled until onInputChange reports a complete code.
        confirmButton.setEnabled(false);
        codeInput.setPasswordListener(new MyInputView.PasswordListener() {
            @Override
            public void onInputComplete(String code) {
            }

            @Override
            public void onInputChange(String code, boolean isCompleted) {
                confirmButton.setEnabled(isCompleted);
            }
        });
        showCodeInfo(getIntent().getStringExtra(EXTRA_CODE_INFO));
    }

    /** Shows where the code went: the SDK's text, or the account named in it when it is JSON. */
    public final void showCodeInfo(String info) {
        codeInfo = info;
        // The whole text is shown when it is not JSON or when none of the keys holds a value.
        String target = info;
        try {
            JSONObject json = JSON.parseObject(info);
            if (json != null) {
                // Keys are checked in this order and the first non-empty one wins. For example,
                // {"mail": M, "phone": P} shows P, because phone is checked before mail.
                for (String key : new String[]{"account", "phone", "email", "mail", "userName"}) {
                    if (!TextUtils.isEmpty(json.getString(key))) {
                        target = json.getString(key);
                        break;
                    }
                }
            }
        } catch (RuntimeException e) {
            // plain text
        }
        codeTipView.setText(FunSDK.TS("RegCode_Send_To") + " " + AccountUtils.formatAccount(target));
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_cancel_account_confirm) {
            String code = codeInput.getPassword();
            // Guards the click as well: a code shorter than CODE_LENGTH gets a toast and no
            // request is sent.
            if (code.length() < MyInputView.CODE_LENGTH) {
                Toast.makeText(this, FunSDK.TS("input_code"), Toast.LENGTH_SHORT).show();
                return;
            }
            getLoadingDialog().show();
            // The answer comes back to OnFunSDKResult as 5075.
            FunSDK.SysCancellationAccount(getMsgHandle(), code, 0);
        } else if (id == R.id.tv_cancel_resend) {
            // Asking again without a code makes the cloud send a new one (answer -604302).
            getLoadingDialog().show();
            FunSDK.SysCancellationAccount(getMsgHandle(), "", 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != 5075) {
            return 0;
        }
        // Every 5075 answer closes the dialog that either click opened, whether it succeeded or
        // failed.
        getLoadingDialog().dismiss();
        if (msg.arg1 >= 0) {
            CommonDialogs.showConfirmDialog(this, FunSDK.TS("Cancel_Account_Success"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs only when the dialog is confirmed, in this order: clear the account
                    // name, log out, null both WeChat names, log out of WeChat, post event 3, then
                    // finish.
                    PreferenceHelper.getInstance(CancellationAccountActivity.this).putString("user_username", "");
                    AccountInfoProvider.getInstance(CancellationAccountActivity.this).logout(CancellationAccountActivity.this, "");
                    PreferenceHelper.getInstance(CancellationAccountActivity.this).putString("user_username_wechat", null);
                    PreferenceHelper.getInstance(CancellationAccountActivity.this).putString("user_sys_username_wechat", null);
                    AccountInfoProvider.getInstance(CancellationAccountActivity.this).logoutWechat(CancellationAccountActivity.this, "");
                    EventBus.getDefault().post(new MessageEvent(3));
                    finish();
                }
            });
        } else if (msg.arg1 == -604302) {
            // A new code was sent.
            showCodeInfo(ex.str);
            // Empties the input so that the old code is not sent with the new one.
            codeInput.setText("");
        } else {
            // Any other failure goes to the shared error reporter with the message, its code and
            // its text.
            ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
        }
        return 0;
    }
}
