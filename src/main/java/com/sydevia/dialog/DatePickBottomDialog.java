/*
 * Bottom-anchored date picker that chooses only a year, month and day. initDateArrays builds the
 * strings the three NumberPickers show, and setSelectedDate turns calendar values into picker
 * indexes. onCreateView applies those indexes after resizing days for the selected month. Changing
 * the year or month calls updateDayPicker to swap in a matching days array. onStart calls
 * configureWindow to place the window at the bottom and keep the system bars hidden; confirm
 * reports through DateNumberPickDialog.OnDateSelectedListener with null hour and minute.
 */
package com.sydevia.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.base.BaseDialogFragment;
import com.see.iot.R;
import com.ui.controls.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickBottomDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Shares the five-field interface of DateNumberPickDialog; this dialog passes null for hour
     * and minute.
     */
    public DateNumberPickDialog.OnDateSelectedListener listener;
    public String[] years;
    public String[] months;
    public String[] days;

    /**
     * These are picker indexes; left at 0 they select the current year, month 01 and day 01.
     */
    public int yearIndex, monthIndex, dayIndex;

    /**
     * Returned unchanged to the listener on confirm.
     */
    public int mode = 0;

    public TextView confirmView;
    public TextView cancelView;
    public NumberPicker yearPicker;
    public NumberPicker monthPicker;
    public NumberPicker dayPicker;
    /**
     * Created on first use by updateDayPicker and reused afterwards.
     */
    public Calendar calendar;

    /**
     * With current year Y, years runs from Y to Y+19; months and days are two-digit strings
     * starting at 01.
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
            // i=8 gives "09" and i=9 gives "10": the test is on the 0-based index of a 1-based
            // value.
            months[i] = (i >= 9 ? "" : "0") + (i + 1);
        }

        //日期
        days = new String[cal.getActualMaximum(Calendar.DAY_OF_MONTH)];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i >= 9 ? "" : "0") + (i + 1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
        // Keeps the arrays that setSelectedDate may already have built.
        if (years == null) {
            initDateArrays();
        }
    }

    public void setListener(DateNumberPickDialog.OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Converts calendar values to picker indexes: with years[0]=Y, year Y+3 gives 3, and month and
     * day go from 1-based to 0-based. Call it before onCreateView reads them.
     */
    public void setSelectedDate(int yearIndex, int monthIndex, int dayIndex) {
        if (years == null) {
            initDateArrays();
        }
        // No range check is done here: a year before years[0] gives a negative index.
        this.yearIndex = yearIndex - Integer.parseInt(years[0]);
        this.monthIndex = monthIndex - 1;
        this.dayIndex = dayIndex - 1;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the window settings are reapplied each time the dialog becomes
        // visible.
        configureWindow();
    }

    /**
     * Bottom-anchored, full width, with the height taken from the content. A null window skips the
     * layout, but setCancelable and setCanceledOnTouchOutside still run.
     */
    public final void configureWindow() {
        // getDialog() is dereferenced without a check, so this must run while the dialog exists,
        // as it does when called from onStart.
        final Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 高度自适应
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            // Sets the window's enter and exit animation style.
            window.setWindowAnimations(R.style.corner_popwindow_anim_style);

            // The immersive flags are applied only on API 23 (M) and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = window.getDecorView();
                // Hides the status and navigation bars, lays content out behind them, and keeps
                // them hidden after a swipe reveals them briefly.
                int options = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                decorView.setSystemUiVisibility(options);
                // Reapplies the same flags whenever system UI visibility changes, so the bars are
                // hidden again once something shows them.
                decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        View decorView = window.getDecorView();
                        int options = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN;
                        decorView.setSystemUiVisibility(options);
                    }
                });
            }
        }

        // Back cancels the dialog, but a touch outside it does not.
        setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        //从保存的状态恢复时重新初始化数据
        if (savedInstanceState != null) {
            initDateArrays();
        }
        rootView = inflater.inflate(R.layout.date_number_pick, container, false);
        confirmView = (TextView) rootView.findViewById(R.id.tv_sure);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        yearPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_y);
        monthPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_Mo);
        dayPicker = (NumberPicker) rootView.findViewById(R.id.numpicker_d);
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

        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
        // days is resized to the selected year and month here, and again after the year or month
        // picker changes.
        updateDayPicker(Integer.parseInt(years[yearPicker.getValue()]), Integer.parseInt(months[monthPicker.getValue()]));
        // Set after the resize, so dayIndex is applied to the selected month's range rather than
        // the current month's.
        dayPicker.setValue(dayIndex);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // Only year and month change the number of days, so only they get the listener.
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
     * Computes the month's length, e.g. 29 for February of a leap year, and rebuilds days and the
     * picker range only when that differs from the current length.
     */
    public final void updateDayPicker(int year, int month) {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        // calendar is reused between calls; the day is set to 1 before YEAR and MONTH so the month
        // does not roll over. The month goes from 1-based to the 0-based Calendar.MONTH.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);

        calendar.set(Calendar.MONTH, month - 1);


        int total = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Same length means the shown days still fit, e.g. when switching between two 31-day
        // months.
        if (total == days.length) {
            return;
        }

        days = new String[total];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i >= 9 ? "" : "0") + (i + 1);
        }

        // Displayed values are cleared before the range changes and set again once the range
        // matches the new array.
        dayPicker.setDisplayedValues(null);
        dayPicker.setMaxValue(days.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(days);
    }

    @Override
    public void onClick(View v) {
        // Other view ids do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                if (listener != null) {
                    // Strings at the current picker indexes, e.g. day index 4 gives "05".
                    String year = years[yearPicker.getValue()];
                    String month = months[monthPicker.getValue()];
                    String day = days[dayPicker.getValue()];
                    listener.onDateSelected(year, month, day, null, null, mode);
                }
                // Dismisses whether or not a listener is set.
                dismiss();
                break;
        }
    }
}
