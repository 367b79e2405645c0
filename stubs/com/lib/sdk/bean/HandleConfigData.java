// Stands in for the camera SDK's HandleConfigData: builds and parses the SDK's JSON config
// messages {"Name": name, name: {...}|[...], "Ret": 100, "SessionID": "0x.."}.
package com.lib.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HandleConfigData<T> {
    private T obj;

    /** A channel's config name: "Name.[chn]"; a channel below 0 leaves the name as it is. */
    public static String getFullName(String name, int channel) {
        if (channel < 0) {
            return name;
        }
        return name + ".[" + channel + "]";
    }

    /** The JSON the SDK takes to set a config or run a command; data may be null. */
    public static String getSendData(String name, String sessionId, Object data) {
        JSONObject json = new JSONObject(true);
        json.put("Name", name);
        json.put("SessionID", sessionId);
        if (data != null) {
            json.put(name, JSON.toJSON(data));
        }
        return json.toJSONString();
    }

    /** The same with the session id "0x00000001". */
    public static String getSendData(String name, Object data) {
        return getSendData(name, "0x00000001", data);
    }

    /**
     * Parses an SDK answer: the value under the key the "Name" field names becomes an object
     * of clz, or a list of clz when it is an array. Returns false when nothing can be read.
     */
    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> clz) {
        obj = null;
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            JSONObject root = JSON.parseObject(json);
            if (root == null) {
                return false;
            }
            Object value = null;
            String name = root.getString("Name");
            if (name != null) {
                value = root.get(name);
            }
            if (value == null) {
                for (String key : root.keySet()) {
                    if (!"Name".equals(key) && !"Ret".equals(key) && !"SessionID".equals(key)) {
                        value = root.get(key);
                        break;
                    }
                }
            }
            if (value == null) {
                return false;
            }
            if (value instanceof JSONArray) {
                JSONArray array = perChannel((JSONArray) value, name);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    Object item = array.get(i);
                    list.add(item == null ? null : convert(item, clz));
                }
                obj = (T) list;
            } else {
                obj = (T) convert(value, clz);
            }
            return obj != null;
        } catch (RuntimeException e) {
            obj = null;
            return false;
        }
    }

    /**
     * A list of per-channel lists ([[...], [...]]) gives the list of the channel the name ends
     * with (".[n]"), or of channel 0; any other array is returned as it is.
     */
    private static JSONArray perChannel(JSONArray array, String name) {
        if (array.isEmpty()) {
            return array;
        }
        for (Object item : array) {
            if (!(item instanceof JSONArray)) {
                return array;
            }
        }
        int channel = 0;
        if (name != null && name.endsWith("]")) {
            int open = name.lastIndexOf(".[");
            if (open >= 0) {
                try {
                    channel = Integer.parseInt(name.substring(open + 2, name.length() - 1));
                } catch (NumberFormatException ignored) {
                    // no channel number: channel 0
                }
            }
        }
        return channel >= 0 && channel < array.size() ? array.getJSONArray(channel) : new JSONArray();
    }

    private static Object convert(Object value, Class<?> clz) {
        if (clz == String.class) {
            return value instanceof String ? value : JSON.toJSONString(value);
        }
        if (clz.isInstance(value)) {
            return value;
        }
        return JSON.parseObject(JSON.toJSONString(value), clz);
    }

    public T getObj() {
        return obj;
    }
}
