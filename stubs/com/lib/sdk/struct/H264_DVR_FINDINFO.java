// Stands in for the camera SDK's H264_DVR_FINDINFO struct: a record file search on a device.
package com.lib.sdk.struct;

import java.io.Serializable;

public class H264_DVR_FINDINFO implements Serializable {
    public int st_0_nChannelN0;
    public int st_1_nFileType;
    public H264_DVR_TIME st_2_startTime = new H264_DVR_TIME();
    public H264_DVR_TIME st_3_endTime = new H264_DVR_TIME();
    public byte[] st_4_fileName = new byte[32];
    public int st_5_hWnd;
    public int st_6_StreamType;
    /** Not part of the device struct: how the app downloads the file. */
    public int downloadType;
    /** Not part of the device struct: the record length kind the app attaches. */
    private Object recordLenType;

    /**
     * Sets the file type to search: the type, and a mask of event kinds carried in the
     * upper bits (type | mask << 8).
     */
    public void SetFileTypes(int type, int mask) {
        st_1_nFileType = (type & 0xFF) | (mask << 8);
    }

    public Object getRecordLenType() {
        return recordLenType;
    }

    public void setRecordLenType(Object recordLenType) {
        this.recordLenType = recordLenType;
    }
}
