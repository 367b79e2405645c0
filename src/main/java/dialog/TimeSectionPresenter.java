package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.entity.TimeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarm schedule picker of a device's alarm page: when in the day alarms are raised (all
 * day, by day, by night). It changes the schedule (EventHandler.TimeSection, days x entries) of
 * the alarm config it is shown with; the page saves it. The AI detection pages' schedule
 * (schedule.BleLog) offers the same choices for their configs.
 */
public class TimeSectionPresenter {

    private static final TimeItem[][] CHOICES = {
            {span("00:00:00", "24:00:00")},
            {span("08:00:00", "20:00:00")},
            {span("00:00:00", "08:00:00"), span("20:00:00", "24:00:00")},
    };

    /** A span that holds every day. */
    private static TimeItem span(String start, String end) {
        TimeItem item = new TimeItem();
        item.startTime = start;
        item.endTime = end;
        return item;
    }

    private final Activity activity;
    /** The alarm config whose schedule is edited. */
    public AlarmInfoBean alarmInfo;
    /** The spans shown, one per schedule entry. */
    private final List<TimeItem> timeItems = new ArrayList<>();
    private AlertDialog dialog;

    public TimeSectionPresenter(Activity activity) {
        this.activity = activity;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Offers the schedules for this alarm config (nothing before it is read). */
    public void show(AlarmInfoBean info) {
        if (info != null) {
            alarmInfo = info;
            offer(info.EventHandler);
        }
    }

    /** Offers the schedules; the one chosen becomes {@code handler}'s, then {@link #onApplied()}. */
    protected void offer(EventHandler handler) {
        if (activity.isFinishing()) {
            return;
        }
        String[] names = {FunSDK.TS("time_day"), FunSDK.TS("TR_Alarm_Day_Time"), FunSDK.TS("TR_Alarm_Night_Time")};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Alarm_Time"))
                .setItems(names, (d, which) -> {
                    apply(handler, CHOICES[which]);
                    onApplied();
                })
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .create();
        dialog.show();
    }

    /** The chosen schedule is in the config (the alarm page saves it itself). */
    protected void onApplied() {
    }

    /** Every day gets these spans as its first entries; the others are turned off. */
    private void apply(EventHandler handler, TimeItem[] spans) {
        String[][] sections = handler.TimeSection;
        if (sections == null) {
            sections = new String[7][6];
            handler.TimeSection = sections;
        }
        for (String[] day : sections) {
            for (int i = 0; i < day.length; i++) {
                day[i] = "0 00:00:00-00:00:00";
            }
        }
        timeItems.clear();
        for (int i = 0; i < spans.length; i++) {
            spans[i].setTimeSection(i, sections);
            timeItems.add(spans[i]);
        }
    }

    /** A span edited on its own page replaces the one at {@code position}. */
    public void updateTimeItem(int position, TimeItem item) {
        if (item == null || position < 0) {
            return;
        }
        while (timeItems.size() <= position) {
            timeItems.add(null);
        }
        timeItems.set(position, item);
    }
}
