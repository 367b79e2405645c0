package com.sydevia.widget;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;
import com.mobile.main.MyApplication;

import java.io.File;
import java.util.Calendar;

/**
 * Times of the record files a device returns: their begin and end as calendars, minutes and
 * seconds of the day, and where a file's first-frame picture is kept.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    private static Calendar calendar(SDK_SYSTEM_TIME t, Calendar day) {
        Calendar c;
        if (day != null) {
            c = (Calendar) day.clone();
        } else {
            c = Calendar.getInstance();
            c.set(t.st_0_year, t.st_1_month - 1, t.st_2_day);
        }
        c.set(Calendar.HOUR_OF_DAY, t.st_4_hour);
        c.set(Calendar.MINUTE, t.st_5_minute);
        c.set(Calendar.SECOND, t.st_6_second);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** The file's begin; on {@code day} when given (its time of day only), else on its own date. */
    public static Calendar getStartTime(H264_DVR_FILE_DATA file, Calendar day) {
        return calendar(file.st_3_beginTime, day);
    }

    public static Calendar getEndTime(H264_DVR_FILE_DATA file, Calendar day) {
        return calendar(file.st_4_endTime, day);
    }

    public static Calendar startCalendar(H264_DVR_FILE_DATA file, Calendar day) {
        return getStartTime(file, day);
    }

    public static Calendar endCalendar(H264_DVR_FILE_DATA file, Calendar day) {
        return getEndTime(file, day);
    }

    /** The form Kotlin callers compile to when they leave the day out. */
    public static Calendar getStartTimeDefault(H264_DVR_FILE_DATA file, Calendar day, int mask, Object marker) {
        return getStartTime(file, (mask & 2) != 0 ? null : day);
    }

    public static Calendar beginCalendar(H264_DVR_FILE_DATA file, Calendar day, int mask, Object marker) {
        return getStartTimeDefault(file, day, mask, marker);
    }

    /** The date (and begin time) of the file. */
    public static Calendar dateOf(H264_DVR_FILE_DATA file) {
        return getStartTime(file, null);
    }

    /** Minutes from the start of the day, seconds as the fraction (10:30:30 gives 630.5). */
    public static float toMinutes(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE) + c.get(Calendar.SECOND) / 60f;
    }

    public static float getMinutes(Calendar c) {
        return toMinutes(c);
    }

    /** Minutes from the start of the day, the unit the playback list seeks in (as getMinutes). */
    public static float getTimeOfDay(Calendar c) {
        return toMinutes(c);
    }

    /** A number that tells the file apart from the others of its device: from its name and begin. */
    public static int fileId(H264_DVR_FILE_DATA file) {
        return (file.getFileName() + "@" + file.st_0_ch + "@" + file.getLongStartTime()).hashCode() & 0x7FFFFFFF;
    }

    /** Where the picture of the file's first frame is kept (in the app's cache). */
    public static String localFirstPicPath(H264_DVR_FILE_DATA file, String devId, int channel) {
        File dir = new File(MyApplication.getInstance().getCacheDir(), "record_thumbs");
        dir.mkdirs();
        return new File(dir, devId + "_" + channel + "_" + fileId(file) + ".jpg").getAbsolutePath();
    }

    /** Whether the text is a "yyyy-MM-dd HH:mm:ss" time. */
    public static boolean isDateFormat(String text) {
        return text != null && text.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
    }
}
