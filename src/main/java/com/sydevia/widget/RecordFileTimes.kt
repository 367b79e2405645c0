package com.sydevia.widget

import com.lib.sdk.struct.H264_DVR_FILE_DATA
import java.util.Calendar

/** The record file's begin on its own date. */
fun H264_DVR_FILE_DATA.toStartCalendar(): Calendar = TimeUtils.getStartTime(this, null)

/** The record file's end on its own date. */
fun H264_DVR_FILE_DATA.toEndCalendar(): Calendar = TimeUtils.getEndTime(this, null)

/** The file's begin time of day, set on the given calendar's day. */
fun startCalendarOf(file: H264_DVR_FILE_DATA, day: Calendar): Calendar = TimeUtils.getStartTime(file, day)

/** The file's end time of day, set on the given calendar's day. */
fun endCalendarOf(file: H264_DVR_FILE_DATA, day: Calendar): Calendar = TimeUtils.getEndTime(file, day)

/** Minutes from midnight with seconds as the fraction. */
fun minuteOfDay(calendar: Calendar): Float = TimeUtils.toMinutes(calendar)
