/*
 * Shows a confirmation screen for a login request that arrives as the intent extras "loginOs" and
 * "code", and on confirm passes the code to QrLoginHelper's PC-login check. onCreateContent must
 * run first: it fills code and osType, or closes the screen when either extra is missing or empty.
 * A server answer always closes the screen, with an extra toast when the request is rejected. A
 * request failure only shows a toast and leaves the screen open, so the user can tap confirm
 * again.
 */
package com.sydevia.activity.account;

import account.QrLoginHelper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.base.OkHttpManager;

public class LoginConfirmActivity extends BaseActivity {

    public final String TAG = "LoginConfirmActivity";
    public ImageView qrIcon;
    public TextView iconDesc;
    public BtnColorBK loginButton;
    public Button cancelButton;
    // Index into iconResIds / iconDescs: 0 mobile, 1 PC, 2 TV
    public int osType;
    /**
     * This array and iconDescs are both indexed by osType, so they must keep the same order and
     * length (mobile, PC, TV).
     */
    public int[] iconResIds ={R.drawable.qrcode_confire_mobile,R.drawable.qrcode_confire_pc,R.drawable.qrcode_confire_tv};
    /**
     * The texts are translated once, when the activity instance is constructed.
     */
    public String[] iconDescs ={FunSDK.TS("qrcode_confire_mobile"),FunSDK.TS("qrcode_confire_pc"),FunSDK.TS("qrcode_confire_tv")};
    public String code = "";

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onCreateContent(Bundle bundle) {
        setContentView(R.layout.activity_login_confirm);
        qrIcon = (ImageView) findViewById(R.id.iv_qrcode_icon);
        iconDesc = (TextView) findViewById(R.id.tv_icon_desc);
        loginButton = (BtnColorBK) findViewById(R.id.btn_login);
        cancelButton = (Button) findViewById(R.id.btn_concel);
        XTitleBar deviceTitle = (XTitleBar) findViewById(R.id.device_title);

        Intent intent = getIntent();
        String logintype = "";
        code = "";
        // Each extra is assigned inside the condition and short-circuits, so code is read only
        // when loginOs is non-empty; either one empty ends the screen before any view is set up.
        if (intent == null || TextUtils.isEmpty(logintype = intent.getStringExtra("loginOs")) || TextUtils.isEmpty(code = intent.getStringExtra("code"))) {
            Toast.makeText(this, "codeParsingException", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Any value not listed below stays 0, the mobile entry; for example "android" shows the
        // mobile icon and "macOS" gives index 1.
        osType = 0;
        switch (logintype) {
            case "aTV":
            case "iTV":
                osType = 2;
                break;
            case "win":
            case "macOS":
                osType = 1;
                break;
        }

        qrIcon.setImageResource(iconResIds[osType]);
        // The caption is the translated prefix followed directly by the per-OS description, with
        // no separator added.
        iconDesc.setText(FunSDK.TS("authorize_login_with_current_account") + iconDescs[osType]);
        loginButton.setOnClickListener(this::confirmLogin);
        deviceTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void confirmLogin(View view) {

        // Sends the code stored by onCreateContent; the callbacks run on this activity, so toasts
        // use it as context.
        QrLoginHelper.getInstance().checkQrCodeForPcLogin(this, code, new OkHttpManager.OnOkHttpListener<Boolean>() {
            @Override
            public void onSuccess(String json, Boolean accepted) {
                Log.i(TAG, "onSuccess| s: " + json + ", aBoolean:" + accepted);
                // A false answer adds the expiry text to the failure toast, but the screen closes
                // either way.
                if (!accepted) {
                    Toast.makeText(LoginConfirmActivity.this, FunSDK.TS("login_failed") + "\n" + FunSDK.TS("out_of_date"), Toast.LENGTH_LONG).show();
                }
                finish();
            }

            @Override
            public void onFailed(int errorId, String errorMsg) {
                // Unlike onSuccess, this does not call finish, so the user stays here.
                Log.e(TAG, "checkQrCodeForPcLogin.onFailed| i:" + errorId + ", s:" + errorMsg);
                Toast.makeText(LoginConfirmActivity.this, FunSDK.TS("login_failed"), Toast.LENGTH_SHORT).show();
            }
        }
        );
    }

    private void onCancelClick(View view) {
        finish();
    }

    @Override
    public void onViewClick(int id) {

    }
}
