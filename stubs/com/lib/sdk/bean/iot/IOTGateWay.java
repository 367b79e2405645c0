// Stands in for the camera SDK's IOTGateWay: a scene of an IoT gateway.
package com.lib.sdk.bean.iot;

import com.alibaba.fastjson.annotation.JSONField;

public class IOTGateWay {
    @JSONField(name = "DevID")
    private String devID;
    @JSONField(name = "Name")
    private String name;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
