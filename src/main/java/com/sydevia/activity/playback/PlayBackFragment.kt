/*
 * Drives a device's record-playback panel. It reads the device, channel and record source from the
 * fragment arguments into PlaybackViewModel, then queries one day's records. The records are shown
 * either on a time ruler (timeViewGroup) or in a card list (sortRecyclerView), and
 * useSecondRequest picks which one. Every query first goes through checkCloudPermission: it either
 * calls back with the source (0 SD, 1 cloud) or sets a LoadState code, which onStateChanged turns
 * into an empty view. The hosting activity, reached through getPlayBackApi, plays, seeks and runs
 * IDR searches, and it is told of date, channel and load results. Flags such as shouldSeek,
 * autoPlayPending, cloudFlagU/V, timeOffset and timeFlagX carry state between these calls.
 */
package com.sydevia.activity.playback

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.dialog.ChannelSelectDialog
import app.dialog.ChannelSelectListener
import cloud.CloudManager
import com.lib.FunSDK
import com.lib.sdk.bean.StringUtils
import com.lib.sdk.struct.H264_DVR_FILE_DATA
import com.mobile.base.BaseActivity
import com.mobile.main.DataCenter
import com.mobile.main.MyApplication
import com.see.iot.R
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity
import com.sydevia.activity.cloud.view.CloudWebActivity
import com.sydevia.activity.cloud.view.OldCloudWebActivity
import com.sydevia.base.BaseVMLazyFragment
import com.sydevia.data.PlayBackFilterBean
import com.sydevia.dialog.BaseBottomDialog
import com.sydevia.dialog.CommonDialogs
import com.sydevia.widget.TimeUtils
import ib.DateFormatter
import util.PreferenceHelper
import ib.ScreenUtils
import ib.ViewClickHelper
import com.sydevia.dialog.DatePickerDialog
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import loadstate.LoadState
import timeline.TimeGapEnum
import gg.ActivityCallback
import app.playback.PlaybackViewModel
import app.playback.ThumbnailResult
import app.playback2.FileListListener
import app.playback2.PlayingChangeListener
import app.event.EventCode
import app.event.EventTracker
import app.common.Logger
import app.common.ToastUtils
import utils.dp2px
import app.common.setVisible
import app.binding.FilterDialogBinding
import app.binding.PlayBackBinding

/**
 * Binding and view model come from BaseVMLazyFragment and are read as nullable everywhere, so UI
 * and view-model calls through ?. do nothing while either is absent.
 */
