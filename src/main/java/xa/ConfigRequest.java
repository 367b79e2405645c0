package xa;

import app.dorlario.ConfigManager;

/**
 * One config (or command) to send to a device through the ConfigManager: its JSON name, its
 * command id and who hears the answer.
 */
public class ConfigRequest<T> {

    private final ConfigManager.Callback<T> callback;
    private int cmdId;
    private String jsonName;

    private ConfigRequest(ConfigManager.Callback<T> callback) {
        this.callback = callback;
    }

    public static <T> ConfigRequest<T> create(ConfigManager.Callback<T> callback) {
        return new ConfigRequest<>(callback);
    }

    public ConfigManager.Callback<T> getCallback() {
        return callback;
    }

    public int getCmdId() {
        return cmdId;
    }

    public void setCmdId(int cmdId) {
        this.cmdId = cmdId;
    }

    public String getJsonName() {
        return jsonName;
    }

    public void setJsonName(String jsonName) {
        this.jsonName = jsonName;
    }
}
