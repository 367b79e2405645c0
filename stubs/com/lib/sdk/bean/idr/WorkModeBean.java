// Stands in for the camera SDK's WorkModeBean: the "LPDev.WorkMode" config of a battery camera
// ({"ModeType": 0 low power | 1 smart, "PowerThreshold": n, "NoSleepTimeSection": [one section
// per mode type, or null where that mode has none]}).
package com.lib.sdk.bean.idr;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Locale;

public class WorkModeBean {
    @JSONField(name = "ModeType")
    private int modeType;
    @JSONField(name = "PowerThreshold")
    private int powerThreshold;
    @JSONField(name = "NoSleepTimeSection")
    private List<NoSleepTimeSection> noSleepTimeSections;

    public int getModeType() {
        return modeType;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public int getPowerThreshold() {
        return powerThreshold;
    }

    public void setPowerThreshold(int powerThreshold) {
        this.powerThreshold = powerThreshold;
    }

    public List<NoSleepTimeSection> getNoSleepTimeSections() {
        return noSleepTimeSections;
    }

    public void setNoSleepTimeSections(List<NoSleepTimeSection> noSleepTimeSections) {
        this.noSleepTimeSections = noSleepTimeSections;
    }

    /** Whether the mode type has a no-sleep time section. */
    public boolean isSupportTimeSet(int mode) {
        return section(mode) != null;
    }

    /** The no-sleep time section of the selected mode type, or null. */
    @JSONField(serialize = false)
    public NoSleepTimeSection getNoSleepTimeSection() {
        return section(modeType);
    }

    /** [hour, minute] of the selected mode's section start. */
    @JSONField(serialize = false)
    public int[] getStartTimeBySelMode() {
        NoSleepTimeSection s = section(modeType);
        return s == null ? null : toTime(s.getStartTime());
    }

    public void setStartTimeBySelMode(int[] time) {
        NoSleepTimeSection s = section(modeType);
        if (s != null && time != null && time.length >= 2) {
            s.setStartTime(fromTime(time));
        }
    }

    /** [hour, minute] of the selected mode's section end. */
    @JSONField(serialize = false)
    public int[] getEndTimeBySelMode() {
        NoSleepTimeSection s = section(modeType);
        return s == null ? null : toTime(s.getEndTime());
    }

    public void setEndTimeBySelMode(int[] time) {
        NoSleepTimeSection s = section(modeType);
        if (s != null && time != null && time.length >= 2) {
            s.setEndTime(fromTime(time));
        }
    }

    @JSONField(serialize = false)
    public int getWeekMaskBySelMode() {
        NoSleepTimeSection s = section(modeType);
        return s == null ? 0 : s.getWeekMask();
    }

    public void setWeekMaskBySelMode(int weekMask) {
        NoSleepTimeSection s = section(modeType);
        if (s != null) {
            s.setWeekMask(weekMask);
        }
    }

    @JSONField(serialize = false)
    public boolean isEnableBySelMode() {
        NoSleepTimeSection s = section(modeType);
        return s != null && s.isEnable();
    }

    public void setEnableBySelMode(boolean enable) {
        NoSleepTimeSection s = section(modeType);
        if (s != null) {
            s.setEnable(enable);
        }
    }

    private NoSleepTimeSection section(int mode) {
        if (noSleepTimeSections == null || mode < 0 || mode >= noSleepTimeSections.size()) {
            return null;
        }
        return noSleepTimeSections.get(mode);
    }

    private static int[] toTime(String text) {
        int[] t = new int[2];
        if (text != null) {
            String[] parts = text.trim().split(":");
            try {
                t[0] = Integer.parseInt(parts[0].trim());
                if (parts.length > 1) {
                    t[1] = Integer.parseInt(parts[1].trim());
                }
            } catch (NumberFormatException ignored) {
                // unreadable time: 00:00
            }
        }
        return t;
    }

    private static String fromTime(int[] t) {
        return String.format(Locale.US, "%02d:%02d", t[0], t[1]);
    }

    /** A daily span ("HH:mm" to "HH:mm", on the days of WeekMask) the camera stays awake. */
    public static class NoSleepTimeSection {
        @JSONField(name = "Enable")
        private boolean enable;
        @JSONField(name = "StartTime")
        private String startTime;
        @JSONField(name = "EndTime")
        private String endTime;
        @JSONField(name = "WeekMask")
        private int weekMask;

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public int getWeekMask() {
            return weekMask;
        }

        public void setWeekMask(int weekMask) {
            this.weekMask = weekMask;
        }
    }
}
