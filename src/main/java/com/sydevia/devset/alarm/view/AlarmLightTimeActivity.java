package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

/**
 * Picks how long the alarm light stays on: "alarmLightTime" (seconds) comes in and, once one is
 * chosen, goes back with RESULT_OK.
 */
public class AlarmLightTimeActivity extends BaseActivity {

    /** Seconds offered. */
    public static final int[] TIMES = {5, 10, 15, 30, 60};

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_light_time);
        XTitleBar titleBar = findViewById(R.id.alarm_light_time_title);
        titleBar.setLeftClick(this::finish);
        int current = getIntent().getIntExtra("alarmLightTime", 0);
        RadioGroup group = findViewById(R.id.rg_alarm_light_time);
        for (int seconds : TIMES) {
            RadioButton button = new RadioButton(this);
            button.setId(seconds);
            button.setText(seconds + FunSDK.TS("s"));
            group.addView(button);
        }
        if (current > 0) {
            group.check(current);
        }
        // Set after the current time is checked, so only the user's choice closes the page.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            Intent result = new Intent();
            result.putExtra("alarmLightTime", checkedId);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
