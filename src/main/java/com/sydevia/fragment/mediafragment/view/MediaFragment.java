/*
 * Shows the device's local pictures and videos on two ViewPager pages and lets the user share,
 * delete or upload them to the cloud disk. Page 0 holds pictures (type 2) and page 1 holds videos
 * (type 1); each page is a grid backed by an ItemAdapter. A ChannelListPresenter loads the records
 * and pushes them back through updateItems, showToast and showAlert. After each update, every
 * existing file is hashed and checked against the server, and the result goes into the static
 * uploadedUuids set, which upload-success and refresh events also change. createContentView must
 * run bindViews before initPagers, because initPagers wires the presenter into views that
 * bindViews looks up.
 */
package com.sydevia.fragment.mediafragment.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BasePermissionFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.CloudMoreSettingActivity;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.activity.cloud_store.fragment.H5CloudStoreFragment;
import com.sydevia.activity.coin.CoinTaskDialog;
import com.sydevia.activity.coin.CoinWebFragment;
import com.sydevia.base.BaseH5Activity;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.CloudDiskUploadSuccessEvent;
import com.sydevia.data.eventbusbean.CoinTaskCheckEvent;
import com.sydevia.data.h5.TaskEnum;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.CenteredImageSpan;
import com.sydevia.widget.IndicatorView;
import com.sydevia.widget.LocalMediaChooseView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import callback.ConfigResultHandler;

import utils.FileHashUtils;
import app.common.FileUtils2;
import app.common.LogUtil;
import app.common.MediaScanner;
import utils.NotificationHelper;
import app.common.ShareHelper;
import app.common.ToastUtils;

import app.event.EventCode;
import app.event.EventTracker;

import app.storage.StorageManager;

import ib.ScreenUtils;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import api.ApiFactory;
import api.CloudApi;

import app.view.ChannelListScreen;
import app.view.ChannelListView;

import presenter.ChannelListPresenter;

import listmodel.ItemAdapter;
import listmodel.ItemData;
import listmodel.ItemModel;
import listmodel.ListModel;

import debug.DebugLog;

/**
 * Serves as the presenter's screen, handles the edit-bar buttons, and receives the title bar's
 * right-icon taps, which toggle edit mode on the page being shown.
 */
