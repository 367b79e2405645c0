/*
 * Lets the user select alarm records (pictures and videos) from a list, then delete them, share
 * one of them, or upload them to the cloud. At startup the cached records from DataCenter are each
 * wrapped in a bean that carries a selection flag, and those beans back the adapter. The presenter
 * runs searches, deletes and uploads; onSearchFinished and onDeleteResult rebuild the beans from
 * alarmInfos and post the new list through EventBus. Selection lives only on the beans, and bean
 * positions double as the keys of the selected maps. Downloads started for sharing finish through
 * DownloadEvent, and the waiting flags decide whether a finished file is shared.
 */
package com.sydevia.activity.alarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.presenter.AlarmMsgEditPresenter;
import com.sydevia.activity.cloud.view.CloudWebActivity;
import com.sydevia.activity.cloud.view.OldCloudWebActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.localset.LocalImageShowActivity;
import com.sydevia.data.AlarmPicVideoInfoVoBean;
import com.sydevia.data.CloudInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.widget.CustomLoadMoreView;
import com.sydevia.widget.MyEmptyView;

import callbacks.PageCallback;

import ib.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import app.alarm.AlarmMsgAdapter;
import alarmview.AlarmMsgEditView;
import app.dorlario.AlarmPicLoader;
import app.common.AlarmFileNames;
import app.common.DeviceSecurityUtil;
import app.common.FileUtils2;
import app.common.ShareHelper;
import app.common.ToastUtils;

import app.event.EventCode;
import app.event.EventTracker;

import download.UploadManager2;

import event.DownloadEvent;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiFactory;
import api.CloudApi;

import cloud.CloudManager;

/**
 * Acts as the adapter's item listener, the presenter's view and the load-more callback, so the
 * adapter and the presenter call back into this one object.
 */
public class AlarmMsgEditActivity extends BaseActivity implements AlarmMsgAdapter.AlarmItemListener, AlarmMsgEditView, PageCallback {

    private XTitleBar titleBar;
    private RelativeLayout bottomLayout;
    private ButtonCheck selectButton; // 全选或者取消全部
    private ButtonCheck shareCloudButton; // 分享到云
    private ButtonCheck deleteButton; // 删除
    private ButtonCheck shareButton; // 分享
    /**
     * Records currently shown. The list is replaced by the presenter's result after each search,
     * shrunk after a successful delete, and posted through EventBus after both.
     */
    private List<AlarmPicVideoInfo> alarmInfos = new ArrayList<>();
    /**
     * Holds one wrapper per entry of alarmInfos, in the same order, so an index here is both an
     * adapter position and a key in the selected maps.
     */
    private List<AlarmPicVideoInfoVoBean> beans = new ArrayList<>(); // 更新alarm时同步更新此集合
    private AlarmMsgAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * State of the select-all toggle. Beans rebuilt after a search copy it, and deselecting any
     * single item clears it.
     */
    private boolean allSelected;
    private MyEmptyView emptyView;

    private AlarmMsgEditPresenter presenter;
    // 上一个页面传入的搜索时间
    private Calendar startTime, endTime, searchTime;
    /**
     * Maps a bean position to its record. It is refreshed from beans when a delete succeeds.
     */
    private HashMap<Integer, AlarmPicVideoInfo> selectedMap = new HashMap<>();
    /**
     * waitingDownload marks a download started in order to share its result. waitingShowPicture
     * marks a picture load meant for sharing rather than for the full-size viewer.
     */
    private boolean waitingDownload, waitingShowPicture;
    private int userId;
    private String devId;
    private int chnId, cloudState;
    private String searchType;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Copy of the presenter's search-finished flag, taken after each search and checked by
     * onLoadMore.
     */
    private boolean hasNoMore;
    /**
     * Time in milliseconds of the last cloud info request. It throttles checkCloudSupport to one
     * request per second, and its start value of 0 lets the first call through.
     */
    private long lastCloudCheckTime = 0;
    /**
     * first is true once a delete has left items in the list, and second is that delete's time.
     * The scroll listener reads both to hold off further searching for 1000 ms.
     */
    private Pair<Boolean, Long> deleteState = new Pair<>(false, 0L);


