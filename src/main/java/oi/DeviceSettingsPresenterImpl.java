/*
 * Each config named in LOADS is read once when the presenter is made. OnFunSDKResult passes every
 * successful read answer, taken from the JSON body under the config's own name, to onConfig.
 * onConfig fills the view and keeps the camera parameters and both volumes, so that a later save
 * can write them back. A save queues each written name in pendingSaves through send. Write answers
 * remove their name from that list, and success is reported once the list is empty with no failure
 * seen.
 */
package oi;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.struct.SDK_TitleDot;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

import handler.BaseSdkHandler;

/**
 * The basic settings page's presenter. What it reads when made, and writes on save:
 * "ChannelTitle" (name), "Consumer.SleepTime" (Time, seconds), "Consumer.NotifyLight" (the lamp:
 * Enable, Mode), "Ability.VoiceTipType" with "Consumer.VoiceLanguage" (Index), "FbExtraStateCtrl"
 * (the light switch, ison), "fVideo.Volume" and "fVideo.InVolumeIn" (speaker and microphone), and
 * "Camera.Param" (PictureMirror, PictureFlip). A save writes each in turn and reports success
 * after the last answer; the OSD title dots go along as "fVideo.OsdDot" when the page drew them.
 */
public class DeviceSettingsPresenterImpl extends BaseSdkHandler implements DeviceSettingsPresenter {

    /**
     * Each name is read with its own request, so the answers come back one by one, and onConfig
     * handles them in whatever order they arrive.
     */
    public static final String[] LOADS = {"ChannelTitle", "Consumer.SleepTime", "Consumer.NotifyLight",
            "Ability.VoiceTipType", "Consumer.VoiceLanguage", "FbExtraStateCtrl", "fVideo.Volume",
            "fVideo.InVolumeIn", "Camera.Param"};

    public DeviceSettingsView view;
    public String devId;
    public JSONObject cameraParam;
    public DevVolumeBean audioVolume;
    public DevVolumeBean micVolume;
    /**
     * The names of writes still waiting for an answer. remove(Object) takes out one entry at a
     * time, so a name queued twice needs two answers.
     */
    public List<String> pendingSaves = new ArrayList<>();
    public boolean saveFailed;

