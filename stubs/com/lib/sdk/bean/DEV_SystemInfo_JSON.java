// Stands in for the camera SDK's DEV_SystemInfo_JSON: a device's "SystemInfo" as the encode
// settings read it.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DEV_SystemInfo_JSON {
    /** Analog (local) video inputs; channels from this number on are digital. */
    @JSONField(name = "VideoInChannel")
    public Integer videoInChannel;
    /** Digital (network camera) channels. */
    @JSONField(name = "DigChannel")
    public Integer digChannel;
}
