/*
 * Shows the night-vision mode choices a caller passes in and returns the one the user taps. The
 * intent's "modes" list decides which radio buttons and their divider lines become visible, and
 * "curValue" decides which one is pre-checked. Both use the same codes 0–6 that returnMode sends
 * back under "mode". initLayout binds the views, restores state and then adds listeners, in that
 * order. Any change of check finishes the screen with RESULT_OK; the title bar's back button
 * finishes it with no result.
 */
package com.sydevia.devset.lightalarm;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;

// 夜视模式切换界面
public class DevLightModeSettingActivity extends BaseActivity {
    public XTitleBar titleBar;
    public RadioGroup modeGroup; // 切换模式
    public RadioButton starLightRadio; // 星光灯
    public RadioButton fullColorRadio; // 全彩
    public RadioButton blackWhiteRadio; // 黑白
    public RadioButton carModeRadio; // 车辆模式
    public RadioButton smartAlarmRadio; // 智能报警
    public RadioButton fullColorVersionRadio; // 全彩版
    public RadioButton nightVisionRadio; // 普通夜视

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_dev_light_mode_setting);
        bindViews();
        restoreModes();
        // Listeners are attached after restoreModes, so pre-checking curValue does not fire
        // onCheckedChanged and close the screen at once.
        setupListeners();
    }

    public final void setupListeners() {
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                DevLightModeSettingActivity.this.finish();
            }
        });
        // 切换模式
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // The codes do not follow the order of the cases: car mode returns 6 while smart
                // alarm returns 3. This matches the mapping in restoreModes, so both mappings must
                // change together.
                switch (id) {
                    case R.id.mode_StarLightInfrared:
                        returnMode(0);
                        break;
                    case R.id.mode_full_color:
                        returnMode(1);
                        break;
                    case R.id.mode_black_and_white:
                        returnMode(2);
                        break;
                    case R.id.mode_car_mode:
                        returnMode(6);
                        break;
                    case R.id.mode_smart_alarm_light:
                        returnMode(3);
                        break;
                    case R.id.mode_full_color_version:
                        returnMode(4);
                        break;
                    case R.id.mode_general_night_vision:
                        returnMode(5);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * A missing or empty list makes nothing visible and checks nothing here. Buttons that are not
     * listed keep whatever visibility the layout gives them. Codes outside 0–6 are skipped.
     * curValue is applied on every pass of the loop and sets the same button each time. For
     * example, modes [1, 2] with curValue 2 shows full color and black and white, and checks black
     * and white.
     */
    public final void restoreModes() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            ArrayList<Integer> modes = intent.getIntegerArrayListExtra("modes");
            // Defaults to 0 when absent, which pre-checks the star light button.
            int curValue = intent.getIntExtra("curValue", 0);
            if (modes != null && modes.size() > 0) {
                for (int i = 0; i < modes.size(); i++) {
                    if (modes.get(i) == 0) {
                        starLightRadio.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_StarLightInfrared).setVisibility(View.VISIBLE);
                    } else if (modes.get(i) == 1) {
                        fullColorRadio.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_full_color).setVisibility(View.VISIBLE);
                    } else if (modes.get(i) == 2) {
                        blackWhiteRadio.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_black_and_white).setVisibility(View.VISIBLE);
                    } else if (modes.get(i) == 3) {
                        smartAlarmRadio.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_smart_alarm_light).setVisibility(View.VISIBLE);
                    } else if (modes.get(i) == 4) {
                        fullColorVersionRadio.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_full_color_version).setVisibility(View.VISIBLE);
                    } else if (modes.get(i) == 5) {
                        nightVisionRadio.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_general_night_vision).setVisibility(View.VISIBLE);
                    } else if (modes.get(i) == 6) {
                        carModeRadio.setVisibility(View.VISIBLE);
                        findViewById(R.id.line_mode_car_mode).setVisibility(View.VISIBLE);
                    }
                    if (curValue == 0) {
                        starLightRadio.setChecked(true);
                    } else if (curValue == 1) {
                        fullColorRadio.setChecked(true);
                    } else if (curValue == 2) {
                        blackWhiteRadio.setChecked(true);
                    } else if (curValue == 3) {
                        smartAlarmRadio.setChecked(true);
                    } else if (curValue == 4) {
                        fullColorVersionRadio.setChecked(true);
                    } else if (curValue == 5) {
                        nightVisionRadio.setChecked(true);
                    } else if (curValue == 6) {
                        carModeRadio.setChecked(true);
                    }
                }
            }
        }
    }

    /**
     * The code goes under "mode", the key DevLightAlarmActivity reads on request 53. Finishing
     * right away means a single tap both selects a mode and closes the screen.
     */
    public final void returnMode(int i) {
        Intent intent = new Intent();
        intent.putExtra("mode", i);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Must run before restoreModes and setupListeners, because both dereference these fields.
     */
    public final void bindViews() {
        titleBar = findViewById(R.id.dev_light_mode_title);
        modeGroup = (RadioGroup) findViewById(R.id.rg_mode_select);
        starLightRadio = (RadioButton) findViewById(R.id.mode_StarLightInfrared);
        fullColorRadio = (RadioButton) findViewById(R.id.mode_full_color);
        carModeRadio = (RadioButton) findViewById(R.id.mode_car_mode);
        fullColorVersionRadio = (RadioButton) findViewById(R.id.mode_full_color_version);
        blackWhiteRadio = (RadioButton) findViewById(R.id.mode_black_and_white);
        smartAlarmRadio = (RadioButton) findViewById(R.id.mode_smart_alarm_light);
        nightVisionRadio = (RadioButton) findViewById(R.id.mode_general_night_vision);
    }

    /**
     * Nothing to handle, since all input arrives through the radio group and title bar listeners.
     */
    @Override
    public void onViewClick(int viewId) {
    }

    /**
     * Returns 0; this screen makes no SDK calls.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
