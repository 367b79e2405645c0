// Stands in for the camera SDK's DetectTrackBean: the "Detect.DetectTrack" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class DetectTrackBean {
    @JSONField(name = "Enable")
    private int enable;
    @JSONField(name = "ReturnTime")
    private int returnTime;
    @JSONField(name = "Sensitivity")
    private int sensitivity;

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(int returnTime) {
        this.returnTime = returnTime;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }
}
