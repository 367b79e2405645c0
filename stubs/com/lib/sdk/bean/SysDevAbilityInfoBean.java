// Stands in for the camera SDK's SysDevAbilityInfoBean: a device's cloud abilities, a map of
// keys such as "xmc.service.support" to values.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class SysDevAbilityInfoBean {
    /** Map keys of the cellular data flow, in bytes (names chosen for this stand-in). */
    private static final String KEY_USED_FLOW = "net.cellular.usedflow";
    private static final String KEY_TOTAL_FLOW = "net.cellular.totalflow";

    @JSONField(name = "sn")
    private String devId;
    @JSONField(name = "caps")
    private Map<String, Object> configSupports;
    @JSONField(name = "oemId")
    private String forceOemId;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public Map<String, Object> getConfigSupports() {
        return configSupports;
    }

    public void setConfigSupports(Map<String, Object> configSupports) {
        this.configSupports = configSupports;
    }

    public String getForceOemId() {
        return forceOemId;
    }

    public void setForceOemId(String forceOemId) {
        this.forceOemId = forceOemId;
    }

    public Object getConfig(String key) {
        return configSupports == null ? null : configSupports.get(key);
    }

    /** True when the key's value is true (a boolean, a non-zero number or "true"). */
    public boolean isConfigSupport(String key) {
        return truthy(getConfig(key));
    }

    public static long getUsedFlow(Map<String, Object> caps) {
        return toLong(caps == null ? null : caps.get(KEY_USED_FLOW));
    }

    public static long getTotalFlow(Map<String, Object> caps) {
        return toLong(caps == null ? null : caps.get(KEY_TOTAL_FLOW));
    }

    private static boolean truthy(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return v != null && "true".equalsIgnoreCase(v.toString().trim());
    }

    private static long toLong(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v != null) {
            try {
                return Long.parseLong(v.toString().trim());
            } catch (NumberFormatException ignored) {
                // not a number: no flow
            }
        }
        return 0;
    }
}
