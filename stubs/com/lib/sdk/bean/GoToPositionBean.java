// Stands in for the camera SDK's GoToPositionBean: the PTZ position ability of a panorama.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class GoToPositionBean {
    @JSONField(name = "HorSteps")
    private int horSteps;
    @JSONField(name = "HorNow")
    private int horNow;
    @JSONField(name = "VerStart")
    private int verStart;

    public int getHorSteps() {
        return horSteps;
    }

    public void setHorSteps(int horSteps) {
        this.horSteps = horSteps;
    }

    public int getHorNow() {
        return horNow;
    }

    public void setHorNow(int horNow) {
        this.horNow = horNow;
    }

    public int getVerStart() {
        return verStart;
    }

    public void setVerStart(int verStart) {
        this.verStart = verStart;
    }
}
