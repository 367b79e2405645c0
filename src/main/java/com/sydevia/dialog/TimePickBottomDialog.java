/*
 * Shows an hour wheel and a minute wheel in a full-width sheet at the bottom of the screen, using
 * two-digit label arrays built once. The caller sets the listener, mode and starting time before
 * the dialog is shown. Confirm turns the wheel positions into labels and reports them with today's
 * year, month and day and the mode. Cancel or an outside touch only closes the dialog.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;
import com.ui.controls.NumberPicker;

import java.util.Calendar;

/**
 * Hour and minute version of DateNumberPickDialog, shown at the bottom of the screen. It reuses
 * that listener and passes today's date with the picked time.
 */
public class TimePickBottomDialog extends BaseDialogFragment implements View.OnClickListener {
    public DateNumberPickDialog.OnDateSelectedListener listener;
    public String[] hours;
    public String[] minutes;
    /**
     * The wheel positions to start at, which are also indexes into hours and minutes.
     */
    public int hourIndex, minuteIndex;
    /**
     * Handed back unchanged with each confirm; it stays 0 unless setMode is called.
     */
    public int mode = 0;

    public TextView confirmView;
    public TextView cancelView;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;

    /** Hours 00..23 and minutes 00..59. */
    public final void initTimeArrays() {
        hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            // Numbers below ten are padded: 7 becomes 07, while 12 stays 12.
            hours[i] = (i >= 10 ? "" : "0") + i;
        }
        minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = (i >= 10 ? "" : "0") + i;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
        // A caller may already have set the arrays, so they are built only when absent, here and
        // again in onCreateView.
        if (hours == null) {
            initTimeArrays();
        }
    }

    public void setListener(DateNumberPickDialog.OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The time shown when the dialog opens: hour 0..23, minute 0..59. */
    public void setSelectedTime(int hour, int minute) {
        hourIndex = hour;
        minuteIndex = minute;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Bottom gravity with full width and content height makes the dialog sit as a sheet
            // along the screen's lower edge.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Back presses and outside touches close the dialog without any listener call.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (hours == null) {
            initTimeArrays();
        }
        rootView = inflater.inflate(R.layout.time_pick_bottom, container, false);
        confirmView = (TextView) rootView.findViewById(R.id.tv_sure);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        hourPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_h);
        minutePicker = (NumberPicker) rootView.findViewById(R.id.numpicker_mi);
        // The bounds cover every label, so a wheel value is always a valid index into its array.
        hourPicker.setMaxValue(hours.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(hourIndex);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(minuteIndex);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Cancel, or confirm with no listener set, just closes the dialog.
        if (v.getId() == R.id.tv_sure && listener != null) {
            Calendar today = Calendar.getInstance();
            String year = String.valueOf(today.get(Calendar.YEAR));
            // Calendar months count from 0, hence the +1: March is 2 and is sent as 03.
            String month = String.format("%02d", today.get(Calendar.MONTH) + 1);
            String day = String.format("%02d", today.get(Calendar.DAY_OF_MONTH));
            // Wheel values index the label arrays, so positions 8 and 5 give 08 and 05.
            listener.onDateSelected(year, month, day, hours[hourPicker.getValue()], minutes[minutePicker.getValue()], mode);
        }
        dismiss();
    }
}
