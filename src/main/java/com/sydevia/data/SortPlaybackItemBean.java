package com.sydevia.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;

/**
 * One row of the card-style playback list: a record file (type 0, one grid column) or an hour
 * header such as "09:00" (type 1, a whole row).
 */
public class SortPlaybackItemBean implements MultiItemEntity {
    public static final int TYPE_FILE = 0;
    public static final int TYPE_HOUR = 1;

    private final H264_DVR_FILE_DATA h264Data;
    private final String title;

    public SortPlaybackItemBean(H264_DVR_FILE_DATA h264Data) {
        this.h264Data = h264Data;
        this.title = null;
    }

    public SortPlaybackItemBean(String title) {
        this.h264Data = null;
        this.title = title;
    }

    public H264_DVR_FILE_DATA getH264Data() {
        return h264Data;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getItemType() {
        return h264Data != null ? TYPE_FILE : TYPE_HOUR;
    }
}
