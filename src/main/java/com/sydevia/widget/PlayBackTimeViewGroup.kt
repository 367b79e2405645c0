/*
 * Binds a vertical 24-hour timeline to a device's list of recorded files (H264_DVR_FILE_DATA).
 * Scrolling the timeline moves the file list, and choosing a file moves the timeline. Scroll
 * position and time of day are linked by one mapping: minute = 1440 − scrollY /
 * timeView.itemHeight × gapMinutes, so scrollY 0 is 24:00:00 and scrolling down goes back in time.
 * setTimeMin turns a minute into a scroll offset, and onScrolled turns the offset back into the
 * label text and a fileView position. timeText holds a time to restore after a zoom change until
 * the next onScrolled uses it, and timeMin holds the last minute set in code, with -1 meaning
 * none.
 */
package com.sydevia.widget

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.Logger
import common.dp
import common.visible
import com.lib.FunSDK
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import app.binding.PlayBackTimeViewGroupBinding
import ib.DateFormatter
import app.playback2.FileListListener
import app.playback2.PlayingChangeListener
import app.playback.ThumbnailResult
import timeline.TimeGapEnum
import java.util.Calendar
import kotlin.math.abs

class PlayBackTimeViewGroup @JvmOverloads constructor(
    context: Context,  attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Set once in init and never set back to null, so the safe calls below only guard against
     * that.
     */
    private var binding: PlayBackTimeViewGroupBinding? = null
    /**
     * Top margin that centres the floating time label on the ruler's first label.
     */
    private var topMarginValue = 0
    private val maxTimeText = "24:00:00"
    private val textCenterOffset = 10

    private var extraCount: Int? = null
    private var extraText: String? = null
    private var itemCount = 0

    /**
     * Reused by every TimeUtils.startCalendar/endCalendar call here, so each call may overwrite
     * the values left by the one before.
     */
    private var mCalendar = Calendar.getInstance()

    /**
     * Current zoom step. It is changed only through setGapTime, which also updates timeView and
     * the arrow icons.
     */
    var mTimeGapEnum: TimeGapEnum = TimeGapEnum.default()
    /**
     * Time to restore after setGapTime. onScrolled or onLayout applies it, and onScrolled then
     * empties it.
     */
    private var timeText = ""
    private var scrollState = NewNestedScrollView.ScrollState.IDLE
    /**
     * Last minute passed to setTimeMin. -1 means none is pending, and it is reset after each
     * scroll event, on each scroll-state change and in setFileList.
     */
    private var timeMin = -1f
    /**
     * Time of the last touch-down. onScrollStateChanged compares against it so that the zoom
     * controls do not flicker during taps.
     */
    private var lastTouchTime = 0L
    private var hidden = false
    private var isDragLocked = false

    init {
        binding = PlayBackTimeViewGroupBinding.inflate(LayoutInflater.from(context), this, true)
        binding?.timeText?.text = maxTimeText
        val layoutParams = binding?.timeText?.layoutParams as ConstraintLayout.LayoutParams
        // Example: if the first label centre is at 60 px and dp(23) is 69 px, the integer maths
        // gives 60 − 34 = 26 px.
        topMarginValue = (binding?.timeView?.getFirstTextCenter() ?: 0) - dp(23) / 2
        layoutParams.topMargin = topMarginValue
        initScrollListener()
    }

    @SuppressLint("ClickableViewAccessibility", "NotifyDataSetChanged")
    fun initScrollListener() {

        binding?.scrollView?.setScrollListener(object : NewNestedScrollView.ScrollListener {

            override fun onTouchDown(ev: MotionEvent?) {
                lastTouchTime = System.currentTimeMillis()

            }

            override fun onTouchUp(ev: MotionEvent) {

                // Passes the release to fileView so that it can handle item taps, while the scroll
                // view still sees the gesture.
                binding?.fileView?.dispatchItemTouch(ev)
            }

            override fun onScrolled(l: Int, scrollY: Int, o: Int, oldScrollY: Int) {
                val itemHeight = binding?.timeView?.itemHeight
                val gapMinutes = binding?.timeView?.mTimeGapEnum?.gapMinutes()
                // At or above the top the label shows the fixed end of day, 24:00:00, instead of
                // working out a minute.
                if (scrollY <= 0) {
                    binding?.timeText?.text = maxTimeText
                    return
                }

                // A time saved by setGapTime takes priority. It is shown and scrolled to again
                // under the new scale, then used up.
                if (!TextUtils.isEmpty(timeText) && timeText != "null") {
                    binding?.timeText?.text = timeText
                    applyTimeText()
                    timeText = ""

                } else {
                    // Example: itemHeight 100, gapMinutes 10, scrollY 300 gives progress 3 and 30
                    // minutes, so the label shows 1410 = "23:30:00".
                    val progress = scrollY.toFloat() / itemHeight!!

                    val minutes = progress * gapMinutes!!
                    // The label is rewritten only when no minute was set in code, so a time set by
                    // setTimeMin is not replaced by the rounded value from the scroll offset.
                    if (!(timeMin > 0)) {
                        binding?.timeText?.text = formatMinutes(1440 - minutes)
                    }
                    scrollToMinute(1440 - minutes)
                }
                timeMin = -1f
            }

            override fun onScrollStateChanged(
                newState: NewNestedScrollView.ScrollState,
                isUser: Boolean
            ) {
                timeMin = -1f
                scrollState = newState

                // Touches that started 250 ms or less ago leave the zoom controls as they are.
                // Otherwise the controls are shown only when idle, not drag-locked and not hidden.
                if (abs(System.currentTimeMillis() - lastTouchTime) > 250)
                    binding?.scaleRuleLayout?.visible(newState == NewNestedScrollView.ScrollState.IDLE && !isDragLocked && !hidden)
                // Runs only when a scroll the user made comes to rest. The label text is parsed
                // back into minutes to choose the file at that time.
                if (newState == NewNestedScrollView.ScrollState.IDLE && isUser) {
                    parseTimeOrNull(binding?.timeText?.text?.toString())?.let { minutes ->
                        val index = binding?.fileView?.binarySearchIndex(minutes)
                        // -1 from binarySearchIndex means no exact match. The timeline then snaps
                        // to the start of the file found by findIndexByTime and selects that file.
                        if (index == -1)
                            binding?.fileView?.findIndexByTime(minutes)?.let { fileIndex ->
                                val item = binding?.fileView?.listFile?.get(fileIndex)
                                item?.let { TimeUtils.startCalendar(it, mCalendar) }
                                    ?.let { TimeUtils.toMinutes(it) }
                                    ?.let { setTimeMin(it) }
                                binding?.fileView?.setCurrentItem(item, true)

                            }
                        else if (index != null) {

                            val item = binding?.fileView?.listFile?.get(index)
                            binding?.fileView?.setCurrentItem(item, true, minutes)
                        }
                    }
                }
            }
        })


        binding?.scaleAddIcon?.setOnClickListener {
            // prev and next return null at the ends of the range, so the zoom stays the same when
            // no further step exists.
            mTimeGapEnum.prev(mTimeGapEnum)?.let { setGapTime(it) }
        }
        binding?.scaleSmallIcon?.setOnClickListener {
            mTimeGapEnum.next(mTimeGapEnum)?.let { setGapTime(it) }
        }
        binding?.fileView?.callBack = object : PlayBackCallBack {
            override fun onItemSelected(item: H264_DVR_FILE_DATA) {
                setTimeMin(
                    item.let { TimeUtils.startCalendar(it, mCalendar) }
                        .let { TimeUtils.toMinutes(it) })
            }

        }
    }


    /**
     * Loads a new file list into the ruler and the file view and returns the file chosen to play.
     * It returns null when the list is null or empty. time is in the units that FunSDK.ToTimeType
     * returns. Without a usable time, today's list picks its first file and older days pick the
     * last.
     */
    fun setFileList(
        list: List<H264_DVR_FILE_DATA>?,
        sync: Boolean,
        timeType: Int?,
        time: Int?,
        autoPlay: Boolean?,
    ): H264_DVR_FILE_DATA? {
        if (list != null) {
            // For a list that is not synced, replacing a non-empty list first clears the first
            // flag of canBindItemPair. setTimeMin sets it again when forceSync is true.
            if (!sync) {
                if ((binding?.fileView?.listFile?.size ?: 0) > 0) {
                    binding?.fileView?.canBindItemPair = Pair(false, System.currentTimeMillis())
                    Logger.d("tag1", "\u8bbe\u7f6e\u5f00\u5173")
                }
            }
            binding?.timeView?.setFileList(list, timeType)
            binding?.fileView?.setData(list)
            binding?.fileView?.currentPlayItem = null
            val firstFile = if (list.isNotEmpty()) {
                list[0]
            } else return null
            val date = TimeUtils.dateOf(firstFile)
            val calendarStr = DateFormatter.format(date, "yyyy-MM-dd")
            val nowCalendarStr = DateFormatter.format(Calendar.getInstance(), "yyyy-MM-dd")
            val defaultSelectedItem: H264_DVR_FILE_DATA = if (calendarStr == nowCalendarStr)
                firstFile else list.last()
            // With a target time, pick the file whose range covers it (5 s tolerance on both ends)
            val itemAt = if (time != null && time > 0) {
                list.firstOrNull { item ->
                    val startTime = item.st_3_beginTime.let { dvrTime ->
                        FunSDK.ToTimeType(
                            intArrayOf(
                                dvrTime.st_0_year,
                                dvrTime.st_1_month,
                                dvrTime.st_2_day,
                                dvrTime.st_4_hour,
                                dvrTime.st_5_minute,
                                dvrTime.st_6_second
                            )
                        )
                    }
                    val endTime = item.st_4_endTime.let { dvrTime ->
                        FunSDK.ToTimeType(
                            intArrayOf(
                                dvrTime.st_0_year,
                                dvrTime.st_1_month,
                                dvrTime.st_2_day,
                                dvrTime.st_4_hour,
                                dvrTime.st_5_minute,
                                dvrTime.st_6_second
                            )
                        )
                    }
                    // Example: a file from 100 to 200 matches any time from 95 to 205. The first
                    // match in list order wins.
                    endTime + 5 >= time && startTime - 5 <= time
                }
            } else {
                if (calendarStr == nowCalendarStr) firstFile else list.last()
            } ?: defaultSelectedItem
            val timeStr = formatMinutes(TimeUtils.toMinutes(TimeUtils.startCalendar(itemAt, mCalendar)))
            binding?.timeText?.text = timeStr
            timeMin = -1f

            // Synced loads only scroll the timeline on the next frame. Otherwise the file is
            // selected at once, and the label and scroll are set across two posts so that the
            // scroll runs after the requested layout is queued.
            if (sync)
                post {
                    setTimeMin(TimeUtils.toMinutes(TimeUtils.startCalendar(itemAt, mCalendar)))
                }
            else {
                if (autoPlay == true) {
                    setCurrentPlay(itemAt, true)
                } else {
                    setCurrentPlay(itemAt, false)
                }
                post {
                    binding?.timeText?.text = timeStr
                    requestLayout()

                    post {
                        setTimeMin(TimeUtils.toMinutes(TimeUtils.startCalendar(itemAt, mCalendar)), false)
                    }
                }
            }
            return itemAt
        }
        return null
    }

    fun resetFileView() {
        binding?.fileView?.enterSelectMode()
    }

    fun setHiddenState(hidden: Boolean) {
        this.hidden = hidden
        binding?.scaleRuleLayout?.visible(!isDragLocked && !hidden)
    }

    /**
     * Turns "HH:mm:ss" into fractional minutes, for example "01:30:30" → 90.5. Text that cannot be
     * parsed gives 0, which scrolls to midnight.
     */
    private fun parseTimeText(str: String): Float {

        return try {
            val split = str.split(":")

            split[0].toInt() * 60f + split[1].toInt() + split[2].toInt() / 60f
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }

    }

    /**
     * Same parsing as parseTimeText, but empty or bad text gives null so that the caller can skip
     * the work.
     */
    fun parseTimeOrNull(str: String?): Float? {
        if (TextUtils.isEmpty(str)) return null
        return try {
            val parts = str?.split(":")
            parts!![0].toInt() * 60 + parts[1].toInt() + parts[2].toInt() / 60f
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun scrollToMinute(minute: Float) {
        binding?.fileView?.scrollToTime(minute)
    }

    fun applyTimeText() {
        setTimeMin(parseTimeText(timeText))
    }


    /**
     * Restores a saved time after layout, because a zoom change alters item heights and the old
     * scroll offset no longer matches the same minute.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!TextUtils.isEmpty(timeText)) {
            applyTimeText()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A height of 0 before the first measure is not passed on.
        if (height != 0)
            binding?.timeView?.setViewHeight(height)
    }

    fun updateArrows() {
        // An icon is marked selected while zooming that way is still possible, that is, when the
        // gap is not yet at TimeGapEnum.min() or max().
        binding?.scaleAddIcon?.isSelected = mTimeGapEnum.gapMinutes() != TimeGapEnum.min()
        binding?.scaleSmallIcon?.isSelected = mTimeGapEnum.gapMinutes() != TimeGapEnum.max()
    }

    fun setCallBack(loadImageCallBack: FileListListener) {
        binding?.fileView?.loadCallback = loadImageCallBack
    }

    /**
     * Inverse of parseTimeText. Example: 90.5 → hour 1, minute 30, seconds 0.5 × 60 = 30 →
     * "01:30:30". 1440 gives "24:00:00".
     */
    fun formatMinutes(oldMinute: Float): String {
        val minute = (oldMinute % 60).toInt()
        val hour = (oldMinute / 60).toInt()
        val microSecond = (oldMinute % 1 * 60).toInt()
        return ((if (hour < 10) "0$hour" else hour.toString()) + ":" + (if (minute < 10) "0$minute" else minute.toString()) + ":" + (if (microSecond < 10) "0$microSecond" else microSecond.toString()))
    }

    fun setCurrentPlay(
        itemAt: H264_DVR_FILE_DATA?,
        sync: Boolean =  false
    ) {
          if (itemAt != null) {

            setTimeMin(itemAt.let { TimeUtils.startCalendar(it, mCalendar) }
                .let { TimeUtils.toMinutes(it) })
            binding?.fileView?.setCurrentItem(
                itemAt,
                sync
            )
        }
    }


    /**
     * itemCount is 0 only before the first call, so the first zoom setting does not save a time to
     * restore. Later calls save the label so that the same time stays in view.
     */
    fun setGapTime(timeGapEnum: TimeGapEnum) {
        mTimeGapEnum = timeGapEnum
        val timeTypes = timeGapEnum.labels()
        binding?.timeView?.setGapTime(mTimeGapEnum)
        updateArrows()
        if (itemCount != 0) {
            timeText = binding?.timeText?.text.toString()
        }
        itemCount = timeTypes.size
    }


    fun setCurrentPlayInfo(text: String?, count: Int?) {
        extraText = text
        extraCount = count
        binding?.fileView?.setPlayTag(text, count)
    }

    fun getCurrentPlay(): H264_DVR_FILE_DATA? {
        return binding?.fileView?.currentItem
    }

    fun setPlayingItemChangeListener(playingItemChangeListener: PlayingChangeListener) {
        binding?.fileView?.playingItemChangeListener = playingItemChangeListener
    }


    /**
     * Hiding the controls here also locks them, so scroll-state changes and setHiddenState will
     * not show them again.
     */
    fun setScaleRuleVisible(visible: Boolean) {
        isDragLocked = !visible
        binding?.scaleRuleLayout?.visible(visible)
    }

    /**
     * Scrolls the timeline so that minute is under the label. With forceSync, it first unlocks the
     * file view's binding. It then does nothing while a scroll is in progress. After scrolling, it
     * switches the playing file when minute falls outside it. A non-empty format replaces the
     * label text.
     */
    fun setTimeMin(
        minute: Float,
        forceSync: Boolean = false,
        format: String? = null
    ) {
        if (forceSync) {
            if (binding?.fileView?.canBindItemPair?.first == false) {
                binding?.fileView?.canBindItemPair = Pair(true, System.currentTimeMillis())
                binding?.fileView?.mAdapter?.notifyDataSetChanged()
            }
        }

        if ((forceSync && (scrollState != NewNestedScrollView.ScrollState.IDLE)))
            return

        if (!TextUtils.isEmpty(format)) {
            binding?.timeText?.text = format
        }
        val gapMinutes = binding?.timeView?.mTimeGapEnum?.gapMinutes()
        val itemHeight = binding?.timeView?.itemHeight

        // Example: minute 1410, gap 10, itemHeight 100 gives (1440 − 1410) / 10 × 100 = 300 px,
        // the inverse of onScrolled.
        val scrollValue = (1440 - minute) / gapMinutes!! * itemHeight!!


        val currentScrollY = binding?.scrollView?.scrollY
        // If the offset is already correct, setting scrollY would not move the view, so fileView
        // is moved straight to the minute that the current offset gives.
        if (currentScrollY == null || currentScrollY != scrollValue.toInt()) {
            binding?.scrollView?.scrollY = scrollValue.toInt()
        } else {
            currentScrollY.let {
                scrollToMinute(1440 - it.toFloat() / itemHeight * gapMinutes)
            }
        }


        timeMin = minute
        if (forceSync) {
            // Still inside the playing file: keep the current item
            binding?.fileView?.currentPlayItem?.let { currentPlayItem ->
                val startMin =
                    currentPlayItem.let { TimeUtils.startCalendar(it, mCalendar) }
                        .let { TimeUtils.toMinutes(it) }
                val endMin =
                    currentPlayItem.let { TimeUtils.endCalendar(it, mCalendar) }
                        .let { TimeUtils.toMinutes(it) }

                // The range check includes both ends, so a minute equal to the file's start or end
                // keeps the current file.
                if (startMin <= minute && minute <= endMin) {
                    return
                }
            }
            val itemAt = binding?.fileView?.findItemAt(minute)
            // The listener is told only when the file found differs from the selected one, which
            // avoids reporting the same file again.
            if (itemAt != null && itemAt != binding?.fileView?.currentItem) {
                binding?.fileView?.setCurrentItem(itemAt)
                binding?.fileView?.playingItemChangeListener?.onPlayingStop(itemAt)
            }
        }
    }

    fun updateThumbnail(it: ThumbnailResult) {
        binding?.fileView?.refreshItemPic(it)
    }

    fun clearCurrentPlay() {
        binding?.fileView?.toggleSelectAll()
    }

    fun cancelSelection() {
        clearSelection()
    }

    fun finishSelection() {
        clearSelection()
    }

    /**
     * Empties the selected set before leaving select mode. cancelSelection and finishSelection
     * both lead here.
     */
    fun clearSelection() {
        binding?.fileView?.selectItemSet?.clear()
        binding?.fileView?.exitSelectMode()
    }

    fun selectItemAt(index: Int) {
        binding?.fileView?.setDisplayMode(index)
    }

    fun getSelectFiles(): HashSet<H264_DVR_FILE_DATA>? {
        return binding?.fileView?.selectItemSet
    }
}
