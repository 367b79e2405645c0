/*
 * Shows and edits a device's interval settings in four list rows: an on/off switch, a start time,
 * an interval and the wake-up modes. The rows' texts are the shared state, since
 * saveIntervalSettings reads them back, parses them into a Bundle and passes it to
 * presenter.saveConfig. The switch, onDateSelected, onIntervalSelected (called by
 * IntervalTimeSetFragment) and setDisplayFlags each update a row and then save. The presenter
 * fills the rows through setIntervalFunctionEnabled, setTimeInterval and setWakeUpModes, which do
 * not save. Display and parsing must agree: an interval is a number plus the localized "minute" or
 * "hour" text, a time is "HH:mm" and modes are joined by "/".
 */
package com.sydevia.devset.idr.intervalmanager;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.idr.reservation.CallModeFragment;
import com.sydevia.dialog.DateNumberPickDialog;
import com.sydevia.dialog.TimePickBottomDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mvp.MvpActivity;

import si.IntervalManagerPresenter;
import si.IntervalManagerPresenterImpl;
import si.IntervalManagerView;
import si.IntervalSelectListener;

import app.reserve.ReserveView;

public class IntervalManagerActivity extends MvpActivity<IntervalManagerPresenter> implements IntervalManagerView, ListSelectItem.OnRightClickListener, DateNumberPickDialog.OnDateSelectedListener, ReserveView, IntervalSelectListener {

    public ListSelectItem advFunctionItem;

    public ListSelectItem wakeUpModeItem;

    public ListSelectItem timeIntervalItem;

    public IntervalTimeSetFragment intervalTimeSetFragment;

    public TimePickBottomDialog timePickDialog;

    public CallModeFragment callModeFragment;

    public ListSelectItem setTimeItem;

    /**
     * Holds the start time as {hour, minute}. The picker callbacks set it, and
     * saveIntervalSettings refreshes it from the row text. Until one of these runs it is {0, 0},
     * so a save with no time text sends 00:00:00.
     */
    public int[] selectedTime = new int[2];

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        super.onCreateActivity(savedInstanceState);
        setContentView(R.layout.activity_interval_manager);
        initViews();
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.interval_manager_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        advFunctionItem = findViewById(R.id.adv_interval_function);
        setTimeItem = findViewById(R.id.ls_interval_settime);
        timeIntervalItem = findViewById(R.id.ls_interval_time);
        wakeUpModeItem = findViewById(R.id.ls_wakeup_mode);
        // The switch row gets only a right-click listener, so it is handled in onRightClick. The
        // other three rows also take row clicks, and their right-click is forwarded so both paths
        // reach onClick.
        advFunctionItem.setOnRightClick(IntervalManagerActivity.this);

        setTimeItem.setOnRightClick(this);
        setTimeItem.setOnClickListener(IntervalManagerActivity.this);

        timeIntervalItem.setOnRightClick(this);
        timeIntervalItem.setOnClickListener(IntervalManagerActivity.this);