public class MediaFragment extends BasePermissionFragment
        implements ChannelListScreen, ButtonCheck.ButtonCheckListener, XTitleBar.RightIvClickListener {
    private View contentView;
    private XTitleBar titleBar;
    private IndicatorView indicatorView;
    private ViewPager viewPager;
    private RelativeLayout editBottomLayout;
    private TextView tvOpenCloud;
    private ImageView ivOpenCloudClose;
    private ConstraintLayout clOpenCloud;
    private ButtonCheck btnShareCloud;
    private ButtonCheck btnDelete;
    private ButtonCheck btnCancel;
    private ButtonCheck btnSelect;
    private ButtonCheck btnShare;
    private RecyclerView picRecyclerView;
    private RecyclerView videoRecyclerView;
    private ImageView picEmptyView;
    private ImageView videoEmptyView;
    private ItemAdapter picAdapter;
    private ItemAdapter videoAdapter;
    private ListSelectItem lsiFilesNeedRestore;
    private MediaScanner mediaScanner;

    /**
     * Value handed to setAllSelected on the next Select press. It flips after every press and is
     * reset to true each time edit mode is entered, so the first press always selects all.
     */
    private boolean selectAllNext = true;
    private ChannelListView presenter;
    private LocalMediaChooseView videoChooseView;
    private LocalMediaChooseView picChooseView;
    /**
     * Read from the "INTENT_PARAMS_IS_ACTIVITY" argument. When true, the title bar shows a back
     * icon that finishes the host activity, and initPagers clicks the right title button once
     * setup is done.
     */
    private boolean isActivityMode;
    /**
     * Set only when a share sheet is actually launched from the edit bar; onStop reads it to
     * report the coin task and then clears it.
     */
    private boolean shareClicked = false;

    /**
     * Fed from the coin-task network callback and observed in bindViews. After showing the dialog
     * it is reset to null, which calls the observer again with null, and showCoinTaskDialog
     * ignores that call.
     */
    private MutableLiveData<CoinTaskFinishBean> coinTaskFinishData = new MutableLiveData<>();
    private CloudInfo cloudInfo;
    /**
     * Last selection from either LocalMediaChooseView. Once set it is only replaced, never
     * cleared, so every later onResume replays it instead of calling refresh.
     */
    private MediaChoice mediaChoice;
    /**
     * Time of the last cloud-info request, used by refreshCloudInfo to drop calls that come within
     * one second.
     */
    private long lastCloudInfoTime = 0L;
    // 全局已上传文件 UUID 集合
    public static HashSet<String> uploadedUuids = new HashSet<>();
    /**
     * Static, so once the user closes the banner it stays hidden for every instance of this
     * fragment in the process; nothing shown here sets it back to true.
     */
    private static boolean cloudBannerVisible = true;

    /**
     * Used as the left title-bar action in activity mode.
     */
    private void closeActivity() {
        getActivity().finish();
    }

    /**
     * LiveData observer. It shows the reward dialog and posts CoinTaskCheckEvent, then clears the
     * LiveData so the same result is not shown again; the null check makes that clearing call a
     * no-op.
     */
    private void showCoinTaskDialog(CoinTaskFinishBean bean) {
        if (bean != null) {
            CoinTaskDialog dialog = CoinTaskDialog.newInstance(bean);
            dialog.show(getFragmentManager(), "CoinTaskDialog");
            EventBus.getDefault().post(new CoinTaskCheckEvent());
            coinTaskFinishData.setValue(null);
        }
    }

    /**
     * Does nothing until refreshCloudInfo has stored a CloudInfo. An expired plan opens the H5
     * purchase page and reports a tracking event; otherwise the cloud settings screen opens.
     */
    private void onOpenCloudClicked(View v) {
        if (cloudInfo == null) return;
        if (cloudInfo.expireIs()) {
            BaseH5Activity.startH5NoThird(getFragment(), BaseH5Activity.DEFAULT_URL
                    , "", "buy", "xmc.cloud.disk", DataCenter.getUserId(), H5CloudStoreFragment.class);
            //浏览到开通云存页面
            new EventTracker(EventCode.CLICK_MEDIA_OPEN_CLOUD_DISK).report();
        } else {
            Intent intent = new Intent(getActivity(), CloudMoreSettingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Hides the banner now and sets the static flag so later refreshCloudInfo results keep it
     * hidden.
     */
    private void hideOpenCloudBanner(View v) {
        clOpenCloud.setVisibility(View.GONE);
        cloudBannerVisible = false;
    }

    @Override
    public FragmentActivity getFragment() {
        return getActivity();
    }

    /**
     * Scrolls the video grid to the top and asks the presenter for a type 1 item built from the
     * three strings, adding it to the video adapter only if one comes back. It then resets the
     * video chooser mode and lets showLoading redraw both grids and their empty views.
     */
    @Override
    public void showToast(String lTitle, String lMsg, String rMsg) {
        if (videoRecyclerView != null) {
            videoRecyclerView.smoothScrollToPosition(0);
        }
        if (videoAdapter != null) {
            ItemModel item = presenter.createItem(lTitle, lMsg, rMsg, 1);
            if (item != null) videoAdapter.addItem(item);
        }
        videoChooseView.setChooseMode(1);
        showLoading();
    }

    /**
     * Picture-page counterpart of showToast: a type 2 item goes into the picture adapter and the
     * picture chooser is reset.
     */
    @Override
    public void showAlert(String lTitle, String lMsg, String rMsg) {
        if (picRecyclerView != null) {
            picRecyclerView.smoothScrollToPosition(0);
        }
        if (picAdapter != null) {
            ItemModel item = presenter.createItem(lTitle, lMsg, rMsg, 2);
            if (item != null) picAdapter.addItem(item);
        }
        picChooseView.setChooseMode(2);
        showLoading();
    }

    /**
     * Returns early until initPagers has created both adapters. Otherwise it redraws both grids
     * and, per page, shows either the placeholder or the grid; for example, 0 pictures and 5
     * videos shows the picture placeholder and the video grid.
     */
    @Override
    public void showLoading() {
        if (picAdapter == null || videoAdapter == null) return;
        picAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();

        if (picAdapter.getItems().size() == 0) {
            picEmptyView.setVisibility(View.VISIBLE);
            picRecyclerView.setVisibility(View.GONE);
        } else {
            picEmptyView.setVisibility(View.GONE);
            picRecyclerView.setVisibility(View.VISIBLE);
        }

        if (videoAdapter.getItems().size() == 0) {
            videoEmptyView.setVisibility(View.VISIBLE);
            videoRecyclerView.setVisibility(View.GONE);
        } else {
            videoEmptyView.setVisibility(View.GONE);
            videoRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null listModel still switches the surrounding UI. Entering edit mode hides the
     * MainActivity bottom menu, animates the edit bar in and sets the right title button to state
     * 1; leaving does the reverse and sets state 0.
     */
    @Override
    public void applyListModel(ListModel listModel, boolean enable) {
        if (listModel != null) {
            listModel.setEditMode(enable);
        }
        if (enable) {// Enter edit mode
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).hideBottomMenu();
            }
            editBottomLayout.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.popshow_anim);
            editBottomLayout.startAnimation(anim);
            selectAllNext = true;
            titleBar.setRightBtnValue(1);
        } else {// Exit edit mode
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).showBottomMenu();
            }
            editBottomLayout.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
        }
    }

    /**
     * Toggles edit mode on the adapter of the page being shown; getListModel throws if the pager
     * is on an index other than 0 or 1.
     */
    @Override
    public void onRightClick() {
        applyListModel(getListModel(), !getListModel().isEditMode());
    }

    /**
     * Reapplies the remembered chooser selection when there is one; otherwise it does a full
     * reload. The cloud-info refresh is throttled, so quick resumes do not repeat the request.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            if (mediaChoice != null) {
                presenter.onRecordsLoaded(mediaChoice.map, mediaChoice.id, mediaChoice.type);
            } else {
                presenter.refresh();
            }
        }
        refreshCloudInfo();
    }

    /**
     * The first stop after a share launched from the edit bar reports the coin task, but only
     * while CoinWebFragment.taskClickCounts has a shareCloudVideo key. The flag is cleared on
     * every stop, so each share click reports at most once.
     */
    @Override
    public void onStop() {
        super.onStop();
        DebugLog.d("tag1", "isStop");
        if (CoinWebFragment.taskClickCounts.containsKey(TaskEnum.shareCloudVideo) && shareClicked) {
            requestShareCoinTask();
        }
        shareClicked = false;
    }

    /**
     * Maps the pager index to its adapter: 0 gives pictures and 1 gives videos. Any other index
     * throws, since only two pages are created.
     */
    @Override
    public ItemAdapter getListModel() {
        int index = viewPager.getCurrentItem();
        if (index == 0) {
            return picAdapter;
        } else if (index == 1) {
            return videoAdapter;
        } else {
            throw new RuntimeException("???当前viewPager index = " + index);
        }
    }

    /**
     * A null list leaves that adapter's items as they were. The choosers are reset and the views
     * redrawn before hashing starts, so the grid shows at once and the uploaded marks follow when
     * the server answers.
     */
    @Override
    public void updateItems(List<ItemData> pictures, List<ItemData> videos) {
        if (pictures != null) {
            picAdapter.setItems(pictures);
        }
        Log.e("tag1", "数据更新了");
        if (videos != null) {
            videoAdapter.setItems(videos);
        }
        picChooseView.setChooseMode(2);
        videoChooseView.setChooseMode(1);
        showLoading();
        // 收集所有文件的 hash
        ArrayList<String> hashes = new ArrayList<>();

        // Only items whose path is non-empty and whose file exists get a hash, which is stored on
        // the item and collected. For example, 3 pictures with one file gone yield 2 hashes.
        if (pictures != null) {
            for (ItemData data : pictures) {
                if (!TextUtils.isEmpty(data.getPath()) && new File(data.getPath()).exists()) {
                    String hash = FileHashUtils.toKey(data.getPath());
                    data.setHash(hash);
                    hashes.add(hash);
                }
            }
        }
        if (videos != null) {
            for (ItemData data : videos) {
                if (!TextUtils.isEmpty(data.getPath()) && new File(data.getPath()).exists()) {
                    String hash = FileHashUtils.toKey(data.getPath());
                    data.setHash(hash);
                    hashes.add(hash);
                }
            }
        }

        // 发送请求，同步云端已上传状态
        syncUploadedFiles(hashes);
    }

    /**
     * Needs the views found by bindViews. The presenter is created first because the buttons, both
     * adapters and both chooser listeners reference it.
     */
    private void initPagers() {
        presenter = new ChannelListPresenter(this);
        btnShareCloud.setOnButtonClick(presenter);
        btnDelete.setOnButtonClick(presenter);
        btnCancel.setOnButtonClick(presenter);
        btnSelect.setOnButtonClick(presenter);
        btnShare.setOnButtonClick(presenter);

        // 第一页为图片(类型 2)，第二页为视频(类型 1)
        List<View> viewList = new ArrayList<>();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        picChooseView = view.findViewById(R.id.pic_choose_view);
        picChooseView.setOnMediaChoosedListener(new LocalMediaChooseView.OnMediaChoosedListener() {
            @Override
            public void onMediaChoosed(long id, HashMap<String, String> map) {
                // Remembered so that onResume replays this selection instead of doing a full refresh.
                mediaChoice = new MediaChoice(id, map, 2);
                presenter.onRecordsLoaded(map, id, 2);
            }
        });
        picChooseView.setChooseMode(2);
        picRecyclerView = view.findViewById(R.id.recycler_view);
        picEmptyView = view.findViewById(R.id.iv_empty);
        // Both grids use GRID_COUNT columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), GRID_COUNT);
        picRecyclerView.setLayoutManager(layoutManager);
        // Item width is the screen width minus the start padding taken twice, split across the
        // columns; for example, 1080 px with 12 px padding gives (1080 - 24) / 3 = 352 px.
        int itemW = (screenWidth - picRecyclerView.getPaddingStart() * 2) / GRID_COUNT;
        picAdapter = new ItemAdapter(getActivity(), new ArrayList<>(), itemW);
        picRecyclerView.setAdapter(picAdapter);
        picAdapter.setListener(presenter);
        viewList.add(view);

        view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_media_recyc, viewPager, false);
        // The same layout is inflated again, so the video page's views carry the same ids as the
        // picture page's.
        videoChooseView = view.findViewById(R.id.pic_choose_view);
        videoChooseView.setOnMediaChoosedListener(new LocalMediaChooseView.OnMediaChoosedListener() {
            @Override
            public void onMediaChoosed(long id, HashMap<String, String> map) {
                mediaChoice = new MediaChoice(id, map, 1);
                presenter.onRecordsLoaded(map, id, 1);
            }
        });
        videoChooseView.setChooseMode(1);
        videoRecyclerView = view.findViewById(R.id.recycler_view);
        videoEmptyView = view.findViewById(R.id.iv_empty);
        layoutManager = new GridLayoutManager(getContext(), GRID_COUNT);
        videoRecyclerView.setLayoutManager(layoutManager);
        itemW = (screenWidth - videoRecyclerView.getPaddingStart() * 2) / GRID_COUNT;
        videoAdapter = new ItemAdapter(getActivity(), new ArrayList<>(), itemW);
        videoRecyclerView.setAdapter(videoAdapter);
        videoAdapter.setListener(presenter);
        viewList.add(view);

        viewPager.setAdapter(new ViewPagerAdapter(viewList));
        indicatorView.setupWithViewPager(viewPager);
        // Leaves edit mode on both pages when a drag moves to another page. state records the item
        // shown when a drag starts, and page records the last selected position; for example,
        // dragging from page 0 to page 1 sets page to 1, and the next state change sees 0 != 1 and
        // exits edit mode.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            int state = 0;
            int page = 0;

            @Override
            public void onPageScrollStateChanged(int i) {
                // 1: dragging started
                if (i == 1) {
                    state = viewPager.getCurrentItem();
                }
                if (state != page) {
                    if (picAdapter.isEditMode()) {
                        applyListModel(picAdapter, false);
                    }
                    if (videoAdapter.isEditMode()) {
                        applyListModel(videoAdapter, false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                page = position;
            }
        });

        // The presenter is registered with the shared scanner here and unregistered in
        // onDestroyView. The first load is requested only after this registration.
        mediaScanner = MediaScanner.getInstance();
        mediaScanner.registerListener(presenter);
        mediaScanner.registerCallback(presenter);
        presenter.refresh();
        // The restore row appears only when StorageManager reports that a media path migration is
        // still needed.
        StorageManager sm = StorageManager.getInstance(getContext());
        boolean needMigration = sm.needsMediaPathMigration(getContext());
        if (needMigration) {
            lsiFilesNeedRestore.setVisibility(View.VISIBLE);
        } else {
            lsiFilesNeedRestore.setVisibility(View.GONE);
        }
        // Runs last, after both adapters exist, because the edit-mode toggle looks up the current
        // page's adapter.
        if (isActivityMode) {
            titleBar.getRightBtn().performClick();
        }
    }


    /**
     * bindViews must come first: initPagers attaches the presenter to the buttons and pager that
     * bindViews looks up.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_media_main, container, false);
        bindViews(contentView);
        initPagers();
        return contentView;
    }

    /**
     * Looks up the views, reads the activity-mode argument and attaches the listeners. The cloud
     * upload button is hidden when media cloud is off, though refreshCloudInfo may later show or
     * hide it again. EventBus registration happens here and is undone in onDestroy.
     */
    private void bindViews(View rootView) {
        titleBar = rootView.findViewById(R.id.media_title);
        Bundle bundle = getArguments();
        if (bundle != null) {
            isActivityMode = bundle.getBoolean("INTENT_PARAMS_IS_ACTIVITY");
        }
        if (isActivityMode) {
            titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.VISIBLE);
            titleBar.setLeftClick(() -> closeActivity());
        } else {
            titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        }
        indicatorView = rootView.findViewById(R.id.indicator_view);
        viewPager = rootView.findViewById(R.id.media_view_pager);
        tvOpenCloud = rootView.findViewById(R.id.tvOpenCloud);
        clOpenCloud = rootView.findViewById(R.id.clOpenCloud);
        ivOpenCloudClose = rootView.findViewById(R.id.ivOpenCloudClose);
        editBottomLayout = rootView.findViewById(R.id.media_edit_bottom);
        btnShareCloud = rootView.findViewById(R.id.edit_shareCloud);
        if (!DataCenter.getInstance().isMediaCloudEnabled(getActivity())) {
            this.btnShareCloud.setVisibility(View.GONE);
        }
        btnDelete = rootView.findViewById(R.id.edit_delete);
        btnCancel = rootView.findViewById(R.id.edit_cancle);
        btnSelect = rootView.findViewById(R.id.edit_select);
        btnShare = rootView.findViewById(R.id.edit_share);
        lsiFilesNeedRestore = rootView.findViewById(R.id.lsi_have_files_need_restore);
        btnDelete.setOnButtonClick(this);
        btnShareCloud.setOnButtonClick(this);
        btnCancel.setOnButtonClick(this);
        btnSelect.setOnButtonClick(this);
        btnShare.setOnButtonClick(this);
        titleBar.setRightIvClick(this);
        // Observed with the fragment as lifecycle owner, so dialogs are shown only while the
        // fragment is active.
        coinTaskFinishData.observe(this, aBoolean -> showCoinTaskDialog(aBoolean));
        tvOpenCloud.setOnClickListener(clickedView -> onOpenCloudClicked(clickedView));
        ivOpenCloudClose.setOnClickListener(clickedView -> hideOpenCloudBanner(clickedView));
        // After the user confirms, the files are restored. The row is hidden only on success, but
        // the lists are reloaded either way, so files restored before a failure still appear.
        lsiFilesNeedRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Have_Files_Need_Restore_Tips"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StorageManager.getInstance(getContext()).restoreFiles(getContext(), new StorageManager.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    lsiFilesNeedRestore.setVisibility(View.GONE);
                                }
                                if(presenter != null){
                                    presenter.refresh();
                                }
                            }
                        });
                    }
                }, null);
            }
        });
        EventBus.getDefault().register(this);
    }

    // 刷新云盘信息
    private void refreshCloudInfo() {
        // Calls within 1000 ms of the last sent request are dropped; for example, a request at
        // t=4500 ms makes a resume at t=5000 ms do nothing. The timestamp changes only when a
        // request is actually sent.
        if (System.currentTimeMillis() - lastCloudInfoTime <= 1000) {
            return;
        }
        // With cloud turned off, the upload button and the banner are hidden and no request is
        // made.
        if (!CloudMemberData.isCloudEnabled()) {
            if (btnShareCloud != null) {
                btnShareCloud.setVisibility(View.GONE);
            }
            if (clOpenCloud != null) {
                clOpenCloud.setVisibility(View.GONE);
            }
        } else {
            lastCloudInfoTime = System.currentTimeMillis();
            CloudApi cloudApi = ApiFactory.create(CloudApi.class);
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", DataCenter.getUserId());

            cloudApi.requestCloudInfo(map).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
                @Override
                public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                    BaseResponse<CloudInfo> cloudInfoResponse = response.body();
                    if (cloudInfoResponse != null) {
                        if (cloudInfoResponse.getData() != null) {
                            cloudInfo = cloudInfoResponse.getData();
                            // The banner is hidden when sync is on and the plan has not expired,
                            // or when the user closed it. For example, syncIs true, expireIs true
                            // and the banner never closed gives a visible banner in the selected
                            // state with the expired text.
                            int visibility = ((cloudInfo.syncIs() && !cloudInfo.expireIs()) || !cloudBannerVisible) ? View.GONE : View.VISIBLE;
                            clOpenCloud.setVisibility(visibility);
                            clOpenCloud.setSelected(cloudInfo.expireIs());
                            tvOpenCloud.setText(cloudInfo.expireIs() ? FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Expired") + " >" : FunSDK.TS("TR_CLOUD_Cloud_Disk_Media_Open") + " >");
                            if (btnShareCloud != null) {
                                btnShareCloud.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String message) {
                    if (btnShareCloud != null) {
                        btnShareCloud.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    // 将文件的 hash 与云端比对，更新 UI -> "已上传"标记
    private void syncUploadedFiles(List<String> hashes) {
        // Skips the request when there are no hashes or cloud is off. Otherwise it sends the uid
        // with every hash under "file_uuid".
        if (hashes == null || hashes.size() == 0 || !CloudMemberData.isCloudEnabled()) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", DataCenter.getUserId());
        map.put("file_uuid", hashes);

        CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        cloudApi.checkUploadedFiles(map).enqueue(new RequestCallBack<BaseResponse<List<String>>>() {
            @Override
            public void onSuccess(Response<BaseResponse<List<String>>> response) {
                List<String> list = response.body().getData();
                if (list != null) {
                    // The server's list replaces the whole shared set rather than adding to it, so
                    // marks from earlier checks disappear unless the server lists them again. A
                    // failed request leaves the set as it was.
                    uploadedUuids.clear();
                    uploadedUuids.addAll(list);

                    if (picAdapter == null|| videoAdapter == null){
                        return;
                    }
                    // 刷新列表
                    picAdapter.notifyDataSetChanged();
                    videoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Holds the id, field map and type (2 for pictures, 1 for videos) of a chooser selection, in
     * the form onRecordsLoaded takes.
     */
    public static class MediaChoice {
        public long id;
        public HashMap<String, String> map;
        public int type;

        public MediaChoice(long id, HashMap<String, String> map, int type) {
            this.id = id;
            this.map = map;
            this.type = type;
        }
    }

    /**
     * Every action works on the adapter of the page being shown, and the method returns false in
     * every case.
     */
    @Override
    public boolean onButtonClick(ButtonCheck button, boolean checked) {
        final ItemAdapter model = getListModel();
        switch (button.getId()) {
            // At least one item must be selected. On Wi-Fi the upload starts right away; otherwise
            // it starts only after the user confirms in a dialog.
            case R.id.edit_shareCloud:
                List<ItemData> listTost = model.getSelectedItems();//获取选中的数据
                if (listTost.size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("AT_LEAST_ONE"), Toast.LENGTH_SHORT).show();
                    break;
                }
                if (ScreenUtils.isWifiConnected(MyApplication.getAppContext())) {
                    uploadFiles(listTost);
                } else {
                    CommonDialogs.showTitledDialogCancelable(getContext(),
                            FunSDK.TS("TR_CLOUD_Cloud_Disk_Confirm_Upload"), FunSDK.TS("TR_CLOUD_Cloud_Disk_WiFi_Confirm"),
                            FunSDK.TS("cancel"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Continue_Upload"),
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    uploadFiles(listTost);
                                }
                            }, true);
                }
                break;

            // After confirmation, each selected file is deleted from disk, then its items are
            // removed and edit mode exits. If the page is now empty, it switches to its
            // placeholder.
            case R.id.edit_delete:
                if (model.getSelectedItems().size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    CommonDialogs.showTwoButtonDialog(getContext(), FunSDK.TS("Delete_Items_Tip"), FunSDK.TS("cancel"), FunSDK.TS("Delete"), null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < model.getSelectedItems().size(); i++) {
                                FileUtils2.deleteFile(model.getSelectedItems().get(i).getPath());
                            }
                            model.removeItems(model.getSelectedItems());
                            applyListModel(model, false);

                            picChooseView.setChooseMode(2);
                            videoChooseView.setChooseMode(1);
                            if (model.getItemCount() <= 0) {
                                if (viewPager.getCurrentItem() == 0) {
                                    picEmptyView.setVisibility(View.VISIBLE);
                                    picRecyclerView.setVisibility(View.GONE);
                                } else if (viewPager.getCurrentItem() == 1) {
                                    videoEmptyView.setVisibility(View.VISIBLE);
                                    videoRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.edit_cancle:
                applyListModel(model, false);
                break;
            // Alternates between selecting all and clearing the selection: the first press after
            // entering edit mode passes true, the next passes false.
            case R.id.edit_select:
                model.setAllSelected(selectAllNext);
                selectAllNext = !selectAllNext;
                break;
            // Gathers the paths of the selected items. Pictures are shared as a batch, but only
            // one video can be shared; with two videos selected, the tip is shown and edit mode
            // still exits.
            case R.id.edit_share:
                List<String> list = new ArrayList<>();
                for (int i = 0; i < model.getSelectedItems().size(); i++) {
                    list.add(model.getSelectedItems().get(i).getPath());
                }
                if (list.size() <= 0) {
                    Toast.makeText(activity, FunSDK.TS("share_tip"), Toast.LENGTH_SHORT).show();
                } else {
                    if (viewPager.getCurrentItem() == 0) {
                        shareClicked = true;
                        ShareHelper.getInstance(activity).shareImages(list);
                    } else if (viewPager.getCurrentItem() == 1) {
                        if (list.size() > 1) {
                            Toast.makeText(activity, FunSDK.TS("share_video_tip"), Toast.LENGTH_SHORT).show();
                        } else {
                            shareClicked = true;
                            ShareHelper.getInstance(activity).shareVideo(list.get(0));
                        }
                    }
                    applyListModel(model, false);
                }
                break;
            default:
                break;
        }
        return false;
    }

    // 上传选中文件
    private void uploadFiles(List<ItemData> listTost) {
        List<File> files = new ArrayList<>();
        boolean hasUploaded = false;
        for (ItemData item : listTost) {
            String path = item.getPath();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists() && !uploadedUuids.contains(FileHashUtils.toKey(path))) {
                    files.add(file);
                } else if (uploadedUuids.contains(FileHashUtils.toKey(path))) {
                    hasUploaded = true;
                }
            }
        }
        if (files.size() == 0) {
            ToastUtils.show(FunSDK.TS("TR_CLOUD_DISK_FILE_ALL_UPLOAD_END"));
            return;
        }
        if (hasUploaded) {
            ToastUtils.show(FunSDK.TS("TR_CLOUD_DISK_Filter_File"));
        }
        // The fourth argument is false on the picture page and true on the video page.
        UploadManager.instance.startUpload(false, (BaseActivity) getActivity(), files, viewPager.getCurrentItem() == 0 ? false : true, new ConfigResultHandler() {
            @Override
            public void onResult(String json) {
                // 自定义弹窗内容
                int imageResId = R.drawable.correct_sel;
                int imageSize = 2;
                // The text starts with spaces so the image span has a character to cover at index
                // 0, leaving one space between the icon and the words.
                String text = "  " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Add_Upload_List");
                SpannableString content = new SpannableString(text);
                CenteredImageSpan imageSpan = new CenteredImageSpan(getActivity(), imageResId, imageSize);
                content.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE); // 图片放在文字之前

                LogUtil.d("UploadManager", "插入数据库完成");
                CommonDialogs.showSpannableDialog(getContext(), content, FunSDK.TS("i_know"), FunSDK.TS("TR_CLOUD_Cloud_Disk_View_Progress"), null, v -> openUploadRecord(v), false);

                // The notification is posted only while the fragment is still attached to an
                // activity.
                if (getActivity() != null) {
                    NotificationHelper.instance.showNotification(getActivity(), "upload_cloud", 10086, FunSDK.TS("TR_CLOUD_Uploading"), UploadRecordActivity.class.getName());
                }

                // Exits edit mode on whichever page is shown when the result arrives.
                applyListModel(getListModel(), false);
            }

            private void openUploadRecord(View v) {
                Intent intent = new Intent(getActivity(), UploadRecordActivity.class);
                MediaFragment.this.startActivity(intent);
            }

        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Unregisters from the shared scanner before the view is torn down, so scan results stop
        // reaching the presenter.
        mediaScanner.unregisterListener(presenter);
        mediaScanner.unregisterCallback(presenter);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in bindViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    // 上报分享云视频的积分任务已完成
    public void requestShareCoinTask() {
        CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("taskCode", "SHARE_CLOUD_ALERT");
        hashMap.put("tz", "" + TimeZone.getDefault().getID());
        cloudApi.requestCoinTask(hashMap).enqueue(new RequestCallBack<BaseResponse<CoinTaskFinishBean>>(getLifecycle()) {
            @Override
            public void onSuccess(Response<BaseResponse<CoinTaskFinishBean>> response) {
                BaseResponse<CoinTaskFinishBean> taskBaseResponse = response.body();
                if (taskBaseResponse.getData() != null) {
                    coinTaskFinishData.postValue(taskBaseResponse.getData());
                }
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverCloudDiskUploadSuccess(CloudDiskUploadSuccessEvent event) {
        String path = event.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        uploadedUuids.add(FileHashUtils.toKey(path));

        if (picAdapter == null || videoAdapter == null) {
            return;
        }

        // 刷新列表
        picAdapter.notifyDataSetChanged();
        videoAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(MessageEvent event) {
        if (MSG_REFRESH_MEDIA_FRAGMENT == event.getMessageId()) {
            uploadedUuids.clear();
            if (picAdapter == null || videoAdapter == null) {
                return;
            }
            picAdapter.notifyDataSetChanged();
            videoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Column count shared by both grids and by the item-width calculation.
     */
    private static final int GRID_COUNT = 3;
    /**
     * Message id that eventBusListener treats as a request to clear the uploaded marks.
     */
    private static final int MSG_REFRESH_MEDIA_FRAGMENT = 3;
}
