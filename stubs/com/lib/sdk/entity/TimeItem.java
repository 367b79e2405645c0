// Stands in for the camera SDK's TimeItem: one time span of an alarm schedule, passed between
// screens.
package com.lib.sdk.entity;

import java.io.Serializable;
import java.util.Locale;

public class TimeItem implements Serializable {

    private boolean open = true;
    private int startHour;
    private int startMinute;
    private int endHour = 24;
    private int endMinute;

    public TimeItem() {
    }

    public TimeItem(boolean open, int startHour, int startMinute, int endHour, int endMinute) {
        this.open = open;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    /** The span as a schedule entry: "1 08:00:00-20:00:00" (0 first when it is off). */
    public String toSection() {
        return String.format(Locale.ROOT, "%d %02d:%02d:00-%02d:%02d:00", open ? 1 : 0, startHour, startMinute,
                endHour, endMinute);
    }

    /** Writes this span as entry {@code index} of every day of a schedule (days x entries). */
    public void setTimeSection(int index, String[][] sections) {
        if (sections == null) {
            return;
        }
        for (String[] day : sections) {
            if (day != null && index >= 0 && index < day.length) {
                day[index] = toSection();
            }
        }
    }
}
