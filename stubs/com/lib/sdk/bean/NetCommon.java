// Stands in for the camera SDK's NetCommon: the "NetWork.NetCommon" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetCommon {
    @JSONField(name = "HostIP")
    private String hostIp;

    public String getHostIp() {
        return hostIp;
    }

    public void setHostIP(String hostIp) {
        this.hostIp = hostIp;
    }
}
