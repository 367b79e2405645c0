package common;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_SYSTEM_TIME;

import java.util.Locale;

/**
 * Local file names of a device's record files: the start time (and, when asked, the end time) in
 * yyyyMMddHHmmss, then the extension of the kind (0 a video, 1 a picture).
 */
public final class FileNames {
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_PICTURE = 1;

    private FileNames() {
    }

    /** Example: a file from 10:00:00 to 10:05:00 on 2024-03-01, type 1 with the end: "_20240301100000_20240301100500.jpg". */
    public static String thumbnailName(H264_DVR_FILE_DATA file, int type, boolean withEnd) {
        StringBuilder sb = new StringBuilder("_").append(stamp(file.st_3_beginTime));
        if (withEnd) {
            sb.append('_').append(stamp(file.st_4_endTime));
        }
        return sb.append(extension(type)).toString();
    }

    /** The serial number and channel, then the times as in thumbnailName: "SN_0_20240301100000.mp4". */
    public static String downloadName(String deviceSn, H264_DVR_FILE_DATA file, int type, boolean withEnd) {
        return deviceSn + "_" + file.st_0_ch + thumbnailName(file, type, withEnd);
    }

    public static String extension(int type) {
        return type == TYPE_PICTURE ? ".jpg" : ".mp4";
    }

    private static String stamp(SDK_SYSTEM_TIME t) {
        return String.format(Locale.US, "%04d%02d%02d%02d%02d%02d", t.st_0_year, t.st_1_month, t.st_2_day,
                t.st_4_hour, t.st_5_minute, t.st_6_second);
    }
}
