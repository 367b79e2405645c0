/*
 * Shows the alarm messages of the current device as a scrolling list under the live or playback
 * screen, and sends a tapped alarm to the host activity, either MonitorActivity or
 * WbsMonitorActivity, as recorded video, a picture or a cloud video URL. createContentView binds
 * the views, and initAlarmPage runs once, after both the view exists and the page is visible. The
 * presenter searches and calls onAlarmListUpdated, which refills alarmInfoList and the parallel
 * voList wrappers and hands both to the adapter. State shared across these paths includes calendar
 * (the searched day), selectedAlarmTime (which row stays highlighted across reloads) and
 * cloudState (set by refreshCloudState, which drives the buy tips). EventBus delivers replacement
 * lists and download results on the main thread.
 */
package com.sydevia.activity.monitor.view;

import wc.FishEyeFrameSource;
import app.dorlario.AlarmPicLoader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.alarm.AlarmMsgAdapter;
import alarmview.AlarmDataListener;
import cloud.CloudDataCallback;
import cloud.CloudManager;
import app.common.AlarmFileNames;
import common.CloudUtils;
import app.common.FileUtils2;
import app.common.Logger;
import app.common.MediaScanner;
import utils.MetaDataUtils;
import app.common.NonceGenerator;
import app.common.ToastUtils;
import app.dialog.ChannelSelectDialog;
import app.dialog.ChannelSelectListener;
import download.UploadManager2;
import event.DownloadEvent;
import retrofit2.Response;
import loadmore.OnLoadMoreListener;
import api.ApiFactory;
import api.CloudApi;
import app.event.EventCode;
import app.event.EventTracker;
import loading.LoadingDialogHelper;
import utils.ClickFilter;
import ib.DateFormatter;
import utils.HashUtils;
import util.PreferenceHelper;
import ib.ScreenUtils;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.alarm.AlarmMsgEditActivity;
import com.sydevia.activity.alarm.AlarmSearchHelper;
import com.sydevia.activity.alarm.presenter.AlarmDownloadHelper;
import com.sydevia.activity.alarm.presenter.AlarmPicVideoShowPresenter;
import com.sydevia.activity.cloud.view.CloudServiceChannelListActivity;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.data.RecFaceMemberBean;
import com.sydevia.dialog.DatePickerDialog;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.GridSpaceDecoration;
import com.sydevia.widget.MyEmptyView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's data listener, the date picker's listener, the adapter's item listener
 * and the load-more listener, so most list events come back through the overrides below.
 */
