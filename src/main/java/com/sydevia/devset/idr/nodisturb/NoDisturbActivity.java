/*
 * Do-not-disturb settings screen for one device. Presenter callbacks such as setNoDisturbEnabled,
 * setBreathLampEnabled and showTimeRange push device state into six list items. Every toggle tap
 * calls applySettings, which reads all toggles back and sends them to the presenter together with
 * the stored time window. The window lives in startTime, endTime and interDay and is filled either
 * by showTimeRange or by the picker result in onActivityResult. applySettings turns it back into
 * full date-time strings. devId is refreshed in onCreate and onConnected, and every request
 * targets it.
 */
package com.sydevia.devset.idr.nodisturb;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.StartEndTimeSetActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import mvp.MvpActivity;

import ui.PushPermissionHelper;
import ui.AlarmLightPresenter;
import ui.NoDisturbPresenter;

public class NoDisturbActivity extends MvpActivity<NoDisturbPresenter> implements AlarmLightPresenter, CompoundButton.OnCheckedChangeListener {

    public ListSelectItem noDisturbManagerItem;
    public ListSelectItem noDisturbTimeItem;
    public ListSelectItem breathLampItem;
    public ListSelectItem callItem;
    public ListSelectItem pushItem;
    public ListSelectItem deepSleepItem;
    /**
     * Each array holds hour at index 0 and minute at index 1. Both stay null until a window is
     * known, and while either is null applySettings sends empty strings.
     */
    public int[] startTime, endTime;
    public String devId;
    /**
     * True when the window's end falls on the day after its start.
     */
    public boolean interDay;


    private void onNoDisturbToggle(ListSelectItem item, View where) {
        // The item's value after the tap decides the state, with 1 meaning enabled.
        boolean enable = item.getRightValue() == 1;
        // The time row group is visible only while do-not-disturb is enabled.
        setViewVisibility(R.id.ll_no_disturb_item, enable ? View.VISIBLE : View.GONE);
        applySettings();
    }

    private void onBreathLampToggle(ListSelectItem item, View where) {
        applySettings();
    }

    private void onCallToggle(ListSelectItem item, View where) {
        applySettings();
    }

    private void onPushToggle(ListSelectItem item, View where) {
        applySettings();
    }

    private void onDeepSleepToggle(ListSelectItem item, View where) {
        applySettings();
    }

    @Override
    public void onConnected(boolean status) {
        super.onConnected(status);
        // The device id is re-read on every connection so later requests target the current
        // device.
        devId = getDevId();
    }

