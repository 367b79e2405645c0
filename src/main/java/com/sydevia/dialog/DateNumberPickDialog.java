/*
 * Lets the user pick a year, month, day, hour and minute with five NumberPickers and reports the
 * choice as zero-padded strings. initDateArrays builds the string arrays the pickers show, and
 * each picker value is an index into its array. setSelectedDate turns calendar values into those
 * indexes before onCreateView applies them. Changing the year or month calls updateDayPicker,
 * which swaps in a days array matching that month. Confirm reads the strings at the current
 * indexes and passes them with mode to OnDateSelectedListener; cancel only dismisses.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;
import com.ui.controls.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class DateNumberPickDialog extends BaseDialogFragment implements View.OnClickListener {
    public OnDateSelectedListener listener;
    public String[] years;
    public String[] months;
    public String[] days;
    public String[] hours;
    public String[] minutes;

    /**
     * These are picker indexes, not calendar values; left at 0 they select the first entry of each
     * array: the current year, 01, 01, 00 and 00.
     */
    public int yearIndex, monthIndex, dayIndex, hourIndex, minuteIndex;

    /**
     * Returned unchanged to the listener with each confirmed choice.
     */
    public int mode = 0;

    public TextView confirmView;
    public TextView cancelView;
    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    /**
     * Created on first use by updateDayPicker and reused on later calls.
     */
    public Calendar calendar;

    /**
     * Also used by DatePickBottomDialog, which passes null for hour and minute.
     */
    public interface OnDateSelectedListener {
        /**
         *
         * @param year   格式:2016
         * @param month  格式:01
         * @param day    格式：01
         * @param hour   格式：01
         * @param minute 格式：01
         * @param mode   setMode 设置的值
         */
        void onDateSelected(String year, String month, String day, String hour, String minute, int mode);
    }

    /**
     * Fills the arrays from today's date: with current year Y, years runs from Y to Y+19.
     */
    public final void initDateArrays() {
        //初始化数据
        Date date = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int currentYear = cal.get(Calendar.YEAR);

        //可选择的年(20年内)
        years = new String[20];
        for (int i = 0; i < years.length; i++) {
            years[i] = currentYear + "";
            currentYear++;
        }

        //月份
        months = new String[12];
        for (int i = 0; i < months.length; i++) {
            // Pads to two digits from the 1-based value: i=0 gives "01", i=8 gives "09", i=9 gives
            // "10".
            months[i] = (i >= 9 ? "" : "0") + (i + 1);
        }

        //日期
        days = new String[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i >= 9 ? "" : "0") + (i + 1);
        }

        //可选择的小时
        hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            // Values here are 0-based, so the padding test is i>=10: 0 gives "00", 9 gives "09".
            hours[i] = (i >= 10 ? "" : "0") + i;
        }

        //可选择的分钟
        minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = (i >= 10 ? "" : "0") + i;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_style);
        // Skips the rebuild when setSelectedDate has already built the arrays.
        if (years == null) {
            initDateArrays();
        }
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Takes calendar values despite the parameter names and turns them into picker indexes; call
     * it before onCreateView, which reads them. With years[0]=Y, year Y+2 gives index 2, and month 1 and day
     * 1 give 0. Hour and minute are already 0-based.
     */
    public void setSelectedDate(int yearIndex, int monthIndex, int dayIndex, int hourIndex, int minuteIndex) {
        if (years == null) {
            initDateArrays();
        }
        this.yearIndex = yearIndex - Integer.parseInt(years[0]);
        this.monthIndex = monthIndex - 1;
        this.dayIndex = dayIndex - 1;
        this.hourIndex = hourIndex;
        this.minuteIndex = minuteIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        //从保存的状态恢复时重新初始化数据
        if (savedInstanceState != null) {
            initDateArrays();
        }
        rootView = inflater.inflate(R.layout.date_select_dialog, container, false);
        confirmView = (TextView) rootView.findViewById(R.id.tv_sure);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        yearPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_y);
        monthPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_Mo);
        dayPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_d);
        hourPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_h);
        minutePicker = (NumberPicker) rootView.findViewById(R.id.numpicker_m);
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setMinValue(0);
        yearPicker.setDisplayedValues(years);
        yearPicker.setValue(yearIndex);

        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setMaxValue(months.length - 1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(months);
        monthPicker.setValue(monthIndex);
        // Reads the just-set year and month values; February of a non-leap year leaves days with
        // 28 entries.
        updateDayPicker(Integer.parseInt(years[yearPicker.getValue()]), Integer.parseInt(months[monthPicker.getValue()]));

        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        // days already covers the selected month here. It is resized again when the year or month
        // picker changes.
        dayPicker.setValue(dayIndex);

        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setMaxValue(hours.length - 1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);
        hourPicker.setValue(hourIndex);

        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMaxValue(minutes.length - 1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
        minutePicker.setValue(minuteIndex);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Only year and month get listeners, because only they change the number of days.
        yearPicker.setOnValueChangedListener(valueChangeListener);
        monthPicker.setOnValueChangedListener(valueChangeListener);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public NumberPicker.OnValueChangeListener valueChangeListener = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText inputText) {
            updateDayPicker(Integer.parseInt(years[yearPicker.getValue()]), Integer.parseInt(months[monthPicker.getValue()]));
        }
    };

    /**
     * Works out the month's length and replaces days only when it differs, then resets the day
     * picker's range to match.
     */
    public final void updateDayPicker(int year, int month) {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // Day 1 is set first so a reused calendar sitting on, say, the 31st does not roll into the
        // next month when moved to a 30-day month. MONTH takes month - 1 because Calendar months
        // are 0-based.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);

        calendar.set(Calendar.MONTH, month - 1);


        int total = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Equal length means the displayed days are already correct, e.g. moving from January to
        // March (31 days each).
        if (total == days.length) {
            return;
        }

        days = new String[total];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i >= 9 ? "" : "0") + (i + 1);
        }

        // Clears the displayed values before changing the range, then sets the new array once the
        // range matches its length.
        dayPicker.setDisplayedValues(null);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
    }

    @Override
    public void onClick(View v) {
        // Other view ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                if (listener != null) {
                    // Each value is the displayed string at the picker's index, e.g. month index 0
                    // gives "01".
                    String year = years[yearPicker.getValue()];
                    String month = months[monthPicker.getValue()];
                    String day = days[dayPicker.getValue()];
                    String hour = hours[hourPicker.getValue()];
                    String minute = minutes[minutePicker.getValue()];
                    listener.onDateSelected(year, month, day, hour, minute, mode);
                }
                // Dismisses whether or not a listener is set.
                dismiss();
                break;
        }
    }
}