        wakeUpModeItem.setOnRightClick(this);
        wakeUpModeItem.setOnClickListener(IntervalManagerActivity.this);
    }

    @Override
    public IntervalManagerPresenter createPresenter() {
        return new IntervalManagerPresenterImpl(IntervalManagerActivity.this, this);
    }

    @Override
    public void onRightClick(ListSelectItem item, View view) {
        if (item == advFunctionItem) {
            // A right value of 1 means switched on; the settings block is shown or hidden to
            // match, and every toggle saves at once.
            setViewVisibility(R.id.ll_interval_function_item, advFunctionItem.getRightValue() == 1 ? View.VISIBLE : View.GONE);
            saveIntervalSettings();
        } else if (item == wakeUpModeItem || item == timeIntervalItem || item ==  setTimeItem) {
            // performClick sends a tap on the row's right-side control into onClick, as if the row
            // itself had been tapped.
            item.performClick();
        }
    }

    @Override
    public void showLoading(boolean autoDismiss) {
        super.showLoading(autoDismiss);
    }

    @Override
    public void setIntervalFunctionEnabled(boolean enable) {
        // Writes 1 or 0, the same values that onRightClick and saveIntervalSettings read through
        // getRightValue.
        advFunctionItem.setRightImage(enable ? 1 : 0);
        setViewVisibility(R.id.ll_interval_function_item, enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showIntervalFunction() {
        advFunctionItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void setSelectedIndexes(int[] selectedIndexes) {

    }

    @Override
    public void setTimeInterval(int interval) {
        // Values under 60 are shown as minutes; larger values become whole hours by integer
        // division, so 240 shows as "4" plus the hour text and 90 shows as "1" plus the hour text.
        if (interval < 60) {
            timeIntervalItem.setRightText(interval + FunSDK.TS("minute"));
        } else {
            timeIntervalItem.setRightText((interval / 60) + FunSDK.TS("hour"));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == setTimeItem) {
            if (timePickDialog == null) {
                timePickDialog = new TimePickBottomDialog();
                timePickDialog.setListener(this);
            }
            // Any text that does not split into exactly two parts on ':' (for example, empty
            // before a time is set) opens the picker at the current time; otherwise the picker
            // opens at selectedTime.
            if (setTimeItem.getRightText().split(":").length != 2) {
                Calendar nowDate = Calendar.getInstance();
                timePickDialog.setSelectedTime(nowDate.get(Calendar.HOUR_OF_DAY), nowDate.get(Calendar.MINUTE));
            } else {
                timePickDialog.setSelectedTime(selectedTime[0], selectedTime[1]);
            }
            timePickDialog.show(IntervalManagerActivity.this.getSupportFragmentManager(), "intervalSetTime");
        } else if (v == timeIntervalItem) {
            if (intervalTimeSetFragment == null) {
                intervalTimeSetFragment = IntervalTimeSetFragment.newInstance();
            }
            // The fragment instance is reused across openings. It replaces the container on the
            // back stack, so Back returns to this screen.
            IntervalManagerActivity.this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out).addToBackStack(null).replace(R.id.fragment_container, intervalTimeSetFragment, "intervalTimeSetFragment").commit();
            // Turns the row text back into minutes to preselect a list entry: "2" plus the hour
            // text gives 120. Text with neither unit leaves 0, which matches no entry. parseInt
            // throws if what remains is not a plain number.
            String timeText = timeIntervalItem.getRightText();
            int interval = 0;
            if (timeText.contains(FunSDK.TS("minute"))) {
                interval = Integer.parseInt(timeText.replace(FunSDK.TS("minute"), ""));
            } else if (timeText.contains(FunSDK.TS("hour"))){
                interval = Integer.parseInt(timeText.replace(FunSDK.TS("hour"), "")) * 60;
            }
            // commit() runs the transaction later, and the adapter reads selectedInterval only
            // when it draws rows, so setting the value after the commit still takes effect.
            intervalTimeSetFragment.setSelectedInterval(interval);
        } else if (v == wakeUpModeItem) {
            if (callModeFragment == null) {
                callModeFragment = CallModeFragment.newInstance();
                // The title is set only when the fragment is first created, because the instance
                // is then cached.
                callModeFragment.setTitle(FunSDK.TS("WakeUpMode"));
            }
            IntervalManagerActivity.this.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in, R.anim.quick_right_out).addToBackStack(null).replace(R.id.fragment_container, callModeFragment, "callModeFragment").commit();
            // Passes the current "/"-joined mode text to the fragment.
            callModeFragment.parseModes(wakeUpModeItem.getRightText());
        }
        // The parent's onClick still runs after the rows are handled.
        super.onClick(v);
    }

    @Override
    public void onIntervalSelected(int interval) {
        // Uses the same formatting as setTimeInterval and then saves; for example, 30 becomes "30"
        // plus the minute text.
        if (interval < 60) {
            timeIntervalItem.setRightText(interval + FunSDK.TS("minute"));
        } else {
            timeIntervalItem.setRightText((interval / 60) + FunSDK.TS("hour"));
        }
        saveIntervalSettings();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showSaveSuccess() {
        Toast.makeText(IntervalManagerActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSetTimeSelected(String setTime) {
        // Parses a full "yyyy-MM-dd HH:mm:ss" value and keeps only its hour and minute, so a time
        // part of 08:05:00 shows as "08:05". If parsing fails, the raw string is shown and
        // selectedTime is unchanged. No save follows.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = sdf.parse(setTime);
            selectedTime[0] = date.getHours();
            selectedTime[1] = date.getMinutes();
            setTime = String.format("%02d:%02d", selectedTime[0], selectedTime[1]);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        setTimeItem.setRightText(setTime);
    }

    @Override
    public void onDateSelected(String year, String month, String day, String hour, String minute, int week) {
        // parseInt throws on non-numeric picker values, and %02d pads the result, so hour "7" and
        // minute "5" become "07:05" before the save.
        selectedTime[0] = Integer.parseInt(hour);
        selectedTime[1] = Integer.parseInt(minute);
        String setTime = String.format("%02d:%02d", selectedTime[0], selectedTime[1]);
        setTimeItem.setRightText(setTime);
        saveIntervalSettings();
    }

    @Override
    public void setWakeUpModes(boolean pushMsg, boolean record, boolean snap, boolean doorBell) {
        wakeUpModeItem.setRightText(buildDisplayFlagsText(pushMsg, record, snap, doorBell));
    }

    @Override
    public void setDisplayFlags(boolean bell, boolean capture, boolean alarmPush, boolean records) {
        // The arguments are reordered to match buildDisplayFlagsText's parameters (alarmPush,
        // records, capture, bell), so each flag reaches the right label.
        String displayFlags = buildDisplayFlagsText(alarmPush, records, capture, bell);
        wakeUpModeItem.setRightText(displayFlags);
        saveIntervalSettings();
    }

    @Override
    public void onBack(boolean isResume) {
        // Asks the presenter to load the configuration again when control comes back.
        presenter.getConfig(getDevId(), 0);
    }

    // Joins the enabled modes in the order Bell/Capture/Push/Records
    public final String buildDisplayFlagsText(boolean displayAlarmPush, boolean displayRecords, boolean displayCapture, boolean displayBell) {
        // A "/" goes before each label only when the buffer already has text. With only capture
        // and records on, the result is the two labels with one slash between them; with none on,
        // it is empty.
        StringBuffer displayFlags = new StringBuffer();
        if (displayBell) {
            displayFlags.append(FunSDK.TS("Bell"));
        }
        if (displayCapture) {
            if (displayFlags.length() > 0) {
                displayFlags.append("/");
            }
            displayFlags.append(FunSDK.TS("Capture"));
        }
        if (displayAlarmPush) {
            if (displayFlags.length() > 0) {
                displayFlags.append("/");
            }
            displayFlags.append(FunSDK.TS("Alarm_message_push"));
        }
        if (displayRecords) {
            if (displayFlags.length() > 0) {
                displayFlags.append("/");
            }
            displayFlags.append(FunSDK.TS("Records"));
        }
        return displayFlags.toString();
    }

    public final void saveIntervalSettings() {
        Bundle bundle = new Bundle();
        // Stored as true only when the switch's right value is 1.
        bundle.putBoolean("intervalFunctionEnable", advFunctionItem.getRightValue() == 1);
        String intervalText = timeIntervalItem.getRightText();
        // An empty row leaves "timeInterval" out of the bundle, and text with neither unit stores
        // 0.
        if (!StringUtils.isStringNULL(intervalText)) {
            // Interval is stored in minutes
            int interval =0;
            if (intervalText.contains(FunSDK.TS("minute"))) {
                interval = Integer.parseInt(intervalText.replace(FunSDK.TS("minute"), ""));
            } else if (intervalText.contains(FunSDK.TS("hour"))) {
                interval = Integer.parseInt(intervalText.replace(FunSDK.TS("hour"), "")) * 60;
            }
            bundle.putInt("timeInterval", interval);
        }
        String setTimeText = setTimeItem.getRightText();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Only text in "HH:mm" form, which splits into two parts, updates selectedTime; any other
        // text keeps the earlier values.
        String[] hourMinute = setTimeText.split(":");
        if (hourMinute != null && hourMinute.length == 2) {
            selectedTime[0] = Integer.parseInt(hourMinute[0]);
            selectedTime[1] = Integer.parseInt(hourMinute[1]);
        }
        // Builds today's date at the chosen hour and minute with seconds set to 0, so 07:05 is
        // sent as today's date followed by 07:05:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, selectedTime[0]);
        calendar.set(Calendar.MINUTE, selectedTime[1]);
        calendar.set(Calendar.SECOND, 0);
        bundle.putString("intervalSetTime", sdf.format(calendar.getTime()));
        String modeText = wakeUpModeItem.getRightText();
        // Each label is matched by contains() on the same localized texts that
        // buildDisplayFlagsText writes. Only modes that are on are put, as true; modes that are
        // off are left out of the bundle.
        if (!StringUtils.isStringNULL(modeText)) {
            if (modeText.contains(FunSDK.TS("Bell"))) {
                bundle.putBoolean("intervalDoorBellEnable", true);
            }
            if (modeText.contains(FunSDK.TS("Capture"))) {
                bundle.putBoolean("intervalSnapEnable", true);
            }
            if (modeText.contains(FunSDK.TS("Alarm_message_push"))) {
                bundle.putBoolean("intervalPushMsgEnable", true);
            }
            if (modeText.contains(FunSDK.TS("Records"))) {
                bundle.putBoolean("intervalRecordEnable", true);
            }
        }
        // Sends the bundle with the device id and 0.
        presenter.saveConfig(getDevId(), 0, bundle);
    }
}
