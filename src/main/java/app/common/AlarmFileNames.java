package app.common;

import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;

/**
 * Names of the files an alarm's picture and video, or a device recording, are kept under in the
 * device's folder: the serial, the alarm's id and time, and the kind.
 */
public final class AlarmFileNames {

    private AlarmFileNames() {
    }

    private static String safe(String text) {
        return text == null ? "" : text.replaceAll("[^0-9A-Za-z_-]", "_");
    }

    /** The file of an alarm's picture ({@code video} false, .jpg) or video (true, .mp4). */
    public static String getAlarmFileName(String sn, AlarmInfo info, boolean video) {
        String id = info == null ? "" : info.getId();
        String time = info == null ? "" : info.getStartTime();
        return safe(sn) + "_" + safe(id) + "_" + safe(time) + (video ? ".mp4" : ".jpg");
    }

    /** As {@link #getAlarmFileName}. */
    public static String getFileName(String sn, AlarmInfo info, boolean video) {
        return getAlarmFileName(sn, info, video);
    }

    /** The stream a recording lies on: 1 for a file found on the extra stream, else 0 (main). */
    public static int getStreamType(H264_DVR_FILE_DATA data) {
        String name = data == null ? null : data.getFileName();
        return name != null && name.contains("_sub") ? 1 : 0;
    }

    private static String stamp(com.lib.sdk.struct.H264_DVR_TIME t) {
        return String.format(java.util.Locale.ROOT, "%04d%02d%02d%02d%02d%02d", t.st_0_dwYear, t.st_1_dwMonth,
                t.st_2_dwDay, t.st_3_dwHour, t.st_4_dwMinute, t.st_5_dwSecond);
    }

    /** The file of a recording found on the device, by channel, stream and time span. */
    public static String getRecordFileName(H264_DVR_FINDINFO info, boolean picture) {
        String start = stamp(info.st_2_startTime);
        String end = stamp(info.st_3_endTime);
        return "ch" + info.st_0_nChannelN0 + "_s" + info.st_6_StreamType + "_" + safe(start) + "_" + safe(end)
                + (picture ? ".jpg" : ".mp4");
    }
}
