/*
 * Reads up to three device configs as JSON through FunSDK and keeps each parsed bean;
 * OnFunSDKResult fills alarmInfo, humanDetection and remoteCall as the answers arrive and reports
 * them to the view. Each setter changes the held bean and writes the whole config back, and it
 * does nothing while that bean is still null, so the page can only change what was read. init must
 * run before requestConfig or any setter, because it sets the SDK handle and the alarm device
 * manager. Phone push state is kept in preferences, while WeChat and LINE states come back as SDK
 * messages.
 */
package presenter;

import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmRemoteCallBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.LinePushSwitchBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import app.dorlario.AlarmDeviceManager;
import codec.DataDecoder;
import contract.AlarmPushView;
import dialog.AlarmVoicePresenter;
import util.PreferenceHelper;

/**
 * The alarm settings of one device channel behind the alarm push page: motion detection (on/off,
 * sensitivity, upload to the phone, schedule, voice and light), human detection and its track,
 * the remote call, and the pushes to the phone, WeChat and LINE. It reads the device's configs,
 * keeps them, and writes back what the page changes.
 */
public class AlarmPushPresenter implements IFunSDKResult {

    public static final String MOTION_DETECT = "Detect.MotionDetect";
    public static final String HUMAN_DETECTION = "Detect.HumanDetection";
    public static final String REMOTE_CALL = "Alarm.RemoteCall";
    /**
     * Passed as the timeout of every config read and write, in milliseconds.
     */
    private static final int TIMEOUT = 8000;

    private final AlarmPushView view;
    /**
     * Set by init; answers to requests made with it are delivered to OnFunSDKResult.
     */
    private int handle;
    private String devId;
    private int chnId;
    private AlarmDeviceManager alarmDeviceManager;

    /**
     * Null until a read answer parses, and null again after a failed read; the getters below then
     * fall back to false, 0 or an empty name.
     */
    private AlarmInfoBean alarmInfo;
    private HumanDetectionBean humanDetection;
    private AlarmRemoteCallBean remoteCall;
    private boolean pushOpen;
    private boolean wechatOpen;
    private boolean lineOpen;

