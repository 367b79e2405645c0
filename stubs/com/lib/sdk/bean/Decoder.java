// Stands in for the camera SDK's Decoder: one decoder of the "NetWork.RemoteDeviceV3" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class Decoder {
    @JSONField(name = "DevType")
    private String devType;

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }
}
