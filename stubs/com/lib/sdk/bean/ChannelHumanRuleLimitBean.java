// Stands in for the camera SDK's ChannelHumanRuleLimitBean: which human detection rules a
// channel supports.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class ChannelHumanRuleLimitBean implements Serializable {
    @JSONField(name = "ShowTrack")
    private boolean showTrack;
    @JSONField(name = "SupportLine")
    private boolean supportLine;
    @JSONField(name = "SupportArea")
    private boolean supportArea;
    @JSONField(name = "MultiSensor")
    private MultiSensor multiSensor;
    /** Whether the channel's detection sensitivity can be set. */
    @JSONField(name = "Sensitivity")
    private boolean sensitivity;

    public boolean isSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(boolean sensitivity) {
        this.sensitivity = sensitivity;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public boolean isSupportLine() {
        return supportLine;
    }

    public void setSupportLine(boolean supportLine) {
        this.supportLine = supportLine;
    }

    public boolean isSupportArea() {
        return supportArea;
    }

    public void setSupportArea(boolean supportArea) {
        this.supportArea = supportArea;
    }

    public MultiSensor getMultiSensor() {
        return multiSensor;
    }

    public void setMultiSensor(MultiSensor multiSensor) {
        this.multiSensor = multiSensor;
    }

    /** Rule areas per lens, and the lens each rule belongs to. */
    public static class MultiSensor implements Serializable {
        @JSONField(name = "AreaNum")
        private int[] areaNum;
        @JSONField(name = "SensorOrder")
        private int[] sensorOrder;

        public int[] getAreaNum() {
            return areaNum;
        }

        public void setAreaNum(int[] areaNum) {
            this.areaNum = areaNum;
        }

        public int[] getSensorOrder() {
            return sensorOrder;
        }

        public void setSensorOrder(int[] sensorOrder) {
            this.sensorOrder = sensorOrder;
        }
    }
}
