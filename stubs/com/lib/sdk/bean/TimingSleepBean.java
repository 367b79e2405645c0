// Stands in for the camera SDK's TimingSleepBean: the timed-sleep config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class TimingSleepBean {
    @JSONField(name = "Enable")
    private boolean enable;
    @JSONField(name = "InSleeping")
    private boolean inSleeping;
    @JSONField(name = "ManualWakeUp")
    private boolean manualWakeUp;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isInSleeping() {
        return inSleeping;
    }

    public void setInSleeping(boolean inSleeping) {
        this.inSleeping = inSleeping;
    }

    public boolean isManualWakeUp() {
        return manualWakeUp;
    }

    public void setManualWakeUp(boolean manualWakeUp) {
        this.manualWakeUp = manualWakeUp;
    }
}
