// Stands in for the camera SDK's H264_DVR_FILE_DATA struct: one record file found on a device.
package com.lib.sdk.struct;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class H264_DVR_FILE_DATA implements Serializable {
    public int st_0_ch;
    /** File size in KB. */
    public int st_1_size;
    /** File name, zero-padded. */
    public byte[] st_2_fileName = new byte[108];
    public SDK_SYSTEM_TIME st_3_beginTime = new SDK_SYSTEM_TIME();
    public SDK_SYSTEM_TIME st_4_endTime = new SDK_SYSTEM_TIME();

    /** Not part of the device struct: the app's download state of the file (3 = downloaded). */
    public int downloadStatus;
    /** Not part of the device struct: how the app downloads the file. */
    public int downloadType;
    private String localFirstPicPath;
    private Object recordLenType;
    /** Not part of the device struct: the name the app caches the downloaded file under. */
    private String cacheFileName;

    public String getFileName() {
        int n = 0;
        while (n < st_2_fileName.length && st_2_fileName[n] != 0) {
            n++;
        }
        return new String(st_2_fileName, 0, n, StandardCharsets.UTF_8);
    }

    public String getLocalFirstPicPath() {
        return localFirstPicPath;
    }

    public void setLocalFirstPicPath(String localFirstPicPath) {
        this.localFirstPicPath = localFirstPicPath;
    }

    public String getCacheFileName() {
        return cacheFileName;
    }

    public void setCacheFileName(String cacheFileName) {
        this.cacheFileName = cacheFileName;
    }

    /** Seconds from the start of the begin day. */
    public long getLongStartTime() {
        return secondsOfDay(st_3_beginTime);
    }

    /** Seconds from the start of the begin day to the end; an end on a later day gives 86400. */
    public long getLongEndTime24Hours() {
        if (st_4_endTime.st_0_year != st_3_beginTime.st_0_year
                || st_4_endTime.st_1_month != st_3_beginTime.st_1_month
                || st_4_endTime.st_2_day != st_3_beginTime.st_2_day) {
            return 24 * 3600;
        }
        return secondsOfDay(st_4_endTime);
    }

    /** "yyyy-MM-dd" of the begin time. */
    public String getStartDate() {
        return String.format(Locale.US, "%04d-%02d-%02d", st_3_beginTime.st_0_year,
                st_3_beginTime.st_1_month, st_3_beginTime.st_2_day);
    }

    /** "HH:mm:ss" of the begin time. */
    public String getStartTimeOfDay() {
        return timeOfDay(st_3_beginTime);
    }

    /** "HH:mm:ss" of the end time. */
    public String getEndTimeOfDay() {
        return timeOfDay(st_4_endTime);
    }

    public Object getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(Object recordLenType) {
        this.recordLenType = recordLenType;
    }

    private static long secondsOfDay(SDK_SYSTEM_TIME t) {
        return t.st_4_hour * 3600L + t.st_5_minute * 60L + t.st_6_second;
    }

    private static String timeOfDay(SDK_SYSTEM_TIME t) {
        return String.format(Locale.US, "%02d:%02d:%02d", t.st_4_hour, t.st_5_minute, t.st_6_second);
    }
}
