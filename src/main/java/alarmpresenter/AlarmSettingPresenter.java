/*
 * Reads one AI detection config of a device, hands it to the page, and writes it back when the
 * page's switches change it. A page sets the type with setDetectionType, then calls an apply
 * method, which shows loading and asks for the config. The answers reach OnFunSDKResult, which
 * keeps the bean in deviceInfo (and a list answer in channels) and calls the page's result method
 * for that type. The setters change deviceInfo and call saveConfig, whose answer ends the loading
 * and reports success or failure. Alarm bells and human detection are read alongside, and release
 * unregisters the SDK user.
 */
package alarmpresenter;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.lib.sdk.entity.BaseInfoBean;

import java.util.List;

import codec.DataDecoder;
import alarmview.AlarmSettingView;

/**
 * One AI detection config of a device ("Detect.MotionDetect", "Detect.CarShapeDetection",
 * "Detect.PetDetection", "Detect.CryDetection", "Detect.VolumeDetection") behind its page: read,
 * changed by the page's switches and written back; with the device's alarm bells for the voice.
 */
public class AlarmSettingPresenter implements IFunSDKResult {

    private static final String HUMAN_DETECTION = "Detect.HumanDetection";
    private static final String VOICE_TIPS = "Ability.VoiceTipType";
    private static final int TIMEOUT = 8000;

    private final String devId;
    private final AlarmSettingView view;
    /**
     * SDK user id for every request; the answers for all configs come to the one OnFunSDKResult
     * and are told apart by name.
     */
    private final int handle;
    private String detectionType;
    private BaseInfoBean deviceInfo;
    private VoiceTipTypeBean config;
    /** The device's channels of the config when it answers a list of them (deviceInfo is the first). */
    private List<BaseInfoBean> channels;
    /** Human detection, which the motion page's switch shows once it is read. */
    private HumanDetectionBean human;

    public AlarmSettingPresenter(String devId, AlarmSettingView view) {
        this.devId = devId;
        this.view = view;
        this.handle = FunSDK.GetId(0, this);
    }

    /** The config the page works on. */
    public void setDetectionType(String detectionType) {
        this.detectionType = detectionType;
    }

    public BaseInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    /** The device's alarm bells (after loadVoiceTips). */
    public VoiceTipTypeBean getConfig() {
        return config;
    }

    /** Motion detection is read and written per channel, as its other pages do; the AI configs whole. */
    private int channel() {
        // Motion uses channel 0 both for reading and in the full name sent back.
        return "Detect.MotionDetect".equals(detectionType) ? 0 : -1;
    }

    private void request() {
        view.showLoading(true);
        // The answer is matched in OnFunSDKResult by name against detectionType, so the type must
        // be set before this call.
        FunSDK.DevGetConfigByJson(handle, devId, detectionType, 1024, channel(), TIMEOUT, 0);
    }

    /** Motion detection; with human detection when the device has it. */
    public void applyMotionMode() {
        request();
        // Human detection is read only when the device reports the ability; its answer sets human,
        // which then takes over the detection switch.
        if (FunSDK.GetDevAbility(devId, "AlarmFunction/PEAInHumanPed") > 0) {
            FunSDK.DevGetConfigByJson(handle, devId, HUMAN_DETECTION, 1024, -1, TIMEOUT, 0);
        }
    }

    public void applyCarShapeMode() {
        request();
    }

    public void applyPetMode() {
        request();
    }

    public void applyCryMode() {
        request();
    }

    public void applyVolumeMode() {
        request();
    }

    public void loadVoiceTips() {
        FunSDK.DevGetConfigByJson(handle, devId, VOICE_TIPS, 1024, -1, TIMEOUT, 0);
    }

    public void setDetectionEnabled(boolean enabled) {
        // Once human detection has been read, the main switch writes it instead of the config's
        // own Enable.
        if (human != null) {
            human.setEnable(enabled);
            view.showLoading(true);
            FunSDK.DevSetConfigByJson(handle, devId, HUMAN_DETECTION,
                    HandleConfigData.getSendData(HUMAN_DETECTION, "0x08", human), -1, TIMEOUT, 0);
        } else if (deviceInfo != null) {
            deviceInfo.Enable = enabled;
            saveConfig();
        }
    }

    public void setVoiceEnabled(boolean enabled) {
        if (deviceInfo != null) {
            deviceInfo.EventHandler.VoiceEnable = enabled;
            saveConfig();
        }
    }

