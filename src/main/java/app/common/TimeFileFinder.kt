package app.common

import com.lib.sdk.struct.H264_DVR_FILE_DATA

/**
 * Finds the record file that covers a minute of the day (0 to 1440, fractions for seconds). A
 * file whose end lies before its start runs past midnight and is taken to end at 1440.
 */
object TimeFileFinder {

    private fun startMinute(file: H264_DVR_FILE_DATA): Float {
        val t = file.st_3_beginTime
        return t.st_4_hour * 60f + t.st_5_minute + t.st_6_second / 60f
    }

    private fun endMinute(file: H264_DVR_FILE_DATA): Float {
        val t = file.st_4_endTime
        val end = t.st_4_hour * 60f + t.st_5_minute + t.st_6_second / 60f
        return if (end < startMinute(file)) 1440f else end
    }

    /** Index of the file covering the minute, or -1 when the minute falls in no file. */
    @JvmStatic
    fun searchIndex(time: Float, list: List<H264_DVR_FILE_DATA>): Int {
        list.forEachIndexed { index, file ->
            if (time >= startMinute(file) && time <= endMinute(file)) {
                return index
            }
        }
        return -1
    }

    /** The file covering the minute, or null. */
    @JvmStatic
    fun searchFile(time: Float, list: List<H264_DVR_FILE_DATA>): H264_DVR_FILE_DATA? {
        val index = searchIndex(time, list)
        return if (index == -1) null else list[index]
    }

    /** As searchFile; the card list passes minutes as TimeUtils.getMinutes gives them. */
    fun findFileByTime(time: Float, list: List<H264_DVR_FILE_DATA>): H264_DVR_FILE_DATA? {
        return searchFile(time, list)
    }
}
