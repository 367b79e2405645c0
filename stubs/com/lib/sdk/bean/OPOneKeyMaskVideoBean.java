// Stands in for the camera SDK's OPOneKeyMaskVideoBean: the "OPOneKeyMaskVideo" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPOneKeyMaskVideoBean {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
