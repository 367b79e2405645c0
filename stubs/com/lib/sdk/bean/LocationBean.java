// Stands in for the camera SDK's LocationBean: the "General.Location" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class LocationBean {
    @JSONField(name = "DSTRule")
    private String dSTRule;

    public String getdSTRule() {
        return dSTRule;
    }

    public void setdSTRule(String dSTRule) {
        this.dSTRule = dSTRule;
    }
}
