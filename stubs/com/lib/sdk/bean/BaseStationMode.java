// Stands in for the camera SDK's BaseStationMode: the "WIFINVR.BaseStationMode" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class BaseStationMode {
    @JSONField(name = "BaseStaMode")
    private int baseStaMode;

    public int getBaseStaMode() {
        return baseStaMode;
    }

    public void setBaseStaMode(int baseStaMode) {
        this.baseStaMode = baseStaMode;
    }
}