    @Override
    public void initLayout(Bundle intent) {
        setContentView(R.layout.acitvity_alarm_msg_edit_layout);
        initViews();
        initData();
        initListeners();
    }


    /**
     * 初始化界面
     */
    private void initViews() {
        titleBar = findViewById(R.id.alarm_msg_edit_title);
        recyclerView = findViewById(R.id.rl_alarm_msg);
        bottomLayout = findViewById(R.id.media_edit_bottom);
        selectButton = findViewById(R.id.edit_select);
        refreshLayout = findViewById(R.id.pl_alarm_msg_list);
        emptyView = findViewById(R.id.myEmptyView);
        emptyView.setVisibility(View.GONE);
        // The empty view's button opens the cloud purchase page for this device.
        // ScreenUtils.isNewCloudPage picks the new or the old web page, and only the new one
        // reports a tracking event.
        emptyView.setBtnClick("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if (ScreenUtils.isNewCloudPage()) {
                    new EventTracker(EventCode.CLICK_INTO_WEBVIEW_FROM_ALARMMSGEDIT).report();
                    intent = new Intent(getContext(), CloudWebActivity.class);
                } else {
                    intent = new Intent(getContext(), OldCloudWebActivity.class);
                }
                intent.putExtra("devId", getDevId());
                intent.putExtra("goodsType", "xmc.css");
                // NVR设备需要带上通道号
                if (DeviceSecurityUtil.isNvr(DataCenter.getInstance().getCurrentDevice()) ||
                        DeviceSecurityUtil.isNvrChannel(AlarmMsgEditActivity.this, devId)) {
                    intent.putExtra("isNvr", true);
                    intent.putExtra("chnId", chnId);
                }
                startActivity(intent);
            }
        });

        // 以下为底部按钮区域
        selectButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                toggleSelectAll();
                return false;
            }
        });
        shareCloudButton = findViewById(R.id.edit_shareCloud);
        shareCloudButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                shareToCloud();
                return false;
            }
        });
        deleteButton = findViewById(R.id.edit_delete);
        deleteButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                // The confirmation dialog appears only when at least one bean is selected; with
                // nothing selected the user just gets a toast and nothing is deleted.
                if (hasSelection()) {
                    CommonDialogs.showConfirmDismissDialog(AlarmMsgEditActivity.this,
                            FunSDK.TS("TR_Is_Sure_To_Delete_Msg"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteSelected();
                                }
                            }, null);
                } else {
                    ToastUtils.showToast(FunSDK.TS("No_Object_Can_Be_Deleted"));
                }
                return false;
            }
        });

        // Hidden when DataCenter reports that this device may not delete alarms, so deleteSelected
        // can only be reached when deletion is allowed.
        deleteButton.setVisibility(DataCenter.getInstance().canDeleteAlarm(getDevId()) ? View.VISIBLE : View.GONE);
        shareButton = findViewById(R.id.edit_share);
        shareButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
            @Override
            public boolean onButtonClick(ButtonCheck view, boolean isChecked) {
                shareSelected();
                return false;
            }
        });

        // 刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A presenter exists only if cached alarms were present at startup, so with an
                // empty cache pulling to refresh does nothing. The spinner shown here is turned
                // off in onSearchFinished.
                if (presenter != null) {
                    refreshLayout.setRefreshing(true);
                    presenter.searchByDate(searchTime);
                }
            }
        });

        // 一秒后列表静止时重新布局
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The layout is requested only when the list is idle, so an in-progress scroll is
                // not disturbed. The check happens once, one second after setup.
                if (recyclerView != null && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    recyclerView.requestLayout();
                }
            }
        }, 1000);
    }


    private void initData() {
        userId = FunSDK.RegUser(this);
        // Defaults to -1. showEmptyView treats 2 and 3 as the states that offer buying cloud
        // service.
        int intExtra = getIntent().getIntExtra("cloudState", -1);
        cloudState = intExtra;
        int searchPage = 0;
        boolean isSearchOver = false;
        // Without an intent the presenter starts at page 0 with its search marked unfinished and
        // with null search times.
        if (getIntent() != null) {
            startTime = (Calendar) getIntent().getSerializableExtra("startTime");
            endTime = (Calendar) getIntent().getSerializableExtra("endTime");
            searchTime = (Calendar) getIntent().getSerializableExtra("searchTime");
            isSearchOver = getIntent().getBooleanExtra("isSearchOver", false);
            searchPage = getIntent().getIntExtra("searchPage", 0);
        }
        if (DataCenter.getInstance().getDevice(getDevId()) != null) {
            titleBar.setTitleText(DataCenter.getInstance().getDevice(getDevId()).getDevName());
        } else {
            titleBar.setTitleText(ScreenUtils.getDeviceName(getDevId()));
        }
        devId = getIntent().getStringExtra("devId");
        chnId = getIntent().getIntExtra("chnId", -1);
        searchType = getIntent().getStringExtra("searchType");
        // 读取已缓存的报警数据，没有数据时显示空页面
        alarmInfos = DataCenter.getInstance().getAlarmInfos();
        // In the empty case no presenter, adapter or EventBus registration is created, which is
        // why later handlers check presenter and adapter for null.
        if (alarmInfos == null || alarmInfos.isEmpty()) {
            showEmptyView();
        } else {
            for (AlarmPicVideoInfo alarmPicVideoInfo : alarmInfos) {
                AlarmPicVideoInfoVoBean bean = new AlarmPicVideoInfoVoBean();
                bean.alarmPicVideoInfo = alarmPicVideoInfo;
                beans.add(bean);
            }

            // The presenter gets the same list instance, the cached alarm groups, the search
            // window and the previous page number, so it can keep paging where the earlier screen
            // stopped.
            presenter = new AlarmMsgEditPresenter(this);
            presenter.setChannel(chnId);
            presenter.setDeviceSn(devId);
            presenter.setPicVideoInfos(alarmInfos);
            presenter.setAlarmGroups(DataCenter.getInstance().getAlarmCache());

            presenter.setSearchStartTime(startTime);
            presenter.setSearchEndTime(endTime);
            presenter.setSearchFinished(isSearchOver);
            presenter.setPageNum(searchPage);
            presenter.setAlarmLabel(getIntent().getStringExtra("labels"));

            adapter = new AlarmMsgAdapter(recyclerView, this);
            adapter.getLoadMoreModule().setOnLoadMoreListener(this);
            // Automatic load-more is off. Fetching is driven by the scroll listener, and
            // onLoadMore only updates the footer.
            adapter.getLoadMoreModule().setAutoLoadMore(false);
            adapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            adapter.setData(beans);
            adapter.setSelectMode(true);
            adapter.setListener(this);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);

            // 不支持时隐藏共享到云端的入口
            if (!DataCenter.getInstance().isShareCloudSupported(this)) {
                shareCloudButton.setVisibility(View.GONE);
            }
            // Registered only when the list is shown, so download events are received only in that
            // case.
            EventBus.getDefault().register(this);
        }

        // Runs in both branches but returns at once when no presenter was created.
        checkCloudSupport();
    }


    private void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // On every scroll, once the hold-off allows it, the first visible position goes to
                // the presenter, which decides whether to fetch more. For example, after a partial
                // delete at 5000 ms, a scroll at 5600 ms is skipped because 600 is not over 1000,
                // while a scroll at 6200 ms goes through. Until a partial delete happens, first is
                // false and every scroll passes.
                LinearLayoutManager layoutManager = (LinearLayoutManager) AlarmMsgEditActivity.this.recyclerView.getLayoutManager();
                // 删除后一秒内不触发加载更多
                if (!deleteState.first || (System.currentTimeMillis() - deleteState.second) > 1000) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    // Searching stops being requested once the presenter reports its search
                    // finished.
                    if (!presenter.isSearchFinished())
                        presenter.continueSearchIfNeeded(first);
                }
            }
        });
    }


    /**
     * 点击条目切换选中状态
     *
     * @param position
     */
    @Override
    public void onItemClick(int position, View v) {
        // Clicks at positions beyond the current beans, which can occur while the list is being
        // replaced, are ignored.
        if (position >= beans.size()) {
            return;
        }
        beans.get(position).isSelect = !beans.get(position).isSelect;
        // Clearing allSelected when an item is deselected makes the next select-all toggle select
        // everything again. Selecting items one by one never sets the flag, even if all of them
        // end up selected.
        if (!beans.get(position).isSelect) {
            allSelected = false;
        }
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onStrangerAddClick(int index) {

    }

    @Override
    public void onStrangerRemoveClick(int index) {

    }

    @Override
    public void onThumbOpened() {

    }

    @Override
    public void onCancelClick() {

    }


    @Override
    public void onLoadMore() {
        // Nothing is fetched here. The footer either ends, which hides the loading indicator, or
        // completes so it can be triggered again.
        if (hasNoMore || presenter.isSearchFinished()) {
            // 不显示加载中
            adapter.getLoadMoreModule().loadMoreEnd();
        } else {
            adapter.getLoadMoreModule().loadMoreComplete();
        }
    }

    @Override
    public void onChannelNamesLoaded() {

    }

    @Override
    public void onSearchFinished(boolean end) {
        refreshLayout.setRefreshing(false);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        // A blank searchType is passed to the presenter as null.
        String type = StringUtils.isStringNULL(searchType) ? null : searchType;
        alarmInfos = presenter.loadAlarmList(type, chnId, false);
        hasNoMore = presenter.isSearchFinished();
        // 广播更新后的数据
        EventBus.getDefault().post(alarmInfos);
        beans.clear();
        if (alarmInfos == null || alarmInfos.size() == 0) {
            showEmptyView();
        } else {
            for (AlarmPicVideoInfo alarmPicVideoInfo : alarmInfos) {
                AlarmPicVideoInfoVoBean bean = new AlarmPicVideoInfoVoBean();
                bean.alarmPicVideoInfo = alarmPicVideoInfo;
                // New beans take the select-all state, so an item picked one by one is no longer
                // selected after a search unless select-all was on.
                bean.isSelect = allSelected;
                beans.add(bean);
            }
            showListView();
            if (hasNoMore) {
                adapter.getLoadMoreModule().loadMoreEnd();
            } else {
                adapter.getLoadMoreModule().loadMoreComplete();
            }
        }
        adapter.setData(beans);
        // Restores the earlier position so that replacing the data does not jump the list back to
        // the top.
        recyclerView.scrollToPosition(first);
    }

    @Override
    public void onCloudMediaUpdated() {
        // Calls onResume directly, so the activity reruns its resume logic without waiting for a
        // lifecycle change.
        onResume();
    }


    /**
     * 底部按钮点击，全选按钮切换全选状态
     *
     * @param index
     */
    @Override
    public void onBottomButtonClick(int index) {
        // Only the select-all button is handled; any other index is ignored.
        if (index == R.id.edit_select) {
            toggleSelectAll();
        }
    }

    @Override
    public void onDeleteResult(boolean isOK) {
        if (isOK) {
            // Must be read before beans.clear(), because getSelectedMap builds the map from the
            // current beans.
            selectedMap = getSelectedMap();
            if (selectedMap == null)
                return;
            if (alarmInfos == null)
                return;
            Collection<AlarmPicVideoInfo> alls = selectedMap.values();
            beans.clear();
            // removeAll drops every element of alarmInfos that equals one of the selected records,
            // and the rebuilt beans start unselected.
            alarmInfos.removeAll(alls);
            for (AlarmPicVideoInfo alarmPicVideoInfo : alarmInfos) {
                AlarmPicVideoInfoVoBean bean = new AlarmPicVideoInfoVoBean();
                bean.isSelect = false;
                bean.alarmPicVideoInfo = alarmPicVideoInfo;
                beans.add(bean);
            }
            adapter.setData(beans);
            adapter.notifyDataSetChanged();
            // When everything was deleted, a new search starts from endTime and the empty view is
            // shown in state 1. Otherwise the delete time is recorded so the scroll listener waits
            // one second, and the load-more footer ends.
            if (beans.size() == 0) { // 报警信息全部删除，这里没有finish这个页面，删除报警之后继续搜索
                presenter.searchByDate(endTime);
                emptyView.setState(1);
                emptyView.setVisibility(View.VISIBLE);
            } else { // 没有删除完的情况，记录删除时间
                deleteState = new Pair<>(true, System.currentTimeMillis());
                adapter.getLoadMoreModule().loadMoreEnd();
            }
            // 给一个提示
            Toast.makeText(this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
            // 广播分发一下数据集合
            EventBus.getDefault().post(alarmInfos);
        }
    }

    @Override
    public void setLoading(boolean validate) {
        // The presenter uses this to show or dismiss the base activity's loading dialog.
        if (validate)
            getLoadingDialog().show();
        else
            getLoadingDialog().dismiss();
    }

    @Override
    public void showDownloading() {
        getLoadingDialog().showMessage(FunSDK.TS("Downloading") + " ...");
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void onDeviceStateResult(boolean b, int type) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收下载进度事件
     *
     * @param eventBus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusDownloadInfo(DownloadEvent eventBus) {
        // Only the first selected record is tracked. Its expected file path is the device's
        // download folder plus the file name that AlarmFileNames builds with true as its last
        // argument.
        AlarmInfo downloadAlarmInfo = null;
        if (getSelectedInfos() != null && !getSelectedInfos().isEmpty()) {
            downloadAlarmInfo = getSelectedInfos().get(0).getAlarmInfo();
        }
        if (downloadAlarmInfo != null) {
            String downloadPath = MyApplication.getDownloadDir(presenter.getDeviceSn()) +
                    File.separator +
                    AlarmFileNames.getFileName(presenter.getDeviceSn(), downloadAlarmInfo, true);
            // 如果是当前的下载路径就修改下载进度和下载状态
            if (StringUtils.contrast(eventBus.getPath(), downloadPath)) {
                downloadAlarmInfo.setDownloadState(eventBus.getState());
                downloadAlarmInfo.setDownloadProgress(eventBus.getProgress());
                // At state 3 the record gets the current time as its complete time and the whole
                // list is redrawn; other states only update the stored state and progress.
                if (eventBus.getState() == 3) {
                    downloadAlarmInfo.setDownloadCompleteTime(System.currentTimeMillis());
                    adapter.notifyDataSetChanged();
                }
            }
            // Runs for every event while something is selected, even when the path did not match,
            // so sharing depends on the name check inside onDownloadStatus.
            onDownloadStatus(eventBus.getPath(), eventBus.getState());
        }
    }


    /**
     * 更新下载状态
     *
     * @param path
     * @param state
     */
    public void onDownloadStatus(String path, int state) {
        // State 7 hides the loading dialog and shows the download_failure text. State 3 hides it
        // and may share the waiting video.
        switch (state) {
            case 7:
                showLoading(false);
                Toast.makeText(getContext(), FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                break;

            case 3:
                StringUtils.contrast(path, presenter.getLocalPicPath());
                showLoading(false);
                // waitingDownload is set only when a download was started for sharing. Clearing it
                // before sharing means a repeated completion event cannot share the file twice.
                // A download event names the file alone, without its folder.
                if (waitingDownload && presenter.getLocalVideoPath() != null
                        && StringUtils.contrast(path, new File(presenter.getLocalVideoPath()).getName())) {
                    waitingDownload = false;
                    String downloadPath = presenter.getLocalVideoPath();
                    if (downloadPath != null) {
                        ShareHelper.getInstance(getContext()).shareVideo(downloadPath);
                    }
                }
                break;

            case 2:
                StringUtils.contrast(path, presenter.getLocalPicPath());
                break;

            default:
                break;
        }
    }


    /**
     * 全选或取消全选
     */
    private void toggleSelectAll() {
        // Flips the flag and applies it to every bean; with no beans only the flag changes.
        allSelected = !allSelected;
        for (int i = 0; i < beans.size(); i++) {
            beans.get(i).isSelect = allSelected;
        }
        if (adapter != null)
            adapter.setData(beans);
    }

    private void shareToCloud() {
        // Requires at least one selection, then passes the position-to-record map to the presenter
        // to prepare the upload.
        if (!hasSelection()) {
            Toast.makeText(getContext(), FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<Integer, AlarmPicVideoInfo> selectedMap = new HashMap<>();
        selectedMap = getSelectedMap();
        presenter.prepareCloudUpload(this, selectedMap);
    }


    /**
     * 删除选中的报警消息
     */
    private void deleteSelected() {
        // The outcome is handled in onDeleteResult, which builds the selection again from beans.
        presenter.deleteSelectedItems(getSelectedMap());
    }

    @Override
    public AlarmPicVideoInfo getCurrentAlarm() {
        // Callers must ask only while at least one item is selected, because get(0) on the empty
        // list returned by getSelectedInfos throws.
        return getSelectedInfos().get(0);
    }

    /**
     * 检查设备是否支持云存储
     */
    private void checkCloudSupport() {
        if (presenter == null || presenter.getDeviceSn() == null)
            return;

        long currentTime = System.currentTimeMillis();
        // 一秒内不重复请求
        if (currentTime - lastCloudCheckTime <= 1000) {
            return;
        }

        // When cloud service is off, the share-to-cloud button is hidden and no request is made.
        if (!CloudMemberData.isCloudEnabled()) {
            if (shareCloudButton != null) {
                shareCloudButton.setVisibility(View.GONE);
            }
            return;
        }

        lastCloudCheckTime = currentTime;
        CloudApi cloudService = ApiFactory.create(CloudApi.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("uid", DataCenter.getUserId());
        cloudService.getCloudInfo(map).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                BaseResponse<CloudInfo> cloudInfo = response.body();
                // If the response body or its data is null, the result is not stored and the
                // button keeps its current visibility.
                if (cloudInfo != null && cloudInfo.getData() != null) {
                    CloudMemberData.cloudInfo = cloudInfo.getData();
                    boolean support = false;
                    if (presenter != null && presenter.getDeviceSn() != null) {
                        // The button is shown only when the device reports the service ability and
                        // DataCenter says cloud sharing is supported; in every other case it is
                        // hidden.
                        support = CloudManager.getInstance().isAbilitySupported(getContext(), presenter.getDeviceSn(),
                                "xmc.service.support", false, null);
                    }
                    // 如果是设备支持，就显示共享到云按钮
                    if (shareCloudButton != null && support
                            && DataCenter.getInstance().isShareCloudSupported(getContext())) {
                        shareCloudButton.setVisibility(View.VISIBLE);
                    } else if (shareCloudButton != null) {
                        shareCloudButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                // 请求失败时隐藏
                if (shareCloudButton != null) {
                    shareCloudButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 选中项的位置及对应的报警信息
     */
    private HashMap<Integer, AlarmPicVideoInfo> getSelectedMap() {
        // Keys are bean positions. For example, if the beans at 0 and 3 are selected, the map is
        // {0: record0, 3: record3}.
        HashMap<Integer, AlarmPicVideoInfo> selectedMap = new HashMap<>();
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).isSelect) {
                selectedMap.put(i, beans.get(i).alarmPicVideoInfo);
            }
        }
        return selectedMap;
    }


    private String parseVideoUrl(String extInfo) {
        // Returns null for blank input, for text that fails to parse, and for JSON that is not an
        // object (the failed cast is caught). It also returns null when the videoUrl key is
        // absent.
        if (StringUtils.isStringNULL(extInfo))
            return null;
        try {
            JSONObject jsonObject = (JSONObject) JSON.parse(extInfo);
            String videoUrl = jsonObject.getString("videoUrl");
            return videoUrl;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 判断选中不为空
     *
     * @return
     */
    private boolean hasSelection() {
        boolean has = false;
        // Stops at the first selected bean.
        for (int j = 0; j < beans.size(); j++) {
            if (beans.get(j).isSelect) {
                has = true;
                break;
            }
        }
        return has;
    }


    private List<AlarmPicVideoInfo> getSelectedInfos() {
        // Returns a new list on each call, in list order, so callers that call it repeatedly scan
        // the beans each time.
        ArrayList<AlarmPicVideoInfo> infos = new ArrayList<>();
        for (AlarmPicVideoInfoVoBean bean : beans) {
            if (bean.isSelect) {
                infos.add(bean.alarmPicVideoInfo);
            }
        }
        return infos;
    }

    /**
     * 分享单条报警的图片或视频
     *
     * @param alarmInfo
     */
    private void shareSingleItem(AlarmPicVideoInfo alarmInfo) {
        // 处理空数据
        if (alarmInfo == null) {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }

        // 低电量报警没有图片
        if (StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "LowBatteryAlarm")) {
            Toast.makeText(AlarmMsgEditActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
            return;
        }

        boolean isTimeAlbum = StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "TimeAlbum") ||
                StringUtils.contrast(alarmInfo.getAlarmInfo().getEvent(), "TimeMicrocosm");

        // 非延时摄影类型
        if (!isTimeAlbum) {
            // 处理带视频的情况
            if (alarmInfo.isHaveVideo() && DataCenter.getInstance().hasCloudVideo(presenter.getDeviceSn())) {
                if (presenter.checkLocalFileExists(alarmInfo)) { // 视频已存在
                    String downloadedPath = presenter.getLocalVideoPath();
                    if (downloadedPath != null) {
                        ShareHelper.getInstance(this).shareVideo(downloadedPath);
                    }
                } else { // 视频不存在，需要下载
                    showLoading(true);
                    // Setting the flag before the search lets onDownloadStatus share the file once
                    // its download event arrives. When the alarm info, the time or the channel is
                    // unusable, onSearchVideoFail clears the flag again.
                    waitingDownload = true;
                    if (alarmInfo.getAlarmInfo() != null && alarmInfo.getAlarmTime() != null) {
                        String alarmTime = alarmInfo.getAlarmTime();
                        if (alarmTime != null) {
                            int channelId = alarmInfo.getAlarmInfo().getChannel();
                            if (channelId >= 0) {
                                presenter.searchCloudClipsByTime(alarmTime, getDevId(), channelId);
                            } else {
                                onSearchVideoFail();
                            }
                        } else {
                            onSearchVideoFail();
                        }
                    } else {
                        onSearchVideoFail();
                    }
                }
            } else { // 处理只有图片的情况
                // Makes showPicture share the loaded file instead of opening the full-size viewer.
                waitingShowPicture = true;
                showPicture(alarmInfo);
            }
            return;
        }

        // Time-album records use the file name built with false as the last argument. An existing
        // file is shared at once; otherwise it is downloaded from the videoUrl found in the
        // record's extInfo.
        String filePath = MyApplication.getDownloadDir(devId) + File.separator + AlarmFileNames.getFileName(devId, alarmInfo.getAlarmInfo(), false);
        if (FileUtils2.isFileExists(filePath)) {
            ShareHelper.getInstance(this).shareVideo(filePath);
        } else {
            // 时光相册
            showLoading(true);
            waitingDownload = true;
            String videoUrl = parseVideoUrl(alarmInfo.getAlarmInfo().getExtInfo());
            String fileName = AlarmFileNames.getFileName(devId, alarmInfo.getAlarmInfo(), false);
            UploadManager2.INSTANCE.startDownload(alarmInfo.getAlarmInfo().getId(), "video", fileName,
                    MyApplication.getDownloadDir(devId), 1, videoUrl, false, getBaseActivity());
            // The presenter's local video path is set to this file so that the state-3 event can
            // be matched by its file name and then shared.
            presenter.setLocalVideoPath(filePath);
        }
    }

    /**
     * 分享选中文件
     * 选中多个文件时提示只能分享单个文件并取消选中
     */
    private void shareSelected() {
        if (!hasSelection()) {
            Toast.makeText(this, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
            return;
        }

        // Exactly one selection is shared directly. With more than one, the dialog's confirm
        // action clears every selection, including allSelected.
        if (getSelectedInfos().size() == 1) { // 单独分享一个文件
            shareSingleItem(getSelectedInfos().get(0));
        } else {
            CommonDialogs.showConfirmDismissDialog(this,
                    FunSDK.TS("TR_Share_Select_Single_File_Tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            allSelected = false;
                            for (int j = 0; j < beans.size(); j++) {
                                beans.get(j).isSelect = false;
                            }
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, null);
        }
    }


    /**
     * 加载图片后分享或显示大图
     *
     * @param alarmInfo
     */
    private void showPicture(AlarmPicVideoInfo alarmInfo) {
        showLoading(true);
        // The thumbnail is loaded through the adapter. The callback either shares the file path,
        // when a share is pending, or opens the viewer when a bitmap was loaded; otherwise it
        // shows a no-picture toast.
        adapter.loadThumb(alarmInfo, new AlarmPicLoader.PicLoadListener() {

            @Override
            public void onPicLoaded(boolean success, String filePath, Bitmap bitmap, int width, int height) {
                showLoading(false);
                if (waitingShowPicture) {
                    // The flag is cleared before sharing, so a later load that is not for sharing
                    // opens the viewer instead.
                    waitingShowPicture = false;
                    if (filePath != null) {
                        ShareHelper.getInstance(AlarmMsgEditActivity.this).shareImage(filePath);
                    } else {
                        Toast.makeText(AlarmMsgEditActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                    }
                    return;
                }

                if (bitmap != null) {
                    Intent intent = new Intent(AlarmMsgEditActivity.this, LocalImageShowActivity.class);
                    intent.putExtra("iamgePath", filePath);
                    startActivity(intent);
                } else {
                    Toast.makeText(AlarmMsgEditActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // 显示空view
    private void showEmptyView() {
        // With cloudState 2 or 3, the view shows the purchase button and text over the video
        // image. Otherwise it shows the no-alarm text and swaps in the news image. The bottom
        // action bar is hidden so no edit actions are offered on an empty list.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(0x2);
        emptyView.setEmptyImage(R.drawable.default_video);
        recyclerView.setVisibility(View.GONE);
        emptyView.setBtnText(FunSDK.TS("TR_Buy"));
        emptyView.setBtnClickVisible(cloudState == 2 || cloudState == 3);
        if (cloudState == 2 || cloudState == 3) {
            emptyView.setEmptyText(FunSDK.TS("TR_Please_Buy_Cloud_Server"));
        } else {
            emptyView.setEmptyText(FunSDK.TS("TR_No_Alarm_msg"));
            emptyView.setEmptyImage(R.drawable.default_news);
        }
        bottomLayout.setVisibility(View.GONE);
    }

    // 显示list
    private void showListView() {
        // Undoes showEmptyView and brings back the list and the bottom action bar.
        emptyView.setVisibility(View.GONE);
        emptyView.setState(0x0);
        recyclerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    // 查找视频失败
    public void onSearchVideoFail() {
        // Clearing the flag keeps a later download event from starting a share that is no longer
        // wanted.
        waitingDownload = false;
        Toast.makeText(this, FunSDK.TS("TR_Can_Not_Search_Video"), Toast.LENGTH_LONG).show();
    }

}
