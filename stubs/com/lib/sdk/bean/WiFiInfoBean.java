// Stands in for the camera SDK's WiFiInfoBean: a device's Wi-Fi signal info.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class WiFiInfoBean {
    @JSONField(name = "Level")
    private int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
