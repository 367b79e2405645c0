/*
 * Offers two choices for when an alarm is armed and writes the answer straight into the alarm
 * bean's EventHandler.TimeSection, a table of 7 days by SECTIONS spans. "All day" arms the first
 * span of every day and turns the others off. "Custom" takes the first stored span, or an 08:00 to
 * 20:00 default, puts it at place 0 and hands it the section table. The listener is called after
 * each change so the page can redraw.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.entity.TimeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses when an alarm is armed: all day on every day, or the user's own spans (the first one,
 * 08:00 to 20:00, until it is edited). It changes the alarm config's TimeSection (7 days, "1
 * HH:mm:ss-HH:mm:ss" per span) and tells its listener.
 */
public class BleLog {

    public interface OnStateChangeListener {
        void onStateChanged();
    }

    public static final String ALL_DAY = "1 00:00:00-24:00:00";
    public static final String OFF = "0 00:00:00-24:00:00";
    /**
     * The number of spans per day in a newly built table; an existing table keeps its own width.
     */
    public static final int SECTIONS = 6;

    public final Activity activity;
    public IntelliAlertAlarmBean alarmBean;
    public final List<TimeItem> timeItems = new ArrayList<>();
    public OnStateChangeListener listener;
    public AlertDialog dialog;

    public BleLog(Activity activity) {
        this.activity = activity;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show(IntelliAlertAlarmBean bean) {
        alarmBean = bean;
        if (bean == null) {
            return;
        }
        String[] choices = {FunSDK.TS("time_day"), FunSDK.TS("time_diy")};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("Alarm_Time"))
                .setItems(choices, (d, which) -> {
                    if (which == 0) {
                        setAllDay();
                    } else {
                        // The first custom span is reused, so picking "custom" again keeps an
                        // edited span rather than going back to the default.
                        TimeItem custom = timeItems.isEmpty() ? defaultItem() : timeItems.get(0);
                        updateTimeItem(0, custom);
                        custom.setTimeSection(0, sections());
                    }
                    if (listener != null) {
                        listener.onStateChanged();
                    }
                })
                .create();
        dialog.show();
    }

    /** The span at this place in the list is replaced (or added). */
    public void updateTimeItem(int position, TimeItem item) {
        if (position < 0 || item == null) {
            return;
        }
        // A position past the end fills the gap with default spans first: position 2 on an empty
        // list adds three defaults, then index 2 is replaced.
        while (timeItems.size() <= position) {
            timeItems.add(defaultItem());
        }
        timeItems.set(position, item);
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    private void setAllDay() {
        String[][] sections = sections();
        for (String[] day : sections) {
            for (int i = 0; i < day.length; i++) {
                // Example: each day row becomes "1 00:00:00-24:00:00" followed by five "0
                // 00:00:00-24:00:00" in a new table.
                day[i] = i == 0 ? ALL_DAY : OFF;
            }
        }
    }

    private String[][] sections() {
        EventHandler handler = alarmBean.EventHandler;
        // A missing table, or one with fewer than 7 days, is replaced by 7 rows of SECTIONS spans,
        // all off, so the day loops always have 7 rows.
        if (handler.TimeSection == null || handler.TimeSection.length < 7) {
            handler.TimeSection = new String[7][SECTIONS];
            for (String[] day : handler.TimeSection) {
                java.util.Arrays.fill(day, OFF);
            }
        }
        return handler.TimeSection;
    }

    private static TimeItem defaultItem() {
        TimeItem item = new TimeItem();
        item.startTime = "08:00:00";
        item.endTime = "20:00:00";
        return item;
    }
}
