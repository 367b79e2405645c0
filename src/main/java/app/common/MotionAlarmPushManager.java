/*
 * Turns on a device's motion-detect alarm and message push, then sets the app-side push
 * subscription. start shows a loading dialog and requests the Detect.MotionDetect config.
 * OnFunSDKResult parses the reply, and enableAlarmAndPush writes Enable and MessageEnable back if
 * either was off. applyPushSetting then subscribes or unsubscribes through AlarmDeviceManager, and
 * the result updates preferences and notifies the optional listener. State shared across these
 * steps is the SDK handle, the last parsed alarmInfo and the subscribedFlag from construction.
 */
package app.common;

import android.app.Activity;
import android.os.Message;
import android.util.Log;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.dorlario.AlarmDeviceManager;
import app.event.EventCode;
import app.event.EventTracker;
import progress.ProgressDialogHelper;
import errors.ErrorReporter;
import util.PreferenceHelper;
import lh.AlarmInfoChangeEvent;
import codec.DataDecoder;
import loading.LoadingDialogHelper;
import org.greenrobot.eventbus.EventBus;

/**
 * 动检和推送设置管理器
 */
public class MotionAlarmPushManager implements IFunSDKResult {

    public static String TAG = "PushManager";

    public int msgHandle = 0;
    public Activity activity;
    public final SDBDeviceInfo deviceInfo;
    public String deviceSn;
    public boolean subscribedFlag;

    public AlarmInfoBean alarmInfo;

    public OnFinishedListener listener;

    public MotionAlarmPushManager(Activity act, SDBDeviceInfo deviceInfo, boolean isSubscribed) {
        // Registers this object with FunSDK so that replies to requests made with msgHandle arrive
        // in OnFunSDKResult.
        msgHandle = FunSDK.GetId(msgHandle, this);
        activity = act;
        this.deviceInfo = deviceInfo;
        deviceSn = deviceInfo.getSN();
        subscribedFlag = isSubscribed;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any negative result code ends the flow whatever the message: the dialog closes and the
        // error is shown.
        if (msg.arg1 < 0) {
            ProgressDialogHelper.dismiss();// 关闭dialog
            // 失败
            ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true, false);
            return 0;
        }

        switch (msg.what) {
            case 5129:
                ProgressDialogHelper.dismiss();// 关闭dialog
                // Posts the alarmInfo held at this point, which enableAlarmAndPush has already
                // switched on.
                if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                    EventBus.getDefault().post(new AlarmInfoChangeEvent(deviceSn, alarmInfo));
                }
                break;
            case 5128:
                // Each failed parse step logs its own step number and closes the dialog. On
                // success the dialog stays open until onPushSetResult dismisses it.
                String jsonData = DataDecoder.bytesToString(msgContent.pData);
                if (StringUtils.contrast(msgContent.str, "Detect.MotionDetect")) {
                    if (jsonData != null) {
                        HandleConfigData<AlarmInfoBean> alarmData = new HandleConfigData<>();
                        if (alarmData.getDataObj(jsonData, AlarmInfoBean.class)) {
                            alarmInfo = alarmData.getObj();
                            // isOpen is computed from the config as received, before
                            // enableAlarmAndPush switches the two device flags on.
                            boolean isOpen = isAllEnabled(alarmInfo, deviceInfo.getSN());
                            // 设置开关
                            enableAlarmAndPush(isOpen, deviceInfo.getSN());
                        } else {
                            FunSDK.Log(TAG + "--GET_JSON error step3");
                            ProgressDialogHelper.dismiss();// 关闭dialog
                        }
                    } else {
                        FunSDK.Log(TAG + "--GET_JSON error step2");
                        ProgressDialogHelper.dismiss();// 关闭dialog
                    }
                } else {
                    FunSDK.Log(TAG + "--GET_JSON error step1");
                    ProgressDialogHelper.dismiss();// 关闭dialog
                }
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 获取动检配置
     */
    public final void requestMotionConfig() {
        LoadingDialogHelper.with(activity).show();
        FunSDK.DevGetConfigByJson(msgHandle, deviceSn, "Detect.MotionDetect", 1024, 0, 8000, 0);
    }

    // ---------- 三个独立的判断方法 ----------
    /**
     * 判断动检报警开关是否打开（AlarmInfo.Enable）
     */
    public final boolean isAlarmEnabled(AlarmInfoBean alarmInfo) {
        return alarmInfo != null && alarmInfo.Enable;
    }

    /**
     * 判断消息推送开关是否打开（EventHandler.MessageEnable）
     */
    public final boolean isMessageEnabled(AlarmInfoBean alarmInfo) {
        // Reads EventHandler without a null check, so a non-null alarmInfo must carry one.
        return alarmInfo != null && alarmInfo.EventHandler.MessageEnable;
    }