    public DeviceSettingsPresenterImpl(DeviceSettingsView view) {
        this.view = view;
        // The constructor uses this resolved id, while saves and the talk-mode read use the devId
        // they are given.
        devId = view.getContext() instanceof BaseActivity ? ((BaseActivity) view.getContext()).getDevId()
                : DataCenter.getInstance().getCurDevId();
        for (String name : LOADS) {
            FunSDK.DevGetConfigByJson(userId, devId, name, 4096, -1, 8000, 0);
        }
        // Turning support is only offered when the ability value is above 0.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportPTZ") > 0) {
            view.initTurnAround();
        }
    }

    @Override
    public void requestTalkMode(String devId, int channel) {
        // The answer reaches onConfig under "Consumer.TalkMode", where nothing is done with it.
        FunSDK.DevGetConfigByJson(userId, devId, "Consumer.TalkMode", 1024, -1, 8000, 0);
    }

    @Override
    public void saveDeviceSettings(String devId, int channel, String name, int sleepTime, SDK_TitleDot dot, int backlightMode,
                                   int languageIndex, int lightValue, int flipLeftRight, int flipUpDown) {
        view.showLoading(true, FunSDK.TS("Saving"));
        // Clearing the list and the flag first means a new save is judged only by its own writes.
        pendingSaves.clear();
        saveFailed = false;
        // The title is sent as a one-element array, the same shape that onConfig reads element 0
        // from.
        JSONArray title = new JSONArray();
        title.add(name);
        send(devId, "ChannelTitle", title);
        send(devId, "Consumer.SleepTime", object("Time", sleepTime));
        // Enable follows the mode: mode 0 gives Enable false with Mode 0, and mode 2 gives Enable
        // true with Mode 2.
        JSONObject light = object("Enable", backlightMode != 0);
        light.put("Mode", backlightMode);
        send(devId, "Consumer.NotifyLight", light);
        send(devId, "Consumer.VoiceLanguage", object("Index", languageIndex));
        send(devId, "FbExtraStateCtrl", object("ison", lightValue));
        // The volumes are written back only if their read succeeded. Each goes out as a
        // one-element array of the bean last read.
        if (audioVolume != null) {
            send(devId, "fVideo.Volume", JSON.toJSON(new DevVolumeBean[]{audioVolume}));
        }
        if (micVolume != null) {
            send(devId, "fVideo.InVolumeIn", JSON.toJSON(new DevVolumeBean[]{micVolume}));
        }
        if (cameraParam != null) {
            // The new flip values go on a copy, so the cached object keeps the values the device
            // reported. All other fields go back unchanged.
            JSONObject param = cameraParam.clone();
            // The flip values are written as eight-digit hex text; 1 becomes "0x00000001".
            param.put("PictureMirror", String.format("0x%08X", flipLeftRight));
            param.put("PictureFlip", String.format("0x%08X", flipUpDown));
            send(devId, "Camera.Param", param);
        }
        // The OSD dots are sent only when the dot buffer exists. NO_WRAP keeps the Base64 text
        // free of line breaks.
        if (dot != null && dot.st_3_pDotBuf != null) {
            JSONObject osd = object("Width", (int) dot.st_0_width);
            osd.put("Height", (int) dot.st_1_height);
            osd.put("Dots", android.util.Base64.encodeToString(dot.st_3_pDotBuf, android.util.Base64.NO_WRAP));
            send(devId, "fVideo.OsdDot", osd);
        }
    }

    private static JSONObject object(String key, Object value) {
        // Passing true makes fastjson keep the keys in insertion order.
        JSONObject json = new JSONObject(true);
        json.put(key, value);
        return json;
    }

    private void send(String devId, String name, Object value) {
        // The name is queued so that the write answer carrying the same name in ex.str can be
        // matched and counted.
        pendingSaves.add(name);
        FunSDK.DevSetConfigByJson(userId, devId, name, HandleConfigData.getSendData(name, value), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Failed or empty reads are skipped, so the view keeps whatever it showed before.
        if (msg.what == 5128 && msg.arg1 >= 0 && ex.pData != null) {
            onConfig(ex.str, JSON.parseObject(new String(ex.pData)).get(ex.str));
        } else if (msg.what == 5129 && pendingSaves.remove(ex.str)) {
            // Only the first failure shows an error. With A, B and C pending, A succeeds, B fails
            // and shows the error, and C empties the list, but saveFailed blocks success.
            if (msg.arg1 < 0 && !saveFailed) {
                saveFailed = true;
                view.showError(msg, ex, null);
            } else if (pendingSaves.isEmpty() && !saveFailed) {
                view.hideLoading();
                view.onSaveSuccess();
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }

    private void onConfig(String name, Object value) {
        // A config missing from its answer body arrives here as null and changes nothing.
        if (value == null) {
            return;
        }
        switch (name) {
            case "ChannelTitle":
                if (value instanceof JSONArray && !((JSONArray) value).isEmpty()) {
                    view.setDeviceName(((JSONArray) value).getString(0));
                }
                break;
            case "Consumer.SleepTime":
                view.setSleepTime(((JSONObject) value).getIntValue("Time"));
                break;
            case "Consumer.NotifyLight":
                view.setLampIcon(((JSONObject) value).getIntValue("Mode"));
                break;
            // The VoiceTip entries become two parallel arrays: the translated VoiceText for
            // display and VoiceEnum as the value. A missing list gives empty arrays.
            case "Ability.VoiceTipType": {
                JSONArray tips = ((JSONObject) value).getJSONArray("VoiceTip");
                int count = tips == null ? 0 : tips.size();
                String[] displays = new String[count];
                int[] values = new int[count];
                for (int i = 0; i < count; i++) {
                    JSONObject tip = tips.getJSONObject(i);
                    displays[i] = FunSDK.TS(tip.getString("VoiceText"));
                    values[i] = tip.getIntValue("VoiceEnum");
                }
                view.setLanguageOptions(displays, values);
                break;
            }
            case "Consumer.VoiceLanguage":
                view.setLanguage(((JSONObject) value).getIntValue("Index"));
                break;
            case "FbExtraStateCtrl":
                view.showLightSwitch(((JSONObject) value).getIntValue("ison"));
                break;
            case "fVideo.Volume":
                audioVolume = firstVolume(value);
                if (audioVolume != null) {
                    view.showAudioVolume(audioVolume);
                }
                break;
            case "fVideo.InVolumeIn":
                micVolume = firstVolume(value);
                if (micVolume != null) {
                    view.showMicVolume(micVolume);
                }
                break;
            case "Camera.Param":
                // The raw object is kept so that a save can send every other field back as the
                // device reported it.
                cameraParam = (JSONObject) value;
                view.showCameraParams(cameraParam.toJavaObject(CameraParamBean.class));
                break;
            case "Consumer.TalkMode":
                // the call mode as the device keeps it; the page shows the app's own choice
                break;
            default:
                break;
        }
    }

    /**
     * Either an array, using its first element, or a single object is accepted; anything else,
     * including an empty array, gives null.
     */
    private static DevVolumeBean firstVolume(Object value) {
        if (value instanceof JSONArray && !((JSONArray) value).isEmpty()) {
            return ((JSONArray) value).getObject(0, DevVolumeBean.class);
        }
        return value instanceof JSONObject ? ((JSONObject) value).toJavaObject(DevVolumeBean.class) : null;
    }
}
