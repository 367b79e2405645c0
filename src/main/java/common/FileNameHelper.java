package common;

import com.lib.sdk.struct.H264_DVR_FILE_DATA;

/** The local name of a device file: its times and the extension of its kind (see FileNames). */
public final class FileNameHelper {
    private FileNameHelper() {
    }

    /** Example: a picture (type 1) from 10:00:00 on 2024-03-01 gives "20240301100000.jpg". */
    public static String getFileName(H264_DVR_FILE_DATA file, int type, boolean withEnd) {
        return FileNames.thumbnailName(file, type, withEnd).substring(1);
    }
}
