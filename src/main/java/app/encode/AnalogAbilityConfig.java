package app.encode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a channel's encoder can do, read from the device's "EncodeCapability" answer: the encode
 * power of the channel (MaxEncodePowerPerChannel), the main stream's resolutions
 * (ImageSizePerChannel, else the main stream's ResolutionMask), the extra stream's resolutions for
 * each main resolution (ExImageSizePerChannelEx) with a fallback (ExImageSizePerChannel), and the
 * compressions (Compression, else the main stream's CompressionMask). Masks are hex texts.
 */
public class AnalogAbilityConfig implements SendMessageSource {

    public final String name;
    public long baseAbility;
    public long mainAbilityBits;
    public long abilityBits;
    public JSONArray capabilityArray;
    public long fallbackAbility;
    public int encodeModeMask;

    public AnalogAbilityConfig(String name) {
        this.name = name;
    }

    /** Reads the answer for this channel; returns the answer's Ret (100 when it is good). */
    public int parseAbility(String json, int channel) {
        try {
            JSONObject root = new JSONObject(json);
            int ret = root.optInt("Ret", 100);
            Object value = root.opt(root.optString("Name", name));
            if (value == null) {
                value = root.opt(name);
            }
            JSONObject capability = capabilityOf(value, channel);
            if (capability == null) {
                return 0;
            }
            read(capability, channel);
            return ret;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The capability object inside the answer for this channel. */
    protected JSONObject capabilityOf(Object value, int channel) {
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    protected void read(JSONObject capability, int channel) {
        baseAbility = hex(item(capability.optJSONArray("MaxEncodePowerPerChannel"), channel), hex(capability.optString("MaxEncodePower")));
        mainAbilityBits = hex(item(capability.optJSONArray("ImageSizePerChannel"), channel), 0);
        fallbackAbility = hex(item(capability.optJSONArray("ExImageSizePerChannel"), channel), 0);
        JSONArray perMain = capability.optJSONArray("ExImageSizePerChannelEx");
        capabilityArray = perMain == null ? null : perMain.optJSONArray(Math.min(Math.max(channel, 0), perMain.length() - 1));
        JSONObject main = null;
        JSONArray infos = capability.optJSONArray("EncodeInfo");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            JSONObject info = infos.optJSONObject(i);
            if (info != null && (main == null || "MainStream".equals(info.optString("StreamType")))) {
                main = info;
            }
        }
        abilityBits = main == null ? 0 : hex(main.optString("ResolutionMask"));
        String compression = capability.optString("Compression", null);
        encodeModeMask = (int) (compression != null ? hex(compression) : main == null ? 0 : hex(main.optString("CompressionMask")));
    }

    private static String item(JSONArray array, int index) {
        if (array == null || array.length() == 0) {
            return null;
        }
        return array.optString(Math.min(Math.max(index, 0), array.length() - 1), null);
    }

    private static long hex(String text, long fallback) {
        return text == null ? fallback : hex(text);
    }

    static long hex(String text) {
        if (text == null) {
            return 0;
        }
        String value = text.trim();
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
        }
        try {
            return value.isEmpty() ? 0 : Long.parseLong(value, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A capability is only read; asked to send, it names itself. */
    @Override
    public String getSendMsg() {
        JSONObject root = new JSONObject();
        try {
            root.put("Name", name);
        } catch (org.json.JSONException e) {
            return "{}";
        }
        return root.toString();
    }

    public long getBaseAbility() {
        return baseAbility;
    }

    public long getMainAbilityBits() {
        return mainAbilityBits;
    }

    public long getAbilityBits() {
        return abilityBits;
    }

    public JSONArray getCapabilityArray() {
        return capabilityArray;
    }

    public long getFallbackAbility() {
        return fallbackAbility;
    }

    public int getEncodeModeMask() {
        return encodeModeMask;
    }
}
