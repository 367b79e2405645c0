package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The device's "Uart.GoToWatchtower" config: whether the camera returns to its watch point
 * (preset 100) after it was moved, and after how many seconds.
 */
public class GoToWatchtowerBean {
    @JSONField(name = "Enable")
    private boolean enable;
    @JSONField(name = "Time")
    private int time;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