    public void setAlarmFlashEnabled(boolean enabled) {
        if (deviceInfo != null) {
            deviceInfo.EventHandler.AlarmOutEnable = enabled;
            saveConfig();
        }
    }

    public void setRecordEnabled(boolean enabled) {
        if (deviceInfo != null) {
            deviceInfo.EventHandler.RecordEnable = enabled;
            saveConfig();
        }
    }

    public void setSnapEnabled(boolean enabled) {
        if (deviceInfo != null) {
            deviceInfo.EventHandler.SnapEnable = enabled;
            saveConfig();
        }
    }

    /** Writes the config as it stands. */
    public void saveConfig() {
        // Nothing is written before the config has been read.
        if (deviceInfo == null || detectionType == null) {
            return;
        }
        view.showLoading(true);
        String name = HandleConfigData.getFullName(detectionType, channel());
        // When the device answered a list of channels, the whole list is sent with deviceInfo as
        // its first element, so the change goes out along with the other channels unchanged.
        FunSDK.DevSetConfigByJson(handle, devId, detectionType,
                HandleConfigData.getSendData(name, "0x08", channels != null ? channels : deviceInfo), channel(), TIMEOUT, 0);
    }

    public void release() {
        FunSDK.UnRegUser(handle);
    }

    private void reportVoiceName() {
        // This needs both the bells and the config, so it is called after each of their answers
        // and reports once the later of the two has arrived.
        if (config == null || config.getVoiceTips() == null || deviceInfo == null) {
            return;
        }
        for (VoiceTipBean tip : config.getVoiceTips()) {
            // The bell whose enum equals the config's VoiceType names it; if none matches, nothing
            // is reported.
            if (tip.getVoiceEnum() == deviceInfo.EventHandler.VoiceType) {
                view.onVoiceTipName(tip.getVoiceText());
                return;
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // 5128 answers a read, and ex.str names the config that was read.
        if (msg.what == 5128) {
            if (VOICE_TIPS.equals(ex.str)) {
                HandleConfigData<VoiceTipTypeBean> data = new HandleConfigData<>();
                if (msg.arg1 >= 0 && ex.pData != null && data.getDataObj(DataDecoder.decode(ex.pData), VoiceTipTypeBean.class)) {
                    config = data.getObj();
                    reportVoiceName();
                }
            } else if (HUMAN_DETECTION.equals(ex.str)) {
                HandleConfigData<HumanDetectionBean> data = new HandleConfigData<>();
                // The human detection answer doesn't end the loading; the config's own answer
                // does.
                if (msg.arg1 >= 0 && ex.pData != null && data.getDataObj(DataDecoder.decode(ex.pData), HumanDetectionBean.class)) {
                    human = data.getObj();
                    view.onHumanDetectResult(human);
                }
            } else if (ex.str != null && ex.str.equals(detectionType)) {
                view.showLoading(false);
                HandleConfigData<Object> data = new HandleConfigData<>();
                // An empty list also counts as failure, since channels.get(0) below needs at least
                // one element.
                if (msg.arg1 < 0 || ex.pData == null || !data.getDataObj(DataDecoder.decode(ex.pData), BaseInfoBean.class)
                        || data.getObj() instanceof List && ((List<?>) data.getObj()).isEmpty()) {
                    view.onRequestFailed();
                    return 0;
                }
                channels = data.getObj() instanceof List ? (List<BaseInfoBean>) data.getObj() : null;
                deviceInfo = channels != null ? channels.get(0) : (BaseInfoBean) data.getObj();
                // Motion and any other type fall to the default and go to onMotionDetectResult.
                switch (detectionType) {
                    case "Detect.CarShapeDetection":
                        view.onCarShapeDetectResult(deviceInfo);
                        break;
                    case "Detect.PetDetection":
                        view.onPetDetectResult(deviceInfo);
                        break;
                    case "Detect.CryDetection":
                        view.onCryDetectResult(deviceInfo);
                        break;
                    case "Detect.VolumeDetection":
                        view.onVolumeDetectResult(deviceInfo);
                        break;
                    default:
                        view.onMotionDetectResult(deviceInfo);
                        break;
                }
                reportVoiceName();
            }
        } else if (msg.what == 5129 && ex.str != null && (ex.str.equals(detectionType) || HUMAN_DETECTION.equals(ex.str))) {
            view.showLoading(false);
            if (msg.arg1 < 0) {
                view.onRequestFailed();
            } else {
                view.onSaveSuccess();
            }
        }
        return 0;
    }
}
