// Stands in for the camera SDK's CloudMediaFileInfoBean: one cloud video clip.
package com.lib.sdk.bean.cloudmedia;

import com.alibaba.fastjson.annotation.JSONField;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CloudMediaFileInfoBean {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** "yyyy-MM-dd HH:mm:ss". */
    @JSONField(name = "StartTime")
    public String startTime;
    /** "yyyy-MM-dd HH:mm:ss". */
    @JSONField(name = "EndTime")
    public String endTime;
    @JSONField(name = "Channel")
    public int channel;
    @JSONField(name = "FileName")
    public String fileName;
    /** Size in KB. */
    @JSONField(name = "Size")
    public int size;

    /** The start as a date, or the epoch when it can't be read. */
    @JSONField(serialize = false)
    public Date getStartTimeByYear() {
        Date d = parse(startTime);
        return d == null ? new Date(0) : d;
    }

    /** Length of the clip in seconds. */
    @JSONField(serialize = false)
    public long getFileTimeLong() {
        Date s = parse(startTime);
        Date e = parse(endTime);
        if (s == null || e == null || e.before(s)) {
            return 0;
        }
        return (e.getTime() - s.getTime()) / 1000;
    }

    /** Seconds from the start of the clip's day to its start. */
    @JSONField(serialize = false)
    public long getStartTimes() {
        Calendar c = Calendar.getInstance();
        c.setTime(getStartTimeByYear());
        return c.get(Calendar.HOUR_OF_DAY) * 3600L + c.get(Calendar.MINUTE) * 60L + c.get(Calendar.SECOND);
    }

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return startTime + "-" + endTime;
    }
}
