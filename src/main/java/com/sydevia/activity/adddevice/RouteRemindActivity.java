package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

/**
 * Reminds the user before a Wi-Fi set-up that the phone must be on the 2.4 GHz Wi-Fi the device is
 * to use; next opens the Wi-Fi step.
 */
public class RouteRemindActivity extends BaseActivity {
    public XTitleBar titleBar;
    public TextView tipText;
    public BtnColorBK nextButton;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_route_remind);
        titleBar = findViewById(R.id.route_remind_title);
        tipText = findViewById(R.id.tv_route_remind_tip);
        nextButton = findViewById(R.id.btn_route_remind_next);
        titleBar.setLeftClick(this::finish);
        tipText.setText(FunSDK.TS("TR_Route_Remind_Tip"));
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_route_remind_next) {
            startActivity(new Intent(this, RouteSettingActivity.class));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
