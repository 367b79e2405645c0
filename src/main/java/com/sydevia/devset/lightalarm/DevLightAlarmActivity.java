/*
 * Runs a light-alarm settings screen. A WhiteLightSettingView presenter renders the settings into
 * the root layout, and this activity registers itself as that presenter's listener and callback.
 * Its overrides open an inline hour/minute picker, a NumberPickDialog, or the night-vision mode
 * screen. Times picked inline are checked here as HHMM integers and then pushed back through the
 * presenter's start and end setters. startTime, endTime and periodType are shared state:
 * showTimePicker records which bound is being edited, and confirmPeriodTime compares the pick
 * against the other bound before accepting it.
 */
package com.sydevia.devset.lightalarm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.NumberPickDialog;

import common.CloudUtils;
import app.devset.light.ProgressCallback;
import app.devset.light.WhiteLightSettingView;
import listener.TimePickerListener;
import listener.SettingCallback;

public class DevLightAlarmActivity extends BaseActivity implements ProgressCallback, TimePickerListener, SettingCallback {

    public WhiteLightSettingView presenter;
    public NumberPickDialog timePickDialog;
    public XTitleBar titleBar;
    public LinearLayout rootLayout;
    public int startTime;
    public int endTime;
    public View backgroundView;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public RelativeLayout timePickLayout;
    public TextView cancelView;
    public TextView sureView;
    public TextView errorTipView;
    public TextView selectedTipView;
    public int periodType; // 时间段编辑类型，start or end


