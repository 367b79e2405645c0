/*
 * Reads and writes the "Consumer.IntervalWakeUp" config as a JSON object. getConfig and saveConfig
 * each store a ResultCallback under the config name in maps that BaseSdkHandler keeps, and only
 * then send the request. OnFunSDKResult takes replies that name this config: 5128 goes to
 * handleGetResult with the stored get callback, and 5129 goes to handleSetResult with the stored
 * set callback. Every message is then passed on to the superclass. Each new request replaces the
 * stored callback, so only the latest get or save hears a reply. The SDK handle userId comes from
 * BaseSdkHandler.
 */
package si;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import handler.BaseSdkHandler;
import mvp.ResultCallback;

/**
 * The interval wake-up page's presenter. The device config "Consumer.IntervalWakeUp" holds
 * Enable, Interval (minutes), SetTime and the wake-up actions DoorBell, Snap, PushMsg, Record.
 */
public class IntervalManagerPresenterImpl extends BaseSdkHandler implements IntervalManagerPresenter {

    public static final String CONFIG = "Consumer.IntervalWakeUp";

    public Context context;
    public IntervalManagerView view;

    public IntervalManagerPresenterImpl(Context context, IntervalManagerView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void getConfig(String devId, int channel) {
        view.showLoading(true, null);
        // The callback is stored before the request is sent, so a reply finds it waiting.
        getConfigCallbacks.put(CONFIG, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject config) {
                view.hideLoading();
                view.showIntervalFunction();
                // getBooleanValue gives false for a missing key, so a config without Enable shows
                // the function as off. Interval and SetTime reach the view only when present, and
                // otherwise the view keeps its own values.
                view.setIntervalFunctionEnabled(config.getBooleanValue("Enable"));
                if (config.containsKey("Interval")) {
                    view.setTimeInterval(config.getIntValue("Interval"));
                }
                if (config.getString("SetTime") != null) {
                    view.onSetTimeSelected(config.getString("SetTime"));
                }
                // The arguments follow the view's order (PushMsg, Record, Snap, DoorBell), not the
                // order of the saved keys.
                view.setWakeUpModes(config.getBooleanValue("PushMsg"), config.getBooleanValue("Record"),
                        config.getBooleanValue("Snap"), config.getBooleanValue("DoorBell"));
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errMsg) {
                view.showError(msg, ex, errMsg);
            }
        });
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, channel, 8000, 0);
    }

    @Override
    public void saveConfig(String devId, int channel, Bundle settings) {
        // The true flag makes fastjson keep keys in insertion order, so the JSON sent lists
        // Enable, Interval, SetTime, DoorBell, Snap, PushMsg, Record in that order.
        JSONObject config = new JSONObject(true);
        // Bundle.getBoolean gives false for an absent key, which is how a missing action or enable
        // flag is saved as off.
        config.put("Enable", settings.getBoolean("intervalFunctionEnable"));
        // Interval is sent only when the page supplied one. SetTime, by contrast, is always put,
        // even when the bundle lacks it.
        if (settings.containsKey("timeInterval")) {
            config.put("Interval", settings.getInt("timeInterval"));
        }
        config.put("SetTime", settings.getString("intervalSetTime"));
        config.put("DoorBell", settings.getBoolean("intervalDoorBellEnable"));
        config.put("Snap", settings.getBoolean("intervalSnapEnable"));
        config.put("PushMsg", settings.getBoolean("intervalPushMsgEnable"));
        config.put("Record", settings.getBoolean("intervalRecordEnable"));
        setConfigCallbacks.put(CONFIG, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                view.hideLoading();
                view.showSaveSuccess();
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errMsg) {
                view.showError(msg, ex, errMsg);
            }
        });
        view.showLoading(true, FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CONFIG, channel), config), channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex != null && StringUtils.contrast(ex.str, CONFIG)) {
            if (msg.what == 5128) {
                handleGetResult(getConfigCallbacks.get(CONFIG), msg, ex, JSONObject.class);
            } else if (msg.what == 5129) {
                handleSetResult(setConfigCallbacks.get(CONFIG), msg, ex);
            }
        }
        // Returns the superclass result so its own handling runs for every message, not only this
        // config's.
        return super.OnFunSDKResult(msg, ex);
    }
}
