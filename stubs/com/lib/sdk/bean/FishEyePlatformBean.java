// Stands in for the camera SDK's FishEyePlatformBean: the "FishEyePlatform" answer.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FishEyePlatformBean {
    public int LedAbility;
    @JSONField(name = "ParseMask")
    private int[] parseMask;

    public int[] getParseMask() {
        return parseMask;
    }

    public void setParseMask(int[] parseMask) {
        this.parseMask = parseMask;
    }
}
