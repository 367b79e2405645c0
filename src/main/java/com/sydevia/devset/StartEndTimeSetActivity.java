/*
 * Loads two 24-hour pickers from the caller's {hour, minute} arrays. On OK it checks the span in
 * minutes since midnight, then returns both arrays and the next-day flag. Leaving by the back
 * arrow sets no result, so the caller keeps its old span.
 */
package com.sydevia.devset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lib.FunSDK;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

/**
 * Picks a daily time span. Each time travels as {hour, minute} ("startTime", "endTime"); when the
 * caller allows it, an end before the start means the span ends the next day ("interDay").
 */
public class StartEndTimeSetActivity extends AppCompatActivity {

    /**
     * The request code used by startForResult; the caller compares onActivityResult's code with
     * it.
     */
    public static final int REQUEST_CODE = 241;

    public TimePicker startPicker;
    public TimePicker endPicker;
    /**
     * Read from the allowNextDay extra, and false if absent; confirm() rejects an end before the
     * start unless it is set.
     */
    public boolean allowNextDay;

    public static void startForResult(Activity activity, String devId, int[] startTime, int[] endTime, boolean allowNextDay) {
        Intent intent = new Intent(activity, StartEndTimeSetActivity.class);
        intent.putExtra("devId", devId);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("allowNextDay", allowNextDay);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_end_time_set_act);
        allowNextDay = getIntent().getBooleanExtra("allowNextDay", false);
        startPicker = findViewById(R.id.start_time_picker);
        endPicker = findViewById(R.id.end_time_picker);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        ((TextView) findViewById(R.id.start_time_label)).setText(FunSDK.TS("Start_Time"));
        ((TextView) findViewById(R.id.end_time_label)).setText(FunSDK.TS("End_Time"));
        // A missing extra gives a null array, which setTime skips.
        setTime(startPicker, getIntent().getIntArrayExtra("startTime"));
        setTime(endPicker, getIntent().getIntArrayExtra("endTime"));
        XTitleBar titleBar = findViewById(R.id.start_end_time_title);
        titleBar.setTitleText(FunSDK.TS("Time_Set"));
        titleBar.setLeftClick(this::finish);
        findViewById(R.id.start_end_time_ok).setOnClickListener(v -> confirm());
    }

    /**
     * A null or shorter array leaves the picker at its own initial time.
     */
    private static void setTime(TimePicker picker, int[] time) {
        if (time != null && time.length >= 2) {
            picker.setHour(time[0]);
            picker.setMinute(time[1]);
        }
    }

    /** Equal times make no span; an end before the start is the next day, if that is allowed. */
    public void confirm() {
        // Each result array is rebuilt from its picker in the same {hour, minute} shape as the
        // input.
        int[] start = {startPicker.getHour(), startPicker.getMinute()};
        int[] end = {endPicker.getHour(), endPicker.getMinute()};
        // Minutes since midnight: 22:30 gives 22*60+30 = 1350.
        int startMinutes = start[0] * 60 + start[1];
        int endMinutes = end[0] * 60 + end[1];
        // 08:00 to 08:00 (480 = 480) is always refused; 22:00 to 06:00 (1320 > 360) passes only
        // with allowNextDay.
        if (startMinutes == endMinutes || (endMinutes < startMinutes && !allowNextDay)) {
            Toast.makeText(this, FunSDK.TS("start_end_time_error"), Toast.LENGTH_LONG).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("startTime", start);
        data.putExtra("endTime", end);
        // True only for such a next-day span: 22:00 to 06:00 gives true, while 06:00 to 22:00
        // gives false.
        data.putExtra("interDay", endMinutes < startMinutes);
        setResult(RESULT_OK, data);
        finish();
    }
}
