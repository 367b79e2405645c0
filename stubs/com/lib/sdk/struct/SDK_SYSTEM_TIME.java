// Stands in for the camera SDK's SDK_SYSTEM_TIME struct: a date and time of a record file.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SDK_SYSTEM_TIME implements Serializable {
    public int st_0_year;
    /** 1 to 12. */
    public int st_1_month;
    public int st_2_day;
    public int st_3_wday;
    public int st_4_hour;
    public int st_5_minute;
    public int st_6_second;

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(st_0_year, st_1_month - 1, st_2_day, st_4_hour, st_5_minute, st_6_second);
        return c.getTime();
    }

    /** "yyyy-MM-dd HH:mm:ss", which sorts in time order. */
    public String getTime() {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", st_0_year, st_1_month, st_2_day,
                st_4_hour, st_5_minute, st_6_second);
    }
}
