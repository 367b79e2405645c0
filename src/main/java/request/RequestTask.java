package request;

import com.manager.device.DeviceManager;

/**
 * One request to send to a device through its DeviceManager device: the message id (e.g. 1360, a
 * config read by command), the JSON name, and who hears the answer.
 */
public class RequestTask<T> {

    private final DeviceManager.Callback<T> callback;
    private int msgId;
    private String jsonName;

    private RequestTask(DeviceManager.Callback<T> callback) {
        this.callback = callback;
    }

    public static <T> RequestTask<T> create(DeviceManager.Callback<T> callback) {
        return new RequestTask<>(callback);
    }

    public DeviceManager.Callback<T> getCallback() {
        return callback;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }
}
