// Stands in for the camera SDK's TimeItem: one time span of an alarm schedule, passed between
// screens.
package com.lib.sdk.entity;

import java.io.Serializable;

public class TimeItem implements Serializable {
    /** Whether the span is on. */
    public boolean enable = true;
    /** "HH:mm:ss". */
    public String startTime = "00:00:00";
    public String endTime = "24:00:00";
    /** The days it holds on: bit 0 Sunday ... bit 6 Saturday. */
    public int weekMask = 0x7f;

    /**
     * Writes this span as section `section` of each of its days into an alarm config's
     * TimeSection (7 days, each a list of "1 HH:mm:ss-HH:mm:ss" spans, "0 ..." when off).
     */
    public void setTimeSection(int section, String[][] timeSection) {
        if (timeSection == null) {
            return;
        }
        for (int day = 0; day < 7 && day < timeSection.length; day++) {
            if ((weekMask & (1 << day)) != 0 && timeSection[day] != null && section >= 0 && section < timeSection[day].length) {
                timeSection[day][section] = (enable ? "1 " : "0 ") + startTime + "-" + endTime;
            }
        }
    }
}
