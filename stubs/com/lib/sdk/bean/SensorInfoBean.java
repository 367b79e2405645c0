// Stands in for the camera SDK's SensorInfoBean: the sensor info of a multi-sensor camera.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SensorInfoBean {
    @JSONField(name = "MaxTimes")
    private int maxTimes;
    @JSONField(name = "ScaleStream")
    private int scaleStream;
    @JSONField(name = "SensorMain")
    private int sensorMain;
    @JSONField(name = "SensorExtra")
    private int sensorExtra;

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int maxTimes) {
        this.maxTimes = maxTimes;
    }

    public int getScaleStream() {
        return scaleStream;
    }

    public void setScaleStream(int scaleStream) {
        this.scaleStream = scaleStream;
    }

    public int getSensorMain() {
        return sensorMain;
    }

    public void setSensorMain(int sensorMain) {
        this.sensorMain = sensorMain;
    }

    public int getSensorExtra() {
        return sensorExtra;
    }

    public void setSensorExtra(int sensorExtra) {
        this.sensorExtra = sensorExtra;
    }
}