    public AlarmPushPresenter(AlarmPushView view) {
        this.view = view;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    /** Registers for the SDK's answers and reads the phone push state kept for the device. */
    public void init() {
        // Registers this object as the receiver of the SDK's answers; every request below needs
        // this handle.
        handle = FunSDK.GetId(handle, this);
        alarmDeviceManager = new AlarmDeviceManager(view.getContext(), this);
        // Defaults to true, so a device whose push was never toggled counts as pushing to the
        // phone.
        pushOpen = PreferenceHelper.getInstance(view.getContext()).getBoolean("device_push_" + devId, true);
    }

    /** Smart alarms: the device tells people from other motion. */
    public boolean isSmartAlarm() {
        // An ability value above zero means supported; zero or below means not.
        return FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPed") > 0;
    }

    public boolean isTrackSupported() {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportShowTrack") > 0;
    }

    /** Whether the device can show the human track while it tracks moving objects. */
    public boolean isHumanTrackCoexistSupported() {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportHumanTrackCoexist") > 0;
    }

    /** Whether the device follows moving objects (the track shown with human detection). */
    public boolean isDetectTrackOpen() {
        return humanDetection != null && humanDetection.isShowTrack();
    }

    /** Asks the device for its alarm configs and the phone, WeChat and LINE push states. */
    public void requestConfig() {
        // The motion config is read for channel chnId; its answer arrives in OnFunSDKResult as a
        // config read.
        FunSDK.DevGetConfigByJson(handle, devId, MOTION_DETECT, 1024, chnId, TIMEOUT, 0);
        boolean human = isSmartAlarm();
        // The switch first follows the ability alone; the later answer to the human detection read
        // resets it to whether that config parsed.
        view.onDetectSwitchState(human);
        if (human) {
            FunSDK.DevGetConfigByJson(handle, devId, HUMAN_DETECTION, 1024, chnId, TIMEOUT, 0);
        }
        boolean call = FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmRemoteCall") > 0;
        // The remote call row starts off and turns on only when the read answer parses, so a
        // device without the ability keeps it off.
        view.onRemoteCallState(false);
        if (call) {
            // Read with channel -1, unlike the per-channel detection configs, and written back the
            // same way in setRemoteCallOpen.
            FunSDK.DevGetConfigByJson(handle, devId, REMOTE_CALL, 1024, -1, TIMEOUT, 0);
        }
        // When pushes are blocked for the device, the WeChat and LINE rows are left as they are
        // and no state is asked for; LINE also needs a third-party login.
        if (!DataCenter.getInstance().isPushBlocked(devId)) {
            view.onWechatVisible(true);
            FunSDK.SysWXAlarmStateCheck(handle, devId, 0);
            if (DataCenter.getInstance().isThirdPartyLogin(view.getContext())) {
                view.onLineVisible(true);
                FunSDK.SysThirdPartyAlarmStateCheck(handle, devId, "line", 6);
            }
        }
    }

    public AlarmInfoBean getAlarmInfo() {
        return alarmInfo;
    }

    public boolean isAlarmOpen() {
        return alarmInfo != null && alarmInfo.Enable;
    }

    /** The alarm's way to draw attention (voice, light), as the alarm mode row shows it. */
    public String getAlarmModeName() {
        return alarmInfo == null ? "" : AlarmVoicePresenter.getModeName(alarmInfo.EventHandler);
    }

    public int getSensitivity() {
        return alarmInfo == null ? 0 : alarmInfo.Level;
    }

    public boolean isUploadOpen() {
        return alarmInfo != null && alarmInfo.EventHandler.MessageEnable;
    }

    public boolean isPushOpen() {
        return pushOpen;
    }

    public boolean isRemoteCallOpen() {
        return remoteCall != null && remoteCall.isEnable();
    }

    public boolean isHumanDetectionOpen() {
        return humanDetection != null && humanDetection.isEnable();
    }

    public boolean isTrackOpen() {
        return humanDetection != null && humanDetection.isShowTrack();
    }

    public void setAlarmOpen(boolean open) {
        if (alarmInfo != null) {
            alarmInfo.Enable = open;
            saveMotionDetect();
        }
    }

    public void setSensitivity(int level) {
        if (alarmInfo != null) {
            alarmInfo.Level = level;
            saveMotionDetect();
        }
    }

    public void setUploadOpen(boolean open) {
        if (alarmInfo != null) {
            alarmInfo.EventHandler.MessageEnable = open;
            saveMotionDetect();
        }
    }

    /** Subscribes the phone to the device's alarms (or not); kept per device. */
    public void setPushOpen(boolean open) {
        pushOpen = open;
        SDBDeviceInfo info = DataCenter.getInstance().getDevice(devId);
        if (open) {
            // Falls back to the device id as the subscription name when DataCenter does not know
            // the device.
            alarmDeviceManager.subscribe(devId, info == null ? devId : info.getDevName(), 0);
        } else {
            alarmDeviceManager.unsubscribe(devId, 0);
        }
        // Both keys carry the device id, so each device keeps its own choice across restarts; init
        // reads back the first key.
        PreferenceHelper.getInstance(view.getContext()).putBoolean("device_push_" + devId, open);
        PreferenceHelper.getInstance(view.getContext()).putInt("device_subscribe_status_" + devId, open ? 2 : 1);
    }

    public void setRemoteCallOpen(boolean open) {
        if (remoteCall != null) {
            remoteCall.setEnable(open);
            // Sent under the plain config name with channel -1, while the motion and human configs
            // are sent under getFullName with the channel.
            FunSDK.DevSetConfigByJson(handle, devId, REMOTE_CALL,
                    HandleConfigData.getSendData(REMOTE_CALL, "0x08", remoteCall), -1, TIMEOUT, 0);
        }
    }

    public void setHumanDetectionOpen(boolean open) {
        if (humanDetection != null) {
            humanDetection.setEnable(open);
            saveHumanDetection();
        }
    }

    public void setTrackOpen(boolean open) {
        if (humanDetection != null) {
            humanDetection.setShowTrack(open);
            saveHumanDetection();
        }
    }

    /** Rules edited on the rule page replace the ones held. */
    public void setHumanDetection(HumanDetectionBean bean) {
        humanDetection = bean;
        // The replacement bean is written at once; its result comes back as a config write answer.
        saveHumanDetection();
    }

    /** Writes every alarm config the page shows. */
    public void saveConfig() {
        // With no motion config read there is nothing to write, so the view is told that the state
        // did not load.
        if (alarmInfo == null) {
            view.onAlarmStateLoaded(false);
            return;
        }
        saveMotionDetect();
        // Human detection is written only when its read succeeded, which needs a smart-alarm
        // device.
        if (humanDetection != null) {
            saveHumanDetection();
        }
    }

    public void openWechatPush() {
        FunSDK.SysOpenWXAlarmListen(handle, devId, 0);
    }

    public void closeWechatPush() {
        FunSDK.SysCloseWXAlarmListen(handle, devId, 0);
    }

    public void openLinePush() {
        FunSDK.SysThirdPartyOpenAlarmListen(handle, devId, "line", 6);
    }

    public void closeLinePush() {
        FunSDK.SysThirdPartyCloseAlarmListen(handle, devId, "line", 6);
    }

    private void saveMotionDetect() {
        // getFullName joins the config name with chnId; the bean is wrapped under that name, and
        // the write goes to the same channel it was read from.
        FunSDK.DevSetConfigByJson(handle, devId, MOTION_DETECT,
                HandleConfigData.getSendData(HandleConfigData.getFullName(MOTION_DETECT, chnId), "0x08", alarmInfo),
                chnId, TIMEOUT, 0);
    }

    private void saveHumanDetection() {
        FunSDK.DevSetConfigByJson(handle, devId, HUMAN_DETECTION,
                HandleConfigData.getSendData(HandleConfigData.getFullName(HUMAN_DETECTION, chnId), "0x08", humanDetection),
                chnId, TIMEOUT, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5128: // a config read
                if (MOTION_DETECT.equals(ex.str)) {
                    // A negative arg1 is a failed read and clears the bean; a successful answer
                    // whose data does not parse is reported as a data error, and the loaded-state
                    // callback is then skipped.
                    alarmInfo = msg.arg1 < 0 ? null : parse(ex.pData, AlarmInfoBean.class);
                    if (msg.arg1 >= 0 && alarmInfo == null) {
                        view.onDataException();
                        return 0;
                    }
                    view.onAlarmStateLoaded(alarmInfo != null);
                } else if (HUMAN_DETECTION.equals(ex.str)) {
                    humanDetection = msg.arg1 < 0 ? null : parse(ex.pData, HumanDetectionBean.class);
                    // This replaces the ability-based switch state set in requestConfig with
                    // whether the config really came back.
                    view.onDetectSwitchState(humanDetection != null);
                } else if (REMOTE_CALL.equals(ex.str)) {
                    remoteCall = msg.arg1 < 0 ? null : parse(ex.pData, AlarmRemoteCallBean.class);
                    view.onRemoteCallState(remoteCall != null);
                }
                break;
            case 5129: // a config written
                if (MOTION_DETECT.equals(ex.str) || HUMAN_DETECTION.equals(ex.str)) {
                    // Motion and human detection writes both report through onAlarmStateLoaded,
                    // with success meaning arg1 is not negative; remote call writes get no
                    // callback.
                    view.onAlarmStateLoaded(msg.arg1 >= 0);
                }
                break;
            case 5064: // WeChat push on
                wechatOpen = msg.arg1 >= 0;
                view.onWechatSaved(wechatOpen);
                break;
            case 5065: // WeChat push off
                wechatOpen = msg.arg1 < 0;
                view.onWechatSaved(wechatOpen);
                break;
            case 5066: // WeChat push state
                wechatOpen = msg.arg1 >= 0;
                view.onWechatState(wechatOpen);
                break;
            case 5083: // LINE push on
            case 5085: { // LINE push state
                // The turn-on answer and the state answer share this parsing. bound stays true for
                // missing, empty or unparseable data or a null bean, and becomes false only when a
                // parsed bean says no third platform is bound.
                lineOpen = msg.arg1 >= 0;
                boolean bound = true;
                String data = ex.pData == null ? null : DataDecoder.decode(ex.pData);
                if (!TextUtils.isEmpty(data)) {
                    try {
                        LinePushSwitchBean bean = JSON.parseObject(data, LinePushSwitchBean.class);
                        bound = bean == null || bean.isBindThirdPlatform();
                    } catch (Exception e) {
                        bound = true;
                    }
                }
                // Only the turn-on answer reports a save; the state check just updates the notify
                // row.
                if (msg.what == 5083) {
                    view.onLineSaved(lineOpen);
                }
                view.onLineNotifyState(bound, lineOpen);
                break;
            }
            case 5084: // LINE push off
                lineOpen = msg.arg1 < 0;
                view.setLineSwitchState(lineOpen);
                view.onLineSaved(!lineOpen);
                break;
            default:
                break;
        }
        return 0;
    }

    /** The config in a device answer ({"Name": ..., name: value}); null when it is not there. */
    private <T> T parse(byte[] data, Class<T> type) {
        // Null data gives null without decoding.
        if (data == null) {
            return null;
        }
        HandleConfigData<T> config = new HandleConfigData<>();
        // getDataObj returns false when the answer lacks the expected config, and the result is
        // then null.
        return config.getDataObj(DataDecoder.decode(data), type) ? config.getObj() : null;
    }
}
