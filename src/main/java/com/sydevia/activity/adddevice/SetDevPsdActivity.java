/*
 * Collects a new device password twice, plus an optional login name, checks both entries and sends
 * a "ModifyPassword" config to the device. The request proves the old login with the locally
 * stored password, and both passwords are MD5-encrypted. The answer arrives in OnFunSDKResult. On
 * success the new login is saved locally, an event with code 2 and the device ID is posted, and
 * the naming page opens for the same device. On failure the error is shown and this page stays.
 * savePassword sets userName and newPassword, which the result handler reads back, so savePassword
 * must run before that answer.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.data.MessageEvent;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import errors.ErrorReporter;
import ib.ScreenUtils;

/**
 * Sets the password of a device just added that has none yet ("ModifyPassword" from its current
 * login), with its login name when the adding page got a random one; then the user names the
 * device. extras: devId, isShowLoginNameEt, isFromSnAddActivity, fromActivity.
 */
public class SetDevPsdActivity extends BaseActivity {
    /**
     * Shorter passwords are refused before any request: a 5-character entry stops with the length
     * tip, while a 6-character one goes on.
     */
    public static final int MIN_PASSWORD_LENGTH = 6;

    public XTitleBar titleBar;
    public EditText loginNameEdit;
    public EditText passwordEdit;
    public EditText confirmEdit;
    public BtnColorBK okButton;
    public String devId;
    /**
     * Starts as the stored login name or "admin"; savePassword may replace it with the edited
     * name, and the result handler saves whichever name was sent.
     */
    public String userName;
    /**
     * Kept between the request and its answer, so the saved login matches the password the device
     * accepted.
     */
    public String newPassword;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_set_dev_psd);
        titleBar = findViewById(R.id.set_dev_psd_title);
        loginNameEdit = findViewById(R.id.et_dev_login_name);
        passwordEdit = findViewById(R.id.et_dev_psd);
        confirmEdit = findViewById(R.id.et_dev_psd_confirm);
        okButton = findViewById(R.id.btn_set_dev_psd);
        titleBar.setLeftClick(this::finish);
        okButton.setOnClickListener(this);

        devId = getIntent().getStringExtra("devId");
        // Without a device ID there is nothing to configure, so the page closes before any login
        // is read.
        if (TextUtils.isEmpty(devId)) {
            finish();
            return;
        }
        userName = FunSDK.DevGetLocalUserName(devId);
        // An empty stored name falls back to "admin", which also fills the login field when that
        // field is shown.
        if (TextUtils.isEmpty(userName)) {
            userName = "admin";
        }
        // When the field is hidden, savePassword ignores whatever it holds and keeps the stored
        // name.
        boolean showLoginName = getIntent().getBooleanExtra("isShowLoginNameEt", false);
        loginNameEdit.setVisibility(showLoginName ? View.VISIBLE : View.GONE);
        loginNameEdit.setText(userName);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_set_dev_psd) {
            savePassword();
        }
    }

    /** Checks the two entries and sends the new password to the device. */
    public final void savePassword() {
        String password = passwordEdit.getText().toString();
        String confirm = confirmEdit.getText().toString();
        // Length is checked before equality, so "abc" typed twice still gets the length tip.
        if (password.length() < MIN_PASSWORD_LENGTH) {
            Toast.makeText(this, FunSDK.TS("TR_Password_Length_Tips"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(confirm)) {
            Toast.makeText(this, FunSDK.TS("Password_Not_Same"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The typed name only counts when the field is shown and not blank after trimming; a
        // hidden field or "  " keeps the current name.
        if (loginNameEdit.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(loginNameEdit.getText().toString().trim())) {
            userName = loginNameEdit.getText().toString().trim();
        }
        newPassword = password;
        JSONObject json = new JSONObject();
        try {
            json.put("EncryptType", "MD5");
            json.put("NewPassWord", FunSDK.DevMD5Encrypt(password));
            // The device checks the change against its current password, taken from the local
            // store and encrypted the same way as the new one.
            json.put("PassWord", FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(devId)));
            json.put("SessionID", "0x1");
            json.put("UserName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog stays up until the matching answer is dismissed in OnFunSDKResult.
        getLoadingDialog().show();
        FunSDK.DevSetConfigByJson(getHandle(), devId, "ModifyPassword", json.toString(), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only the answer for this "ModifyPassword" request is handled; every other message falls
        // through to return 0.
        if (msg.what == 5129 && "ModifyPassword".equals(ex.str)) {
            getLoadingDialog().dismiss();
            // A negative arg1 shows the error and keeps the page, so the user can try again.
            if (msg.arg1 < 0) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                return 0;
            }
            ScreenUtils.saveLoginInfo(devId, userName, newPassword);
            EventBus.getDefault().post(new MessageEvent(2, devId));
            Intent intent = new Intent(this, SetDevNameActivity.class);
            intent.putExtra("devId", devId);
            startActivity(intent);
            // Closes this page once the naming page is started, so it is not left behind it.
            finish();
        }
        return 0;
    }
}
