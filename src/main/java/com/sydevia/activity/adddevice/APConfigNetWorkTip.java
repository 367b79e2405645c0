/*
 * Shows the AP-mode tip with two buttons, both routed by view id through the base activity's
 * onViewClick. One opens the system Wi-Fi settings so the phone can join the device's hot spot.
 * The other opens SearchDevApActivity and closes this screen. SDK results are not handled.
 */
package com.sydevia.activity.adddevice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

/**
 * The AP-mode set-up: tells the user to join the device's own hot spot in the phone's Wi-Fi
 * settings, then searches for the device there.
 */
public class APConfigNetWorkTip extends BaseActivity {
    public XTitleBar titleBar;
    public TextView tipText;
    public BtnColorBK settingsButton;
    public BtnColorBK nextButton;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ap_config_tip);
        titleBar = findViewById(R.id.ap_config_tip_title);
        tipText = findViewById(R.id.tv_ap_config_tip);
        settingsButton = findViewById(R.id.btn_ap_wifi_settings);
        nextButton = findViewById(R.id.btn_ap_config_next);
        titleBar.setLeftClick(this::finish);
        tipText.setText(FunSDK.TS("TR_Connect_Ap_To_Add_Dev_Tip"));
        // Passing this activity as the listener sends both clicks to onViewClick, which tells them
        // apart by view id.
        settingsButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_ap_wifi_settings) {
            // This screen stays open, so the user comes back to it after joining the hot spot.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (viewId == R.id.btn_ap_config_next) {
            startActivity(new Intent(this, SearchDevApActivity.class));
            // Finishing here means back from the search screen does not return to this tip.
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // No SDK requests are sent from this screen, so every result is ignored.
        return 0;
    }
}
