// Stands in for the camera SDK's FishEyePlatformBean: the "FishEyePlatform" answer.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class FishEyePlatformBean {
    public int LedAbility;
    @JSONField(name = "ParseMask")
    private ArrayList<Integer> parseMask;

    public ArrayList<Integer> getParseMask() {
        return parseMask;
    }

    public void setParseMask(ArrayList<Integer> parseMask) {
        this.parseMask = parseMask;
    }
}