public class MonitorBottomAlarmMsgFragment extends BaseFragment implements AlarmDataListener, DatePickerDialog.OnDateSelectListener
        , AlarmMsgAdapter.AlarmItemListener, OnLoadMoreListener {
    private AlarmMsgAdapter adapter;
    /**
     * Alarms in the order shown; adapter positions passed to onItemClick and the stranger
     * callbacks index straight into this list, so it must match what the adapter displays.
     */
    private List<AlarmPicVideoInfo> alarmInfoList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Day that day-stepping, channel changes and searchTimeRange work from; the day buttons and
     * the date picker move it.
     */
    private Calendar calendar = Calendar.getInstance();

    private AlarmPicVideoShowPresenter presenter;
    public ConstraintLayout dateLayout;
    private MyEmptyView emptyView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One wrapper per entry of alarmInfoList in the same order; rebuilt whenever that list is.
     */
    private List<AlarmPicVideoInfoVoBean> voList = new ArrayList<>();
    private ImageView editButton;
    private String devId;
    /**
     * Starts at -1, and switchDevice puts it back to -1; refreshCloudState hides the top buy tip
     * for -1 when per-channel pictures are selected.
     */
    public int channel = -1;
    /**
     * Label filter chosen through applySearchType; while blank, the edit button falls back to the
     * presenter's label text.
     */
    private String searchType = "";
    ImageView channelButton;
    private TextView dateText;
    private ImageView filterButton;
    private ImageView lastDayButton;
    private ImageView nextDayButton;
    private RecyclerView alarmRecyclerView;
    /**
     * These three flags let initAlarmPage run exactly once, from whichever of createContentView
     * and setUserVisibleHint finds the other condition already met.
     */
    private boolean firstLoad = true;
    private boolean viewCreated = false;
    private boolean userVisible = false;
    private TextView buyTipsText;
    /**
     * Time of the last accepted item click, used for a 2-second lock in onItemClick; the picture
     * branches and resetClickTime set it back to 0 to lift the lock.
     */
    private long lastClickTime = 0;
    /**
     * Result of CloudManager.getCloudState for the last queried channel; the values 2 and 3 allow
     * the top buy tip, and 3 also allows the bottom one.
     */
    private int cloudState = 0;
    private DatePickerDialog datePicker;
    /**
     * Negation of presenter.isSearchFinished after each update; onLoadMore and the bottom tip
     * check read it.
     */
    public boolean hasMore;

    /**
     * Calendar last shown on the date label; the date picker opens on it.
     */
    private Calendar selectedCalendar = Calendar.getInstance();

    public AlarmDownloadHelper downloadHelper;
    /**
     * Last cloud record search result from downloadHelper; getCurrentFileData converts it for
     * playback.
     */
    public CloudMediaFilesBean cloudMediaFiles;
    private int devType;
    private String labels = "";
    public boolean needsReload = false;
    /**
     * Stays false until the first list update; until then refreshCloudState does not switch the
     * empty view to its buy state or show its button.
     */
    private boolean listLoaded = false;

    /**
     * The presenter is built here so setters such as setLabels and switchDevice work before any
     * view exists; devId is still null at this point, and initContent passes the real id once
     * createContentView has read it.
     */
    public MonitorBottomAlarmMsgFragment() {
        presenter = new AlarmPicVideoShowPresenter(this);
        presenter.setDevice(devId);
    }

    /**
     * Alarm picked by the last accepted onItemClick; reset clears it to null.
     */
    @Override
    public AlarmPicVideoInfo getSelectedInfo() {
        return selectedInfo;
    }

    /**
     * Uses the first converted entry of the stored cloud search result, and null before any search
     * result has arrived.
     */
    public H264_DVR_FILE_DATA getCurrentFileData() {
        if (cloudMediaFiles != null) {
            return (H264_DVR_FILE_DATA) cloudMediaFiles.cloudMediaInfoToH264FileData().get(0);
        }
        return null;
    }
    /**
     * Rebuilds the list from the presenter after a search while keeping the scroll position, the
     * date label, any pending jump and the highlighted row.
     */
    @Override    //加载数据完毕
    public void onAlarmListUpdated(boolean needMore) {
        setLoading(false);
        listLoaded = true;
        // The first visible position is read before the list is replaced, so the same index can be
        // scrolled back to afterwards.
        int position = 0;
        if (layoutManager != null) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        if (alarmInfoList != null) {
            alarmInfoList.clear();
            // The list is queried again with the current searchType and channel, so the filter is
            // applied on every update.
            if (presenter.loadAlarmList(searchType, channel, false) != null) {
                alarmInfoList.addAll(presenter.loadAlarmList(searchType, channel, false));
            }
        }
        hasMore = !presenter.isSearchFinished();
        voList.clear();
        // With no alarms, the empty/buy view is shown and the rest is skipped, including the jump
        // handling; showBuyCloudState deals with a pending jump itself.
        if (this.alarmInfoList == null || this.alarmInfoList.size() == 0) {
            showBuyCloudState();
            adapter.notifyDataSetChanged();
            return;
        }
        showAlarmList();

        boolean isFound = false;
        for (AlarmPicVideoInfo alarmPicVideoInfo : alarmInfoList) {
            AlarmPicVideoInfoVoBean alarmPicVideoVo = new AlarmPicVideoInfoVoBean();
            alarmPicVideoVo.alarmPicVideoInfo = alarmPicVideoInfo;
            voList.add(alarmPicVideoVo);
        }
        // The date label follows the item that will be on top after the scroll; -1, meaning
        // nothing was laid out, skips it.
        if (position >= 0 && position < alarmInfoList.size()) {
            updateDateFromInfo(alarmInfoList.get(position));
        }
        adapter.setAlarmList(alarmInfoList);
        adapter.setData(voList);
        alarmRecyclerView.scrollToPosition(position);
        refreshLayout.requestLayout();
        refreshLayout.setRefreshing(false);

        // Set through setPendingAlarmJump and setAlarmTime: the matching alarm is opened by its
        // start time, the first alarm when none matches, and the flag is cleared so the jump
        // happens once.
        if (pendingAlarmJump) {
            Logger.d("AlarmJump", "alarmTime" + alarmTime);
            int index = findAlarmIndex(alarmTime);
            if (index >= 0) {
                onItemClick(index, null);
                alarmRecyclerView.scrollToPosition(index);
            } else {
                onItemClick(0, null);
            }
            alarmTime = null;
            pendingAlarmJump = false;
        }

        // Positions shift between reloads, so the highlight is found again by alarm time; if no
        // row matches, -1 clears it.
        for (int i = 0; i < alarmInfoList.size(); i++) {
            if (StringUtils.contrast(selectedAlarmTime, alarmInfoList.get(i).getAlarmTime())) {
                adapter.setSelectedPosition(i);
                isFound = true;
                break;
            }
        }
        if (!isFound) {
            adapter.setSelectedPosition(-1);
        }
        //是否需要显示底部购买tip
        if (!hasMore || buyTipsText.getVisibility() == View.VISIBLE) {
            //不显示
        } else {
            // The bottom tip needs more pages, a hidden top tip, state 3 and at least 60 rows; for
            // example 60 rows with hasMore true qualify. It returns before notifyDataSetChanged
            // and adds a header view through the adapter.
            if (cloudState == 3 && alarmInfoList.size() >= 60) {
                showBottomBuyTip();
                return;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the cloud purchase page and stores today's date under the tip key, which isBuyTipDue
     * reads to keep the tip away for 30 days.
     */
    private void onBuyTipsClick(View v) {
        new EventTracker(EventCode.CLICK_CLOUD_EVENT_BUY).report();
        int channel = this.channel;
        int last = adapter.getSelectedPosition();
        if (alarmInfoList != null && alarmInfoList.size() > 0) {
            // The selected row's channel is used when its position is above zero and inside the
            // list; otherwise the fragment's channel is used.
            if (last > 0 && last < alarmInfoList.size()) {
                channel = alarmInfoList.get(last).getAlarmInfo().getChannel();
            }
        }
        openCloudPage("messageCloud");
        Date currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(currentTime);
        // With per-channel pictures the key gets "_" and the channel appended, for example device
        // abc and channel 2 give the prefix, then abc_2; otherwise one key covers the whole
        // device.
        if(presenter.hasSelectedPics()){
            PreferenceHelper.getInstance(getContext()).putString("dev_alarm_msg_buy_cloud_tips" + devId+"_"+channel, format);
        }else {
            PreferenceHelper.getInstance(getContext()).putString("dev_alarm_msg_buy_cloud_tips" + devId, format);
        }
    }

    /**
     * Sets the date label to the day of an alarm by parsing the leading yyyy-MM-dd part of its
     * time; DateFormat.parse ignores the time text that follows.
     */
    private void updateDateFromInfo(AlarmPicVideoInfo info) {
        if (info != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = format.parse(info.getAlarmTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            setDateLabel(calendar);
        }
    }

    /**
     * Matches against the alarm info's start time, not getAlarmTime, because that is the value
     * setAlarmTime provides; returns -1 for blank input, an empty list or no match.
     */
    private int findAlarmIndex(String time) {
        if (StringUtils.isStringNULL(time)) return -1;
        if (alarmInfoList == null || alarmInfoList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < alarmInfoList.size(); i++) {
            if (StringUtils.contrast(time, alarmInfoList.get(i).getAlarmInfo().getStartTime())) {
                return i;
            }

        }
        return -1;
    }


    /**
     * The device id and type are read from DataCenter each time the view is built, so they follow
     * the device currently open.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_alram_msg, null);
        calendar = Calendar.getInstance();
        devId = DataCenter.getInstance().getCurDevId();
        devType = DataCenter.getInstance().getCurDevType();
        // EventBus throws if the same subscriber registers twice, so recreating the view checks
        // registration first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        bindViews();
        viewCreated = true;
        if (firstLoad && userVisible) {
            initAlarmPage();
            firstLoad = false;
        }
        return rootView;
    }

    /**
     * Swaps the list for the empty view, sets its state to 0 and then to 2, and lets
     * refreshCloudState with forceUpdate true pick its text and image from the cloud status.
     */
    private void showBuyCloudState() {
        buyTipsText.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(0);
        emptyView.setState(2);
        alarmRecyclerView.setVisibility(View.GONE);
        emptyView.setBtnText(FunSDK.TS("TR_Buy"));
        refreshCloudState(devId, channel, true);
        // A pending jump that finds no alarms still gets an answer: the host is told to show the
        // alarm image in mode 3 with empty data, and the jump is dropped.
        if (pendingAlarmJump) {
            if (getActivity() instanceof MonitorActivity) {
                ((MonitorActivity) getActivity()).showAlarmImage("", "", null, 3);
            } else if (getActivity() instanceof WbsMonitorActivity) {
                WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
                if (activity != null) {
                    activity.showAlarmImage("", "", null, 3);
                }
            }
            pendingAlarmJump = false;
        }
    }

    /**
     * Asks CloudManager for the device's cloud info and updates cloudState, the top buy tip and
     * the empty view in the async callback; forceUpdate true means the empty view is on screen and
     * gets the buy button and image.
     */
    private void refreshCloudState(String devId, int channel, boolean forceUpdate) {
        if (getActivity() == null) return;
        CloudManager.getInstance().queryCloudInfo(getActivity(), devId, false, new CloudDataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                // A paid tip needs both DataCenter's cloud support flag and CloudManager's paid
                // check; the video flag is read from the returned map and stays false when the key
                // is absent.
                boolean isFreeDevice = DataCenter.getInstance().isCloudSupported(devId);
                boolean hasVideo = false;
                if (data.containsKey("xmc.css.vid.support")) {
                    hasVideo = (Boolean) data.get("xmc.css.vid.support");
                }
                cloudState = CloudManager.getInstance().getCloudState(data, channel);
                boolean hasPay = false;
                hasPay = isFreeDevice && CloudManager.getInstance().isCloudPaid(data);
                if (((cloudState == 2 || cloudState == 3)) && hasVideo && hasPay) {
                    // Even when eligible, the top tip waits until isBuyTipDue allows it and is
                    // never shown while forceUpdate is true, since then the empty view carries the
                    // buy button instead.
                    boolean tips = isBuyTipDue(channel);
                    if (tips && !forceUpdate) {
                        // With per-channel pictures the "all channels" value -1 keeps the tip
                        // hidden, and a specific channel shows it.
                        if(presenter.hasSelectedPics()){
                            buyTipsText.setVisibility((channel == -1) ? View.GONE : View.VISIBLE);
                            if (channel == -1) {
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            buyTipsText.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        buyTipsText.setVisibility(View.GONE);

                    }
                } else {
                    buyTipsText.setVisibility(View.GONE);
                }
                // The same eligibility test chooses between the buy-cloud text and the no-alarm
                // text with its image; the no-alarm case also hides the button.
                if (((cloudState == 2 || cloudState == 3)) && hasPay && hasVideo) {
                    if (forceUpdate) {
                        if (listLoaded) {
                            emptyView.setState(2);
                            emptyView.setBtnClickVisible(true);
                        }
                        emptyView.setBtnText(FunSDK.TS("TR_Buy"));
                        emptyView.setEmptyImage(R.drawable.default_video);
                    }
                    emptyView.setEmptyText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
                } else {
                    emptyView.setBtnClickVisible(false);
                    emptyView.setEmptyText(FunSDK.TS("TR_No_Alarm_msg"));
                    emptyView.setEmptyImage(R.drawable.default_news);
                }
            }
        });
    }

    /**
     * Shows the list and the filter button; the cloud query runs with forceUpdate false, so only
     * the top tip can change.
     */
    private void showAlarmList() {
        refreshCloudState(devId, channel, false);
        filterButton.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyView.setState(0);
        alarmRecyclerView.setVisibility(View.VISIBLE);
    }


    /**
     * Visibility can arrive before or after the view is created; this path covers the case where
     * the view already exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (isVisibleToUser && firstLoad && viewCreated) {
            initAlarmPage();
            firstLoad = false;
        }
    }

    /**
     * initContent must run before bindListeners, since the listeners use the datePicker,
     * searchHelper and layout manager it wires up.
     */
    private void initAlarmPage() {
        setStatusBarEnabled(false);
        initContent();
        bindListeners();
    }


    /**
     * Searches only the chosen day, with a day range of 1, and updates the label; the event report
     * carries the date and the cloud state.
     */
    @Override
    public boolean onDateSelected(int requestCode, Date date, String type, int role) {
        datePicker.dismiss();
        calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setTime(date);
        presenter.searchWithDayRange(calendar, 1);
        new SimpleDateFormat("MM-dd").format(calendar.getTime());
        setDateLabel(calendar);
        new EventTracker(EventCode.CLICK_PAGE_MESSAGE_SELECT_DATE)
                .put("date", "" + DateFormatter.formatMillis(date.getTime()))
                .put("cloudState", "" + cloudState)
                .report();
        return false;
    }

    /**
     * Inflates the two-line purchase tip and adds it through adapter.addHeaderView; tapping it
     * opens the cloud page with its own source tag.
     */
    private void showBottomBuyTip() {
        //显示底部购买
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_alarm_msg_bottom, null);
        BaseActivity.initLayout(findLayoutRoot(view));
        ConstraintLayout cls = view.findViewById(R.id.clTips);
        TextView tvTip = view.findViewById(R.id.tvTip);
        tvTip.setText(FunSDK.TS("TR_Alarm_Msg_Bottom_Tip1") + "\n" + FunSDK.TS("TR_Alarm_Msg_Bottom_Tip2"));
        cls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(EventCode.CLICK_MESSAGE_BOTTOM_BUY).report();
                openCloudPage("messageBottomCloud");
            }
        });
        adapter.addHeaderView(view);
        new EventTracker(EventCode.SHOW_MESSAGE_BOTTOM_BUY).report();
    }


    /**
     * Picks the purchase screen from the device ability map: devices whose map has the
     * channel-enable key get the per-channel list with expiry, enable and max-channel extras, and
     * the rest get the web page, a tablet or phone version. Nothing opens when no ability info is
     * cached.
     */
    private void openCloudPage(String from) {
        SysDevAbilityInfoBean bean = CloudManager.getInstance().getDeviceAbilityInfo(getContext(), DataCenter.getInstance().getCurDevId());
        if (bean != null) {
            Map<String, Object> ability = bean.getConfigSupports();
            Intent intent = null;
            if (ability.containsKey("xmc.css.vid.enable.channels")) {
                intent = new Intent(getActivity(), CloudServiceChannelListActivity.class);
                intent.putExtra("expiration_time", "" + ability.get("xmc.css.pic.expirationtime.channels"));//截图云存活时间
                intent.putExtra("video_enable", "" + ability.get("xmc.css.vid.enable.channels"));//视频云存是否启用
                intent.putExtra("max_channel", (Integer) ability.get("xmc.css.maxchannel"));
                intent.putExtra("is_activity_destroy_sleep_dev", true);
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                intent.putExtra("INTENT_PARAMS_FROM", from);
                startActivity(intent);
                return;
            } else {
                boolean isNvr = ability.containsKey("xmc.css.vid.enable.channels");
                if (ScreenUtils.isTablet()) {
                    intent = new Intent(getActivity(), CloudWebActivity.class);
                } else {
                    intent = new Intent(getActivity(), OldCloudWebActivity.class);
                }
                intent.putExtra("goodsType", "xmc.css");
                intent.putExtra("devId", DataCenter.getInstance().getCurDevId());
                intent.putExtra("devType", DataCenter.getInstance().getCurDevType());
                intent.putExtra("INTENT_PARAMS_FROM", from);
                if (isNvr) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", DataCenter.getInstance().getCurChnId());
                }
            }
            startActivity(intent);
        }
    }

    /**
     * Decides whether the top buy tip may show: true when no date is stored or it cannot be
     * parsed, and otherwise only once 30 or more days have passed, for example 29 gives false and
     * 30 gives true. The key is chosen the same way onBuyTipsClick writes it.
     */
    private boolean isBuyTipDue(int channel) {
        String lastTimes="";
        String time="";
        if(presenter.hasSelectedPics()){
            lastTimes = "dev_alarm_msg_buy_cloud_tips" + devId+"_"+ channel;
            time = PreferenceHelper.getInstance(getContext()).getString(lastTimes, "");
        }else {
            lastTimes = "dev_alarm_msg_buy_cloud_tips" + devId;
            time = PreferenceHelper.getInstance(getContext()).getString(lastTimes, "");
        }
        if (TextUtils.isEmpty(time)) {
            return true;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
        Calendar temp = Calendar.getInstance();
        temp.setTime(date);
        // daysFromToday counts days back from today, the same measure setDateLabel uses for
        // "today" (0) and "yesterday" (1).
        int timeDays = DateFormatter.daysFromToday(temp);
        if (timeDays < 30) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Wires the objects that need devId, which is only known after createContentView: the date
     * picker, the presenter's device, the adapter with its layout manager and load-more helper,
     * the search helper and the download helper.
     */
    private void initContent() {
        datePicker = new DatePickerDialog(getActivity(), calendar, devId, "", 2, 0, false);

        presenter.setDevice(devId);
        alarmRecyclerView.setAdapter(adapter);
        adapter.setListener(this);
        alarmRecyclerView.setLayoutManager(layoutManager);

        adapter.getLoadMoreHelper().setListener(this);
        adapter.getLoadMoreHelper().setEnabled(true);
        adapter.getLoadMoreHelper().setItemDecoration(new GridSpaceDecoration());

        searchHelper = new AlarmSearchHelper(getActivity());
        searchHelper.setListener(this);
        searchHelper.start();

        //初始化云下载辅助类
        downloadHelper = new AlarmDownloadHelper();
        downloadHelper.init(getContext());
        downloadHelper.setDevId(devId);

        // The record search started from onItemClick finishes here: the entry covering
        // selectedAlarmTime is played through searchTimeRange with auto-play on, and a missing
        // result or entry shows the failure prompt.
        downloadHelper.setCallback(new AlarmDownloadHelper.DownloadCallback() {
            @Override
            public void onDownloaded(CloudMediaFilesBean rs) {
                setLoading(false);
                if (rs != null) { //搜索到录像
                    cloudMediaFiles = rs;
                    CloudMediaFileInfoBean contain = rs.getContain(selectedAlarmTime);
                    if (contain != null) {
                        searchTimeRange(contain.startTime, contain.endTime, true);
                    } else {
                        showSearchFailure();
                    }
                } else {
                    showSearchFailure();
                }
            }

            @Override
            public void onMessage(Message msg, MsgContent ex) {

                //空实现，不做处理
            }
        });
        // The channel picker is offered for NVRs or devices with a cloud service, but not once
        // CloudUtils reports the cloud as bought.
        if ((CloudUtils.isNvr(devType) || CloudUtils.hasCloudService(getContext(), devId)) && !CloudUtils.isCloudBought(getContext(), devId)) {
            channelButton.setVisibility(View.VISIBLE);
        } else {
            channelButton.setVisibility(View.GONE);
        }

    }


    /**
     * Tells the host to go back to the find-info state, mode 2, for the new device instead of
     * reloading the list here.
     */
    public void setDevIdAndRefresh(String devId) {
        this.devId = devId;
        presenter.setDevice(devId);
        if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).onFindInfoSelected(null, 2);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            ((WbsMonitorActivity) getActivity()).onFindInfoSelected(null, 2);
        }
    }

    /**
     * Each time the fragment is shown again the presenter restarts its search.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            presenter.restartSearch();
        }
    }

    /**
     * Face members are reloaded in onResume, not here.
     */
    @Override
    public void onFaceMembersChanged() {
        needsRefresh = true;
    }

    /**
     * Hands the current channel to the host's playback entry in mode 2.
     */
    public void openAlarmSearch() {
        if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).startPlayback(null, 2, channel);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            ((WbsMonitorActivity) getActivity()).onRecordSelected(null, 2, channel);
        }
    }

    /**
     * Uses the shared loading dialog; several branches of onItemClick and the download paths
     * dismiss it directly, not through this method.
     */
    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            LoadingDialogHelper.getInstance(getContext()).show();
        } else {
            LoadingDialogHelper.getInstance(getContext()).dismiss();
        }
    }

    /**
     * The layout manager and adapter are created here but only attached in initContent. The empty
     * view starts in state 1, the state that the day, date, edit and channel handlers treat as
     * busy and ignore clicks in.
     */
    private void bindViews() {
        dateText = rootView.findViewById(R.id.tv_alarm_date);
        filterButton = rootView.findViewById(R.id.iv_nav_sift);
        editButton = rootView.findViewById(R.id.iv_nav_edit);
        alarmRecyclerView = rootView.findViewById(R.id.rl_alarm_msg);
        layoutManager = new LinearLayoutManager(getContext());
        adapter = new AlarmMsgAdapter(alarmRecyclerView, getContext());
        lastDayButton = rootView.findViewById(R.id.iv_change_last_day);
        nextDayButton = rootView.findViewById(R.id.iv_change_next_day);
        dateLayout = rootView.findViewById(R.id.ll_alarm_date);
        emptyView = rootView.findViewById(R.id.myEmptyView);
        refreshLayout = rootView.findViewById(R.id.pl_alarm_msg_list);
        buyTipsText = rootView.findViewById(R.id.tv_buy_cloud_tips);
        buyTipsText.setText(FunSDK.TS("TR_buy_Cloud_Watch_Video") + ">");
        channelButton = rootView.findViewById(R.id.ivSelectChannel);
        emptyView.setState(1);
        emptyView.setEmptyImage(R.drawable.default_news);
        emptyView.setBtnClickVisible(false);
    }


    private void bindListeners(){
        // While scrolling, the presenter gets the top position and the date label follows the top
        // item; Math.max maps -1 to 0, and a pull-to-refresh in progress skips both.
        alarmRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (refreshLayout.isRefreshing()) {
                    return;
                }
                int position = layoutManager.findFirstVisibleItemPosition();
                presenter.onScrollPosition(position);
                AlarmPicVideoInfo info = adapter.getAlarmInfoAt(Math.max(0, position));
                updateDateFromInfo(info);
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1) {
                    return;
                }
                // With no searchType, the presenter's label text is preselected, using only its
                // first "_" part: "a_b" selects "a".
                if (StringUtils.isStringNULL(searchType)
                        && !StringUtils.isStringNULL(presenter.getLabelText())) {
                    // 多个标签时只取第一个
                    if (presenter.getLabelText().contains("_")) {
                        String[] labelArray = presenter.getLabelText().split("_");
                        searchHelper.setSelectedLabel(labelArray[0]);
                    } else {
                        searchHelper.setSelectedLabel(presenter.getLabelText());
                    }
                } else {
                    searchHelper.setSelectedLabel(searchType);
                }
                searchHelper.show();
            }
        });
        // Opens the edit screen with the presenter's search window and paging state; the list and
        // search cache go through DataCenter, not the intent.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.getInstance().isFastClick(v.getId())) {
                    return;
                }
                Intent intent = new Intent(getContext(), AlarmMsgEditActivity.class);
                intent.putExtra("startTime", presenter.getStartTime());
                intent.putExtra("endTime", presenter.getEndTime());
                intent.putExtra("searchTime", presenter.getSearchTime());
                intent.putExtra("cloudState", cloudState);
                intent.putExtra("searchType", searchType);
                intent.putExtra("devId", devId);
                intent.putExtra("chnId", channel);
                intent.putExtra("isSearchOver", presenter.isSearchFinished());
                intent.putExtra("searchPage", presenter.getSearchPage());
                intent.putExtra("labels", presenter.getLabelText());
                DataCenter.getInstance().setAlarmInfoList(alarmInfoList);
                DataCenter.getInstance().setAlarmSearchCache(presenter.getSearchCache());
                startActivity(intent);
            }
        });
        // Steps one day forward from the day of the top visible alarm, or from calendar when no
        // alarm is visible, and searches that single day.
        nextDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1) {
                    return;
                }
                Calendar.getInstance();
                int position = layoutManager.findFirstVisibleItemPosition();
                new EventTracker(EventCode.SCROLL_PAGE_MESSAGE_NEXT_DAY)
                        .put("cloudState", "" + cloudState).report();
                if (position != -1 && alarmInfoList != null && position < alarmInfoList.size()) {
                    Calendar nextDay = DateFormatter.parseAlarmCalendar(alarmInfoList.get(position).getAlarmTime());
                    nextDay.set(Calendar.SECOND, 0);
                    nextDay.set(Calendar.MILLISECOND, 0);
                    nextDay.set(Calendar.HOUR, 0);
                    // The calendar is lenient, so adding one to the last day of the year rolls
                    // over into the first day of the next year.
                    nextDay.set(Calendar.DAY_OF_YEAR, nextDay.get(Calendar.DAY_OF_YEAR) + 1);
                    calendar = nextDay;
                    presenter.searchWithDayRange(calendar, 1);
                    setDateLabel(calendar);
                } else {
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
                    presenter.searchWithDayRange(calendar, 1);
                    setDateLabel(calendar);
                }
            }
        });
        // Steps one day back from the top visible alarm's day or from calendar; on the first day
        // of the year the day becomes 0, which the lenient calendar reads as the last day of the
        // previous year.
        lastDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1) {
                    return;
                }
                new EventTracker(EventCode.SCROLL_PAGE_MESSAGE_LAST_DAY)
                        .put("cloudState", "" + cloudState).report();
                int position = layoutManager.findFirstVisibleItemPosition();
                if (position != -1 && alarmInfoList != null && position < alarmInfoList.size()) {
                    String alarmTime = alarmInfoList.get(position).getAlarmTime();
                    calendar = DateFormatter.parseAlarmCalendar(alarmTime);
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
                    presenter.searchWithDayRange(calendar, 1);
                    setDateLabel(calendar);
                } else {
                    calendar.set(Calendar.SECOND, 0);
                    calendar.set(Calendar.MILLISECOND, 0);
                    calendar.set(Calendar.HOUR, 0);
                    calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 1);
                    presenter.searchWithDayRange(calendar, 1);
                    setDateLabel(calendar);
                }
            }
        });
        // Next day is disabled when the label reads the localized "today" text or today's MM-dd,
        // so the search cannot move past today.
        dateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                Calendar today = Calendar.getInstance();
                String todayText = new SimpleDateFormat("MM-dd").format(today.getTime());
                // 显示的是今天时禁用"下一天"
                if (!StringUtils.contrast(FunSDK.TS("TR_Today"), editable.toString())
                        && !StringUtils.contrast(todayText, editable.toString())) {
                    nextDayButton.setClickable(true);
                    nextDayButton.setSelected(true);
                } else {
                    nextDayButton.setClickable(false);
                    nextDayButton.setSelected(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1) {
                    return;
                }
                if (ClickFilter.getInstance().isFastClick(v.getId())) {
                    return;
                }
                // The picker is rebuilt on each tap from selectedCalendar and the current channel,
                // so it opens on the day the label shows, with all marks turned off.
                if (datePicker != null) {
                    datePicker = new DatePickerDialog(getActivity(), selectedCalendar, devId, "", 2, 0, false);
                    datePicker.setMultiSelect(false);
                    datePicker.setChannel(channel);
                    datePicker.setOnDateSelectListener(MonitorBottomAlarmMsgFragment.this);
                    datePicker.setShowVideoMarks(false);
                    datePicker.setShowPicMarks(false);
                    datePicker.setShowCloudMarks(false);
                    datePicker.setOnDismissListener(() -> {
                    });
                }
                datePicker.show();
            }
        });
        // The empty view's button leads to the same purchase page as the top tip.
        emptyView.setBtnClick("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new EventTracker(EventCode.CLICK_CLOUD_EVENT_BUY).report();
                openCloudPage("messageCloud");
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulls are accepted at most once per 1500 ms: a second pull 1000 ms after the
                // first only shows a toast and stops the spinner. An accepted pull resets the
                // search and then reloads.
                if (refreshLayout.isEnabled()) {
                    // 限制下拉刷新的频率
                    if (System.currentTimeMillis() - lastRefreshTime > 1500L) {
                        presenter.resetSearch();
                        loadAlarmData();
                        lastRefreshTime = System.currentTimeMillis();
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("xlistview_header_pull_prompt_often"), Toast.LENGTH_LONG).show();
                        refreshLayout.setRefreshing(false);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        buyTipsText.setOnClickListener(this::onBuyTipsClick);
        channelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyView.getLoadState() == 1) {
                    return;
                }
                if (ClickFilter.getInstance().isFastClick(v.getId())) {
                    return;
                }
                ChannelSelectDialog channelDialog = new ChannelSelectDialog();
                channelDialog.setAllChannels(Boolean.TRUE);
                // After a channel is picked, the presenter searches the current calendar day for
                // it, the empty view goes busy and hidden, the top tip hides, and the cloud state
                // is queried again for the new channel.
                channelDialog.showDialog(getActivity(), devId, channel, false, new ChannelSelectListener() {
                    @Override
                    public void onChannelSelected(int selectedChannel) {
                        channel = selectedChannel;
                        presenter.setChannel(channel);
                        emptyView.setState(1);
                        presenter.searchByDate(calendar);
                        emptyView.setVisibility(View.GONE);
                        buyTipsText.setVisibility(View.GONE);
                        refreshCloudState(devId, channel, false);
                    }
                });
            }
        });
    }


    /**
     * Keeps a reference to the given Calendar, not a copy, so later changes to the same object
     * also move the picker's start day. The label reads today for 0 days, yesterday for 1, and
     * MM-dd otherwise.
     */
    private void setDateLabel(Calendar calendarIn) {
        if (dateText != null) {
            selectedCalendar = calendarIn;
            int days = DateFormatter.daysFromToday(calendarIn);
            if (days == 0) {
                dateText.setText(FunSDK.TS("TR_Today"));
            } else if (days == 1) {
                dateText.setText(FunSDK.TS("TR_Yesterday"));
            } else {
                SimpleDateFormat format = new SimpleDateFormat("MM-dd");
                String time = format.format(calendarIn.getTime());
                dateText.setText(time);
            }
        }
    }

    /**
     * Shows the load-more footer while more pages exist and hides it when none are left;
     * canLoadMore turns false once the adapter holds more than 10 rows.
     */
    @Override
    public void onLoadMore() {
        Logger.d("AlarmLoadMore","onLoadMore");
        if (hasMore) {
            adapter.getLoadMoreHelper().showLoading();
            if (((LinearLayoutManager) alarmRecyclerView.getLayoutManager()) != null && canLoadMore) {
                if (adapter.dataList.size() > 10) {
                    canLoadMore = false;
                }
            }
        } else {
            adapter.getLoadMoreHelper().hideLoading();
        }

    }

    private boolean canLoadMore = true;

    /**
     * Stores the label and also pushes it into the presenter, which the edit and filter buttons
     * read back.
     */
    public void setLabels(String label) {
        this.labels = label;
        if (presenter != null) {
            presenter.setLabelText(label);
        }
    }

    /**
     * Position whose cloud record search is in progress, or -1 when none is.
     */
    private int pendingIndex = -1;

    /**
     * Shows the failure toast and tells the host to show the alarm image in mode 1 with no
     * picture.
     */
    private void showSearchFailure() {
        Toast.makeText(getContext(), FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
        if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).showAlarmImage("", null, null, 1);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            ((WbsMonitorActivity) getActivity()).showAlarmImage("", null, null, 1);
        }
    }

    /**
     * The two hosts use different methods to show the alarm's channel in their titles.
     */
    private void setActivityChannel(int channel) {
        if (getActivity() instanceof WbsMonitorActivity) {
            ((WbsMonitorActivity) getActivity()).updateChannelTitle(channel);
        } else if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).updateDeviceTitle(channel);
        }
    }

    /**
     * Touch, PTZ, page, search, device, network, fish-eye and play callbacks from the listener
     * interface have empty bodies in this fragment.
     */
    @Override
    public void onSurfaceTouch(View v, MotionEvent event) {
    }

    /**
     * Always reports alarm support to the listener.
     */
    @Override
    public boolean isSupportAlarm() {
        return true;
    }

    @Override
    public void onPtzStateChanged(boolean enabled, int visibility) {

    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageHidden() {

    }

    @Override
    public void onThumbOpened() {
        // The face page opened from a thumbnail may change the members; onResume reloads them.
        needsRefresh = true;
    }

    /**
     * The position from the adapter indexes alarmInfoList directly.
     */
    @Override
    public void onStrangerAddClick(int position) {
        markAcquaintance(alarmInfoList.get(position), position);
    }

    @Override
    public void onStrangerRemoveClick(int position) {
        markStranger(alarmInfoList.get(position), position);
    }

    /**
     * Face data from the presenter goes to the adapter only once the adapter exists.
     */
    @Override
    public void onFaceDataUpdated() {
        if (adapter != null) {
            adapter.setFaceMembers(presenter.getRecFaceData());
        }
    }

    @Override
    public void onSearchStateChanged(boolean searching) {

    }

    /**
     * With an empty list, the cloud query runs in empty-view mode (forceUpdate true) so the empty
     * view gets the right text; face members are reloaded here when a callback asked for it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (alarmInfoList != null && alarmInfoList.size() > 0) {
            refreshCloudState(devId, channel, false);
        } else {
            refreshCloudState(devId, channel, true);
        }
        if (needsRefresh) {
            presenter.loadRecFaceMembers();
            needsRefresh = false;
        }
    }

    @Override
    public void onDeviceDisconnected() {

    }

    @Override
    public void onChannelChanged(int channel) {
    }

    @Override
    public void onNetworkStateChanged(boolean connected, boolean is4G) {

    }

    @Override
    public void onFishEyeFrame(SDK_FishEyeFrame frame) {

    }

    @Override
    public void onPlayStarted() {

    }

    @Override
    public void onPlayStopped() {

    }

    @Override
    public void onProgressUpdate(int progress, int position, int measure) {
    }


    private void handleLowBattery() {

    }

    /**
     * Opens a tapped alarm in the host. It checks time-album events first, then low battery, then
     * cloud video, then a picture, and falls back to the event name alone.
     */
    @Override
    public void onItemClick(int position, View view) {
        if (alarmInfoList == null) {
            voList.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // Ignores clicks within 2000 ms of the last accepted one; Math.abs also covers a clock
        // that moved backwards.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) <= 2 * 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (position >= alarmInfoList.size()) {
            return;
        }
        AlarmPicVideoInfo info = alarmInfoList.get(position);
        if (info != null && info.getAlarmInfo() != null) {
            adapter.setSelectedPosition(position);
            setLoading(true);
            // The selection is stored before any async work, so the record search callback and
            // later reloads can find it by selectedAlarmTime.
            selectedInfo = info;
            selectedAlarmTime = info.getAlarmTime();
            setActivityChannel(info.getAlarmInfo().getChannel());
            if (CloudUtils.isNvr(devType) || CloudUtils.hasCloudService(getContext(), devId)) {
                refreshCloudState(devId, info.getAlarmInfo().getChannel(), false);
            }
            new EventTracker(EventCode.CLICK_PAGE_MESSAGE_ITEM).put("cloudState", "" + cloudState).put("event", "" + info.getAlarmInfo().getEvent()).report();
            //加载调用云事件视频
            if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeAlbum")
                    || StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeMicrocosm")) {
                //说明是通过时光相册来需要看云事件
                String url = info.getAlarmInfo().getLinkCenterExt().getVideoUrl();
                // Time-album events play their cloud video URL directly; an empty URL closes the
                // dialog and shows the failure prompt.
                if (ScreenUtils.isEmpty(url)) {
                    LoadingDialogHelper.getInstance(getContext()).dismiss();
                    showSearchFailure();
                    return;
                }
                if (getActivity() instanceof MonitorActivity) {
                    ((MonitorActivity) getActivity()).switchToDevice(url);
                    setLoading(false);
                } else if (getActivity() instanceof WbsMonitorActivity) {
                    ((WbsMonitorActivity) getActivity()).onDeviceEvent(url);
                    setLoading(false);
                }
            } else if (StringUtils.contrast(info.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
                // Low-battery alarms have no media and open the alarm detail with its raw data.
                setLoading(false);
                //低电量
                handleLowBattery();
                openAlarmDetail(info);
            } else if (info.isHaveVideo() && DataCenter.getInstance().hasCloudVideo(devId)) {
                // Recorded video is found asynchronously: searchRecord answers in the
                // downloadHelper callback set in initContent, and a false return or a negative
                // channel ends the attempt at once with the failure prompt.
                pendingIndex = position;
                int channel = info.getAlarmInfo().getChannel();
                if (channel >= 0) {
                    boolean isValid = downloadHelper.searchRecord(selectedAlarmTime, devId, channel);
                    if (!isValid) {
                        setLoading(false);
                        showSearchFailure();
                        pendingIndex = -1;
                    }
                } else {
                    setLoading(false);
                    showSearchFailure();
                    pendingIndex = -1;
                }
            } else if (info.isHavePic()) {
                // Lifts the 2-second lock at once, since this branch does not open a video search.
                lastClickTime = 0;
                adapter.loadThumb(info, new AlarmPicLoader.PicLoadListener() {
                    @Override
                    public void onPicLoaded(boolean success, String pathOrUrl, Bitmap bitmap, int arg0, int seqNum) {
                        // Only the answer for this alarm, whose id hashCode is the sequence
                        // number, or a seqNum of -1 updates the host; a slower load for an earlier
                        // tap is ignored.
                        if ((seqNum == -1 || info.getAlarmInfo().getId().hashCode() == seqNum)
                                && getActivity() != null) {
                            LoadingDialogHelper.getInstance(getContext()).dismiss();
                            if (getActivity() instanceof MonitorActivity) {
                                ((MonitorActivity) getActivity()).showAlarmImage(info.getAlarmInfo().getEvent(), pathOrUrl, null, 2);
                            } else if (getActivity() instanceof WbsMonitorActivity) {
                                WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
                                if (activity != null) {
                                    activity.showAlarmImage(info.getAlarmInfo().getEvent(), pathOrUrl, null, 2);
                                }
                            }
                        }
                    }
                });
            } else {
                lastClickTime = 0;
                LoadingDialogHelper.getInstance(getContext()).dismiss();
                if (getActivity() instanceof MonitorActivity) {
                    ((MonitorActivity) getActivity()).showAlarmImage(info.getAlarmInfo().getEvent(), "", null, 2);
                } else if (getActivity() instanceof WbsMonitorActivity) {
                    ((WbsMonitorActivity) getActivity()).showAlarmImage(info.getAlarmInfo().getEvent(), "", null, 2);
                }
            }
        }
    }

    /**
     * The two hosts take different payloads: MonitorActivity gets the alarm's origin JSON,
     * WbsMonitorActivity its ext info.
     */
    private void openAlarmDetail(AlarmPicVideoInfo info) {
        if (getActivity() instanceof MonitorActivity) {
            ((MonitorActivity) getActivity()).showAlarmImage(info.getAlarmInfo().getEvent(), "", info.getAlarmInfo().getOriginJson(), 2);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            if (activity != null) {
                activity.showAlarmImage(info.getAlarmInfo().getEvent(), "", info.getAlarmInfo().getExtInfo(), 2);
            }
        }
    }

    /**
     * Reports the alarm's face to the cloud as known. The request is signed with the app's
     * manifest metadata and a fresh nonce; a non-numeric move-card value counts as 0.
     */
    private void markAcquaintance(AlarmPicVideoInfo info, int position) {
        try {
            if (getContext() != null) {
                LoadingDialogHelper.getInstance(getContext()).show();
            }
            String uuid = MetaDataUtils.getMetaData(getContext(), "APP_UUID");
            String appKey = MetaDataUtils.getMetaData(getContext(), "APP_KEY");
            String appSecret = MetaDataUtils.getMetaData(getContext(), "APP_SECRET");
            String moveCardText = MetaDataUtils.getMetaData(getContext(), "APP_MOVECARD");
            int moveCard = 0;
            try {
                if (ScreenUtils.isNumeric(moveCardText)) {
                    moveCard = Integer.parseInt(moveCardText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String timestamp = NonceGenerator.generate();
            String signature = HashUtils.sign(uuid, appKey, appSecret, timestamp, moveCard);
            Map<String, Object> params = new HashMap<>();
            params.put("user", DataCenter.getInstance().getLoginUserInfo().getUserId());
            params.put("sn", devId);
            params.put("image", info.getAlarmInfo().getPic());
            params.put("alarmId", info.getAlarmInfo().getId());
            ApiFactory.create(CloudApi.class).markAcquaintance(uuid, appKey, timestamp, signature, params)
                    .enqueue(new RequestCallBack<BaseResponse<Boolean>>() {
                @Override
                public void onFail(String error) {
                    if (getContext() != null) {
                        LoadingDialogHelper.getInstance(getContext()).dismiss();
                        ToastUtils.showToast(getContext(), FunSDK.TS("Data_exception"), true);
                    }
                }

                @Override
                public void onSuccess(Response<BaseResponse<Boolean>> response) {
                    if (getContext() != null) {
                        LoadingDialogHelper.getInstance(getContext()).dismiss();
                        // Only a true data flag counts as success; then the first
                        // SuspectedStranger label gets add status 1 and the row is redrawn, and
                        // anything else shows the data-exception toast.
                        if (response.body() != null && response.body().getData().booleanValue()) {
                            ToastUtils.showToast(getContext(), FunSDK.TS("TR_MarkAcquaintance"), true);
                            for (int i = 0; i < info.getAlarmInfo().getLabelInfo().size(); i++) {
                                if (StringUtils.contrast("SuspectedStranger",
                                        ((AlarmInfo.LinkCenterExt) info.getAlarmInfo().getLabelInfo().get(i))
                                        .getAlarmEvent())) {
                                    ((AlarmInfo.LinkCenterExt) info.getAlarmInfo().getLabelInfo().get(i)).setAddStatus(1);
                                    break;
                                }
                            }
                            adapter.notifyItemChanged(position);
                            return;
                        }
                        ToastUtils.showToast(getContext(), FunSDK.TS("Data_exception"), true);
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building the request are rethrown unchecked instead of being reported
            // to the user.
            throw new RuntimeException(e);
        }
    }

    /**
     * Same signed request as markAcquaintance but without the image, and success sets the first
     * SuspectedStranger label's add status back to 0.
     */
    private void markStranger(AlarmPicVideoInfo info, int position) {
        try {
            if (getContext() != null) {
                LoadingDialogHelper.getInstance(getContext()).show();
            }
            String uuid = MetaDataUtils.getMetaData(getContext(), "APP_UUID");
            String appKey = MetaDataUtils.getMetaData(getContext(), "APP_KEY");
            String appSecret = MetaDataUtils.getMetaData(getContext(), "APP_SECRET");
            String moveCardText = MetaDataUtils.getMetaData(getContext(), "APP_MOVECARD");
            int moveCard = 0;
            try {
                if (ScreenUtils.isNumeric(moveCardText)) {
                    moveCard = Integer.parseInt(moveCardText);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            String timestamp = NonceGenerator.generate();
            String signature = HashUtils.sign(uuid, appKey, appSecret, timestamp, moveCard);
            Map<String, Object> params = new HashMap<>();
            params.put("user", DataCenter.getInstance().getLoginUserInfo().getUserId());
            params.put("sn", devId);
            params.put("alarmId", info.getAlarmInfo().getId());
            ApiFactory.create(CloudApi.class).markStranger(uuid, appKey, timestamp, signature, params)
                    .enqueue(new RequestCallBack<BaseResponse<Boolean>>() {
                @Override
                public void onFail(String error) {
                    if (getContext() != null) {
                        LoadingDialogHelper.getInstance(getContext()).dismiss();
                        ToastUtils.showToast(getContext(), FunSDK.TS("Data_exception"), true);
                    }
                }

                @Override
                public void onSuccess(Response<BaseResponse<Boolean>> response) {
                    if (getContext() != null) {
                        LoadingDialogHelper.getInstance(getContext()).dismiss();
                        if (response.body() != null && response.body().getData().booleanValue()) {
                            ToastUtils.showToast(getContext(), FunSDK.TS("TR_MarkStranger"), true);
                            for (int i = 0; i < info.getAlarmInfo().getLabelInfo().size(); i++) {
                                if (StringUtils.contrast("SuspectedStranger",
                                        ((AlarmInfo.LinkCenterExt) info.getAlarmInfo().getLabelInfo().get(i))
                                        .getAlarmEvent())) {
                                    ((AlarmInfo.LinkCenterExt) info.getAlarmInfo().getLabelInfo().get(i)).setAddStatus(0);
                                    break;
                                }
                            }
                            adapter.notifyItemChanged(position);
                            adapter.notifyItemChanged(position);
                            return;
                        }
                        ToastUtils.showToast(getContext(), FunSDK.TS("Data_exception"), true);
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Saves the selected alarm, trying in order: the cloud video of a time-album event, recorded
     * video through downloadHelper, then the picture. The loading dialog is shown first, and each
     * path dismisses it itself or leaves that to the download event.
     */
    public void downloadAlarmItem(int selectedPosition) {
        AlarmPicVideoInfo info = getSelectedInfo();
        LoadingDialogHelper.getInstance(getContext()).show();
        if (info != null) {
            if ((StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeAlbum") || StringUtils.contrast(info.getAlarmInfo().getEvent(), "TimeMicrocosm")) && DataCenter.getInstance().hasCloudVideo(devId)) {
                openCloudVideo(info);
            } else if (selectedInfo.isHaveVideo() && DataCenter.getInstance().hasCloudVideo(devId)) {
                downloadHelper.setAlarmInfo(selectedInfo);
                // The download task screen opens only when downloadHelper accepted the job.
                boolean result = downloadHelper.startDownload(selectedPosition);
                if (result) {
                    startActivity(new Intent(activity, DownloadTaskActivity.class));
                }
            } else if (info.isHavePic()) {
                savePicture(info);
            } else {
                LoadingDialogHelper.getInstance(getContext()).dismiss();
                ToastUtils.show(FunSDK.TS("download_pic_tip"));
            }
        } else {
            LoadingDialogHelper.getInstance(getContext()).dismiss();
            ToastUtils.show(FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"));
        }
    }

    /**
     * Queues the time-album video URL with UploadManager2, using a file name from AlarmFileNames
     * and the device's download folder; an empty URL shows the no-media toast.
     */
    private void openCloudVideo(AlarmPicVideoInfo info) {
        if (info.getAlarmInfo() == null || info.getAlarmInfo().getLinkCenterExt() == null) {
            return;
        }
        String videoUrl = info.getAlarmInfo().getLinkCenterExt().getVideoUrl();
        if (!StringUtils.isStringNULL(videoUrl)) {
            String finalName = AlarmFileNames.getFileName(devId, info.getAlarmInfo(), false);
            UploadManager2.INSTANCE.startDownload(info.getAlarmInfo().getId(), "video", finalName, MyApplication.getDownloadPath(devId), 1, videoUrl, false, getActivity());
        } else {
            LoadingDialogHelper.getInstance(getContext()).dismiss();
            ToastUtils.show(FunSDK.TS("TR_HAVE_NO_ALARM_PIC_OR_VIDEO"));
        }
    }

    /**
     * Loads the picture through the adapter's loader, and copies the loaded file to a gallery path
     * from replaceDomain unless that file already exists; a successful copy is passed to the media
     * scanner.
     */
    private void savePicture(AlarmPicVideoInfo info) {
        adapter.loadThumb(info, new AlarmPicLoader.PicLoadListener() {
            @Override
            public void onPicLoaded(boolean success, String path, Bitmap bitmap, int errNum, int seqNum) {
                if (success && !StringUtils.isStringNULL(path)) {
                    String finalName = replaceDomain(path);
                    if (FileUtils2.exists(finalName)) {
                        LoadingDialogHelper.getInstance(getContext()).dismiss();
                        ToastUtils.show(FunSDK.TS("TR_Pic_Has_Been_Saved_Tip"));
                    } else {
                        boolean copyResult = FileUtils2.copyFile(path, finalName);
                        if (copyResult) {
                            LoadingDialogHelper.getInstance(getContext()).dismiss();
                            ToastUtils.show(FunSDK.TS("Save_Success"));
                            MediaScanner.getInstance().scanFile(0, finalName);
                        } else {
                            LoadingDialogHelper.getInstance(getContext()).dismiss();
                            ToastUtils.show(FunSDK.TS("Save_Failed"));
                        }
                    }
                } else {
                    LoadingDialogHelper.getInstance(getContext()).dismiss();
                    ToastUtils.show(FunSDK.TS("download_pic_tip"));
                }
            }
        });
    }

    /**
     * Replaces the domain tag in a path with the device's domain, or with the default domain when
     * no device id is set.
     */
    private String replaceDomain(String url) {
        if (!StringUtils.isStringNULL(devId)) {
            return url.replace(MyApplication.DOMAIN_TAG, MyApplication.getDomain(devId));
        } else {
            return url.replace(MyApplication.DOMAIN_TAG, MyApplication.getDefaultDomain());
        }
    }

    /**
     * Alarm time of the last clicked row; it keeps the highlight across reloads and is the key for
     * finding the cloud record. clearSelectedAlarmTime sets it to an empty string and reset sets
     * it to null.
     */
    private String selectedAlarmTime;

    /**
     * Converts a start and end time into FunSDK's time type and has the host play that range. A
     * blank end means 23:59:59 of calendar's day. It returns false for a blank start, or when the
     * host is not in playback mode or its bottom panel is hidden.
     */
    public boolean searchTimeRange(String rangeStart, String rangeEnd, boolean autoPlay) {
        if (StringUtils.isStringNULL(rangeStart)) {
            return false;
        }
        Calendar start = DateFormatter.parseCalendar(rangeStart);
        Calendar end;
        if (StringUtils.isStringNULL(rangeEnd)) {
            end = Calendar.getInstance();
            end.setTime(calendar.getTime());
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            end.set(Calendar.SECOND, 59);
        } else {
            end = DateFormatter.parseCalendar(rangeEnd);
        }
        // Calendar months start at 0, so one is added; a start at 08:05 gives hour 8 and minute 5
        // in slots four and five.
        int[] downloadoffsetTime = {start.get(Calendar.YEAR),
                start.get(Calendar.MONTH) + 1,
                start.get(Calendar.DAY_OF_MONTH),
                start.get(Calendar.HOUR_OF_DAY),
                start.get(Calendar.MINUTE),
                start.get(Calendar.SECOND)};
        int startTime = FunSDK.ToTimeType(downloadoffsetTime);
        int downloadendTime[] = {end.get(Calendar.YEAR),
                end.get(Calendar.MONTH) + 1,
                end.get(Calendar.DAY_OF_MONTH),
                end.get(Calendar.HOUR_OF_DAY),
                end.get(Calendar.MINUTE),
                end.get(Calendar.SECOND)};
        int endTime = FunSDK.ToTimeType(downloadendTime);
        if (getActivity() instanceof MonitorActivity) {
            MonitorActivity activity = (MonitorActivity) getActivity();
            if (!activity.isPlaybackMode()) {
                return false;
            }
            activity.setWindowMode(2);
            // The range is played on the selected alarm's channel, or the fragment's channel when
            // nothing is selected.
            activity.onRecordPlayStart(startTime, endTime, autoPlay,
                    selectedInfo == null ? channel : selectedInfo.getAlarmInfo().getChannel());
            activity.updateBubbleVisibility(true);
        } else if (getActivity() instanceof WbsMonitorActivity) {
            WbsMonitorActivity activity = (WbsMonitorActivity) getActivity();
            if (!activity.isBottomPanelVisible()) {
                return false;
            }
            activity.setWindowState(2);
            activity.playRecordRange(startTime, endTime, autoPlay,
                    selectedInfo == null ? channel : selectedInfo.getAlarmInfo().getChannel());
            activity.onBottomVisibilityChanged(true);
        }
        return true;
    }

    private AlarmSearchHelper searchHelper;
    private AlarmPicVideoInfo selectedInfo;

    /**
     * Does nothing until the presenter exists.
     */
    public void reloadFaceMembers() {
        if (presenter != null) {
            presenter.loadRecFaceMembers();
        }
    }

    /**
     * Resets the channel to -1 for the new device and searches at once only while the page is
     * visible.
     */
    public void switchDevice(String devId) {
        this.devId = devId;
        if(presenter!=null){
            presenter.setDevice(devId);
            channel = -1;
            if (userVisible) {
                loadAlarmData();
            }
        }
    }

    /**
     * Closes the search helper and the date picker.
     */
    public void cancelPendingTasks() {
        if (searchHelper != null) {
            searchHelper.cancel();
        }
        if (datePicker != null) {
            datePicker.dismiss();
        }
    }

    /**
     * Starts at 0, so the first pull always passes the 1500 ms check.
     */
    private long lastRefreshTime;

    /**
     * Starts a search ending on calendar, with 7 passed to the presenter, and marks the empty view
     * busy until onAlarmListUpdated answers.
     */
    public void loadAlarmData() {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        boolean jumpToAlarm;
        try {
            // 需要跳转到指定报警时，查询该报警所在的那一天
            if (pendingAlarmJump && !ScreenUtils.isEmpty(alarmTime)) {
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(alarmTime);
                calendar.setTime(date);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                calendar.set(Calendar.SECOND, 59);
                jumpToAlarm = true;
            } else {
                jumpToAlarm = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            jumpToAlarm = false;
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setState(1);
        }
        presenter.searchWithDate(calendar, 7, jumpToAlarm);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, then releases the presenter callbacks, the picture
        // loader, the download helper and the date picker.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (presenter != null) {
            presenter.unregisterCallbacks();
        }
        if (adapter != null) {
            adapter.releaseLoader();
        }

        if (downloadHelper != null) {
            downloadHelper.release();
        }
        if (datePicker != null) {
            datePicker.release();
        }
    }

    /**
     * Takes a posted alarm list as the new alarmInfoList object and restarts the presenter from
     * its start time. If the selected alarm is still in the list it is opened again; if it is
     * gone, the first row is opened instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDeleteMsg(List<AlarmPicVideoInfo> list) {
        this.alarmInfoList = list;
        presenter.refreshFrom(presenter.getStartTime());
        voList.clear();
        if (alarmInfoList != null && alarmInfoList.size() != 0) {
            showAlarmList();
            int selectedIndex = -1;
            boolean isFound = false;
            for (int i = 0; i < alarmInfoList.size(); i++) {
                AlarmPicVideoInfo info = list.get(i);
                AlarmPicVideoInfoVoBean alarmPicVideoVo = new AlarmPicVideoInfoVoBean();
                alarmPicVideoVo.alarmPicVideoInfo = info;
                voList.add(alarmPicVideoVo);
                if (!ScreenUtils.isEmpty(selectedAlarmTime) && info != null && StringUtils.contrast(selectedAlarmTime, info.getAlarmTime())) {
                    isFound = true;
                    selectedIndex = i;
                }
            }
            adapter.notifyDataSetChanged();
            if (!isFound && !ScreenUtils.isEmpty(selectedAlarmTime)) {
                onItemClick(0, null);
            }
            if (selectedIndex >= 0 && selectedIndex < list.size() && !ScreenUtils.isEmpty(selectedAlarmTime)) {
                onItemClick(selectedIndex, null);
            }
        } else {
            // With nothing left, the empty/buy view is shown, and if an alarm had been selected
            // the host also gets the failure prompt.
            showBuyCloudState();
            if (!ScreenUtils.isEmpty(selectedAlarmTime)) {
                showSearchFailure();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Download state 3 gets the completion toast and a redraw, state 7 the failure toast; both
     * close the dialog left open by downloadAlarmItem.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent event) {
        if (event != null && !isDetached()) {
            if (event.getState() == 3) {
                LoadingDialogHelper.getInstance(getContext()).dismiss();
                ToastUtils.show(FunSDK.TS("download_completed"));
                adapter.notifyDataSetChanged();
            } else if (event.getState() == 7) {
                LoadingDialogHelper.getInstance(getContext()).dismiss();
                ToastUtils.show(FunSDK.TS("Download_F"));
            }
        }
    }

    @Override
    public void onFaceMembersLoaded(List<RecFaceMemberBean> members) {
        if(adapter!=null){
            adapter.setFaceMembers(members);
        }
    }

    /**
     * Applies a label filter to the loaded alarms without a new search. The result replaces
     * alarmInfoList and may be null, which the other methods check for; an empty result shows the
     * empty/buy view.
     */
    public void applySearchType(String type) {
        searchType = type;
        if(alarmInfoList!=null) {
            alarmInfoList.clear();
            adapter.notifyDataSetChanged();
        }
        setLabels(searchType);
        alarmInfoList =presenter.loadAlarmList(type, channel, true);
        voList.clear();
        if (alarmInfoList == null || alarmInfoList.size() == 0) {
            showBuyCloudState();
            adapter.notifyDataSetChanged();
            return;
        }
        for(AlarmPicVideoInfo alarmPicVideoInfo : alarmInfoList){
            AlarmPicVideoInfoVoBean alarmPicVideoVo = new AlarmPicVideoInfoVoBean();
            alarmPicVideoVo.alarmPicVideoInfo = alarmPicVideoInfo;
            voList.add(alarmPicVideoVo);
        }

        adapter.setAlarmList(alarmInfoList);
        adapter.setData(voList);
        adapter.notifyDataSetChanged();
        showAlarmList();
    }

    private boolean pendingAlarmJump;
    private String alarmTime;
    /**
     * Callers set this together with setAlarmTime before loadAlarmData, so the search covers the
     * alarm's day and onAlarmListUpdated opens it.
     */
    public void setPendingAlarmJump(boolean pendingAlarmJump) {
        this.pendingAlarmJump = pendingAlarmJump;
    }

    public void setAlarmTime(String time) {
        alarmTime = time;
    }

    /**
     * Lifts the 2-second click lock so the next onItemClick goes through.
     */
    public void resetClickTime() {
        lastClickTime = 0L;
    }

    /**
     * Replaces the remembered alarm time with an empty string, so the next reload matches no row
     * against the old selection.
     */
    public void clearSelectedAlarmTime() {
        selectedAlarmTime = "";
    }

    /**
     * Set by the face callbacks and cleared in onResume after the members are reloaded.
     */
    private boolean needsRefresh = false;

    // 重置告警消息: the next search is for today, with nothing selected
    public void reset() {
        calendar = Calendar.getInstance();
        selectedInfo = null;
        selectedAlarmTime = null;
        pendingIndex = -1;
        // Public flag that reset raises.
        needsReload = true;
    }

    // 同步播放信息: alarms are searched for the device and channel the player shows
    public void updatePlayInfo(FishEyeFrameSource playInfo) {
        // Only the fields change; no search starts and the presenter is not told the new device
        // here.
        if (playInfo != null) {
            devId = playInfo.deviceId;
            channel = playInfo.channel;
        }
    }

    /**
     * Does nothing before bindViews has found the list view.
     */
    public void scrollToPosition(int position) {
        if (alarmRecyclerView != null) {
            alarmRecyclerView.scrollToPosition(position);
        }
    }
}
