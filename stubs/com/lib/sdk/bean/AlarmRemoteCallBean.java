// Stands in for the camera SDK's AlarmRemoteCallBean: the "Alarm.RemoteCall" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class AlarmRemoteCallBean {
    @JSONField(name = "Enable")
    private boolean enable;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
