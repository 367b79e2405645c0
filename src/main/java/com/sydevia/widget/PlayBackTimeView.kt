package com.sydevia.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import com.lib.sdk.struct.SDK_SYSTEM_TIME
import timeline.TimeGapEnum
import java.util.Locale

/**
 * The day's time ruler of the playback timeline: labels from 24:00 at the top down to 00:00, one
 * every gap of the current scale, itemHeight pixels apart, with the day's recordings drawn as bars
 * beside them. The top and bottom padding let both ends scroll under the marker, which sits at
 * the first label's centre.
 */
class PlayBackTimeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    var mTimeGapEnum: TimeGapEnum = TimeGapEnum.default()
    var itemHeight: Int = dp(60f)

    private val topPadding = dp(40f)
    private var viewHeight = 0
    private val fileMinutes = ArrayList<FloatArray>()
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics
        )
    }
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.LTGRAY
        strokeWidth = dp(1f).toFloat()
    }
    private val filePaint = Paint()

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

    /** The y of the first (24:00) label's centre, where the marker sits. */
    fun getFirstTextCenter(): Int = topPadding

    private fun labelCount(): Int = (1440 / mTimeGapEnum.gapMinutes()).toInt() + 1

    private fun minutesOf(time: SDK_SYSTEM_TIME): Float =
        time.st_4_hour * 60 + time.st_5_minute + time.st_6_second / 60f

    /**
     * Takes the day's recordings as minute ranges; a file that runs past midnight ends at 24:00.
     * timeType picks the bar colour: 0 or none for ordinary recordings, anything else for alarm
     * recordings.
     */
    fun setFileList(list: List<H264_DVR_FILE_DATA>?, timeType: Int?) {
        fileMinutes.clear()
        list?.forEach { file ->
            val start = minutesOf(file.st_3_beginTime)
            var end = minutesOf(file.st_4_endTime)
            if (end < start) end = 1440f
            fileMinutes.add(floatArrayOf(start, end))
        }
        filePaint.color = if (timeType == null || timeType == 0) Color.rgb(0x1E, 0x88, 0xE5)
        else Color.rgb(0xE5, 0x39, 0x35)
        invalidate()
    }

    /**
     * The height of the visible window; the bottom padding lets 00:00 reach the marker. It is told
     * from the parent's measure pass, whose layout would drop a request made now: the new height is
     * measured on the next pass.
     */
    fun setViewHeight(height: Int) {
        if (height != viewHeight) {
            viewHeight = height
            post { requestLayout() }
        }
    }

    fun setGapTime(timeGapEnum: TimeGapEnum) {
        mTimeGapEnum = timeGapEnum
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val bottomPadding = maxOf(viewHeight - topPadding, topPadding)
        val height = topPadding + (labelCount() - 1) * itemHeight + bottomPadding
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }

    private fun yOf(minute: Float): Float =
        topPadding + (1440 - minute) / mTimeGapEnum.gapMinutes() * itemHeight

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barLeft = width * 0.45f
        val barRight = (width - dp(8f)).toFloat()
        for (range in fileMinutes) {
            canvas.drawRect(barLeft, yOf(range[1]), barRight, yOf(range[0]), filePaint)
        }
        val metrics = textPaint.fontMetrics
        val textOffset = -(metrics.ascent + metrics.descent) / 2
        val gap = mTimeGapEnum.gapMinutes()
        for (i in 0 until labelCount()) {
            val minute = 1440 - i * gap
            val y = (topPadding + i * itemHeight).toFloat()
            val text = String.format(Locale.ENGLISH, "%02d:%02d", (minute / 60).toInt(), (minute % 60).toInt())
            canvas.drawText(text, dp(8f).toFloat(), y + textOffset, textPaint)
            canvas.drawLine(barLeft - dp(12f), y, barLeft - dp(4f), y, linePaint)
        }
    }
}
