package schedule;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.TimeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The detection schedule of an AI detection page: when in the day the detection raises alarms
 * (all day, by day, by night). It changes the schedule (EventHandler.TimeSection, days x
 * entries) of the config it is given, writes the config under its detection key and tells the
 * page.
 */
public class BleLog implements IFunSDKResult {

    /** The page, told that the schedule changed. */
    public interface Callback {
        void onScheduleUpdated();
    }

    private static final String ALL_DAY = "1 00:00:00-24:00:00";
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
    private final int handle;
    private String detectionTypeKey;
    private Callback callback;
    private AlertDialog dialog;
    private final List<TimeItem> timeItems = new ArrayList<>();
    /** The config whose schedule is shown. */
    public BaseInfoBean deviceInfo;

    public BleLog(Activity activity) {
        this.activity = activity;
        this.handle = FunSDK.GetId(0, this);
    }

    /** The config the schedule is written under (e.g. "Detect.PetDetection"). */
    public void setDetectionTypeKey(String key) {
        this.detectionTypeKey = key;
    }

    public void setDeviceInfo(BaseInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /** Whether alarms are raised all day, every day. */
    public boolean isDaySchedule() {
        String[][] sections = deviceInfo == null ? null : deviceInfo.EventHandler.TimeSection;
        if (sections == null) {
            return true;
        }
        for (String[] day : sections) {
            if (day == null || day.length == 0 || !ALL_DAY.equals(day[0])) {
                return false;
            }
        }
        return true;
    }

    public boolean isScheduleShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void closeSchedule() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void openSchedule(Callback callback) {
        this.callback = callback;
    }

    /** Offers the schedules for this config (nothing before it is read). */
    public void showSchedule(BaseInfoBean info) {
        if (info == null || activity.isFinishing()) {
            return;
        }
        deviceInfo = info;
        String[] names = {FunSDK.TS("time_day"), FunSDK.TS("TR_Alarm_Day_Time"), FunSDK.TS("TR_Alarm_Night_Time")};
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Alarm_Time"))
                .setItems(names, (d, which) -> apply(CHOICES[which]))
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .create();
        dialog.show();
    }

    private void apply(TimeItem[] spans) {
        String[][] sections = deviceInfo.EventHandler.TimeSection;
        if (sections == null) {
            sections = new String[7][6];
            deviceInfo.EventHandler.TimeSection = sections;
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
        if (detectionTypeKey != null) {
            // written in the form the device keeps it: motion per channel, the vehicle, pet and
            // cry configs as their list of channels (as the alarm settings page reads them)
            boolean motion = "Detect.MotionDetect".equals(detectionTypeKey);
            boolean list = detectionTypeKey.matches("Detect\\.(CarShape|Pet|Cry)Detection");
            FunSDK.DevSetConfigByJson(handle, devId(), detectionTypeKey, HandleConfigData.getSendData(
                    HandleConfigData.getFullName(detectionTypeKey, motion ? 0 : -1), "0x08",
                    list ? java.util.Collections.singletonList(deviceInfo) : deviceInfo), motion ? 0 : -1, 8000, 0);
        }
        if (callback != null) {
            callback.onScheduleUpdated();
        }
    }

    private String devId() {
        return com.mobile.main.DataCenter.getInstance().getCurrentDevId();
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

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5129 && msg.arg1 < 0) {
            app.common.ToastUtils.showToast(activity, FunSDK.TS("Save_Failed"), true);
        }
        return 0;
    }
}