class PlayBackFragment : BaseVMLazyFragment<PlayBackBinding, PlaybackViewModel>(
    PlayBackBinding::inflate, PlaybackViewModel::class.java
) {

    /**
     * Set when the arguments ask for cloud ("isCloud") or, in initView only, for "isPlayAsSoon".
     * The next non-null record list clears shouldSeek for that one delivery and then resets this
     * flag, so it affects exactly one list.
     */
    private var autoPlayPending = false
    /**
     * Last offset given to setTimeOffset. The ruler's onPlayingChange forwards a seek only while
     * this is exactly 0f and timeFlagX is true. Any nonzero value therefore holds back
     * ruler-driven seeks until the host sets 0 again.
     */
    private var timeOffset = 0f
    /**
     * Passed to timeViewGroup.setFileList with each record list. Day, date-picker and filter
     * queries set it false inside their permission callbacks. Channel and source switches and
     * resetSeekFlag set it true.
     */
    var shouldSeek = true
    /**
     * Cleared by the first reloadPlayBack. Until then a reload with no argument date uses
     * loadRecordCalendar (the latest day with records), and afterwards it reloads the selected date.
     */
    private var cloudFlagU = true
    /**
     * Set true by onPlayBackReady and cleared after a reload passes the permission check. While
     * true, reloadPlayBack queries the date parsed from the "dateTimeStr" argument, if there is
     * one.
     */
    private var cloudFlagV = true
    /**
     * The immediate flag of the last setTimeOffset call. Starts true, so ruler seeks pass until
     * the host says otherwise.
     */
    private var timeFlagX = true

    /**
     * Clicking tvCancel runs onCollapseClick. Every visibility change, showing or hiding,
     * therefore slides the edit bar away and leaves select mode in both views.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        binding?.tvCancel?.performClick()
    }

    /**
     * Hands the view model's findInfo, query type and channel to the host. Type and channel fall
     * back to 0 without a view model. Nothing happens when getPlayBackApi returns null.
     */
    fun queryRecords() {
        val callback = getPlayBackApi()
        val vm = viewModel
        callback?.queryRecords(
            vm?.findInfo,
            vm?.queryType ?: 0,
            vm?.channel ?: 0
        )
    }

    /**
     * The live view shows the playback tab: the host gets its record player ready for the
     * channel, the day's record list loads, and that list may seek (start playing) again.
     */
    fun onTabShown() {
        queryRecords()
        reloadPlayBack()
        // Set last, so the list that this reload eventually delivers may seek. onRecordListChanged
        // still clears it first if autoPlayPending is set.
        resetSeekFlag()
    }

    /**
     * Reads the selected state of the edit button ivEdit, or false without a binding.
     * collapseTimeline resets it to false.
     */
    fun isCloudToggleSelected(): Boolean = binding?.ivEdit?.isSelected ?: false

    /**
     * Returns exactly what isCloudToggleSelected returns.
     */
    fun isRecording(): Boolean = isCloudToggleSelected()

    /**
     * True while the status is LOADING or the view model holds a requestParam. The day arrows,
     * date label, source switch, channel picker and filter button all return early on it, so they
     * do nothing during that time.
     */
    private fun isLoadingOrBusy(): Boolean {
        return viewModel?.statusLiveData?.value == LoadState.LOADING.code
                || viewModel?.requestParam != null
    }

    /**
     * Only offset and immediate are stored. The ruler's onPlayingChange checks them together and
     * seeks only when offset is 0f and immediate is true.
     */
    fun setTimeOffset(channel: Int, offset: Float, total: Int, immediate: Boolean) {
        timeOffset = offset
        timeFlagX = immediate
    }

    /**
     * 根据播放时间定位时间轴
     */
    fun applyTimeRange(dateArray: Array<String>, timeArray: Array<String>, queryType: Int) {
        try {
            // Positions from another source are dropped. An SD position (0) arriving while cloud
            // (1) is shown leaves both views as they are.
            if (viewModel?.queryType != queryType) return
            // dateArray holds year, 1-based month and day. timeArray holds hour, minute, and a
            // seconds field whose first two characters are the seconds.
            val dateParts = viewModel?.dateParts
            val year = dateArray[0].toInt()
            val month = dateArray[1].toInt()
            val day = dateArray[2].toInt()
            // When the stored dateParts has more than three entries and any of its year, month or
            // day fields is larger than the given one, the position is 1440 minutes, the end of a
            // day. Example: dateParts year and month equal, day 12, given day 11, so the result is
            // 1440F.
            val selectedMinutes = if (dateParts != null && dateParts.size > 3
                && (dateParts[0] > year || dateParts[1] > month || dateParts[2] > day)
            ) {
                1440F
            } else {
                // Builds the given date and time on a fresh Calendar, which keeps its current
                // milliseconds. For ["13","05","27.4"] the time becomes 13:05:27, because only
                // "27" is read from the seconds field.
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month - 1)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                calendar.set(Calendar.HOUR_OF_DAY, timeArray[0].toInt())
                calendar.set(Calendar.MINUTE, timeArray[1].toInt())
                val timeStr = timeArray[2]
                calendar.set(Calendar.SECOND, timeStr.substring(0, 2).toInt())
                TimeUtils.getMinutes(calendar)
            }

            // The card list seeks by minutes alone. The ruler also gets an "HH:mm:ss" label made
            // of the same three fields, for example "13:05:27".
            if (viewModel?.useSecondRequest == true) {
                binding?.sortRecyclerView?.seekToPosition(selectedMinutes)
            } else {
                val timeBuilder = StringBuilder()
                    .append(timeArray[0])
                    .append(":").append(timeArray[1])
                    .append(":").append(timeArray[2].substring(0, 2))
                binding?.timeViewGroup?.setTimeMin(selectedMinutes, true, timeBuilder.toString())
            }
        } catch (e: Exception) {
            // A non-numeric field, an array shorter than three entries, or a seconds field shorter
            // than two characters throws. The throw is printed here and leaves the position
            // unchanged.
            e.printStackTrace()
        }
    }

    fun setRecordDates(dateArray: Array<String>, timeArray: Array<String>, queryType: Int) {
        // Same effect as applyTimeRange with the same arguments.
        applyTimeRange(dateArray, timeArray, queryType)
    }

    /**
     * 检查当前录像来源的查看权限，可查询时回调
     */
    fun checkCloudPermission(callBack: (Int) -> Unit) {
        // For cloud, the callback gets 1 only when checkAovMode reports state 1 and
        // recordSupported is true. Otherwise a status code is set instead, checked in this order:
        // no cloud view permission, then expired (2), then not opened (3), else unsupported.
        if (viewModel?.queryType == 1) {
            viewModel?.checkAovMode(activity) { aovState ->
                if (aovState == 1 && viewModel?.recordSupported == true) {
                    callBack(1)
                } else {
                    if (viewModel?.recordSupported == false) {
                        viewModel?.statusLiveData?.value = LoadState.NOT_CLOUD_PERMISSION.code
                    } else if (aovState == 2) {
                        viewModel?.statusLiveData?.value = LoadState.CLOUD_EXPIRE.code
                    } else if (aovState == 3) {
                        viewModel?.statusLiveData?.value = LoadState.NOT_OPEN_CLOUD.code
                    } else {
                        viewModel?.statusLiveData?.value = LoadState.NO_SUPPORT_CLOUD.code
                    }
                }
            }
        } else {
            // For SD, hasRecordFilter (argument "isOnline") false gives NOT_ONLINE, and loadFlag
            // ("hasPermissionLocalStorage") false gives NOT_SD_PERMISSION. Without a view model
            // neither comparison matches, so the callback runs with 0. Callers start their queries
            // only inside the callback, so a failed check starts no query and leaves the status
            // code for onStateChanged.
            if (viewModel?.hasRecordFilter == false) {
                viewModel?.statusLiveData?.value = LoadState.NOT_ONLINE.code
            } else if (viewModel?.loadFlag == false) {
                viewModel?.statusLiveData?.value = LoadState.NOT_SD_PERMISSION.code
            } else {
                callBack(0)
            }
        }
    }

    /**
     * Re-reads the arguments much as initView does. It does not read "seekTime", set the gap time
     * or reset the selected date. Only "isCloud" sets autoPlayPending here, not "isPlayAsSoon".
     */
    private fun loadArguments() {
        val devId = arguments?.getString("devId") ?: ""
        val channel = arguments?.getInt("chnId") ?: 0
        val showAll = arguments?.getBoolean("isNVR") ?: false
        val forceCloud = arguments?.getBoolean("isCloud") ?: false
        val playAsSoon = arguments?.getBoolean("isOnline") ?: true
        val supportCloud = arguments?.getBoolean("isSupportCloud") ?: false
        val ignoreCloud = arguments?.getBoolean("isNormalCloud") ?: false
        val canBuy = arguments?.getBoolean("canBuyCloud") ?: true
        val hasCloudFilter = arguments?.getBoolean("hasPermissionLocalStorage") ?: true
        val hasFile = arguments?.getBoolean("hasPermissionViewCloudVideo") ?: true
        // "canBuyCloud" decides whether the empty view offers buy or renew.
        // "hasPermissionViewCloudVideo" feeds the cloud permission check. "isNVR" (showAll)
        // controls the channel button, the channel picker on source switch and the host's
        // onChannelChanged.
        viewModel?.aovSupported = canBuy
        viewModel?.hasRecordFilter = playAsSoon
        viewModel?.loadFlag = hasCloudFilter
        viewModel?.recordSupported = hasFile
        viewModel?.showAll = showAll
        binding?.ivSwitchSource?.setSelected(forceCloud)
        if (forceCloud) {
            autoPlayPending = true
        }
        // && binds tighter than ||, so the source is cloud when ("isNormalCloud" and
        // "isSupportCloud") or "isCloud". With isCloud false, isNormalCloud true and
        // isSupportCloud false, it stays SD.
        if (ignoreCloud && supportCloud || forceCloud) {
            viewModel?.queryType = 1
            binding?.ivSwitchSource?.setImageResource(R.drawable.playback_switch_cloud)
        } else {
            viewModel?.queryType = 0
            binding?.ivSwitchSource?.setImageResource(R.drawable.playback_switch_sd)
        }
        Logger.d("tag1", "resetArguments ${viewModel?.channel}")
        // Runs last so both views get the new serial and channel after the source type is set.
        changeDevAndChannel(devId, channel)
    }

    /**
     * 切换到到云盘录像（queryType 1）
     */
    fun switchToCloud() {
        // Only changes state and UI. It starts no query itself; every caller follows it with
        // checkCloudPermission and initIdrSearch. The guide is hidden because
        // updateGuideVisibility only shows it for SD.
        binding?.guideLayout?.setVisible(false)
        viewModel?.queryType = 1
        binding?.timeViewGroup?.selectItemAt(1)
        // The delete button appears on switching to cloud only if DataCenter grants delete
        // permission for the current serial.
        binding?.tvDelete?.setVisible(hasDeletePermission())
        binding?.ivSwitchSource?.setImageResource(R.drawable.playback_switch_cloud)
    }

    fun setSeekFlag(seek: Boolean) {
        shouldSeek = seek
    }

    fun changeDevAndChannel(devId: String?, channel: Int) {
        // A null devId keeps the current serial and cacheEnabled. A non-null one also copies
        // isAovMode into cacheEnabled at this moment.
        devId?.let {
            viewModel?.deviceSn = it
            viewModel?.cacheEnabled = viewModel?.isAovMode == true
        }
        // -1 maps to channel 0, so a call with -1 behaves like channel 0. Any other value, such as
        // 3, is kept.
        viewModel?.channel =
            if (channel == -1) 0 else channel
        Logger.d("tag1", "changeDevAndChannel = ${viewModel?.channel}")
        // Both the ruler and the card list are told the serial and channel, so either style is
        // ready when the user switches.
        binding?.timeViewGroup?.setCurrentPlayInfo(viewModel?.deviceSn, viewModel?.channel)
        binding?.sortRecyclerView?.setFilter(viewModel?.deviceSn, viewModel?.channel)
    }

    fun resetSeekFlag() {
        // Lets the next delivered record list seek again.
        shouldSeek = true
    }


    fun onPlayBackReady(aov: Boolean) {
        // Re-applies the arguments, then re-arms cloudFlagV. The next reloadPlayBack that passes
        // its permission check queries the "dateTimeStr" date again if one is set.
        loadArguments()
        cloudFlagV = true
    }

    /** The host has set new arguments (device, channel, source, "dateTimeStr"). */
    fun reloadArguments(aov: Boolean) {
        // Same effect as onPlayBackReady.
        onPlayBackReady(aov)
    }

    fun reload(aov: Boolean) {
        // Same effect as onPlayBackReady.
        onPlayBackReady(aov)
    }

    /**
     * 显示录像过滤对话框
     */
    private fun showFilterDialog() {
        // When ScreenUtils.isPlayBackFilterHidden is true, the filter button opens nothing.
        if (ScreenUtils.isPlayBackFilterHidden()) return
        // The setup lambda attaches all listeners first and fills displayList at its end. The
        // confirm handler reads the list only when clicked, so it sees the filled items.
        val sheet = BaseBottomDialog(
            FilterDialogBinding::inflate,
            { },
            { dialog, pb ->
                pb?.ivClose?.setOnClickListener { dialog.dismiss() }
                // The adapter and the confirm handler share this one list, so the selection the
                // adapter shows is what confirm reads.
                val displayList = ArrayList<PlayBackFilterBean>()
                // The two style tabs start from the current style: card (tvCard) when
                // useSecondRequest is true, otherwise the time ruler (tvTime).
                val isAllMode = viewModel?.useSecondRequest == true
                pb?.tvCard?.setSelected(isAllMode)
                pb?.ivCardRight?.setVisible(isAllMode)
                pb?.tvTime?.setSelected(!isAllMode)
                pb?.ivTimeRight?.setVisible(!isAllMode)
                val adapter = PlayBackFilterAdapter(displayList)
                pb?.rvFilter?.layoutManager = GridLayoutManager(context, 2)
                pb?.rvFilter?.adapter = adapter
                // Tab clicks only move the selection and report a tracking event carrying query
                // type and calendar status. Nothing is applied until confirm.
                pb?.tvCard?.setOnClickListener {
                    pb.tvCard.setSelected(true)
                    pb.ivCardRight.setVisible(true)
                    pb.tvTime.setSelected(false)
                    pb.ivTimeRight.setVisible(false)
                    // 骨架缩略图
                    EventTracker(EventCode.CLICK_PAGE_PLAY_BACK_STYLE_CARD)
                        .addParam("playBackState", "${viewModel?.queryType}")
                        .addParam("cloudState", "${viewModel?.calendarStatusLiveData?.value}")
                        .report()
                }
                pb?.tvTime?.setOnClickListener {
                    pb.tvTime.setSelected(true)
                    pb.ivTimeRight.setVisible(true)
                    pb.tvCard.setSelected(false)
                    pb.ivCardRight.setVisible(false)
                    // 进度条时间轴
                    EventTracker(EventCode.CLICK_PAGE_PLAY_BACK_STYLE_TIME)
                        .addParam("playBackState", "${viewModel?.queryType}")
                        .addParam("cloudState", "${viewModel?.calendarStatusLiveData?.value}")
                        .report()
                }
                // Confirm applies the chosen display style first, then the record filter.
                pb?.tvConfirm?.setOnClickListener {
                    var needChange = true
                    var currentFile: H264_DVR_FILE_DATA? = null
                    if (pb.tvCard.isSelected()) {
                        // Switching to cards hides the ruler, shows the list, leaves select mode,
                        // and gives the list the ruler's current file, so the playing record stays
                        // marked. A null flag (no view model) counts as already card style.
                        if (viewModel?.useSecondRequest != false) {
                            // 本身就是新样式
                        } else {
                            viewModel?.useSecondRequest = true
                            binding?.timeViewGroup?.setVisible(false)
                            binding?.sortRecyclerView?.setVisible(true)
                            binding?.sortRecyclerView?.exitSelectMode()
                            currentFile = binding?.timeViewGroup?.getCurrentPlay()
                            binding?.sortRecyclerView?.setCurrentPlay(currentFile)
                        }
                    } else {
                        if (viewModel?.useSecondRequest != true) {
                            // 本身就是旧样式
                        } else {
                            // Switching back to the ruler clears its selection and takes the
                            // list's current file, mirroring the card branch.
                            viewModel?.useSecondRequest = false
                            binding?.timeViewGroup?.setVisible(true)
                            binding?.sortRecyclerView?.setVisible(false)
                            binding?.timeViewGroup?.clearSelection()
                            currentFile = binding?.sortRecyclerView?.getCurrentPlay()
                            binding?.timeViewGroup?.setCurrentPlay(currentFile)
                        }
                    }
                    // In SD mode displayList[0] is "all" and [1] is "alarm"; both are built below
                    // when fileType is 0 or 2. With "all" selected, fileType 2 becomes 0 and the
                    // list is queried again, while 0 stays unchanged. With only "alarm" selected,
                    // 0 becomes 2 and is queried, while 2 stays unchanged. With neither selected,
                    // nothing changes.
                    if (viewModel?.queryType == 0) {
                        val isAll = displayList.get(0).isSelect()
                        val isAlarmOnly = displayList.get(1).isSelect()
                        val fileType = viewModel?.fileType ?: 0
                        if (isAll) {
                            if (fileType != 0) {
                                viewModel?.fileType = 0
                            } else {
                                needChange = false
                            }
                        } else {
                            if (!isAlarmOnly || fileType == 2) {
                                needChange = false
                            } else {
                                viewModel?.fileType = 2
                            }
                        }
                        if (needChange) {
                            // Re-queries the currently selected date through the permission check
                            // and then stops seeking. The selected date may be null here; the
                            // cloud branch below falls back to now.
                            checkCloudPermission { state ->
                                getPlayBackApi()?.applyFilter()
                                viewModel?.startQuery(viewModel?.selectedDateLiveData?.value, false, null, null)
                                shouldSeek = false
                            }
                        }
                    } else {
                        // The cloud source becomes the label of the last selected item, or "" when
                        // none is selected. The labels are "" for alarm, then "person", "pet",
                        // "package" and "car". This branch always re-queries, even when nothing
                        // changed.
                        var newSource = ""
                        for (item in displayList) {
                            if (item.isSelect()) {
                                newSource = item.label
                            }
                        }
                        viewModel?.sourceName = newSource
                        checkCloudPermission { state ->
                            getPlayBackApi()?.applyFilter()
                            val cal = viewModel?.selectedDateLiveData?.value
                                ?: Calendar.getInstance()
                            viewModel?.startQuery(cal, false, null, null)
                            shouldSeek = false
                        }
                    }
                    // The dialog closes at once. Any query runs through the checkCloudPermission
                    // callback.
                    dialog.dismiss()
                }
                // In cloud mode the alarm item always comes first, selected according to
                // ScreenUtils.isAlarmRecordSelected. The ability info used here is for
                // DataCenter's current device id, not the view model's serial.
                if (viewModel?.queryType != 0) {
                    displayList.add(
                        PlayBackFilterBean(
                            FunSDK.TS("record_alarm"),
                            "",
                            null,
                            ScreenUtils.isAlarmRecordSelected(viewModel?.sourceName)
                        )
                    )
                    val abilityInfo = CloudManager.getInstance().getAbilityInfo(
                        context, DataCenter.getInstance().getDevId()
                    )
                    if (abilityInfo != null && abilityInfo.getConfigSupports() != null) {
                        val supports = abilityInfo.getConfigSupports()
                        // Both containsKey and == true must hold, so a missing key or a value that
                        // is not Boolean true adds none of the four label items.
                        if ((supports.containsKey("xmc.ais.label.support")
                                    && supports["xmc.ais.label.support"] == true)
                        ) {
                            displayList.add(
                                PlayBackFilterBean(
                                    FunSDK.TS("TR_Cloud_Person_Record"),
                                    "person",
                                    context?.getDrawable(R.drawable.playback_icon_human),
                                    StringUtils.contrast(viewModel?.sourceName, "person")
                                )
                            )
                            displayList.add(
                                PlayBackFilterBean(
                                    FunSDK.TS("TR_Cloud_Pet_Record"),
                                    "pet",
                                    context?.getDrawable(R.drawable.playback_icon_pet),
                                    StringUtils.contrast(viewModel?.sourceName, "pet")
                                )
                            )
                            displayList.add(
                                PlayBackFilterBean(
                                    FunSDK.TS("TR_Cloud_Package_Record"),
                                    "package",
                                    context?.getDrawable(R.drawable.playback_icon_box),
                                    StringUtils.contrast(viewModel?.sourceName, "package")
                                )
                            )
                            displayList.add(
                                PlayBackFilterBean(
                                    FunSDK.TS("TR_Cloud_Car_Record"),
                                    "car",
                                    context?.getDrawable(R.drawable.playback_icon_car),
                                    StringUtils.contrast(viewModel?.sourceName, "car")
                                )
                            )
                        }
                    }
                    adapter.notifyDataSetChanged()
                } else {
                    // In SD mode the two items mirror fileType: 0 selects "all", 2 selects
                    // "alarm". Any other fileType adds no items.
                    when (viewModel?.fileType ?: 0) {
                        0 -> {
                            displayList.add(
                                PlayBackFilterBean(
                                    FunSDK.TS("record_all"), "", null, true
                                )
                            )
                            displayList.add(
                                PlayBackFilterBean(
                                    FunSDK.TS("record_alarm"), "", null, false
                                )
                            )
                        }
                        2 -> {
                            displayList.add(
                                PlayBackFilterBean(
                                    FunSDK.TS("record_all"), "", null, false
                                )
                            )
                            displayList.add(
                                PlayBackFilterBean(
                                    FunSDK.TS("record_alarm"), "", null, true
                                )
                            )
                        }
                    }
                }
            })
        // Shown on the parent fragment manager under the tag "FilterDialog".
        sheet.show(parentFragmentManager, "FilterDialog")
    }

    /**
     * 切换到SD卡录像（queryType 0）
     */
    private fun switchToSd() {
        // Mirrors switchToCloud, without touching the guide. The delete button is hidden because
        // onDeleteClick acts only when the query type is 1.
        viewModel?.queryType = 0
        binding?.timeViewGroup?.selectItemAt(0)
        binding?.tvDelete?.setVisible(false)
        binding?.ivSwitchSource?.setImageResource(R.drawable.playback_switch_sd)
    }

    /**
     * 无可查看录像时禁用日期切换
     */
    private fun showNoCloudState() {
        // Deselected arrows make onPrevDayClick and onNextDayClick return early. calendarLoaded
        // false makes onDateLabelClick return, so the date cannot change until the view model sets
        // calendarLoaded again. The grey text is undone by updateDateLabel.
        binding?.ivNextDay?.setSelected(false)
        binding?.ivPrevDay?.setSelected(false)
        viewModel?.calendarLoaded = false
        binding?.tvDate?.setTextColor(resources.getColor(R.color.color_cccccc))
    }

    /**
     * 显示或隐藏回放引导
     */
    private fun updateGuideVisibility() {
        if (viewModel?.queryType == 0) {
            // For SD the guide shows until onGuideCloseClick stores "playback_video_guide" true.
            // It is only called after a non-empty list arrives.
            if (!PreferenceHelper.getInstance(MyApplication.getAppContext())
                    .getBoolean("playback_video_guide", false)
            ) {
                binding?.guideLayout?.setVisible(true)
            }
        } else {
            binding?.guideLayout?.setVisible(false)
        }
    }

    /**
     * 空状态按钮监听
     */
    private fun createBuyCloudListener(): (View) -> Unit = {
        val ability = CloudManager.getInstance().getAbilityInfo(
            activity, DataCenter.getInstance().getDevId()
        )
        if (ability != null) {
            val supports = ability.getConfigSupports()
            // When the device config has the per-channel video key, the channel-list service page
            // opens with the expiry, enable and max-channel values from the config. Otherwise a
            // web purchase page opens.
            if (supports.containsKey("xmc.css.vid.enable.channels")) {
                val intent = Intent(
                    activity, CloudServiceChannelListActivity::class.java
                )
                intent.putExtra(
                    "expiration_time", supports["xmc.css.pic.expirationtime.channels"] as String
                )
                intent.putExtra(
                    "video_enable", supports["xmc.css.vid.enable.channels"] as String
                )
                intent.putExtra("max_channel", supports["xmc.css.maxchannel"] as Int)
                intent.putExtra("is_activity_destroy_sleep_dev", true)
                intent.putExtra("goodsType", "xmc.css")
                intent.putExtra("devId", DataCenter.getInstance().getDevId())
                startActivity(intent)
            } else {
                val hasVideoSupport = supports.containsKey("xmc.css.vid.enable.channels")

                // ScreenUtils.isNewCloudPageEnabled picks between the new and the old web page.
                // Both get the same goods type, device id and device type.
                val intent = ScreenUtils.isNewCloudPageEnabled().let { newPage ->
                    if (newPage) Intent(activity, CloudWebActivity::class.java)
                    else Intent(activity, OldCloudWebActivity::class.java)
                }
                intent.putExtra("goodsType", "xmc.css")
                intent.putExtra("devId", DataCenter.getInstance().getDevId())
                intent.putExtra("devType", DataCenter.getInstance().getDevType())
                if (hasVideoSupport) {
                    intent.putExtra("isNvr", true)
                    intent.putExtra("chnId", viewModel?.channel ?: 0)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * 重新加载录像列表
     */
    fun reloadPlayBack() {
        // Inside the permission callback, the first match wins: the argument date while cloudFlagV
        // is set; the selected date (or now) once cloudFlagU is cleared; otherwise
        // loadRecordCalendar.
        checkCloudPermission { state ->
            val argDate = getArgDateTime()
            val selectedDate = viewModel?.selectedDateLiveData?.value ?: Calendar.getInstance()
            if (argDate != null && cloudFlagV) {
                viewModel?.startQuery(argDate, false, null, null)
            } else if (!cloudFlagU) {
                viewModel?.startQuery(selectedDate, false, null, null)
            } else {
                viewModel?.loadRecordCalendar()
            }
            // Both flags clear only when the permission check calls back. A reload blocked by
            // permission keeps the argument-date and calendar behaviour for the next attempt.
            cloudFlagV = false
            cloudFlagU = false
            // For SD (state 0) the AOV check runs as well, with an empty callback. Its result is
            // not handled here.
            if (state == 0) {
                viewModel?.checkAovMode(activity) { }
            }
        }
    }

    /**
     * The host switched between alarm and normal playback: the record list is loaded again.
     */
    fun onTabSwitched() {
        // Reloads exactly as reloadPlayBack does.
        reloadPlayBack()
    }

    /**
     * The host has woken the device and loaded its config after queryIdrRecords, so the
     * record list can be loaded.
     */
    fun resetPlay() {
        // Reloads exactly as reloadPlayBack does.
        reloadPlayBack()
    }

    fun pause() {
        // Calls resetPlay, so it reloads the record list as well.
        resetPlay()
    }

    /**
     * 根据所选日期更新日期标题和前后切换按钮
     */
    fun updateDateLabel(calendar: Calendar) {
        // A difference of 1 is labelled yesterday, so positive values count days in the past. At 0
        // (today) and for negative differences the next arrow is deselected, which makes
        // onNextDayClick ignore taps. Two or more days back shows "MM-dd" with both arrows active,
        // for example a date three days ago.
        val dayDiff = DateFormatter.daysFromToday(calendar)
        // Restores the dark text that showNoCloudState turned grey.
        binding?.tvDate?.setTextColor(resources.getColor(R.color.color_333333))
        when {
            dayDiff == 0 -> {
                binding?.tvDate?.setText(FunSDK.TS("TR_Today"))
                binding?.ivPrevDay?.setSelected(true)
                binding?.ivNextDay?.setSelected(false)
            }
            dayDiff == 1 -> {
                binding?.tvDate?.setText(FunSDK.TS("TR_Yesterday"))
                binding?.ivPrevDay?.setSelected(true)
                binding?.ivNextDay?.setSelected(true)
            }
            dayDiff < 0 -> {
                binding?.tvDate?.setText(DateFormatter.format(calendar, "MM-dd"))
                binding?.ivPrevDay?.setSelected(true)
                binding?.ivNextDay?.setSelected(false)
            }
            else -> {
                binding?.tvDate?.setText(DateFormatter.format(calendar, "MM-dd"))
                binding?.ivPrevDay?.setSelected(true)
                binding?.ivNextDay?.setSelected(true)
            }
        }
    }

    /**
     * 收起底部编辑栏并退出选择模式
     */
    fun collapseTimeline() {
        // Unlike onCollapseClick, this always slides the bar a fixed 200dp plus one pixel down,
        // whatever its measured height. It also resets the edit button's selection and offset, and
        // the ruler's hidden state.
        val hidden = dp2px(200)
        binding?.editLayout?.animate()?.translationY(hidden + 1f)?.start()
        binding?.ivEdit?.setVisible(true)
        binding?.sortRecyclerView?.exitSelectMode()
        binding?.timeViewGroup?.clearSelection()
        binding?.ivEdit?.setSelected(false)
        binding?.timeViewGroup?.setHiddenState(false)
        binding?.ivEdit?.setTranslationY(0f)
    }

    override fun initView() {
        // Reads every argument once when the view is created. The later reloads use loadArguments
        // instead.
        setStatusBarEnabled(false)
        BaseActivity.setImmersiveView(binding?.root)
        val devId = arguments?.getString("devId") ?: ""
        val channel = arguments?.getInt("chnId") ?: 0
        val showAll = arguments?.getBoolean("isNVR") ?: false
        val forceCloud = arguments?.getBoolean("isCloud") ?: false
        val playAsSoon = arguments?.getBoolean("isPlayAsSoon") ?: false
        val playback = arguments?.getBoolean("isOnline") ?: true
        val supportCloud = arguments?.getBoolean("isSupportCloud") ?: false
        val ignoreCloud = arguments?.getBoolean("isNormalCloud") ?: false
        // -1 means no start position. onRecordListChanged passes it to the ruler once and then
        // resets it to -1.
        val seekPosition = arguments?.getInt("seekTime") ?: -1
        viewModel?.seekTime = seekPosition
        viewModel?.aovSupported = arguments?.getBoolean("canBuyCloud") ?: true
        val hasCloudFilter = arguments?.getBoolean("hasPermissionLocalStorage") ?: true
        val hasFile = arguments?.getBoolean("hasPermissionViewCloudVideo") ?: true
        viewModel?.hasRecordFilter = playback
        viewModel?.loadFlag = hasCloudFilter
        viewModel?.recordSupported = hasFile
        viewModel?.showAll = showAll
        binding?.ivSwitchSource?.setSelected(forceCloud)
        // The ruler's gap is set only here, to TimeGapEnum's default.
        binding?.timeViewGroup?.setGapTime(TimeGapEnum.defaultGapTime())
        // Unlike loadArguments, "isPlayAsSoon" also marks the first list to arrive as not seeking.
        if (forceCloud || playAsSoon) {
            autoPlayPending = true
        }
        if (ignoreCloud && supportCloud || forceCloud) {
            viewModel?.queryType = 1
            binding?.ivSwitchSource?.setImageResource(R.drawable.playback_switch_cloud)
        } else {
            viewModel?.queryType = 0
            binding?.ivSwitchSource?.setImageResource(R.drawable.playback_switch_sd)
        }
        changeDevAndChannel(devId, channel)
        // Observers are attached later in bindListeners. LiveData hands this value to
        // onDateSelected when that observer starts, so the host is told today's date and the label
        // shows "today".
        viewModel?.selectedDateLiveData?.value = Calendar.getInstance()
    }

    fun downloadSelected() {
        // currentFileData is set by onPlayingStop of either view. Without it, only a hint toast
        // appears.
        if (viewModel?.currentFileData == null) {
            ToastUtils.showToast(FunSDK.TS("download_pic_tip"))
            return
        }
        viewModel?.currentFileData?.let {
            // The single current file is wrapped in a set, matching the type of the
            // selection-based download in onDownloadClick.
            val selected = HashSet<H264_DVR_FILE_DATA>()
            selected.add(it)
            viewModel?.downloadSelected(activity, selected)
        }
    }

    /** The host's playback download button downloads the file being played. */
    fun stopPlay() {
        downloadSelected()
    }

    fun getArgDateTime(): Calendar? {
        // Returns null when "dateTimeStr" is missing or empty. Otherwise returns whatever
        // DateFormatter.parse gives for it. reloadPlayBack uses it only while cloudFlagV is set.
        val dateStr = arguments?.getString("dateTimeStr")
        return if (dateStr != null && !TextUtils.isEmpty(dateStr)) {
            DateFormatter.parse(dateStr)
        } else {
            null
        }
    }

    override fun lazyLoad() {
        // Listeners and observers are bound on the first lazy load, not in initView.
        bindListeners()
    }

    fun getChannelIndex(): Int {
        // Falls back to channel 0 without a view model.
        return viewModel?.channel ?: 0
    }

    fun getCurrentFile(): H264_DVR_FILE_DATA? = viewModel?.currentFileData


    fun hasDeletePermission(): Boolean {
        // Looks up the view model's serial in DataCenter. False when no device info is found.
        val device = DataCenter.getInstance().getDeviceInfo(viewModel?.deviceSn)
        return device != null && device.hasPermissionDeleteCloudVideo()
    }

    fun getPlayBackApi(): ActivityCallback? {
        // Returns null after the lifecycle is destroyed or when the host does not implement
        // ActivityCallback. Every host call in this fragment uses ?., so such calls are skipped.
        if (isLifecycleDestroyed || activity !is ActivityCallback) {
            return null
        }
        return activity as ActivityCallback
    }

    fun setTimeBarSelectable(enabled: Boolean) {
        // Shows or hides the ruler's scale.
        binding?.timeViewGroup?.setScaleRuleVisible(enabled)
    }

    /** The live view's bottom panel follows its full-screen state, as setTimeBarSelectable. */
    fun setMute(fullScreen: Boolean) {
        // Forwards the value unchanged to setTimeBarSelectable.
        setTimeBarSelectable(fullScreen)
    }

    fun initIdrSearch(devId: String?, channel: Int?) {
        val vm = viewModel
        Logger.d("tag1", "initIDRModelToSearch ${vm?.channel}")
        // Device and channel change only for a non-empty devId; a null channel becomes 0. The
        // callers pass the view model's own values, so this re-pushes them to both views before
        // the host's IDR query.
        if (!devId.isNullOrEmpty()) {
            changeDevAndChannel(devId, channel ?: 0)
        }
        getPlayBackApi()?.queryIdrRecords(viewModel?.findInfo, viewModel?.queryType ?: 0)
    }

    private fun bindListeners() {
        binding?.ivGuideClose?.setOnClickListener(View.OnClickListener { onGuideCloseClick(this, it) })
        // The channel button is shown only for "isNVR" devices. Clicking it opens the channel
        // picker in onDatePickClick.
        binding?.ivChannel?.setVisible(viewModel?.showAll == true)
        binding?.ivChannel?.setOnClickListener(View.OnClickListener { onDatePickClick(this, it) })
        viewModel?.fileFindListLiveData?.observe(this, Observer { onRecordListChanged(this, it) } )
        hasDeletePermission()
        viewModel?.statusLiveData?.observe(this, Observer { onStateChanged(this, it) } )
        binding?.emptyView?.setBtnClick(FunSDK.TS("TR_To_Renew_Service")) { onCloudServiceClick(this, it) }
        // Both views ask for thumbnails the same way. Results come back through thumbnailLiveData
        // to onPlayBackInfoChanged, which routes them to the style in use.
        binding?.sortRecyclerView?.setCallBack(object : FileListListener {
            override fun onFileListChanged(pair: Pair<Int, out H264_DVR_FILE_DATA>) {
                viewModel?.loadThumbnail(pair)
            }
        })
        binding?.timeViewGroup?.setCallBack(object : FileListListener {
            override fun onFileListChanged(pair: Pair<Int, out H264_DVR_FILE_DATA>) {
                viewModel?.loadThumbnail(pair)
            }
        })
        viewModel?.thumbnailLiveData?.observe(this, Observer { onPlayBackInfoChanged(this, it) } )
        binding?.ivSwitchSource?.setOnClickListener(View.OnClickListener { onChannelSwitchClick(this, it) })
        // The ivFilter button opens the filter dialog by way of onFullScreenClick.
        binding?.ivFilter?.setOnClickListener(View.OnClickListener { onFullScreenClick(this, it) })
        binding?.ivEdit?.setOnClickListener(View.OnClickListener { onExpandClick(this, it) })
        binding?.tvCancel?.setOnClickListener(View.OnClickListener { onCollapseClick(this, it) })
        // The edit bar starts 200dp below its place, off screen, until onExpandClick slides it in.
        binding?.editLayout?.setTranslationY(dp2px(200).toFloat())
        binding?.tvSelectAll?.setOnClickListener(View.OnClickListener { onListToggleClick(this, it) })
        binding?.tvDelete?.setOnClickListener(View.OnClickListener { onDeleteClick(this, it) })
        viewModel?.deleteResultLiveData?.observe(this, Observer { onCloudStateChanged(this, it) } )
        binding?.tvDownload?.setOnClickListener(View.OnClickListener { onDownloadClick(this, it) })
        viewModel?.selectedDateLiveData?.observe(this, Observer { onDateSelected(this, it) } )
        binding?.ivPrevDay?.setOnClickListener(View.OnClickListener { onPrevDayClick(this, it) })
        binding?.ivNextDay?.setOnClickListener(View.OnClickListener { onNextDayClick(this, it) })
        binding?.tvDate?.setOnClickListener(View.OnClickListener { onDateLabelClick(this, it) })
        binding?.timeViewGroup?.setPlayingItemChangeListener(object : PlayingChangeListener {
            override fun onPlayingChange(data: H264_DVR_FILE_DATA?, offset: Float?, force: Boolean) {
                // Ruler changes pass the ruler's offset on to the host's player. While the host
                // has set a nonzero offset or immediate false, they are only logged.
                if (timeOffset == 0f && timeFlagX) {
                    viewModel?.seekPlayer(getPlayBackApi(), data, offset, false)
                } else {
                    Logger.d("tag1", "拦截手势异常情况")
                }
            }

            override fun onPlayingStop(data: H264_DVR_FILE_DATA?) {
                // Playing-stop events from either view record the file as current. That file is
                // used by downloadSelected, getCurrentFile and the card list's repeat check.
                data?.let { viewModel?.currentFileData = it }
            }
        })
        binding?.sortRecyclerView?.setPlayingItemChangeListener(object : PlayingChangeListener {
            override fun onPlayingChange(data: H264_DVR_FILE_DATA?, offset: Float?, force: Boolean) {
                data?.let {
                    // The card list seeks only when a different file is chosen, so tapping the
                    // playing card again does nothing. It passes no offset.
                    if (it != viewModel?.currentFileData) {
                        viewModel?.seekPlayer(getPlayBackApi(), it, null, false)
                    }
                }
            }

            override fun onPlayingStop(data: H264_DVR_FILE_DATA?) {
                data?.let { viewModel?.currentFileData = it }
            }
        })
        // Calendar status changes go to onEmptyState.
        viewModel?.calendarStatusLiveData?.observe(this, Observer { onEmptyState(it) } )
    }

    companion object {

        private fun onDeleteConfirmed(fragment: PlayBackFragment, items: HashSet<H264_DVR_FILE_DATA>, btn: View) {
            // Deletes the selection captured when the confirm dialog was opened, not the selection
            // at the moment of the tap.
            fragment.viewModel?.deleteFiles(items)
        }

        private fun onCloudStateChanged(fragment: PlayBackFragment, success: Boolean?) {
            // Runs on every delete result, true, false or null. It collapses the edit bar and
            // clears selection in both views.
            fragment.binding?.tvCancel?.performClick()
            fragment.binding?.timeViewGroup?.cancelSelection()
            fragment.binding?.sortRecyclerView?.resetSelection()
        }

        private fun onDownloadClick(fragment: PlayBackFragment, view: View) {
            // Takes the selection of the visible style. The list is passed on as is, even when
            // null or empty.
            val list = if (fragment.viewModel?.useSecondRequest == true)
                fragment.binding?.sortRecyclerView?.getSelectFiles()
            else
                fragment.binding?.timeViewGroup?.getSelectFiles()
            fragment.viewModel?.downloadSelected(fragment.activity, list)
            // After handing off the download, both views drop their selection and the edit bar
            // closes.
            fragment.binding?.timeViewGroup?.finishSelection()
            fragment.binding?.sortRecyclerView?.clearSelection()
            fragment.binding?.tvCancel?.performClick()
        }

        private fun onDateSelected(fragment: PlayBackFragment, selectedDate: Calendar?) {
            if (selectedDate == null) {
                return
            }
            // Null dates are ignored. The host hears of the date before the label and arrows
            // update.
            fragment.getPlayBackApi()?.notifyDateChanged(selectedDate)
            fragment.updateDateLabel(selectedDate)
        }

        private fun onPrevDayClick(fragment: PlayBackFragment, v: View) {
            if (fragment.isLoadingOrBusy()) {
                return
            }
            if (!v.isSelected()) {
                return
            }
            // Changes the LiveData's own Calendar object in place, so the stored date moves back
            // before the query runs. Calendar is lenient, so day-of-year 0 of January 1 becomes
            // December 31 of the year before.
            val cal = fragment.viewModel?.selectedDateLiveData?.value ?: return
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) - 1)
            fragment.checkCloudPermission { state ->
                fragment.viewModel?.startQuery(cal, false, null, null)
                fragment.shouldSeek = false
            }
        }

        /**
         * Observer of fileFindListLiveData. Null lists are ignored; an empty list still updates
         * both views and ends in DATA_EMPTY.
         */
        private fun onRecordListChanged(fragment: PlayBackFragment, files: List<H264_DVR_FILE_DATA>?) {
            if (files == null) {
                return
            }
            val vm = fragment.viewModel
            if (vm?.showAll == true) {
                // For "isNVR" devices the host hears the channel with every list that arrives.
                fragment.getPlayBackApi()?.onChannelChanged(vm.channel)
            }
            if (fragment.autoPlayPending) {
                fragment.shouldSeek = false
            }
            fragment.autoPlayPending = false
            // A list counts as a first query unless the view model has set secondQueryDone. The
            // flag is reset to false below, so only one list is treated as a later one.
            val isFirstQuery = vm?.secondQueryDone != true
            // The ruler gets the list, the seek flag, the source, the one-time start position and
            // the first-query flag. It returns the file it picked to play.
            val currentPlayData = fragment.binding?.timeViewGroup?.setFileList(
                files,
                fragment.shouldSeek,
                vm?.queryType,
                vm?.seekTime,
                isFirstQuery
            )
            vm?.seekTime = -1
            fragment.binding?.sortRecyclerView?.setData(files)
            if (isFirstQuery) {
                // Only on a first query does the card list adopt the ruler's choice. On later
                // lists it keeps its own current file.
                fragment.binding?.sortRecyclerView?.setCurrentPlay(currentPlayData)
            }
            vm?.secondQueryDone = false
            // A non-empty list may show the SD guide and sets SUCCESS; an empty one sets
            // DATA_EMPTY. Either way onStateChanged tells the host whether loading succeeded.
            if (files.isNotEmpty()) {
                fragment.updateGuideVisibility()
                vm?.statusLiveData?.value = LoadState.SUCCESS.code
            } else {
                vm?.statusLiveData?.value = LoadState.DATA_EMPTY.code
            }
        }

        private fun onNextDayClick(fragment: PlayBackFragment, v: View) {
            if (fragment.isLoadingOrBusy()) {
                return
            }
            if (!v.isSelected()) {
                return
            }
            val cal = fragment.viewModel?.selectedDateLiveData?.value
                ?: return
            // Same in-place change as onPrevDayClick, one day forward. December 31 rolls over to
            // January 1 of the next year. The arrow is deselected on today and future dates, so
            // this is reached only for past days.
            cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + 1)
            fragment.checkCloudPermission { state ->
                fragment.viewModel?.startQuery(cal, false, null, null)
                fragment.shouldSeek = false
            }
        }

        private fun onDateLabelClick(fragment: PlayBackFragment, v: View) {
            if (fragment.isLoadingOrBusy()) {
                return
            }
            val vm = fragment.viewModel
            // Besides the busy guard, the picker stays closed while the calendar is not loaded
            // (showNoCloudState clears that flag) and on fast repeat taps of the same view id.
            if (vm != null && !vm.calendarLoaded) {
                return
            }
            if (ViewClickHelper.getInstance().isFastClick(v.id)) {
                return
            }
            // The picker gets the selected date, the serial, "h264" and 1 for cloud or 0 for SD.
            // Cloud mode is turned on only for cloud sources when userMode is set.
            val isCloud = vm?.queryType == 1
            val picker = DatePickerDialog(
                fragment.activity,
                vm?.selectedDateLiveData?.value,
                vm?.deviceSn,
                "h264", if (isCloud) 1 else 0,
                0, isCloud
            )
            picker.setShowCalendar(false)
            picker.setChannel(vm?.channel ?: 0)
            picker.setCloudMode(vm?.userMode == true && isCloud)
            picker.setOnDateSelected { headerState, date, dateString, cloudFlag ->
                val cal = vm?.selectedDateLiveData?.value ?: Calendar.getInstance()
                cal.time = date
                fragment.checkCloudPermission { result ->
                    vm?.startQuery(cal, false, null, null)
                    fragment.shouldSeek = false
                }
                // Returns true to the picker after starting the permission check.
                true
            }
            picker.setShowYesterday(false)
            picker.setShowToday(false)
            picker.show()
        }

        private fun onEmptyState(state: Int?) {
        }

        private fun onStateChanged(fragment: PlayBackFragment, state: Int?) {
            // Every non-null state tells the host whether loading succeeded. Only SUCCESS counts.
            if (state == null) return
            fragment.getPlayBackApi()?.setLoadSuccess(state == LoadState.SUCCESS.code)
            val vm = fragment.viewModel
            // Empty states use the SD image for query type 0 and the cloud image otherwise.
            // NO_SD_CARD always uses its own SD image.
            val defaultImage = if (vm?.queryType == 0) {
                R.drawable.default_video
            } else {
                R.drawable.default_cloud
            }
            when {
                // emptyView state 1 is used for LOADING and 0 for SUCCESS. Every other handled
                // code uses 2 together with a message.
                state == LoadState.LOADING.code -> {
                    fragment.binding?.emptyView?.setState(1)
                }
                state == LoadState.SUCCESS.code -> {
                    fragment.binding?.emptyView?.setState(0)
                }
                state == LoadState.ERROR.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    // The error text comes from the view model, with a retry button that runs
                    // reloadPlayBack again.
                    fragment.binding?.emptyView?.setContent(
                        vm?.errorMessage,
                        defaultImage,
                        FunSDK.TS("retry"),
                        { v -> onRetryClick(fragment, v) }, true
                    )
                }
                state == LoadState.NO_SD_CARD.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    fragment.binding?.emptyView?.setContent(
                        FunSDK.TS("No_SDcard"),
                        R.drawable.default_sd,
                        btnVisible = false
                    )
                    // No SD card, unsupported, not opened and expired cloud also disable date
                    // switching. Empty, permission and offline states leave the date controls as
                    // they are.
                    fragment.showNoCloudState()
                }
                state == LoadState.NO_SUPPORT_CLOUD.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    fragment.binding?.emptyView?.setContent(
                        FunSDK.TS("EE_ACCOUNT_DEV_CLOUD_STORAGE_UNSUPPORT"),
                        defaultImage, btnVisible = false
                    )
                    fragment.showNoCloudState()
                }
                state == LoadState.NOT_OPEN_CLOUD.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    // The buy button, and the renew button in the expired case, appear only when
                    // "canBuyCloud" was set. Both run the listener from createBuyCloudListener.
                    if (vm?.aovSupported == true) {
                        val listener = fragment.createBuyCloudListener()
                        fragment.binding?.emptyView?.setContent(
                            FunSDK.TS("TR_Common_Not_Bug_Cloud_Storage"),
                            defaultImage,
                            FunSDK.TS("TR_CLOUD_Buy"),
                            View.OnClickListener { v -> onBuyCloudClick(listener, v) }, true
                        )
                    } else {
                        fragment.binding?.emptyView?.setContent(
                            FunSDK.TS("TR_Common_Not_Bug_Cloud_Storage"),
                            defaultImage, btnVisible = false
                        )
                    }
                    fragment.showNoCloudState()
                }
                state == LoadState.CLOUD_EXPIRE.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    if (vm?.aovSupported == true) {
                        val listener = fragment.createBuyCloudListener()
                        fragment.binding?.emptyView?.setContent(
                            FunSDK.TS("TR_Common_Cloud_Storage_Expire"),
                            defaultImage,
                            FunSDK.TS("TR_To_Renew_Service"),
                            View.OnClickListener { v -> onRenewClick(listener, v) }, true
                        )
                    } else {
                        fragment.binding?.emptyView?.setContent(
                            FunSDK.TS("TR_Common_Cloud_Storage_Expire"),
                            defaultImage, btnVisible = false
                        )
                    }
                    fragment.showNoCloudState()
                }
                state == LoadState.DATA_EMPTY.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    fragment.binding?.emptyView?.setContent(
                        FunSDK.TS("TR_No_Video"),
                        defaultImage, btnVisible = false
                    )
                }
                state == LoadState.NOT_CLOUD_PERMISSION.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    fragment.binding?.emptyView?.setContent(
                        FunSDK.TS("EE_DVR_NOPOWER"),
                        defaultImage, btnVisible = false
                    )
                }
                state == LoadState.NOT_SD_PERMISSION.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    fragment.binding?.emptyView?.setContent(
                        FunSDK.TS("EE_DVR_NOPOWER"),
                        defaultImage, btnVisible = false
                    )
                }
                state == LoadState.NOT_ONLINE.code -> {
                    fragment.binding?.emptyView?.setState(2)
                    fragment.binding?.emptyView?.setContent(
                        FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"),
                        defaultImage, btnVisible = false
                    )
                }
            }
        }

        private fun onRetryClick(fragment: PlayBackFragment, view: View) {
            // Retries with the same rules as any other reload, including the one-time argument
            // date.
            fragment.reloadPlayBack()
        }

        private fun onBuyCloudClick(listener: (View) -> Unit, view: View) {
            // Runs the purchase listener built in onStateChanged.
            listener(view)
        }

        private fun onRenewClick(listener: (View) -> Unit, view: View) {
            // Runs the same purchase listener for the renew button.
            listener(view)
        }

        private fun onCloudServiceClick(fragment: PlayBackFragment, view: View) {
            // Default empty-view button bound in bindListeners. It opens the cloud web page for
            // DataCenter's current device, adding the channel when the config has per-channel
            // video. Without ability info it does nothing.
            val source = CloudManager.getInstance().getAbilityInfo(
                fragment.activity,
                DataCenter.getInstance().getDevId()
            )
            if (source != null) {
                val config = source.getConfigSupports()
                val showChannel = config.containsKey("xmc.css.vid.enable.channels")
                val intent = if (ScreenUtils.isNewCloudPageEnabled()) {
                    Intent(fragment.activity, CloudWebActivity::class.java)
                } else {
                    Intent(fragment.activity, OldCloudWebActivity::class.java)
                }
                intent.putExtra("goodsType", "xmc.css")
                intent.putExtra("devId", DataCenter.getInstance().getDevId())
                intent.putExtra("devType", DataCenter.getInstance().getDevType())
                if (showChannel) {
                    intent.putExtra("isNvr", true)
                    intent.putExtra("chnId", fragment.viewModel?.channel ?: 0)
                }
                fragment.startActivity(intent)
            }
        }

        private fun onPlayBackInfoChanged(fragment: PlayBackFragment, info: ThumbnailResult?) {
            if (info == null) {
                return
            }
            // Thumbnails go only to the style currently shown.
            if (fragment.viewModel?.useSecondRequest == true) {
                fragment.binding?.sortRecyclerView?.refreshThumbnail(info)
            } else {
                fragment.binding?.timeViewGroup?.updateThumbnail(info)
            }
        }

        private fun onChannelSwitchClick(fragment: PlayBackFragment, v: View) {
            if (fragment.isLoadingOrBusy()) {
                return
            }
            // Any edit selection is closed before the source changes.
            fragment.binding?.tvCancel?.performClick()
            val vm = fragment.viewModel
            // Special case: an SD view on an "isNVR" device whose current channel is missing from
            // the non-empty channel list that picker builds. The user must pick a channel, and the
            // view then switches to cloud. Example: on channel 2 with the list [0, 1] the picker
            // opens; with [0, 1, 2] the source simply toggles.
            if (vm != null
                && vm.queryType == 0
                && vm.showAll
                && fragment.activity != null
            ) {
                val picker = ChannelSelectDialog()
                val deviceSn = vm.deviceSn

                val channelList = picker.buildChannelList(
                    deviceSn ?: "", fragment.requireActivity(), true
                )
                Logger.d("tag2", "channel = ${vm?.channel}")
                Logger.d("tag2", "loadChannelList = ${channelList?.firstOrNull()}")
                if (channelList != null && channelList.isNotEmpty()
                    && vm.channel !in channelList
                ) {
                    val secondPicker = ChannelSelectDialog()
                    secondPicker.showDialog(
                        fragment.activity,
                        vm.deviceSn,
                        vm.channel,
                        true,
                        object : ChannelSelectListener {

                            // A picked channel switches to cloud, sets the channel, and runs the
                            // IDR search through the permission check, with seeking allowed.
                            override fun onChannelSelected(channel: Int) {
                                fragment.switchToCloud()
                                fragment.changeDevAndChannel(fragment.viewModel?.deviceSn, channel)
                                fragment.checkCloudPermission { state ->
                                    fragment.initIdrSearch(fragment.viewModel?.deviceSn, fragment.viewModel?.channel)
                                    fragment.shouldSeek = true
                                }
                            }
                        })
                    return
                }
            }
            // Otherwise the source toggles between SD and cloud, then the IDR search runs through
            // the permission check and the next list may seek.
            if (fragment.viewModel?.queryType == 1) {
                fragment.switchToSd()
            } else {
                fragment.switchToCloud()
            }
            fragment.checkCloudPermission { state ->
                val dev = fragment.viewModel?.deviceSn
                val ch = fragment.viewModel?.channel
                fragment.initIdrSearch(dev, ch)
                fragment.shouldSeek = true
            }
        }

        private fun onGuideCloseClick(fragment: PlayBackFragment, v: View) {
            fragment.binding?.guideLayout?.setVisible(false)
            // Stores the flag that keeps updateGuideVisibility from showing the guide again.
            PreferenceHelper.getInstance(MyApplication.getAppContext())
                .putBoolean("playback_video_guide", true)
        }

        private fun onDatePickClick(fragment: PlayBackFragment, v: View) {
            if (fragment.isLoadingOrBusy()) {
                return
            }
            val picker = ChannelSelectDialog()
            // Despite its name, this opens the channel picker, flagged with whether the source is
            // cloud. A pick changes the channel and runs the IDR search after the permission
            // check, with seeking allowed.
            picker.showDialog(
                fragment.activity, fragment.viewModel?.deviceSn,
                fragment.viewModel?.channel, fragment.viewModel?.queryType == 1,
                object : ChannelSelectListener {

                    override fun onChannelSelected(channel: Int) {
                        fragment.changeDevAndChannel(fragment.viewModel?.deviceSn, channel)
                        fragment.checkCloudPermission { state ->
                            fragment.initIdrSearch(fragment.viewModel?.deviceSn, fragment.viewModel?.channel)
                            fragment.shouldSeek = true
                        }
                    }
                }
            )
        }

        private fun onFullScreenClick(fragment: PlayBackFragment, v: View) {
            if (fragment.isLoadingOrBusy()) {
                return
            }
            // Closes any edit selection before opening the filter dialog.
            fragment.collapseTimeline()
            fragment.showFilterDialog()
        }

        private fun onExpandClick(fragment: PlayBackFragment, v: View) {
            fragment.binding?.editLayout?.animate()?.translationY(0f)?.start()
            // Delete appears only for cloud records with delete permission. Download stays
            // available for both sources.
            fragment.binding?.tvDelete?.setVisible(
                fragment.viewModel?.queryType == 1 &&
                        fragment.hasDeletePermission()
            )
            fragment.binding?.ivEdit?.setVisible(false)
            // The card list enters its select mode. The ruler resets its file view instead.
            if (fragment.viewModel?.useSecondRequest == true) {
                fragment.binding?.sortRecyclerView?.enterSelectMode()
            } else {
                fragment.binding?.timeViewGroup?.resetFileView()
            }
        }

        private fun onCollapseClick(fragment: PlayBackFragment, v: View) {
            // Uses the bar's measured height, or 200dp before it has been laid out. The extra
            // pixel pushes it fully out of view, so a height of 0 gives dp2px(200) + 1.
            val offset = fragment.binding?.editLayout?.height?.takeIf { it > 0 } ?: dp2px(200)
            fragment.binding?.editLayout?.animate()
                ?.translationY(offset + 1f)
                ?.start()
            fragment.binding?.ivEdit?.setVisible(true)
            fragment.binding?.sortRecyclerView?.exitSelectMode()
            fragment.binding?.timeViewGroup?.clearSelection()
        }

        private fun onListToggleClick(fragment: PlayBackFragment, v: View) {
            // In card style this selects every file of the current list. In ruler style it calls
            // clearCurrentPlay.
            if (fragment.viewModel?.useSecondRequest == true) {
                fragment.binding?.sortRecyclerView?.setSelectedFiles(fragment.viewModel?.fileFindListLiveData?.value)
            } else {
                fragment.binding?.timeViewGroup?.clearCurrentPlay()
            }
        }

        private fun onDeleteClick(fragment: PlayBackFragment, v: View) {
            val vm = fragment.viewModel
            // Only cloud records can be deleted.
            if (vm?.queryType != 1) {
                return
            }
            // The selection comes from the visible style. A null or empty selection only shows a
            // toast.
            val base = if (vm?.useSecondRequest == true)
                fragment.binding?.sortRecyclerView?.getSelectFiles()
            else
                fragment.binding?.timeViewGroup?.getSelectFiles()
            if (base.isNullOrEmpty()) {
                ToastUtils.showToast(FunSDK.TS("No_Object_Can_Be_Deleted"))
                return
            }
            val snapshot = base
            // Nothing is deleted until the user confirms. The result then comes back through
            // deleteResultLiveData.
            CommonDialogs.showConfirmDismissDialog(
                fragment.activity,
                FunSDK.TS("Be_Sure_To_Delete"),
                { v -> onDeleteConfirmed(fragment, snapshot, v) },
                null
            )
        }
    }
}
