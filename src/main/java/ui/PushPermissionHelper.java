/*
 * Loads and saves the device config "Consumer.NoDisturb" for the no-disturb page. Each request
 * first registers a callback under CONFIG, then calls FunSDK. The answer arrives in
 * OnFunSDKResult, which routes it to the get or set callback. The last loaded or saved config
 * stays in config, and every save builds on it. The channel comes from requestConfig, so that call
 * should run before any save.
 */
package ui;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import handler.BaseSdkHandler;
import mvp.ResultCallback;

/**
 * The no-disturb page's presenter. The device config "Consumer.NoDisturb" holds the switch, the
 * span (StartTime, EndTime) and what stays quiet meanwhile: the breathing lamp, calls, pushes and
 * the deep sleep. The lamp and call rows are shown only when the device's config has them.
 */
public class PushPermissionHelper extends BaseSdkHandler implements NoDisturbPresenter {

    public static final String CONFIG = "Consumer.NoDisturb";

    public AlarmLightPresenter view;
    /**
     * The last config the device confirmed; null until a load succeeds.
     */
    public JSONObject config;
    public int channel;

    public PushPermissionHelper(AlarmLightPresenter view) {
        this.view = view;
    }

    @Override
    public void requestConfig(String devId, int channel) {
        this.channel = channel;
        view.showLoading(true, null);
        // A later request replaces the callback, so only the newest load is answered.
        getConfigCallbacks.put(CONFIG, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Stored before the view is filled, so a save made after this starts from the
                // device's full config.
                config = result;
                view.hideLoading();
                view.setNoDisturbEnabled(result.getBooleanValue("Enable"));
                // The lamp and call rows appear only when their key exists; a missing key reads as
                // false.
                view.setBreathLampVisible(result.containsKey("BreathLamp"));
                view.setBreathLampEnabled(result.getBooleanValue("BreathLamp"));
                view.setCallVisible(result.containsKey("Call"));
                view.setCallEnabled(result.getBooleanValue("Call"));
                view.setPushEnabled(result.getBooleanValue("Push"));
                view.setDeepSleepEnabled(result.getBooleanValue("DeepSleep"));
                view.showTimeRange(result.getString("StartTime"), result.getString("EndTime"));
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errMsg) {
                view.showError(msg, ex, errMsg);
            }
        });
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, channel, 8000, 0);
    }

    @Override
    public void saveNoDisturbConfig(String devId, boolean noDisturb, boolean breathLamp, boolean call, boolean push,
                                    boolean deepSleep, String start, String end) {
        // Cloning keeps any keys this page does not edit. With no loaded config, a new ordered
        // object is built.
        JSONObject next = config == null ? new JSONObject(true) : config.clone();
        next.put("Enable", noDisturb);
        // The lamp and call keys are written only if the device has them, or if nothing was loaded
        // to check against.
        if (config == null || config.containsKey("BreathLamp")) {
            next.put("BreathLamp", breathLamp);
        }
        if (config == null || config.containsKey("Call")) {
            next.put("Call", call);
        }
        next.put("Push", push);
        next.put("DeepSleep", deepSleep);
        next.put("StartTime", start);
        next.put("EndTime", end);
        setConfigCallbacks.put(CONFIG, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // The saved values become the base only once the device confirms the save. On
                // failure, the old config stays.
                config = next;
                view.hideLoading();
                view.showSaveSuccess();
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errMsg) {
                view.showError(msg, ex, errMsg);
            }
        });
        view.showLoading(true, FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, next), channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only results for this config are handled. 5128 answers a get and 5129 answers a set.
        // Every message still goes on to the base handler.
        if (ex != null && StringUtils.contrast(ex.str, CONFIG)) {
            if (msg.what == 5128) {
                handleGetResult(getConfigCallbacks.get(CONFIG), msg, ex, JSONObject.class);
            } else if (msg.what == 5129) {
                handleSetResult(setConfigCallbacks.get(CONFIG), msg, ex);
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
