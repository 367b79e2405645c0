/*
 * Reads devId from the intent and finishes at once if it is empty. The user-name field is
 * prefilled from FunSDK.DevGetLocalUserName, or "admin" when that is empty. On the button, the
 * name and password are stored with ScreenUtils.saveLoginInfo, the loading dialog is shown, and
 * the device's "SystemInfo" config is requested. OnFunSDKResult handles only the matching reply:
 * it closes the dialog, then either reports the failure or opens SetDevNameActivity with the devId
 * and finishes.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import errors.ErrorReporter;
import ib.ScreenUtils;

/**
 * Asks for the login of a device being added that refused the app's login (-11301/-11318): the
 * app keeps the entered name and password and reads the device's SystemInfo with them; when the
 * device takes them the user names the device. extras: devId, isFromSnAddActivity, isNeedBackMain,
 * Add_Dev_Type.
 */
public class InputDevicePsdActivity extends BaseActivity {
    public XTitleBar titleBar;
    public EditText userEdit;
    public EditText passwordEdit;
    public BtnColorBK okButton;
    public String devId;
    public String userName;
    public String password;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_dev_psd);
        titleBar = findViewById(R.id.input_dev_psd_title);
        userEdit = findViewById(R.id.et_input_dev_user);
        passwordEdit = findViewById(R.id.et_input_dev_psd);
        okButton = findViewById(R.id.btn_input_dev_psd);
        titleBar.setLeftClick(this::finish);
        okButton.setOnClickListener(this);

        devId = getIntent().getStringExtra("devId");
        // Without a devId there is no device to read, so the rest of set-up is skipped.
        if (TextUtils.isEmpty(devId)) {
            finish();
            return;
        }
        String user = FunSDK.DevGetLocalUserName(devId);
        userEdit.setText(TextUtils.isEmpty(user) ? "admin" : user);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_input_dev_psd) {
            userName = userEdit.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                // A blank entry falls back to "admin", the same default as the prefill.
                userName = "admin";
            }
            password = passwordEdit.getText().toString();
            // The credentials are stored before the request is sent. A rejected password is stored
            // too, and the user can retype it on this same screen.
            ScreenUtils.saveLoginInfo(devId, userName, password);
            getLoadingDialog().show();
            // The reply arrives in OnFunSDKResult; the loading dialog stays up until then.
            FunSDK.DevGetConfigByJson(getHandle(), devId, "SystemInfo", 1024, -1, 8000, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only the reply with what 5128 and ex.str "SystemInfo" is handled; any other message
        // falls through and returns 0.
        if (msg.what == 5128 && "SystemInfo".equals(ex.str)) {
            getLoadingDialog().dismiss();
            // These two codes keep the user on this screen with a toast so the password can be
            // retyped. Any other negative arg1 goes to ErrorReporter below.
            if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                Toast.makeText(this, FunSDK.TS("EE_DVR_PASSWORD_NOT_VALID"), Toast.LENGTH_SHORT).show();
                return 0;
            }
            if (msg.arg1 < 0) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                return 0;
            }
            // Any arg1 of zero or more counts as accepted.
            Intent intent = new Intent(this, SetDevNameActivity.class);
            intent.putExtra("devId", devId);
            startActivity(intent);
            finish();
        }
        return 0;
    }
}
