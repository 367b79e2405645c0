/*
 * Asks the cloud server to send a password-recovery code for one device and shows the reply.
 * onCreateContent reads "devId" and wires the send button. A click goes through onViewClick to
 * requestCode, which opens the loading dialog, sends a GET with the serial number in the query,
 * and hands the raw body to showAnswer. showAnswer parses the JSON and shows either where the code
 * went or the code itself. A failed request, an unparsable body or an unknown answer shows the
 * failure text.
 */
package com.sydevia.activity.retrievepassword.view;

import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.base.OkHttpManager;

import api.ApiFactory;

/**
 * Gets back a device's password (extra "devId"): the cloud server is asked to send the device
 * owner a code (answer {"sn", "sendStatus"?, and "notifyPhone", "notifyEmail" or
 * "securityCode"}); the screen tells where the code went, or shows the security code.
 */
public class RetrievePasswordActivity extends BaseActivity {
    /**
     * Appended straight after ApiFactory.getBaseUrl(), so no slash is added between the two.
     */
    public static final String RETRIEVE_PATH = "api/device/retrieve-password";

    /** A serial number and what the server said about it (where a code went, or the code). */
    public static class SnQueryResult {
        private final String sn;
        private final String info;

        public SnQueryResult(String sn, String info) {
            this.sn = sn;
            this.info = info;
        }

        public String getSn() {
            return sn;
        }

        public String getInfo() {
            return info;
        }
    }

    public XTitleBar titleBar;
    public TextView devView;
    public TextView resultView;
    public BtnColorBK sendButton;
    public String devId;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_retrieve_password);
        devId = getIntent().getStringExtra("devId");
        titleBar = findViewById(R.id.retrieve_title);
        devView = findViewById(R.id.tv_retrieve_dev);
        resultView = findViewById(R.id.tv_retrieve_result);
        sendButton = findViewById(R.id.btn_retrieve_send);
        titleBar.setLeftClick(this::finish);
        devView.setText(devId);
        sendButton.setOnClickListener(this);
        // With no devId there is nothing to ask for, so the page closes. The views above are
        // already bound by then, and nothing after this line uses devId.
        if (TextUtils.isEmpty(devId)) {
            finish();
        }
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.btn_retrieve_send) {
            requestCode();
        }
    }

    public final void requestCode() {
        getLoadingDialog().show();
        // Uri.encode escapes the serial number, so a space or '&' cannot break the query; for
        // example "AB 12" becomes "AB%2012".
        String url = ApiFactory.getBaseUrl() + RETRIEVE_PATH + "?sn=" + Uri.encode(devId);
        OkHttpManager.getInstance().get(url, String.class, new OkHttpManager.OnOkHttpListener<String>() {
            @Override
            public void onSuccess(String json, String data) {
                // Each outcome closes the dialog that requestCode opened before it does anything
                // else.
                getLoadingDialog().dismiss();
                showAnswer(json);
            }

            @Override
            public void onFailed(int errorId, String errorMsg) {
                getLoadingDialog().dismiss();
                Toast.makeText(RetrievePasswordActivity.this, FunSDK.TS("TR_Retrieve_Password_Failed"), Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Shows where the code was sent, or the security code; a refusal says so. */
    public final void showAnswer(String body) {
        JSONObject json;
        // A malformed body makes parseObject throw, and catching it sends that case down the same
        // failure path as a null result.
        try {
            json = JSON.parseObject(body);
        } catch (RuntimeException e) {
            json = null;
        }
        // A missing sendStatus counts as success; only an explicit false is a refusal. So
        // {"sn":"X","notifyEmail":"a@b"} goes on, while {"sendStatus":false} shows the failure
        // text.
        if (json == null || (json.containsKey("sendStatus") && !json.getBooleanValue("sendStatus"))) {
            resultView.setText(FunSDK.TS("TR_Retrieve_Password_Failed"));
            return;
        }
        String sn = json.getString("sn");
        SnQueryResult result;
        // The order of these checks sets the priority: an answer with both notifyPhone and
        // notifyEmail shows only the phone.
        if (json.containsKey("notifyPhone")) {
            result = new SnQueryResult(sn, json.getString("notifyPhone"));
            resultView.setText(FunSDK.TS("RegCode_Send_To") + " " + result.getInfo());
        } else if (json.containsKey("notifyEmail")) {
            result = new SnQueryResult(sn, json.getString("notifyEmail"));
            resultView.setText(FunSDK.TS("RegCode_Send_To") + " " + result.getInfo());
        } else if (json.containsKey("securityCode")) {
            result = new SnQueryResult(sn, json.getString("securityCode"));
            resultView.setText(FunSDK.TS("TR_Verification_Code") + "\n" + result.getInfo());
        } else {
            // None of the three keys is present, so the failure text shows even if sendStatus was
            // true.
            resultView.setText(FunSDK.TS("TR_Retrieve_Password_Failed"));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