    @Override
    public NoDisturbPresenter createPresenter() {
        return new PushPermissionHelper(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.idrset_no_disturb_act);
        devId = getDevId();
        initViews();
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        noDisturbManagerItem = (ListSelectItem) findViewById(R.id.no_disturb_manager);
        noDisturbTimeItem = (ListSelectItem) findViewById(R.id.no_disturb_time);
        breathLampItem = (ListSelectItem) findViewById(R.id.ls_breath_lamp);
        callItem = (ListSelectItem) findViewById(R.id.ls_call);
        pushItem = (ListSelectItem) findViewById(R.id.ls_push);
        deepSleepItem = (ListSelectItem) findViewById(R.id.ls_deep_sleep);
        noDisturbManagerItem.setOnRightClick((view, where) -> onNoDisturbToggle(view, where));
        breathLampItem.setOnRightClick((view, where) -> onBreathLampToggle(view, where));
        callItem.setOnRightClick((view, where) -> onCallToggle(view, where));
        pushItem.setOnRightClick((view, where) -> onPushToggle(view, where));
        deepSleepItem.setOnRightClick((view, where) -> onDeepSleepToggle(view, where));
        // The main switch starts off until the presenter reports the real state through
        // setNoDisturbEnabled.
        noDisturbManagerItem.setRightImage(0);
        noDisturbTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current device and window, which may still be null, are passed to the
                // picker. The chosen times come back through onActivityResult.
                StartEndTimeSetActivity.startForResult(NoDisturbActivity.this, getDevId(NoDisturbActivity.this),
                        getStartTime(NoDisturbActivity.this), getEndTime(NoDisturbActivity.this), true);
            }
        });
    }

    @Override
    public void setNoDisturbEnabled(boolean enabled) {
        noDisturbManagerItem.setRightImage(enabled ? 1 : 0);
        setViewVisibility(R.id.ll_no_disturb_item, enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeepSleepEnabled(boolean enabled) {
        deepSleepItem.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void onRequestResult(boolean status) {
        presenter.requestConfig(devId, 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    public final void applySettings() {
        // Empty strings are sent when no window has been set.
        String start = "", end = "";
        if(startTime != null && endTime != null) {
            // Both times are placed on today's date from Calendar.getInstance(), with seconds
            // zeroed. For example, start {22,30}, end {6,0} and interDay true give today 22:30:00
            // and tomorrow 06:00:00. With interDay false, the end stays on the same date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, startTime[0]);
            calendar.set(Calendar.MINUTE, startTime[1]);
            calendar.set(Calendar.SECOND, 0);
            start = sdf.format(calendar.getTime());
            if(interDay){
                // Calendar is lenient by default, so adding one day at the end of a month rolls
                // into the next month.
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
            }
            calendar.set(Calendar.HOUR_OF_DAY, endTime[0]);
            calendar.set(Calendar.MINUTE, endTime[1]);
            end = sdf.format(calendar.getTime());
        }
        // All five toggles are read at save time, each counting as enabled only when its right
        // value is 1.
        presenter.saveNoDisturbConfig(devId, noDisturbManagerItem.getRightValue() == 1, breathLampItem.getRightValue() == 1,
                callItem.getRightValue() == 1, pushItem.getRightValue() == 1, deepSleepItem.getRightValue() == 1,
                start, end);
    }


    @Override
    public void setBreathLampEnabled(boolean enabled) {
        breathLampItem.setRightImage(enabled ? 1 : 0);
    }

    public final int[] parseTimeRange(String time) {
        // For example, "07:05" gives {7,5}. Null or empty input, or anything not split into
        // exactly two parts by ":", gives null. A non-numeric part makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(time)) {
            String[] parts = time.split(":");
            if (parts != null && parts.length == 2) {
                return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
            }
        }
        return null;
    }

    @Override
    public void setBreathLampVisible(boolean visible) {
        breathLampItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSaveSuccess() {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setPushEnabled(boolean enabled) {
        pushItem.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void setCallEnabled(boolean enabled) {
        callItem.setRightImage(enabled ? 1 : 0);
    }

    @Override
    public void setCallVisible(boolean visible) {
        callItem.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTimeRange(String start, String end) {
        StringBuffer timeStr = new StringBuffer();
        // If either bound is missing, the row shows the "No_Set" text and the stored window is
        // left unchanged.
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            timeStr.append(FunSDK.TS("No_Set"));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdfTemp = new SimpleDateFormat("HH:mm");
            Date startDate, endDate;
            try {
                startDate = sdf.parse(start);
                endDate = sdf.parse(end);
                String startText = sdfTemp.format(startDate);
                String endText = sdfTemp.format(endDate);
                timeStr.append(startText);
                timeStr.append("-");
                timeStr.append(endText);
                // Only the day-of-month of the two dates is compared. For example, 22:00 one day
                // and 07:00 the next gives "22:00-07:00" plus the Next_Day suffix.
                interDay = startDate.getDate() != endDate.getDate();
                if (interDay) {
                    timeStr.append("(" + FunSDK.TS("Next_Day") + ")");
                }
                // The window is rebuilt from the HH:mm text, so the next applySettings reuses the
                // device's times.
                startTime = parseTimeRange(startText);
                endTime = parseTimeRange(endText);
            } catch (ParseException ex) {
                // When parsing fails, nothing has been appended yet, so the row gets empty text
                // and the previous window is kept.
                ex.printStackTrace();
            }

        }
        noDisturbTimeItem.setRightText(timeStr.toString());
    }

    /**
     * These static accessors read the fields at call time and are used by the anonymous click
     * listener in initViews.
     */
    public static String getDevId(NoDisturbActivity activity) {
        return activity.devId;
    }

    public static int[] getStartTime(NoDisturbActivity activity) {
        return activity.startTime;
    }

    public static int[] getEndTime(NoDisturbActivity activity) {
        return activity.endTime;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the start/end time picker
        if (requestCode == 241) {
            if (resultCode == RESULT_OK) {
                // The picker extras replace the whole window. interDay falls back to false when
                // its extra is absent.
                this.startTime = data.getIntArrayExtra("startTime");
                this.endTime = data.getIntArrayExtra("endTime");
                this.interDay = data.getBooleanExtra("interDay", false);
                if (this.startTime != null && this.endTime != null) {
                    // For example, start {6,5} and end {18,0} give "06:05-18:00".
                    String timeStr = String.format("%02d:%02d-%02d:%02d", this.startTime[0], this.startTime[1], this.endTime[0], this.endTime[1]);
                    if(this.interDay){
                        StringBuffer timeBuf = new StringBuffer();
                        timeBuf.append(timeStr);
                        timeBuf.append("(" + FunSDK.TS("Next_Day") + ")");
                        timeStr = timeBuf.toString();
                    }
                    this.noDisturbTimeItem.setRightText(timeStr);
                }
                // Saving happens even if either array came back null, in which case empty time
                // strings are sent.
                applySettings();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
