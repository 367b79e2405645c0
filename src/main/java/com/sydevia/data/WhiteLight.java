/*
 * Maps the device's white-light config to and from JSON with fastjson. Each field takes the key
 * its @JSONField names, and the two nested classes hold the daily span and the reaction to
 * movement. Callers read a parsed config, change it through the accessors and hand it back to be
 * sent. Nothing here checks values, so hours, minutes, durations and levels are whatever the
 * device or the caller gives.
 */
package com.sydevia.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * A camera's white light, the device config "Camera.WhiteLight": its work mode ("Auto", "Close",
 * "Intelligent" ...), the daily span it may light (WorkPeriod) and how it answers movement
 * (MoveTrigLight).
 */
public class WhiteLight {

    /**
     * Null until it is set or parsed; a JSON without the WorkMode key leaves it null.
     */
    @JSONField(name = "WorkMode")
    private String workMode;
    /**
     * Starts as an empty span with all values 0, so the getter returns an object even when the
     * JSON has no WorkPeriod key; moveTrigLight below starts the same way.
     */
    @JSONField(name = "WorkPeriod")
    private WorkPeriod workPeriod = new WorkPeriod();
    @JSONField(name = "MoveTrigLight")
    private MoveTrigLight moveTrigLight = new MoveTrigLight();

    public String getWorkMode() {
        return workMode;
    }

    public void setWorkMode(String workMode) {
        this.workMode = workMode;
    }

    public WorkPeriod getWorkPeriod() {
        return workPeriod;
    }

    /**
     * Replaces the whole span object; passing null makes getWorkPeriod return null.
     */
    public void setWorkPeriod(WorkPeriod workPeriod) {
        this.workPeriod = workPeriod;
    }

    public MoveTrigLight getMoveTrigLight() {
        return moveTrigLight;
    }

    public void setMoveTrigLight(MoveTrigLight moveTrigLight) {
        this.moveTrigLight = moveTrigLight;
    }

    /** The daily span: switched on (1) or off (0), from SHour:SMinute to EHour:EMinute. */
    public static class WorkPeriod {
        /**
         * Held as an int, not a boolean, so the number goes back to the device in the same form it
         * arrived.
         */
        @JSONField(name = "Enable")
        private int enable;
        @JSONField(name = "SHour")
        private int sHour;
        @JSONField(name = "SMinute")
        private int sMinute;
        @JSONField(name = "EHour")
        private int eHour;
        @JSONField(name = "EMinute")
        private int eMinute;

        public int getEnable() {
            return enable;
        }

        public void setEnable(int enable) {
            this.enable = enable;
        }

        public int getSHour() {
            return sHour;
        }

        public void setSHour(int sHour) {
            this.sHour = sHour;
        }

        public int getSMinute() {
            return sMinute;
        }

        public void setSMinute(int sMinute) {
            this.sMinute = sMinute;
        }

        public int getEHour() {
            return eHour;
        }

        public void setEHour(int eHour) {
            this.eHour = eHour;
        }

        public int getEMinute() {
            return eMinute;
        }

        public void setEMinute(int eMinute) {
            this.eMinute = eMinute;
        }
    }

    /** Lighting on movement: for Duration seconds at brightness Level. */
    public static class MoveTrigLight {
        @JSONField(name = "Duration")
        private int duration;
        @JSONField(name = "Level")
        private int level;

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }
    }
}
