// Stands in for the camera SDK's DevAppBindFlagBean: the "General.AppBindFlag" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DevAppBindFlagBean {
    @JSONField(name = "BeBinded")
    private boolean beBinded;

    public boolean isBeBinded() {
        return beBinded;
    }

    public void setBeBinded(boolean beBinded) {
        this.beBinded = beBinded;
    }
}
