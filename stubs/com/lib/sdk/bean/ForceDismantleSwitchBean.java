// Stands in for the camera SDK's ForceDismantleSwitchBean: the force-dismantle alarm switch.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ForceDismantleSwitchBean {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
