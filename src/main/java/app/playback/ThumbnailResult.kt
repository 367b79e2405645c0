package app.playback

import com.lib.sdk.struct.H264_DVR_FILE_DATA

/**
 * A thumbnail that has arrived for one playback file: the index the list reported for it and the
 * file, whose localFirstPicPath now names the picture.
 */
class ThumbnailResult(val position: Int, val data: H264_DVR_FILE_DATA) {
    val fileData: H264_DVR_FILE_DATA
        get() = data
}