    @Override
    public void initLayout(Bundle bundle) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dev_light_alarm);
        this.rootLayout = findViewById(R.id.ll_light_alarm);
        this.titleBar = findViewById(R.id.dev_light_alarm_title);
        this.presenter = new WhiteLightSettingView(this, getDevId(), this);
        if (getIntent() != null) {
            Intent intent = getIntent();
            // Each capability flag defaults to false when the launching intent leaves it out.
            this.presenter.setWhiteLightDurationForced(intent.getBooleanExtra("isSupportControlWhiteLightDuration", false));
            this.presenter.setFullColorPeriodForced(intent.getBooleanExtra("isSupportFullColorLightWorkPeriod", false));
            this.presenter.setListLightModesForced(intent.getBooleanExtra("isSupportListCameraDayLightModes", false));
            this.presenter.setBrightnessForced(intent.getBooleanExtra("isSupportFullColorManualAdjustLightBrightness", false));
        }
        // A device counts as multi-channel if either its stored type or the per-device check says
        // so. Such a device is rendered for the current channel id; any other device is rendered
        // as a single page.
        boolean isChannelDevice = CloudUtils.isMultiChannelType(DataCenter.getInstance().getDevInfo(getDevId()).st_7_nType) ||
                CloudUtils.isMultiChannelDev(this, getDevId());
        if (isChannelDevice) {
            presenter.onChannelShow(rootLayout, null, getChannelId());
        } else {
            presenter.onPageShow(rootLayout, null);
        }
        presenter.setListener(this);
        this.presenter.setCallback(this);
        this.timePickDialog = new NumberPickDialog();
        timePickDialog.setTimeListener(this);
        // Must come after setContentView, because initTimePicker looks up the picker views in this
        // layout.
        this.initTimePicker();
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }



    /**
     * Only a visible picker is hidden and animated, so further cancel or background taps do
     * nothing once it is gone.
     */
    public final void hideTimePicker() {
        if (this.timePickLayout.getVisibility() == View.VISIBLE) {
            this.timePickLayout.setVisibility(View.INVISIBLE);
            Animation pophidden_anim = AnimationUtils.loadAnimation(this, R.anim.pophidden_anim);
            this.timePickLayout.setAnimation(pophidden_anim);
        }
    }

    public final void initTimePicker() {
        timePickLayout = findViewById(R.id.alarm_setting_buttom_timepick);
        backgroundView = findViewById(R.id.background_view);
        backgroundView.setOnClickListener(this);
        hourPicker = findViewById(R.id.numpicker_hour);
        minutePicker = findViewById(R.id.numpicker_min);
        cancelView = findViewById(R.id.tv_cancel);
        sureView = findViewById(R.id.tv_sure);
        errorTipView = findViewById(R.id.error_tip);
        selectedTipView = findViewById(R.id.tv_selected);
        sureView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Blocks child views of the picker, such as its text field, from taking focus; the minute
        // picker gets the same setting below.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        setupPickerRanges();
    }

    public final void setupPickerRanges() {
        // Labels are zero-padded to two digits, so index 7 shows "07" and index 12 shows "12".
        // There is exactly one label for each value in the 0–23 and 0–59 ranges set below.
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = "" + i;
            }
        }
        String[] minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = "" + i;
            }
        }

        hourPicker.setMaxValue(23);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        hourPicker.setisNeedhangeColor(true);
        minutePicker.setisNeedhangeColor(true);
        minutePicker.getmInputText().setTextColor(Color.BLACK);
        hourPicker.getmInputText().setTextColor(Color.BLACK);
    }

    @Override
    public void onViewClick(int viewId) {
        // Background and cancel both discard the pick; only sure checks it and applies it.
        if (viewId == R.id.background_view || viewId == R.id.tv_cancel) {
            hideTimePicker();
        } else if (viewId == R.id.tv_sure) {
            confirmPeriodTime();
        }
    }

    /**
     * Builds each bound as an HHMM integer from zero-padded parts: 7:05 gives "07" + "05", which
     * parses to 705. On a clash the error tip is shown, the method returns early and the picker
     * stays open. Otherwise the presenter receives the strings, the matching field is updated and
     * the picker hides.
     */
    public final void confirmPeriodTime() {
        int newHour = hourPicker.getValue();
        int newMinute = minutePicker.getValue();
        String hour;
        if (String.valueOf(newHour).length() < 2) {
            hour = "0" + String.valueOf(newHour);
        } else {
            hour = String.valueOf(newHour);
        }
        String min;
        if (String.valueOf(newMinute).length() < 2) {
            min = "0" + String.valueOf(newMinute);
        } else {
            min = String.valueOf(newMinute);
        }
        if (periodType == 1) {
            // 开始时间
            int newTimeInt = Integer.parseInt(hour + min);
            // endTime is 0 only before an end is confirmed here, because a confirmed 00:00 end is
            // stored as 2400. A zero therefore skips the clash check.
            if (endTime != 0 && newTimeInt == endTime) {
                errorTipView.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTipView.setVisibility(View.VISIBLE);
                return;
            } else {
                presenter.onStartTimeSet(hour, min);
                startTime = newTimeInt;
            }
        }
        if (periodType == 2) {
            int newTimeInt = Integer.parseInt(hour + min);
            // Midnight as an end means end of day: 0 becomes 2400. A start of 00:00 (startTime 0)
            // then does not clash with a midnight end.
            if (newTimeInt == 0) {
                hour = "24";
                min = "00";
                newTimeInt = Integer.parseInt(hour + min);
            }
            if (newTimeInt == startTime) {
                errorTipView.setText(FunSDK.TS("TR_Alarm_Period_Repeat_Time"));
                errorTipView.setVisibility(View.VISIBLE);
                return;
            } else {
                presenter.onEndTimeSet(hour, min);
                endTime = newTimeInt;
            }
        }
        hideTimePicker();
    }

    /**
     * Values are set before toggling, so the picker opens on the given time. The minute comes
     * first in the argument order. If the picker is already visible, the toggle hides it instead.
     */
    public void setPickerValues(int minute, int hour) {
        minutePicker.setValue(minute);
        hourPicker.setValue(hour);
        toggleTimePicker();
    }

    @Override
    public void onResult(int id, int day, boolean isHour) {
        // The isAdded guard keeps a repeated request from showing the same dialog fragment twice,
        // which would fail. The selection is applied after show.
        if (!timePickDialog.isAdded()) {
            timePickDialog.show(getSupportFragmentManager(), "mNumberPickDialog");
            timePickDialog.setSelection(id, day, isHour);
        }
    }

    @Override
    public void onProgress(int periodType, int minute, boolean isHour) {
        // periodType here is the parameter, not the field of the same name. The picked value is
        // forwarded to the presenter before the dialog closes.
        presenter.onTimePicked(periodType, minute, isHour);
        timePickDialog.dismiss();
    }

    public final void toggleTimePicker() {
        // periodType 1 is labelled as the start time and any other value as the end time. Any
        // error tip left by an earlier rejected confirm is cleared.
        selectedTipView.setText(FunSDK.TS(periodType == 1 ? "TR_Alarm_Period_Select_Start_Time" : "TR_Alarm_Period_Select_End_Time"));
        errorTipView.setVisibility(View.INVISIBLE);
        if (timePickLayout.getVisibility() == View.VISIBLE) {
            timePickLayout.setVisibility(View.INVISIBLE);
        } else {
            timePickLayout.setVisibility(View.VISIBLE);
            Animation popshow_anim = AnimationUtils.loadAnimation(this, R.anim.popshow_anim);
            timePickLayout.setAnimation(popshow_anim);
        }
    }

    @Override
    public void showTimePicker(int editType, int startMin, int startHour) {
        // Stored before the picker opens, so confirmPeriodTime knows which bound it is editing.
        periodType = editType;
        setPickerValues(startMin, startHour);
    }

    @Override
    public void onSettingClick() {
        if (presenter.getDayNightModeValues() == null || presenter == null) {
            return;
        }
        // An empty mode list leaves nothing to choose, so the mode screen is not opened.
        if (presenter.getDayNightModeValues().size() == 0) {
            return;
        }
        // The mode screen reads "modes" to decide which options to show and "curValue" to
        // pre-check one. Request code 53 pairs this call with onActivityResult.
        Intent intent = new Intent(this, DevLightModeSettingActivity.class);
        intent.putIntegerArrayListExtra("modes", presenter.getDayNightModeValues());
        intent.putExtra("curValue", presenter.getSelectedMode());
        startActivityForResult(intent, 53);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the intent is checked, not resultCode. Closing the mode screen from its title bar
        // sets no result, so the data arrives null and nothing changes. A missing "mode" extra
        // falls back to 0.
        if (requestCode == 53 && intent != null) {
            int value = intent.getIntExtra("mode", 0);
            presenter.onModeSelected(value);
        }
    }


    /**
     * Returns 0 without handling SDK messages.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
