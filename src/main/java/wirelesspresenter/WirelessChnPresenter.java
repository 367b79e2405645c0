/*
 * Keeps the channel config as one JSON object, seeded with area 0, channel 1 and Auto on, so the
 * getters work before any load. A successful load replaces the whole object, setters edit it in
 * place, and saveConfig sends it whole. The area pickers come from AREAS, and the channel pickers
 * from AREA_CHANNELS for the current area.
 */
package wirelesspresenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import app.toggle.ToggleListener;

/**
 * The Wi-Fi channel a base station's cameras use, the device config "NetWork.WirelessChannel":
 * the regulatory area (0 FCC: channels 1-11, 1 ETSI: 1-13, 2 MKK: 1-14), the channel, and whether
 * the station picks it itself (Auto). A load ends in onSelectedChanged, a save in onEnabledChanged.
 */
public class WirelessChnPresenter implements IFunSDKResult {

    /**
     * Also the key under which the device's answer carries the config.
     */
    public static final String CONFIG = "NetWork.WirelessChannel";
    public static final String[] AREAS = {"FCC", "ETSI", "MKK"};
    /**
     * Indexed by area code, in step with AREAS; each entry is the highest channel of that area.
     */
    public static final int[] AREA_CHANNELS = {11, 13, 14};

    public ToggleListener listener;
    public String devId;
    public int userId;
    /**
     * Ordered, so keys are sent in the order they were put.
     */
    public JSONObject config = new JSONObject(true);

    public WirelessChnPresenter(ToggleListener listener) {
        this.listener = listener;
        // Taken from the page when the listener is a BaseActivity, else from DataCenter's current
        // device; setDevId can change it later.
        devId = listener instanceof BaseActivity ? ((BaseActivity) listener).getDevId() : DataCenter.getInstance().getCurDevId();
        userId = FunSDK.GetId(userId, this);
        config.put("Area", 0);
        config.put("Channel", 1);
        config.put("Auto", true);
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void requestConfig() {
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 1024, -1, 8000, 0);
    }

    public void updateData() {
        requestConfig();
    }

    public void saveConfig() {
        FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, config), -1, 8000, 0);
    }

    public boolean isAuto() {
        return config.getBooleanValue("Auto");
    }

    public boolean isAutoChannel() {
        return isAuto();
    }

    public void setAutoChannel(boolean auto) {
        config.put("Auto", auto);
    }

    public int getArea() {
        // Clamped to 0..2 so it can index AREA_CHANNELS: a stored 5 reads as 2 (MKK) and -1 reads
        // as 0 (FCC). setArea stores its value unclamped.
        return Math.max(0, Math.min(AREAS.length - 1, config.getIntValue("Area")));
    }

    public void setArea(int area) {
        config.put("Area", area);
    }

    public String[] getAreaNames() {
        return AREAS.clone();
    }

    public Integer[] getAreaValues() {
        Integer[] values = new Integer[AREAS.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = i;
        }
        return values;
    }

    public int getChannel() {
        // Read as stored, with no check against the area's range; fastjson's getIntValue gives 0
        // when the key is missing.
        return config.getIntValue("Channel");
    }

    public void setChannel(int channel) {
        config.put("Channel", channel);
    }

    /** The channels of the current area: 1 to its highest. */
    public Integer[] getChannelValues() {
        // For example, area 1 (ETSI) gives 13 values, 1 to 13.
        Integer[] values = new Integer[AREA_CHANNELS[getArea()]];
        for (int i = 0; i < values.length; i++) {
            values[i] = i + 1;
        }
        return values;
    }

    public String[] getChannelNames() {
        Integer[] values = getChannelValues();
        String[] names = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            names[i] = String.valueOf(values[i]);
        }
        return names;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Answers for other configs are dropped, and so is every answer while there is no
        // listener.
        if (ex == null || !StringUtils.contrast(ex.str, CONFIG) || listener == null) {
            return 0;
        }
        if (msg.what == 5128) {
            // The load counts as a success when arg1 is non-negative and data came back; a value
            // that is not an object keeps the previous config but is still reported as a success.
            boolean ok = msg.arg1 >= 0 && ex.pData != null;
            if (ok) {
                Object value = JSON.parseObject(new String(ex.pData)).get(CONFIG);
                if (value instanceof JSONObject) {
                    config = (JSONObject) value;
                }
            }
            listener.onSelectedChanged(ok);
        } else if (msg.what == 5129) {
            // A save succeeds when arg1 is non-negative; the config is kept as sent either way.
            listener.onEnabledChanged(msg.arg1 >= 0);
        }
        return 0;
    }
}
