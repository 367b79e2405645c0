/*
 * Lets the signed-in user change the account password. Tapping OK runs checkInput, then
 * submitModify sends SysEditPwdXM with the stored username and shows a loading dialog that cannot
 * be cancelled. The SDK answers through OnFunSDKResult: negative results go to ErrorReporter, and
 * 5013 saves the new password and asks the user to log in again. A 5039 result resends the request
 * using the username field. helper holds the dialog opened on that confirmation and is dismissed
 * in onDestroy.
 */
package com.sydevia.activity.account;

import app.dorlario.AccountInfoProvider;
import app.dorlario.AlarmDeviceManager;
import app.common.AccountValidator;
import app.common.NetworkUtils2;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XMEditText;
import com.ui.controls.XMPwdEditText;
import com.ui.controls.XTitleBar;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;

import errors.ErrorReporter;
import util.PreferenceHelper;
import codec.DataDecoder;
import org.greenrobot.eventbus.EventBus;
import loading.LoadingDialogHelper;
import progress.ProgressDialogHelper;

public class ModifyUserPwdActivity extends BaseActivity {
    public XTitleBar titleBar;
    public XMEditText usernameEdit;
    public XMPwdEditText oldPwdEdit;
    public XMPwdEditText newPwdEdit;
    public TextView pwdRuleView;
    public TextView pwdRuleTextView;
    public XMPwdEditText confirmPwdEdit;
    public BtnColorBK okButton;
    /**
     * Stays null until the user confirms the re-login dialog; onDestroy relies on that null check.
     */
    public LoadingDialogHelper helper;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Runs for every result, including errors, before any branch.
        ProgressDialogHelper.dismiss();
        // A negative arg1 is a failure; the message id, code and ex.str are passed on, and no
        // success branch runs.
        if (msg.arg1 < 0) {
            // 错误处理
            ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, false);
            return 0;
        }
        switch (msg.what) {
            case 5013: {
                /* 修改密码成功，然后提示用户重新登录 */
                AccountInfoProvider.getInstance(this).savePassword(this, newPwdEdit.getEditText());
                Toast.makeText(ModifyUserPwdActivity.this, FunSDK.TS("Modify_pwd_success"), Toast.LENGTH_LONG).show();
                CommonDialogs.showConfirmDialog(ModifyUserPwdActivity.this,
                        FunSDK.TS("TR_Modify_Account_Pwd_S_And_Login"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Created only when the user confirms, and kept in a field so
                                // onDestroy can close it if the activity goes away first.
                                helper = LoadingDialogHelper.create(ModifyUserPwdActivity.this);
                                if (AlarmDeviceManager.isPushEnabled(ModifyUserPwdActivity.this)) {
                                    helper.showMessage(FunSDK.TS("TR_Unsubsribe"));
                                } else {
                                    helper.showMessage(FunSDK.TS("TR_Logout"));
                                }
                                // The screen does not finish itself here; the rest of the logout
                                // flow is left to subscribers of this event.
                                EventBus.getDefault().post(new MessageEvent(3));
                            }
                        });
                break;
            }

            case 5039: {
                // Resends the change with the username typed in the field rather than the stored
                // one, reusing the field values that are still on screen.
                FunSDK.SysEditPwdXM(getMsgHandle(), usernameEdit.getEditText(), oldPwdEdit.getEditText(), newPwdEdit.getEditText(), 0);
                break;
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where the confirm dialog was never tapped.
        if (helper != null) {
            helper.dismiss();
        }

    }

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_user_password);
        initViews();
        fillUsername();
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.modify_ok_btn: {
                submitModify();
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Sends the request only when every check passes; the reply arrives later in OnFunSDKResult.
     */
    public final void submitModify() {
        if (checkInput() == false) {
            return;
        }
        // A stored username is kept encoded and is decoded before use; when none is stored,
        // DataCenter's name is used instead.
        String username = PreferenceHelper.getInstance(this).getString("LOGIN_USERNAME", "");
        if (TextUtils.isEmpty(username)) {
            username = DataCenter.getInstance().getUserName();
        } else {
            username = DataDecoder.decode(username);
        }
        String pwd = oldPwdEdit.getEditText();
        String newpwd = newPwdEdit.getEditText();
        FunSDK.SysEditPwdXM(getMsgHandle(), username, pwd, newpwd, 0); // 修改密码
        // Shown only after the request is sent, and made uncancellable so the user waits for the
        // SDK reply.
        getLoadingDialog().show(); // 显示等待动画
        getLoadingDialog().setCancelable(false);
    }

    /**
     * Checks run in this order and stop at the first failure, so only one toast is shown per tap.
     */
    public final boolean checkInput() {
        if (StringUtils.isStringNULL(usernameEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isStringNULL(oldPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.isStringNULL(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // For example, a non-empty new password that AccountValidator rejects stops here, before
        // the match with the confirmation is checked.
        if (!AccountValidator.isPasswordValid(newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("TR_Account_password_detail_rule"), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Only this check marks both password fields with the error state.
        if (StringUtils.contrast(newPwdEdit.getEditText(), confirmPwdEdit.getEditText()) == false) {
            Toast.makeText(this, /* 两次输入的密码不一致 */FunSDK.TS("register_pass_notsame"), Toast.LENGTH_SHORT).show();
            confirmPwdEdit.showErrorState(true);
            newPwdEdit.showErrorState(true);
            return false;
        }
        // Rejects a new password equal to the username; the next check rejects one equal to the
        // old password.
        if (StringUtils.contrast(usernameEdit.getEditText(), newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error7"), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (StringUtils.contrast(oldPwdEdit.getEditText(), newPwdEdit.getEditText())) {
            Toast.makeText(this, FunSDK.TS("edit_pwd_error6"), Toast.LENGTH_SHORT).show();
            return false;
        }

        // A network state of 0 is treated as offline. The toast uses the application context.
        if (NetworkUtils2.getNetworkState(this) == 0) {
            Toast.makeText(getApplicationContext(), FunSDK.TS("net_disabled"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Fills in and locks the username only when user info exists with a non-empty name; otherwise
     * the field stays editable and checkInput requires it to be typed.
     */
    public void fillUsername() {
        if (DataCenter.getInstance().getUserInfo() != null) {
            String username = DataCenter.getInstance().getUserInfo().getUsername();
            if (StringUtils.isStringNULL(username) == false) {
                usernameEdit.setEditText(username);
                usernameEdit.setEditable(false);
            }
        }
    }

    public void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.title_layout);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        okButton = (BtnColorBK) findViewById(R.id.modify_ok_btn);
        okButton.setOnClickListener(this);
        usernameEdit = (XMEditText) findViewById(R.id.et_username);
        oldPwdEdit = (XMPwdEditText) findViewById(R.id.et_modify_old_pwd);
        newPwdEdit = (XMPwdEditText) findViewById(R.id.et_modify_new_pwd);
        confirmPwdEdit = (XMPwdEditText) findViewById(R.id.et_modify_sure_pwd);
        // The two password fields are paired in both directions.
        confirmPwdEdit.setPairedEdit(newPwdEdit);
        newPwdEdit.setPairedEdit(confirmPwdEdit);
        pwdRuleView = (TextView) findViewById(R.id.tvPasswordRule);
        pwdRuleTextView = (TextView) findViewById(R.id.tvPasswordRuleText);
    }
}
