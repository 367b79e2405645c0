package config;

import com.manager.device.DeviceManager;

/**
 * One config request: the config's name, the channel (-1 for the whole device) and whom to tell
 * the answer.
 */
public class DevConfigInfo {

    private String jsonName;
    private int msgId = -1;
    private final DeviceManager.Callback<Object> callback;

    private DevConfigInfo(DeviceManager.Callback<Object> callback) {
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public static DevConfigInfo create(DeviceManager.Callback<?> callback) {
        return new DevConfigInfo((DeviceManager.Callback<Object>) callback);
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }

    /** The channel the config is read on; -1 for the whole device. */
    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public DeviceManager.Callback<Object> getCallback() {
        return callback;
    }
}
