package app.encode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The same for a digital (network camera) channel of a recorder: "NetUse.DigitalAbility" lists,
 * per digital channel, whether it is on (Enable) and its "EncodeCapability".
 */
public class DigitalAbilityConfig extends AnalogAbilityConfig {

    public boolean valid;

    public DigitalAbilityConfig(String name) {
        super(name);
    }

    @Override
    protected JSONObject capabilityOf(Object value, int channel) {
        JSONObject entry = null;
        if (value instanceof JSONArray && ((JSONArray) value).length() > 0) {
            JSONArray channels = (JSONArray) value;
            entry = channels.optJSONObject(Math.min(Math.max(channel, 0), channels.length() - 1));
        } else if (value instanceof JSONObject) {
            entry = (JSONObject) value;
        }
        valid = entry != null && entry.optBoolean("Enable", true);
        if (entry == null) {
            return null;
        }
        JSONObject capability = entry.optJSONObject("EncodeCapability");
        return capability != null ? capability : entry;
    }

    @Override
    protected void read(JSONObject capability, int channel) {
        // the capability of one digital channel holds that channel only
        super.read(capability, 0);
    }

    /** The channel is on and told its capability. */
    public boolean isValid() {
        return valid;
    }
}
