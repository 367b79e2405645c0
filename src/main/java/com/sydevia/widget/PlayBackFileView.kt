/*
 * Shows a vertical list of playback recording files whose scroll position is set from outside
 * rather than by dragging. scrollToTime turns a minute of the day into a pixel offset, and
 * dispatchItemTouch hands raw touch events to the thumbnails and check marks of visible rows.
 * setData fills two lists: listFile holds only real files and backs every search and selection,
 * while adapterList is what the adapter renders, with ten blank rows added. bindView marks
 * currentItem as playing and shows selection state. It also reports files that lack a thumbnail to
 * loadCallback, and refreshItemPic later draws a thumbnail into its row. A header spacer puts
 * every data row one adapter position after its listFile index.
 */
package com.sydevia.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import com.see.iot.R
import app.common.TimeFileFinder
import common.displayImage
import common.dpToPx
import common.printLog
import common.setShown
import app.common.setVisible
import ib.DateFormatter
import java.util.Calendar
import java.util.HashSet
import kotlin.math.abs
import app.playback2.FileClickListener
import app.playback2.FileListListener
import app.playback2.PlayingChangeListener
import app.playback.ThumbnailResult

/**
 * Builds its own adapter and layout manager in init, so callers only supply data and listeners.
 */
class PlayBackFileView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    /**
     * Files ticked in select mode. Its size is compared with listFile's to decide whether
     * everything is selected.
     */
    var selectItemSet = HashSet<H264_DVR_FILE_DATA>()
    /**
     * listFile index found by the last search in scrollToTime, or -1. It is reused while the
     * requested minute stays inside that file.
     */
    private var lastSearchIndex = -1
    var callBack: PlayBackCallBack? = null

    var playingItemChangeListener: PlayingChangeListener? = null

    var loadCallback: FileListListener? = null
    private var displayMode = 0
    private var playTagId: Int? = null
    private var playTag: String? = null
    /**
     * File shown as playing. setCurrentItem changes it and rebinds the rows; currentPlayItem
     * changes it quietly.
     */
    var currentItem: H264_DVR_FILE_DATA? = null
        private set

    // Shares the field with currentItem but sets it without refreshing or notifying
    var currentPlayItem: H264_DVR_FILE_DATA?
        get() = currentItem
        set(value) {
            currentItem = value
        }
    private var selectState = false
    var listFile = ArrayList<H264_DVR_FILE_DATA>()
    private var adapterList = ArrayList<H264_DVR_FILE_DATA>()
    private var calendar: Calendar = Calendar.getInstance()
    /**
     * Pixel height of one row used by scrollToTime. It equals spacerHeight only while left at its
     * default.
     */
    var itemHeight = dpToPx(66)
    private val spacerHeight = dpToPx(66)
    /**
     * Adapter position of listFile index 0, because the header spacer occupies position 0.
     */
    private var indexOffset = 1
    /**
     * Outside select mode, a thumbnail tap reports the file and makes it the playing item with
     * notification. In select mode it toggles the row's check mark, found through the tapped
     * view's parent, and keeps selectItemSet in step.
     */
    private val itemClickListener = FileClickListener { v, h264File ->
        if (!selectState) {
            callBack?.onItemSelected(h264File)
            setCurrentItem(h264File, true, fromClick = true)
        } else {
            val selectView = (v.parent as ViewGroup?)?.findViewById<View>(R.id.ivSelect)
            selectView?.let {
                it.isSelected = !it.isSelected
                if (it.isSelected) {
                    selectItemSet.add(h264File)
                } else {
                    selectItemSet.remove(h264File)
                }
            }
        }
    }

    /**
     * Tapping the check mark itself flips its state and adds or removes the file to match.
     */
    private val itemSelectListener = FileClickListener { v, h264File ->
        v.isSelected = !v.isSelected
        if (v.isSelected) {
            selectItemSet.add(h264File)
        } else {
            selectItemSet.remove(h264File)
        }
    }

    var mAdapter: BaseQuickAdapter<H264_DVR_FILE_DATA, BaseViewHolder>
    /**
     * Gate on thumbnail loading in bindView. While first is false, thumbnails load only if more
     * than a second has passed since the time in second; otherwise rows show the blank
     * placeholder.
     */
    var canBindItemPair: Pair<Boolean, Long> =
        Pair(true, 0L)

    /**
     * The list neither intercepts nor consumes touches, so it cannot be dragged. It moves only
     * through scrollToTime, and dispatchItemTouch forwards events to row views.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    init {
        // Every row, including the blank padding rows, is bound through bindView.
        mAdapter = object :
            BaseQuickAdapter<H264_DVR_FILE_DATA, BaseViewHolder>(R.layout.item_playback_video_record, adapterList) {
            override fun convert(holder: BaseViewHolder, item: H264_DVR_FILE_DATA) {
                this@PlayBackFileView.bindView(holder, item)
            }
        }

        layoutManager = LinearLayoutManager(context)
        //设置空
        mAdapter.setHeaderView(View(context).also {
            it.layoutParams = RecyclerView.LayoutParams(1, spacerHeight)
        })
        mAdapter.setFooterView(View(context).also {
            it.layoutParams =
                RecyclerView.LayoutParams(1, dpToPx(1000))
        })
        adapter = mAdapter
    }

    /**
     * Also true on an empty list, since both sizes are zero.
     */
    fun isAllSelected(): Boolean {
        return selectItemSet.size == listFile.size
    }

    /**
     * Both branches enter select mode. A full selection is cleared; otherwise every file in
     * listFile is added.
     */
    fun toggleSelectAll() {
        if (isAllSelected()) {
            selectState = true
            selectItemSet.clear()
            mAdapter.notifyDataSetChanged()
        } else {
            selectState = true
            selectItemSet.addAll(listFile)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Searches listFile only, so padding rows never match.
     */
    fun binarySearchIndex(time: Float): Int {
        return TimeFileFinder.searchIndex(time, listFile)
    }

    fun findItemAt(position: Float): H264_DVR_FILE_DATA? {
        return TimeFileFinder.searchFile(position, listFile)
    }

    /**
     * A null list is ignored and the current data stays. Any other list replaces the files and
     * drops the selection.
     */
    fun setData(data: List<H264_DVR_FILE_DATA>?) {
        if (data == null) {
            return
        }
        selectItemSet.clear()
        listFile.clear()
        listFile.addAll(data)
        //自动多添加10个
        adapterList.clear()
        adapterList.addAll(data)
        // Blank entries have a zero start year, so bindView hides them. They exist only in
        // adapterList, never in listFile.
        repeat(10) {
            adapterList.add(H264_DVR_FILE_DATA())
        }
        mAdapter.notifyDataSetChanged()
    }

    fun setPlayTag(playTag: String?, playTagId: Int?) {
        this.playTag = playTag
        this.playTagId = playTagId
    }

    fun setDisplayMode(displayMode: Int) {
        this.displayMode = displayMode
    }

    fun setSelectState(selectState: Boolean) {
        this.selectState = selectState
    }

    /**
     * Null is ignored. The whole list is rebound so that only the new item shows the playing
     * marks. The listener is called only when notify is true, and it receives time and fromClick
     * unchanged.
     */
    fun setCurrentItem(
        item: H264_DVR_FILE_DATA?,
        notify: Boolean = false,
        time: Float? = null,
        fromClick: Boolean = false
    ) {
        if (item == null) {
            return
        }
        currentItem = item
        mAdapter.notifyDataSetChanged()
        if (notify) {
            printLog("tag1", "setCurrentItem")
            playingItemChangeListener?.let {
                it.onPlayingChange(item, time, fromClick)
            }
        }
    }

    fun bindView(holder: BaseViewHolder, h264File: H264_DVR_FILE_DATA) {
        val tvRecordTime = holder.getView<TextView>(R.id.tvRecordTime)
        val ivVideoRecord = holder.getView<ClickImageView>(R.id.ivVideoRecord)
        val ivSelect = holder.getView<ClickImageView>(R.id.ivSelect)
        val tvVideoTime = holder.getView<TextView>(R.id.tvVideoTime)
        val ivPlaying = holder.getView<ImageView>(R.id.ivPlaying)
        val viewPlayingBg = holder.getView<View>(R.id.viewPlayingBg)
        val itemRoot = holder.getView<View>(R.id.itemRoot)
        // Padding rows from setData have year 0 and are hidden without binding anything else.
        if (h264File.st_3_beginTime.st_0_year == 0) {
            //说明这条是空数据
            itemRoot.setVisible(false)
            return
        }
        itemRoot.setVisible(true)
        //开始时间，结束时间
        val startTime = h264File.toStartCalendar()
        val endTime = h264File.toEndCalendar()
        tvRecordTime.text = DateFormatter.format(startTime, "HH:mm:ss")
        // Duration is shown as minutes'seconds" with the seconds zero-padded, so 125 seconds shows
        // 2'05".
        val intervalSec = ((endTime.timeInMillis - startTime.timeInMillis) / 1000)
        val suffix = intervalSec % 60
        val suffixText = if (suffix >= 10) suffix.toString() else "0$suffix"
        tvVideoTime.text = "${intervalSec / 60}'${suffixText}\""
        if (canBindItemPair.first || abs(System.currentTimeMillis() - canBindItemPair.second) > 1000) {
            // A stored first-frame path is shown directly. Without one, the placeholder is set and
            // loadCallback receives the file with its listFile index, which is the adapter
            // position minus the header.
            val localFirstPicPath = h264File.localFirstPicPath
            if (!TextUtils.isEmpty(localFirstPicPath)) {
                ivVideoRecord.displayImage(
                    localFirstPicPath,
                    10,
                    placeholder = R.drawable.pl_img_blank
                )
            } else {
                ivVideoRecord.setImageResource(R.drawable.pl_img_blank)
                loadCallback?.onFileListChanged(
                    Pair(
                        holder.layoutPosition - indexOffset, h264File
                    )
                )
            }
        } else {
            ivVideoRecord.setImageResource(R.drawable.pl_img_blank)
        }
        // Views carry the file so the shared click listeners know which file was tapped. Listeners
        // are reattached on every bind because rows are recycled.
        ivVideoRecord.setItem(h264File)
        ivSelect.setItem(h264File)
        ivVideoRecord.setOnClickListener(itemClickListener)
        ivSelect.setOnClickListener(itemSelectListener)
        // Playing marks compare the row's file with currentItem by equality. Check marks show only
        // in select mode.
        ivPlaying.setShown(h264File == currentItem)
        viewPlayingBg.setShown(h264File == currentItem)
        ivSelect.setShown(selectState)
        ivSelect.isSelected = selectItemSet.contains(h264File)
    }

    fun exitSelectMode() {
        // Leaves select mode and forgets every selection.
        selectItemSet.clear()
        selectState = false
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Walks the files in order while the distance from value to the nearer end of each file keeps
     * shrinking, and returns the index before the first file where it does not. Example: value 600
     * with files 500–550, 580–590 and 700–720 gives distances 50, 10 and 100, so index 1 is
     * returned. A single file returns 0 without checks, an empty list returns null, and if the
     * distance shrinks all the way the last index is returned.
     */
    fun findIndexByTime(value: Float): Int? {
        val size = listFile.size
        if (size == 1) {
            return 0
        }
        var minDiff = -1f
        var retIndex: Int? = null
        listFile.forEachIndexed { index, h264File ->
            var endMinute = minuteOfDay(endCalendarOf(h264File, calendar))
            val startMinute = minuteOfDay(startCalendarOf(h264File, calendar))
            // An end before the start is treated as running to minute 1440, the end of the day.
            if (endMinute < startMinute) endMinute = 1440f
            if (minDiff == -1f) {
                minDiff = abs(value - endMinute).coerceAtMost(abs(value - startMinute))
            } else {
                val currentMinute = minOf(abs(value - endMinute), abs(value - startMinute))
                if (minDiff <= currentMinute) {
                    //已经超过范围
                    return index - 1
                } else {
                    minDiff = currentMinute
                }
            }
            retIndex = index
        }
        //没找到返回最后面
        return retIndex
    }

    fun scrollToTime(minute: Float) {
        var viewIndex = -1
        //如果上次找到item并且在范围内，不再二分法查找
        if (lastSearchIndex != -1 && listFile.size > lastSearchIndex) {
            val h264File = listFile[lastSearchIndex]
            var dataMinute = minuteOfDay(startCalendarOf(h264File, calendar))
            var endDataMinute = minuteOfDay(endCalendarOf(h264File, calendar))
            if (endDataMinute < dataMinute) {
                endDataMinute = 1440f
            }
            if (minute in dataMinute..endDataMinute) {
                viewIndex = lastSearchIndex
            }
        }
        // A search result of -1 is cached too, so the next call searches again.
        if (viewIndex == -1) {
            viewIndex = binarySearchIndex(minute)
            lastSearchIndex = viewIndex
        }
        // Nothing scrolls unless the found file actually contains the minute.
        if (viewIndex != -1) {
            val h264File = listFile[viewIndex]
            var dataMinute = minuteOfDay(startCalendarOf(h264File, calendar))
            var endDataMinute = minuteOfDay(endCalendarOf(h264File, calendar))
            if (endDataMinute < dataMinute) {
                endDataMinute = 1440f
            }
            if (minute in dataMinute..endDataMinute) {
                val minus =
                    computeVerticalScrollOffset()
                // The target offset runs from (viewIndex + 1) * itemHeight at the file's start
                // minute down to viewIndex * itemHeight at its end; the + 1 covers the header.
                // Example: itemHeight 200, viewIndex 2, file 600–610 and minute 605 give (2 - 0.5
                // + 1) * 200 = 500, and scrollBy moves by the difference from the current offset.
                val position =
                    (viewIndex - (minute - dataMinute) / (endDataMinute - dataMinute) + 1) * itemHeight
                scrollBy(
                    0,
                    (position - minus).toInt()
                )
            }
        }
    }

    fun enterSelectMode() {
        selectState = true
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Uses the reported position if it still holds the same file; otherwise it uses the last equal
     * file in listFile. Either index is shifted by the header to an adapter position. Only a row
     * that is currently laid out has a view to update, and any exception is printed and ignored.
     */
    fun refreshItemPic(data: ThumbnailResult) {
        try {
            val target = if (listFile.size > data.position && data.data == listFile[data.position]) {
                data.position + indexOffset
            } else {
                var lastMatch = -1
                listFile.forEachIndexed { index, h264File ->
                    if (data.data == h264File) {
                        lastMatch = index + indexOffset
                    }
                }
                lastMatch
            }
            if (target != -1) {
                val localFirstPicPath = data.data.localFirstPicPath
                val recordImage = mAdapter.getViewByPosition(target, R.id.ivVideoRecord) as ImageView?
                recordImage?.let {
                    it.displayImage(
                        localFirstPicPath,
                        10,
                        placeholder = R.drawable.pl_img_blank
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the same event to the thumbnail and check mark of every visible row, in position
     * order.
     */
    fun dispatchItemTouch(ev: MotionEvent) {
        val lm = layoutManager as LinearLayoutManager
        var first = lm.findFirstVisibleItemPosition()
        var last = lm.findLastVisibleItemPosition()
        if (first <= last) {
            for (i in first..last) {
                var ivRecord = mAdapter.getViewByPosition(i, R.id.ivVideoRecord) as ClickImageView?
                var ivSelect = mAdapter.getViewByPosition(i, R.id.ivSelect) as ClickImageView?
                ivRecord?.dispatchTouch(ev)
                ivSelect?.dispatchTouch(ev)
            }
        }
    }
}
