/*
 * Loads and saves the device's key press config. requestConfig and saveKeyConfig each store a
 * callback under the config name before sending their SDK request. OnFunSDKResult hands answers
 * that name this config to the matching get or set callback, then passes every message on to the
 * base handler. Each press type becomes an Enable flag plus a boolean array ordered as its key
 * list, and saving rebuilds that shape.
 */
package ti;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;

import handler.BaseSdkHandler;
import mvp.ResultCallback;

/**
 * The key manager's presenter: the device config "Consumer.KeyEvent" holds one object per press
 * type, each with its switch and options.
 */
public class CommonDialog extends BaseSdkHandler implements KeyManagerPresenter {

    public static final String CONFIG = "Consumer.KeyEvent";
    /**
     * The two key lists share their first three names and differ only in the fourth, so index 3 of
     * a values array means Msg for a short press and AP for a long one.
     */
    public static final String[] SHORT_KEYS = {"HintTone", "Record", "Snap", "Msg"};
    public static final String[] LONG_KEYS = {"HintTone", "Record", "Snap", "AP"};

    public KeyManagerView view;

    public CommonDialog(KeyManagerView view) {
        this.view = view;
    }

    @Override
    public void requestConfig(String devId, int channel) {
        view.showLoading(true, null);
        // The callback is stored before the request is sent, so the answer can find it; a later
        // request replaces it under the same key.
        getConfigCallbacks.put(CONFIG, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject config) {
                view.hideLoading();
                JSONObject shortPress = config.getJSONObject("ShortPress");
                JSONObject longPress = config.getJSONObject("LongPress");
                // A missing press object reads as disabled with all options false.
                view.setPressState(shortPress != null && shortPress.getBooleanValue("Enable"), values(shortPress, SHORT_KEYS),
                        longPress != null && longPress.getBooleanValue("Enable"), values(longPress, LONG_KEYS));
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errMsg) {
                view.showError(msg, ex, errMsg);
            }
        });
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, channel, 8000, 0);
    }

    @Override
    public void saveKeyConfig(String devId, int channel, boolean shortEnable, boolean[] shortValues,
                              boolean longEnable, boolean[] longValues) {
        // An ordered JSONObject keeps ShortPress before LongPress, and Enable before the options,
        // in the order they are put.
        JSONObject config = new JSONObject(true);
        config.put("ShortPress", press(shortEnable, shortValues, SHORT_KEYS));
        config.put("LongPress", press(longEnable, longValues, LONG_KEYS));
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
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, config), channel, 8000, 0);
    }

    private static boolean[] values(JSONObject press, String[] keys) {
        boolean[] values = new boolean[keys.length];
        // With press null the loop never runs, so the array stays all false, with one slot per
        // key.
        for (int i = 0; press != null && i < keys.length; i++) {
            values[i] = press.getBooleanValue(keys[i]);
        }
        return values;
    }

    private static JSONObject press(boolean enable, boolean[] values, String[] keys) {
        JSONObject press = new JSONObject(true);
        press.put("Enable", enable);
        // values needs at least keys.length entries, or this throws; extra entries are ignored.
        for (int i = 0; i < keys.length; i++) {
            press.put(keys[i], values[i]);
        }
        return press;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only answers whose content names this config are handled here; 5128 answers go to the
        // get callback and 5129 answers to the set callback.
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
