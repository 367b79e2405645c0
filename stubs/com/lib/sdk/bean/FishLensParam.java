// Stands in for the camera SDK's FishLensParam: the fish-eye lens parameters.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FishLensParam {
    @JSONField(name = "PCMac")
    private String pcMac;

    public String getPCMac() {
        return pcMac;
    }

    public void setPCMac(String pcMac) {
        this.pcMac = pcMac;
    }
}
