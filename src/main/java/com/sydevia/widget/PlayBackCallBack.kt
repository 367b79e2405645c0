package com.sydevia.widget

import com.lib.sdk.struct.H264_DVR_FILE_DATA

/** Told which record file the user tapped on the playback time line. */
interface PlayBackCallBack {
    fun onItemSelected(item: H264_DVR_FILE_DATA)
}
