/*
 * Shows the shared download list as a swipeable list, updates each row's progress from broadcasts
 * sent by the download service, and lets the user pick finished files for cloud upload.
 * downloadInfos is the list returned by DataCenter's getDownloadList, and the receiver finds rows
 * with findPosition, which indexes into the list that same call returns. initActivity has to run
 * initViews before initReceiverAndList, because the adapter is built from recyclerView and
 * layoutManager. Edit mode, selectAll and each item's waitUpload flag decide whether the upload
 * button is selected. uploadFiles passes the chosen files to UploadManager, and its callback marks
 * those items as uploaded.
 */
package com.sydevia.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.cloud_store.UploadRecordActivity;
import com.sydevia.activity.localset.LocalVideoActivity;
import com.sydevia.data.CloudInfo;
import com.sydevia.data.DownloadInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.upload.UploadManager;
import com.sydevia.widget.CenteredImageSpan;
import com.sydevia.widget.DividerDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;

import ib.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import callback.ConfigResultHandler;

import app.common.FileUtils2;
import common.FileUuidHelper;
import app.common.LogUtil;
import app.common.Logger;
import app.common.MediaScanner;
import common.NotifyUtils;
import app.common.ToastUtils;

import retrofit2.Response;

import listener.ItemActionListener;

import api.ApiFactory;
import api.CloudApi;

import app.adapter.DownloadListAdapter;

/**
 * Implements ItemActionListener so the adapter can report taps on a row's delete, content, select
 * and play-state views to onItemClick.
 */
public class DownloadTaskActivity extends BaseActivity implements ItemActionListener
{
    /**
     * Assigned in initReceiverAndList and null until then; every method that iterates it depends
     * on that call having run.
     */
    public ArrayList<DownloadInfo> downloadInfos;
    public DownloadListAdapter adapter;
    public SwipeMenuRecyclerView recyclerView;
    public DownloadReceiver downloadReceiver;
    /**
     * Held from initActivity until onDestroy and null while not held.
     */
    public PowerManager.WakeLock wakeLock = null;

    public LinearLayoutManager layoutManager;

    /**
     * 批量上传相关
     */
    public TextView uploadButton; // 上传按钮
    public TextView cancelButton; // 取消按钮
    public boolean editMode = false;    // 是否进入编辑模式
    public XTitleBar titleBar;
    public boolean selectAll = false;   // 是否全选

    /**
     * The upload callback reads this field directly rather than a copy, so it sees whatever the
     * latest uploadFiles call put here.
     */
    public ArrayList<File> filesToUpload = new ArrayList<>();   // 待上传的文件

    // 按开始时间排序
    public static int compareByStartTime(DownloadInfo downloadInfo1, DownloadInfo downloadInfo2)
    {
        // The casts assume every item's obj is an H264_DVR_FILE_DATA; any other type makes the
        // sort throw ClassCastException.
        H264_DVR_FILE_DATA item1 = (H264_DVR_FILE_DATA) downloadInfo1.getObj();
        H264_DVR_FILE_DATA item2 = (H264_DVR_FILE_DATA) downloadInfo2.getObj();
        // Rows sort in ascending order of the start-time-of-day values, and Collections.sort is
        // stable, so rows with equal values keep their relative order.
        return item1.getStartTimeOfDay().compareTo(item2.getStartTimeOfDay());
    }