    /**
     * 判断 App 端自身推送开关是否打开
     */
    public final boolean isPushEnabled(AlarmInfoBean alarmInfo, String deviceSn) {
        // App-side push counts as on only when the saved preference, AlarmDeviceManager and the
        // device's online state all agree, so an offline device always reads as off.
        return PreferenceHelper.getInstance(activity).getBoolean("device_push_" + deviceSn, false)
                && AlarmDeviceManager.isPushEnabled(deviceSn)
                && DataCenter.getInstance().isDeviceOnline(deviceSn);
    }

    /**
     * 综合判断：三个开关是否都打开
     */
    public final boolean isAllEnabled(AlarmInfoBean alarmInfo, String deviceSn) {
        boolean alarmEnable = isAlarmEnabled(alarmInfo);
        boolean alarmMsgEnable = isMessageEnabled(alarmInfo);
        boolean alarmPushEnable = isPushEnabled(alarmInfo, deviceSn);

        Log.e("tag1", "alarmEnable = " + alarmEnable);
        Log.e("tag1", "alarmMsgEnable = " + alarmMsgEnable);
        Log.e("tag1", "alarmPushEnable = " + alarmPushEnable);

        return alarmEnable && alarmMsgEnable && alarmPushEnable;
    }

    /**
     * 根据是否全部打开，应用推送服务配置（开启或关闭设备端的推送订阅）
     */
    public final void applyPushSetting(boolean isOpen, String deviceSn) {
        AlarmDeviceManager mgr = new AlarmDeviceManager((msg, content) -> onPushSetResult(deviceSn, msg, content));
        // When isOpen is true and subscribedFlag is false, the device is unsubscribed. In every
        // other case it is subscribed under its name from DataCenter, which must hold info for
        // this serial.
        if (isOpen && !subscribedFlag) {
            mgr.unsubscribe(deviceSn, 0);
        } else {
            mgr.subscribe(deviceSn, DataDecoder.bytesToString(DataCenter.getInstance().getDeviceInfo(deviceSn).st_1_Devname), 0);
        }
    }

    /**
     * 应用推送设置后的回调
     */
    private int onPushSetResult(String deviceSn, Message msg, MsgContent msgContent) {
        ProgressDialogHelper.dismiss();

        // The event is reported before the error check, so failures are tracked too. isOpen is
        // true only for result 6000.
        new EventTracker(EventCode.CLICK_HOME_ITEM_PUSH).put("isOpen", msg.what == 6000).put("error_code_str", msg.arg1 + "").report();

        if (msg.arg1 < 0) {
            ToastUtils.show(FunSDK.TS("EE_ACCOUNT_NODE_ERROR"));
            return 0;
        }
        switch (msg.what) {
            case 6000:
                ToastUtils.show("Already_Open");
                // The device_push_ flag written here is the one isPushEnabled reads on a later
                // run.
                PreferenceHelper.getInstance(activity).putBoolean("device_push_" + deviceSn, true);
                PreferenceHelper.getInstance(activity).putInt("device_subscribe_status_" + deviceSn, 2);
                if (listener != null)
                    listener.onFinished();
                break;
            case 6001:
                ToastUtils.show("Already_Close");
                PreferenceHelper.getInstance(activity).putBoolean("device_push_" + deviceSn, false);
                PreferenceHelper.getInstance(activity).putInt("device_subscribe_status_" + deviceSn, 1);
                if (listener != null)
                    listener.onFinished();
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * 设置动检配置
     */
    public final void setMotionConfig(String deviceSn, int chnId, AlarmInfoBean alarmInfo) {
        String subName = HandleConfigData.getFullName("Detect.MotionDetect", chnId);
        FunSDK.DevSetConfigByJson(msgHandle, deviceSn, "Detect.MotionDetect", HandleConfigData.getSendData(subName, "0x08", alarmInfo), chnId, 8000, -1);
    }

    /**
     * 设置完成后的监听（用于更新 UI）
     */
    public void setListener(OnFinishedListener listener) {
        this.listener = listener;
    }

    public interface OnFinishedListener {
        void onFinished();
    }

    /**
     * 启动流程：拉取动检配置，然后根据开关状态自动开启或关闭报警和推送
     */
    public void start() {
        requestMotionConfig();
    }

    /**
     * 处理从设备回调回来的 AlarmInfoBean，自动开启报警和推送（如果尚未开启）
     */
    public final void enableAlarmAndPush(boolean isOpen, String deviceSn) {
        // 事件处理为消息，且消息推送打开
        if (!alarmInfo.Enable || !alarmInfo.EventHandler.MessageEnable) {
            alarmInfo.Enable = true;
            alarmInfo.EventHandler.MessageEnable = true;

            setMotionConfig(deviceSn, 0, alarmInfo);
        }
        applyPushSetting(isOpen, deviceSn);
    }
}
