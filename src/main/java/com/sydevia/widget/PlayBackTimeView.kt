package com.sydevia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import common.dpToPx
import timeline.TimeGapEnum

/**
 * The vertical time ruler of the playback time line, inside its scroll view: 24:00 at the top
 * down to 00:00, one label every gap of the scale, itemHeight pixels apart, with a bar beside the
 * ruler wherever a record file lies. Space below 00:00 lets the last label scroll up to the marker.
 */
class PlayBackTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {

    var mTimeGapEnum: TimeGapEnum = TimeGapEnum.defaultGapTime()
        private set
    var itemHeight: Float = dpToPx(40).toFloat()
        private set
    private var viewHeight = 0
    private val topSpace = dpToPx(30)
    private val files = ArrayList<H264_DVR_FILE_DATA>()
    private var timeType: Int? = null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x66, 0x66, 0x66)
        textSize = dpToPx(11).toFloat()
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xCC, 0xCC, 0xCC) }
    private val recordPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x21, 0x96, 0xF3) }

    /** Y of the first label's centre (24:00), where the time marker sits. */
    fun getFirstTextCenter(): Int = topSpace

    fun setGapTime(gap: TimeGapEnum) {
        mTimeGapEnum = gap
        requestLayout()
        invalidate()
    }

    fun setFileList(list: List<H264_DVR_FILE_DATA>?, timeType: Int?) {
        files.clear()
        if (list != null) {
            files.addAll(list)
        }
        this.timeType = timeType
        invalidate()
    }

    /** The height of the visible time line, so 00:00 can still be scrolled up to the marker. */
    fun setViewHeight(height: Int) {
        if (viewHeight != height) {
            viewHeight = height
            requestLayout()
        }
    }

    private fun yOfMinute(minute: Float): Float = topSpace + (1440 - minute) / mTimeGapEnum.gapMinutes() * itemHeight

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val rulerHeight = (1440 / mTimeGapEnum.gapMinutes() * itemHeight).toInt()
        val height = topSpace + rulerHeight + maxOf(viewHeight - topSpace, topSpace)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val barLeft = width * 0.55f
        for (file in files) {
            val start = minuteOfDay(startCalendarOf(file, java.util.Calendar.getInstance()))
            var end = minuteOfDay(endCalendarOf(file, java.util.Calendar.getInstance()))
            if (end < start) end = 1440f
            canvas.drawRect(barLeft, yOfMinute(end), width.toFloat(), yOfMinute(start), recordPaint)
        }
        val labels = mTimeGapEnum.labels()
        val textOffset = (textPaint.descent() + textPaint.ascent()) / 2
        labels.forEachIndexed { index, label ->
            val y = topSpace + index * itemHeight
            canvas.drawLine(barLeft - dpToPx(8), y, barLeft, y, linePaint)
            canvas.drawText(label, dpToPx(4).toFloat(), y - textOffset, textPaint)
        }
    }
}
