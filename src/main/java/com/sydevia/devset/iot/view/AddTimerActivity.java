/*
 * Edits a timer entry (name, time of day, week mask) and returns it to the caller as activity
 * result extras. initFromIntent fills the fields from the intent, using the existing timer when
 * isModify is set and the current time otherwise. The week row opens WeekSelectActivity with
 * request code 100, and its result updates weekMask. The title bar's right action runs saveTimer,
 * which checks the name and mask, formats the picked time and finishes with RESULT_OK.
 */
package com.sydevia.devset.iot.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.WeekSelectActivity;

import codec.DataDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AddTimerActivity extends BaseActivity {

    public boolean isModify;
    /**
     * Starts with the low seven bits set, a nonzero mask, so a new timer passes saveTimer's week
     * check without a selection.
     */
    public int weekMask = 0x7f;
    public ListSelectItem lsiWeek;
    public EditText etName;
    public NumberPicker numPickerH;
    public NumberPicker numPickerM;

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_add_timer);
        XTitleBar title = (XTitleBar)findViewById(R.id.xb_add_timer_title);
        etName = (EditText)findViewById(R.id.et_timer_name);
        numPickerH = (NumberPicker)findViewById(R.id.numpicker_h);
        numPickerM = (NumberPicker)findViewById(R.id.numpicker_m);
        lsiWeek = (ListSelectItem)findViewById(R.id.lsi_timer_week);
        title.setLeftClick(() -> {
            finish();
        });
        title.setRightTvClick(() -> {
            saveTimer();
        });
        lsiWeek.setOnClickListener(this);
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(32)});
        initFromIntent();
    }

    @Override
    public void onViewClick(int nSourceId) {
        if (nSourceId  == R.id.lsi_timer_week) {
            // Request code 100 must match the check in onActivityResult.
            WeekSelectActivity.startForResult(this, weekMask, 100);
        }
    }

    /**
     * SDK messages are not used here, and each one returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 100) {
            // A missing extra yields 0, which blanks the row and makes saveTimer refuse to save
            // until a week is chosen.
            weekMask = data.getIntExtra("WeekMask", 0x0);
            if (weekMask == 0) {
                lsiWeek.setRightText("");
            } else {
                lsiWeek.setRightText(WeekSelectActivity.getWeekText(weekMask));
            }
        }
    }

    public final void initFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        isModify = intent.getBooleanExtra("isModify", false);
        // weekMask arrives as a string and is parsed with DataDecoder.parseInt, while saveTimer
        // returns it as an int extra.
        String weekStr = intent.getStringExtra("weekMask");
        String dateStr = intent.getStringExtra("dateTime");
        String timerName = intent.getStringExtra("timerName");
        Calendar calendar;
        int nowH, nowM;
        if (isModify) {
            etName.setText(timerName);
            weekMask = DataDecoder.parseInt(weekStr);
            lsiWeek.setRightText(WeekSelectActivity.getWeekText(weekMask));
            // Only the hour and minute of the stored dateTime are used; if it fails to parse, the
            // pickers fall back to the current time.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = format.parse(dateStr);
                calendar = Calendar.getInstance();
                calendar.setTime(date);
                nowH = calendar.get(Calendar.HOUR_OF_DAY);
                nowM = calendar.get(Calendar.MINUTE);
            }catch (ParseException e) {
                e.printStackTrace();
                calendar = Calendar.getInstance();
                nowH = calendar.get(Calendar.HOUR_OF_DAY);
                nowM = calendar.get(Calendar.MINUTE);
            }
        } else {
            if (!StringUtils.isStringNULL(timerName)) {
                etName.setText(timerName);
            }
            calendar = Calendar.getInstance();
            nowH = calendar.get(Calendar.HOUR_OF_DAY);
            nowM = calendar.get(Calendar.MINUTE);
        }

        // Display labels are zero-padded, so 7 becomes 07, and index i labels value i because both
        // pickers start at 0.
        String[] times = new String[24];
        for (int i = 0; i < 24; i++) {
            if (i < 10) {
                times[i] = "0" + i;
            } else {
                times[i] = i + "";
            }
        }
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = i + "";
            }
        }
        numPickerH.setMaxValue(23);
        numPickerH.setMinValue(0);
        numPickerH.setDisplayedValues(times);
        numPickerH.setValue(nowH);
        numPickerM.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numPickerM.setMaxValue(59);
        numPickerM.setMinValue(0);
        numPickerM.setDisplayedValues(minutes);
        numPickerM.setValue(nowM);
    }

    /**
     * Names that are empty or whitespace-only and an empty week mask are rejected with a toast,
     * and the screen stays open.
     */
    public final void saveTimer() {
        String timerName = etName.getText().toString().trim();
        if (StringUtils.isStringNULL(timerName)) {
            Toast.makeText(this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (weekMask == 0) {
            Toast.makeText(this, FunSDK.TS("please_select_week"), Toast.LENGTH_SHORT).show();
            return;
        }
        int timerH = numPickerH.getValue();
        int timerM = numPickerM.getValue();
        // The date part is today's; only the hour and minute come from the pickers, and seconds
        // are zeroed, so 8 and 5 give today's date with 08:05:00.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timerH);
        calendar.set(Calendar.MINUTE, timerM);
        calendar.set(Calendar.SECOND, 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = format.format(calendar.getTime());
        // The result extras use the same key names that initFromIntent reads.
        Intent intent = new Intent();
        intent.putExtra("isModify", isModify);
        intent.putExtra("weekMask", weekMask);
        intent.putExtra("timerName", timerName);
        intent.putExtra("dateTime", dateStr);
        setResult(RESULT_OK, intent);
        finish();
    }
}
