// Stands in for the camera SDK's HumanDetectionBean: the "Detect.HumanDetection" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

public class HumanDetectionBean implements Serializable {
    @JSONField(name = "Enable")
    private boolean enable;
    @JSONField(name = "ShowTrack")
    private boolean showTrack;
    @JSONField(name = "PedRule")
    private ArrayList<PedRule> pedRules;
    /** What is detected: bit 0 people, bit 1 cars. */
    @JSONField(name = "ObjectType")
    private int objectType;
    /** 1 low, 2 middle, 3 high. */
    @JSONField(name = "Sensitivity")
    private int sensitivity;

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isShowTrack() {
        return showTrack;
    }

    public void setShowTrack(boolean showTrack) {
        this.showTrack = showTrack;
    }

    public ArrayList<PedRule> getPedRules() {
        return pedRules;
    }

    public void setPedRules(ArrayList<PedRule> pedRules) {
        this.pedRules = pedRules;
    }

    /** One rule: a line (0) or an area (1). */
    public static class PedRule implements Serializable {
        @JSONField(name = "Enable")
        private boolean enable;
        @JSONField(name = "RuleType")
        private int ruleType;
        /** The line's two ends or the area's corners (see Points). */
        @JSONField(name = "Points")
        private ArrayList<com.lib.sdk.bean.smartanalyze.Points> points;
        /** Which crossing raises the alarm (0 backward, 1 forward, 2 both). */
        @JSONField(name = "AlarmDirect")
        private int direction;

        public ArrayList<com.lib.sdk.bean.smartanalyze.Points> getPoints() {
            return points;
        }

        public void setPoints(ArrayList<com.lib.sdk.bean.smartanalyze.Points> points) {
            this.points = points;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public int getRuleType() {
            return ruleType;
        }

        public void setRuleType(int ruleType) {
            this.ruleType = ruleType;
        }
    }
}
