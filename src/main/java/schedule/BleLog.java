package schedule;

import android.app.Activity;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.entity.BaseInfoBean;

import dialog.TimeSectionPresenter;

/**
 * The detection schedule of an AI detection page: when in the day the detection raises alarms
 * (all day, by day, by night). It changes the schedule (EventHandler.TimeSection, days x
 * entries) of the config it is given, writes the config under its detection key and tells the
 * page.
 */
public class BleLog extends TimeSectionPresenter implements IFunSDKResult {

    /** The page, told that the schedule changed. */
    public interface Callback {
        void onScheduleUpdated();
    }

    private static final String ALL_DAY = "1 00:00:00-24:00:00";

    private final Activity activity;
    private final int handle;
    private String detectionTypeKey;
    private Callback callback;
    /** The config whose schedule is shown. */
    public BaseInfoBean deviceInfo;

    public BleLog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.handle = FunSDK.GetId(0, this);
        ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                FunSDK.UnRegUser(handle);
            }
        });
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
        return isShowing();
    }

    public void closeSchedule() {
        dismiss();
    }

    public void openSchedule(Callback callback) {
        this.callback = callback;
    }

    /** Offers the schedules for this config (nothing before it is read). */
    public void showSchedule(BaseInfoBean info) {
        if (info != null) {
            deviceInfo = info;
            offer(info.EventHandler);
        }
    }

    /** The chosen schedule is written under the detection key and the page is told. */
    @Override
    protected void onApplied() {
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

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5129 && msg.arg1 < 0) {
            app.common.ToastUtils.showToast(activity, FunSDK.TS("Save_Failed"), true);
        }
        return 0;
    }
}