    /**
     * 批量上传相关业务逻辑
     */
    private void toggleSelectAll() {
        // The first tap on the title bar's right button only enters edit mode, which resets
        // selectAll to false. Each later tap flips selectAll and applies it to every uploadable
        // item.
        if (!editMode) {
            setEditMode(true);
        } else {
            selectAll = !selectAll;
            updateSelectIcon(titleBar);
            // Items that cannot upload keep their waitUpload flag unchanged.
            for (DownloadInfo item : downloadInfos) {
                if (item.canUpload()) { // 只有可上传文件可以被选中上传
                    item.setWaitUpload(selectAll);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // The button state is recomputed from the item flags, not from selectAll, so selecting
            // all with no uploadable items still leaves the button unselected.
            updateUploadButtonState();
        }
    }

    private void onCancelClick(View view) {
        // Leaving edit mode also clears every waitUpload flag through setEditMode.
        setEditMode(false);
    }

    private void onUploadClick(View view) {
        // The selected state, set by updateUploadButtonState, acts as the enabled state, so taps
        // while the button is unselected do nothing.
        if (uploadButton.isSelected()) {
            // 判断网络情况，如果不是WiFi则提示用户再次确认
            if (ScreenUtils.isWifiConnected(MyApplication.getInstance())) {
                uploadFiles();
            } else {
                // Without WiFi, uploadFiles runs only from this dialog's confirm button; the
                // cancel listener is null.
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_CLOUD_Cloud_Disk_Confirm_Upload"),
                        FunSDK.TS("TR_CLOUD_Cloud_Disk_WiFi_Confirm"),
                        FunSDK.TS("cancel"), FunSDK.TS("TR_CLOUD_Cloud_Disk_Continue_Upload"),null,
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                uploadFiles();
                            }
                        }, true
                );
            }
        }
    }

    // 更新全选icon
    public final void updateSelectIcon(XTitleBar titleBar) {
        // Shows select_press when selectAll is true and select_normal otherwise.
        titleBar.setRightBtnImage(selectAll ? R.drawable.select_press : R.drawable.select_normal);
    }

    // 更新上传按钮的选中状态
    public final void updateUploadButtonState() {
        // Becomes true as soon as one item is both uploadable and marked for upload. An empty list
        // leaves the button unselected, and upload success is not checked here.
        boolean enableUpload = false;
        for (DownloadInfo info:downloadInfos) {
            if (info.canUpload() && info.isWaitUpload()) {
                enableUpload = true;
                break;
            }
        }
        uploadButton.setSelected(enableUpload);
    }

    /**
     * Registered for the video_download action, and as not exported on Android 13 and later. It
     * updates one row for each broadcast.
     */
    public class DownloadReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Rows are matched by file name, so if two items share a name, the first one always
            // receives the update.
            String fileName = intent.getStringExtra("download_fileName");
            int mPosition = findPosition(fileName);

            Logger.debug(TAG, "position:" + mPosition);
            // findPosition returns -1 when no name matches, and this check then drops the
            // broadcast.
            if (mPosition >= 0 && mPosition < downloadInfos.size())
            {
                // If an extra is missing, both the state and the progress default to 0.
                int status = intent.getIntExtra("download_status", 0);
                int progress = intent.getIntExtra("download_progress", 0);

                downloadInfos.get(mPosition).setProgress(progress);
                downloadInfos.get(mPosition).setDownloadState(status);

                // 若文件下载完成, 加入媒体库
                if(status == 3){
                    MediaScanner.getInstance().scanFile(1, fileName); // 媒体库添加文件
                }
                // Only the matching row is redrawn, not the whole list.
                adapter.updateItem(mPosition);
            }
        }
    }

    /**
     * Returns the index of the first item whose file name matches according to
     * StringUtils.contrast, or -1 if none does. For example, with names a, b, c and doneFileName
     * b, it returns 1.
     */
    public static int findPosition(final String doneFileName)
    {
        // Synchronizing on the list only excludes other code that also synchronizes on that same
        // object.
        synchronized (DataCenter.getInstance().getDownloadList())
        {
            int mPosition = 0;
            Iterator<DownloadInfo> iterator = DataCenter.getInstance().getDownloadList().iterator();
            while (iterator.hasNext())
            {
                DownloadInfo info = iterator.next();
                if (StringUtils.contrast(info.getFileName(), doneFileName))
                    return mPosition;
                else
                    mPosition++;
            }
        }

        return -1;
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock()
    {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. ON_AFTER_RELEASE keeps
        // it on briefly after the lock is released.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "DownloadTaskActivity");

        // Acquired with no timeout, so the lock stays held until releaseWakeLock runs in
        // onDestroy.
        wakeLock.acquire();
    }

    public final void onDeleteClick(int position)
    {
        // Sends the service a stop request carrying this item, then removes the item locally
        // without waiting for the service to reply.
        Intent download = new Intent(this, VideoDownLoadService.class);
        download.putExtra("download_info", downloadInfos.get(position));
        download.putExtra("download_stop", true);
        startService(download);

        // downloadInfos is the list object DataCenter returned, so the item also leaves that list.
        downloadInfos.remove(position);
        adapter.notifyDataSetChanged();

        // Only switches the empty view on here; a deletion can never make the list non-empty.
        if (downloadInfos.isEmpty())    //切换空界面
        {
            setViewVisibility(R.id.iv_empty, View.VISIBLE);
        }

        Toast.makeText(DownloadTaskActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks the service to stop, then sets the row to state 4 with zero progress straight away.
     * onItemClick treats state 4 as restartable.
     */
    public final void stopDownload(int position)
    {
        Intent download = new Intent(this, VideoDownLoadService.class);
        download.putExtra("download_info", downloadInfos.get(position));
        download.putExtra("download_stop", true);
        startService(download);
        DownloadInfo downloadInfo = downloadInfos.get(position);
        if (null != downloadInfo)
        {
            downloadInfo.setDownloadState(4);
            downloadInfo.setProgress(0);
            adapter.updateItem(position);
        }
    }

    /**
     * Resets the row to state -1 with progress 0, then sends the item to the service without the
     * stop flag. The play-state button does this for states 4, 6 and 7.
     */
    public final void restartDownload(int position)
    {
        DownloadInfo downloadInfo = downloadInfos.get(position);
        if (null != downloadInfo)
        {
            downloadInfo.setDownloadState(-1);
            downloadInfo.setProgress(0);
            Intent startService = new Intent(this, VideoDownLoadService.class);
            startService.putExtra("download_info", downloadInfo);
            startService(startService);

            adapter.updateItem(position);
        }
    }

    /**
     * Only names ending in .mp4 or .fvideo open LocalVideoActivity; any other extension does
     * nothing. For .mp4, a null MediaGetDecParam result opens the player without a size check,
     * while a non-null result needs a file size above zero. For .fvideo, the size must always be
     * above zero.
     */
    public final void openFile(int position)
    {
        String fileName = downloadInfos.get(position).getFileName();
        Logger.debug(TAG, "FileName:" + fileName);
        if (fileName.endsWith(".mp4")) {
            if (FunSDK.MediaGetDecParam(fileName) == null) {
                Intent in = new Intent(this, LocalVideoActivity.class);
                in.putExtra("filePath", fileName);
                startActivity(in);
            } else {
                if (FileUtils2.getFileSize(fileName) > 0) {
                    Intent in = new Intent(this, LocalVideoActivity.class);
                    in.putExtra("filePath", fileName);
                    startActivity(in);
                } else {
                    Toast.makeText(this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT)
                            .show();
                }
            }

        } else 	if(fileName.endsWith(".fvideo")) {
            if (FileUtils2.getFileSize(fileName)>0) {
                Intent in = new Intent(this,LocalVideoActivity.class);
                in.putExtra("filePath", fileName);
                startActivity(in);
            }else {
                Toast.makeText(this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The field is set to null after release, so a second call does nothing.
     */
    public final void releaseWakeLock()
    {
        if (wakeLock != null)
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    public void initActivity(Bundle savedInstanceState)
    {
        // initViews has to run first, because initReceiverAndList builds the adapter from
        // recyclerView and layoutManager.
        setContentView(R.layout.activity_download_task);
        initViews();

        initReceiverAndList();
        // 下载期间保持唤醒
        acquireWakeLock();
    }

    /**
     * The receiver is registered only once. Later calls still reload, re-sort and rebind the list.
     */
    public final void initReceiverAndList(){
        if (null == downloadReceiver) {
            downloadReceiver = new DownloadReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.sydevia.video_download");
            // From API 33, a receiver registered at run time must state whether it is exported.
            // RECEIVER_NOT_EXPORTED accepts broadcasts only from this app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }else {
                registerReceiver(downloadReceiver, filter);
            }
        }
        // The cast needs the returned list to be an ArrayList. The list is used in place, so the
        // sort below reorders the shared list.
        downloadInfos = (ArrayList<DownloadInfo>) DataCenter.getInstance().getDownloadList();
        if (null != downloadInfos)
        {
            resetWaitUpload();  // 重置等待上传的选中状态
            Collections.sort(downloadInfos, (downloadInfo1, downloadInfo2) -> compareByStartTime(downloadInfo1, downloadInfo2));
            adapter = new DownloadListAdapter(this, downloadInfos, recyclerView, layoutManager);
            adapter.setItemClickListener(this);
            recyclerView.setAdapter(adapter);
            // Calls updateItem for each row after setAdapter, so every row shows its current
            // progress and state.
            for (int i = 0; i < downloadInfos.size(); i++)
            {
                adapter.updateItem(i);
            }

            // This only hides the empty view; when the list is empty, the view stays as the layout
            // set it.
            if (!downloadInfos.isEmpty())    //切换列表
            {
                setViewVisibility(R.id.iv_empty, View.GONE);
            }
        }
        else
        {
            // A null list closes the screen and returns before checkUploadedFiles, which would
            // otherwise iterate null.
            finish();
            return;
        }

        // Runs after the adapter is set, so its asynchronous result can refresh the rows.
        checkUploadedFiles();   // 标记当前下载的部分文件是已上传文件
    }

    public final void initViews() {
        titleBar = findViewById(R.id.download_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(()-> toggleSelectAll());   // 进入编辑模式或切换全选

        // 默认隐藏右边按钮，开通云服务后才可见
        titleBar.setRightVisible(View.GONE);
        titleBar.setRightTitleText("");


        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The layout's file_download_list view only supplies the layout params and the position. A
        // SwipeMenuRecyclerView built in code takes its place.
        recyclerView = new SwipeMenuRecyclerView(this);
        View listView = findViewById(R.id.file_download_list);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        recyclerView.setLayoutParams(params);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOpenInterpolator(new BounceInterpolator());
        recyclerView.setCloseInterpolator(new BounceInterpolator());
        //添加分割线
        recyclerView.addItemDecoration(new DividerDecoration(DownloadTaskActivity.this, layoutManager.getOrientation()));

        // 把新建的recyclerView添加到父容器，并把原来的列表删除
        RelativeLayout rootLayout = findViewById(R.id.layoutRoot);
        // The new list is added while the old view is still present, so it goes in at child index
        // 1; the old view is removed afterwards.
        rootLayout.addView(recyclerView,1);
        recyclerView.setSwipeDirection(1);

        RelativeLayout parent = findViewById(R.id.layoutRoot);
        parent.removeView(findViewById(R.id.file_download_list));

        uploadButton = findViewById(R.id.tvUpload);
        cancelButton = findViewById(R.id.tvCancel);
        cancelButton.setOnClickListener(this::onCancelClick);
        uploadButton.setOnClickListener(this::onUploadClick);

        // 云服务请求（未开启云服务则不显示右上角按钮）
        requestCloudInfo();
    }

    /**
     * 判断用户是否开通云服务，然后更新titleBar状态
     */
    public final void requestCloudInfo() {
        // If cloud is disabled, the right button stays hidden and no request is made.
        if (!CloudMemberData.isCloudEnabled()) {
            titleBar.setRightVisible(View.GONE);
            titleBar.setRightTitleText("");
            return;
        }

        CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", DataCenter.getUserId());
        // The request runs asynchronously. The button becomes visible only when the response
        // carries a non-null CloudInfo, and a failure hides it. A null body or null data leaves
        // the hidden state set in initViews.
        cloudApi.getCloudInfo(params).enqueue(new RequestCallBack<BaseResponse<CloudInfo>>() {
            @Override
            public void onSuccess(Response<BaseResponse<CloudInfo>> response) {
                BaseResponse<CloudInfo> body = response.body();
                if (body == null) {
                    return;
                }

                CloudInfo cloudInfo = body.getData();
                if (cloudInfo == null) {
                    return;
                }

                if (titleBar != null) {
                    titleBar.setRightVisible(View.VISIBLE);
                    titleBar.setRightTitleText("");
                }
            }

            @Override
            public void onFail(String message) {
                if (titleBar != null) {
                    titleBar.setRightVisible(View.GONE);
                    titleBar.setRightTitleText("");
                }
            }
        });
    }

    /**
     * 检查上传记录，将已上传的文件标记
     * <p>
     * 1.没有可上传的文件或未开通云服务，直接跳过
     * 2.有上传记录，根据上传记录标记已上传文件
     */
    public final void checkUploadedFiles() {
        // Collects the UUIDs of uploadable items only, in list order.
        List<String> files = new ArrayList<>();
        for(DownloadInfo info : downloadInfos) {
            if (info.canUpload()) {
                File file = new File(info.getFileName());
                files.add(FileUuidHelper.getFileUuid(file.getAbsolutePath()));
            }
        }
        // Returns without making a request when no item can upload or cloud is disabled.
        if (files.size() == 0 || CloudMemberData.isCloudEnabled() == false) {
            return;
        }

        // 获取上传过哪些文件
        CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", DataCenter.getUserId());
        // file_uuid is sent as the whole list, which is why the map holds Object values.
        params.put("file_uuid", files);
        cloudApi.getUploadedFiles(params).enqueue(new RequestCallBack<BaseResponse<List<String>>>() {
            @Override
            public void onSuccess(Response<BaseResponse<List<String>>> response) {
                BaseResponse<List<String>> baseResponse = response.body();
                if (baseResponse == null) {
                    return;
                }
                List<String> recordsUuid = baseResponse.getData();
                if (recordsUuid != null) {
                    for (DownloadInfo info:downloadInfos) {
                        File file = new File(info.getFileName());
                        // An item is marked uploaded when its recomputed UUID appears in the
                        // returned list and it can upload. This callback only sets the flag and
                        // never clears it.
                        if (recordsUuid.contains(FileUuidHelper.getFileUuid(file.getAbsolutePath())) && info.canUpload()) {
                            info.setUploadSuccess(true);
                        }
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            @Override
            public void onFail(String response) {

            }
        });
    }

    /**
     * 重置下载列表中的等待上传标记
     */
    public final void resetWaitUpload() {
        // Clears the flag on every item, whether or not it can upload.
        for (DownloadInfo item : downloadInfos) {
            item.setWaitUpload(false);
        }
    }

    // 设置编辑模式
    public final void setEditMode(boolean edit) {
        // Entering or leaving edit mode always resets selectAll to false, so the title icon starts
        // at select_normal.
        editMode = edit;
        selectAll = false;
        // 只有进入编辑模式才显示item的勾选框
        if (adapter != null) {
            adapter.setSelectMode(editMode);
        }

        // Looks up download_title again rather than using the titleBar field.
        XTitleBar titleBar = findViewById(R.id.download_title);
        if (titleBar != null) {
            if (editMode) {
                titleBar.setRightVisible(View.VISIBLE);
                updateSelectIcon(titleBar);
            } else {
                // Leaving edit mode shows the right button with the cloud icon.
                titleBar.setRightVisible(View.VISIBLE);
                titleBar.setRightBtnImage(R.drawable.nav_btn_cloud);
                titleBar.setRightTitleText("");
            }
        }

        // 处理底部布局（上传/取消按钮）的显示状态
        ConstraintLayout cl_bottom = findViewById(R.id.clBottom);
        if (cl_bottom != null) {
            cl_bottom.setVisibility(editMode ? View.VISIBLE : View.GONE);
        }

        // waitUpload flags are cleared only on exit; entering edit mode keeps any existing flags.
        if (editMode == false) {
            resetWaitUpload();
        }

        if (recyclerView != null) {
            // The cast assumes the list's layout params are MarginLayoutParams.
            ViewGroup.MarginLayoutParams layoutParams  = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
            if (layoutParams != null) {
                int bottomMargin = 0;
                if (editMode) {
                    // In edit mode, a 60dp bottom margin leaves room for the upload and cancel bar
                    // shown above.
                    bottomMargin = ScreenUtils.dp2px(this, 60.0F);
                }

                layoutParams.bottomMargin = bottomMargin;
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Picks items that are uploadable, selected and not yet uploaded. Items already uploaded are
     * skipped even when selected.
     */
    public final void uploadFiles() {
        filesToUpload.clear();
        for (DownloadInfo info:downloadInfos) {
            if (info.isUploadSuccess() == false && info.canUpload() && info.isWaitUpload()) {
                filesToUpload.add(new File(info.getFileName()));
            }
        }
        // If nothing qualifies, a toast is shown and no task is queued.
        if (filesToUpload.size() == 0) {
            ToastUtils.showToast(FunSDK.TS("TR_CLOUD_DISK_FILE_ALL_UPLOAD_END"));
            return;
        }

        // The callback does not parse the response string. It treats every queued file as
        // uploaded, matching items by absolute path, then sets uploadSuccess and clears
        // waitUpload.
        UploadManager.instance.addUploadTasks(false, this, filesToUpload,
                true,new ConfigResultHandler() {
                    @Override
                    public void onResult(String response) {
                        List<String> uploadedFilePaths = new ArrayList<>();
                        for (File file:filesToUpload) {
                            uploadedFilePaths.add(file.getAbsolutePath());
                        }
                        for (DownloadInfo item:downloadInfos) {
                            File file = new File(item.getFileName());
                            if (uploadedFilePaths.contains(file.getAbsolutePath())) {
                                item.setUploadSuccess(true);
                                item.setWaitUpload(false);
                            }
                        }
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        updateUploadButtonState();

                        // The text gets two leading spaces, and the image span replaces the first
                        // one. That leaves one space between the check-mark image and the words.
                        String title = " " + FunSDK.TS("TR_CLOUD_Cloud_Disk_Add_Upload_List");
                        SpannableString ss = new SpannableString(" " + title);
                        CenteredImageSpan imageSpan = new CenteredImageSpan(DownloadTaskActivity.this, R.drawable.correct_sel, 2);
                        ss.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                        LogUtil.log("UploadManager", "插入数据库完成");
                        CommonDialogs.showTipDialog(DownloadTaskActivity.this, ss,
                                FunSDK.TS("i_know"), FunSDK.TS("TR_CLOUD_Cloud_Disk_View_Progress"),
                                null,new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        openUploadRecord(view);
                                    }
                                }, false
                        );

                        // 添加系统通知提示
                        NotifyUtils.instance.showNotification(DownloadTaskActivity.this,
                                "upload_cloud", 10086, FunSDK.TS("TR_CLOUD_Uploading"),
                                UploadRecordActivity.class.getName());
                    }

                    private void openUploadRecord(View v) {
                        startActivity(new Intent(DownloadTaskActivity.this, UploadRecordActivity.class));
                    }
                }
        );

    }

    @Override
    public void onDestroy()
    {
        // The receiver is always registered in initReceiverAndList, so this unregister matches it.
        // Doing it before super.onDestroy stops broadcasts from reaching a destroyed activity.
        unregisterReceiver(downloadReceiver);
        downloadReceiver = null;

        releaseWakeLock();

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Rebinds every row and then the whole list when the activity is reused with a new intent;
        // the list itself is not reloaded.
        for (int i = 0; i < downloadInfos.size(); i++)
        {
            adapter.updateItem(i);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        return 0;
    }

    @Override
    public void onWndSelected(int wndID)
    {

    }

    /**
     * Dispatches on the tapped view's id. In edit mode, only delete and selection taps take
     * effect.
     */
    @Override
    public void onItemClick(View view, int position)
    {
        if(view.getId() == R.id.btDelete)
        {
            onDeleteClick(position);
        }
        else if (view.getId() == R.id.clContent)    //打开文件
        {
            // Opens only rows in state 3, and only outside edit mode.
            if (downloadInfos.get(position).getDownloadState() == 3 && !editMode) {
                openFile(position);
            }
        }
        else if (view.getId() == R.id.ivSelect)     // 处理文件多选
        {
            DownloadInfo info = downloadInfos.get(position);
            // Selecting needs edit mode, state 3 and an item not yet uploaded. The icon is changed
            // here directly instead of redrawing the row.
            if (view instanceof ImageView && editMode && info.getDownloadState() == 3 && !info.isUploadSuccess()) {
                ImageView ivSelect = (ImageView) view;
                if (info.canUpload() && info.isWaitUpload()) {
                    info.setWaitUpload(false);
                    ivSelect.setImageResource(R.drawable.select_normal);
                } else if (info.canUpload()) {
                    info.setWaitUpload(true);
                    ivSelect.setImageResource(R.drawable.select_press);
                }

                updateUploadButtonState();
            }
        }
        else if (view.getId() == R.id.ivPlayState && !editMode)    //根据当前状态确认操作
        {
            // States 6, 7 and 4 restart the download, state 3 opens the file, and any other state
            // stops the download.
            if (downloadInfos.get(position).getDownloadState() == 6
                    || downloadInfos.get(position).getDownloadState() == 7
                    || downloadInfos.get(position).getDownloadState() == 4) {
                restartDownload(position);
            }
            else if (downloadInfos.get(position).getDownloadState() == 3) {
                openFile(position);
            }
            else
            {
                stopDownload(position);
            }
        }
    }
}
