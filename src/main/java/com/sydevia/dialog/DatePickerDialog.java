package com.sydevia.dialog;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks the day whose recordings or pictures a page shows. The chosen day goes to the listeners
 * with the kind of records ({@code type}: 0 device, 1 cloud), the device and the channel.
 */
public class DatePickerDialog {

    /** Told the picked day; return true when the pick was handled. */
    public interface OnDateSelectListener {
        boolean onDateSelected(int type, Date date, String devId, int channel);
    }

    public interface OnDateChangeListener {
        default boolean onDateSelected(int type, Date date, String devId, int channel) {
            return false;
        }
    }

    public interface DatePickerListener extends OnDateChangeListener {
    }

    /** Told when the picker closes, picked or not. */
    public interface OnDismissListener {
        void onDismiss();
    }

    public interface DateSelectListener extends OnDateChangeListener {
    }

    private final Context context;
    private final Calendar calendar;
    private final String devId;
    private final int type;
    private int channel;
    private boolean cloudMode;
    private boolean showCalendar = true;
    private boolean showToday = true;
    private boolean showYesterday = true;
    private OnDateSelectListener selectListener;
    private OnDateChangeListener changeListener;
    private OnDismissListener dismissListener;
    private android.app.DatePickerDialog dialog;

    /**
     * @param fileType the kind of files looked for ("h264" videos, "jpg" pictures); any day may be picked
     * @param type     0 device records, 1 cloud records
     */
    public DatePickerDialog(Context context, Calendar calendar, String devId, String fileType, int type,
                            int channel, boolean cloudMode) {
        this.context = context;
        this.calendar = calendar != null ? (Calendar) calendar.clone() : Calendar.getInstance();
        this.devId = devId;
        this.type = type;
        this.channel = channel;
        this.cloudMode = cloudMode;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setCloudMode(boolean cloudMode) {
        this.cloudMode = cloudMode;
    }

    /** Whether the month calendar is shown; without it the picker shows day, month and year wheels. */
    public void setShowCalendar(boolean showCalendar) {
        this.showCalendar = showCalendar;
    }

    /** Whether the picker offers a one-tap "today" choice. */
    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }

    /** Whether the picker offers a one-tap "yesterday" choice (when "today" isn't offered). */
    public void setShowYesterday(boolean showYesterday) {
        this.showYesterday = showYesterday;
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnDateSelected(OnDateSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The picker marks no days and picks one day only; callers that ask for marks or several days
     * get neither.
     */
    public void setMultiSelect(boolean multiSelect) {
    }

    public void setShowVideoMarks(boolean show) {
    }

    public void setShowPicMarks(boolean show) {
    }

    public void setShowCloudMarks(boolean show) {
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the picker and drops the listeners. */
    public void release() {
        dismiss();
        dialog = null;
        selectListener = null;
        changeListener = null;
        dismissListener = null;
    }

    public void show() {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, (view, y, m, d) -> {
            calendar.set(y, m, d);
            Date date = calendar.getTime();
            int kind = cloudMode ? 1 : type;
            if (selectListener != null) {
                selectListener.onDateSelected(kind, date, devId, channel);
            }
            if (changeListener != null) {
                changeListener.onDateSelected(kind, date, devId, channel);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.setOnDismissListener(d -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
        this.dialog = dialog;
        dialog.getDatePicker().setCalendarViewShown(showCalendar);
        dialog.getDatePicker().setSpinnersShown(!showCalendar);
        if (showToday || showYesterday) {
            int daysBack = showToday ? 0 : 1;
            dialog.setButton(android.content.DialogInterface.BUTTON_NEUTRAL,
                    com.lib.FunSDK.TS(showToday ? "Today" : "Yesterday"), (d, which) -> {
                        Calendar c = Calendar.getInstance();
                        c.add(Calendar.DAY_OF_MONTH, -daysBack);
                        dialog.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                                c.get(Calendar.DAY_OF_MONTH));
                        dialog.onClick(dialog, android.content.DialogInterface.BUTTON_POSITIVE);
                    });
        }
        dialog.show();
    }

    public void showDialog() {
        show();
    }
}
