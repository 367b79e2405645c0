// Stands in for the camera SDK's NotifyLightBean: the breathing notify light config.
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;

public class NotifyLightBean {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
