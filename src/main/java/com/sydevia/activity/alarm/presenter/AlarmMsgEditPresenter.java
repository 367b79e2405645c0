/*
 * Drives the alarm-message list for one device. It queries alarm messages page by page, groups
 * them by day and turns them into display rows for the AlarmView. It also deletes selected
 * messages, copies selected pictures, links and short videos to the cloud disk, and starts local
 * clip downloads. The constructor registers the object with FunSDK, and every asynchronous reply
 * arrives in OnFunSDKResult, which dispatches on the message id to the parsing and bookkeeping
 * methods below. Search state is shared through fields: searchStartTime and searchEndTime bound
 * each query, searchEndTime can move backwards as binary pages arrive, and searching,
 * pendingSearch and searchFinished gate further paging. A typical flow is setDeviceSn and
 * setSearchStartTime, then searchByDate or refreshSearch, then buildPicVideoInfos once a reply has
 * filled alarmGroups.
 */
package com.sydevia.activity.alarm.presenter;

import codec.DataDecoder;

import app.dorlario.AlarmDeviceManager;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lib.AS.AlarmService;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.xm.device.idr.entity.CallRecordNew;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.cloud_store.CloudMemberData;
import com.sydevia.activity.playback.AlarmExinfoConverter;
import com.sydevia.data.BatchSearchVideoClipInfoReqJson;
import com.sydevia.data.CloudToDiskRequestBody;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.VidBean;
import com.sydevia.data.VideoClipBean;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.upload.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.AlarmFileNames;
import app.common.DeviceSecurityUtil;
import app.common.FileUtils2;
import app.common.LogUtil;
import app.common.Logger;
import app.common.ToastUtils;

import media.RecordLenType;

import bits.BitUtils;

import errors.ErrorReporter;

import ib.DateFormatter;
import util.PreferenceHelper;
import ib.ScreenUtils;

import retrofit2.Response;

import progress.ProgressDialogHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiFactory;
import api.CloudApi;

import loading.LoadingDialogHelper;

import calls.CallRecordDao;
import task.PlayTask;

import cloud.CloudDataCallback;
import cloud.CloudManager;

import ui.AlarmView;

import debug.DebugLog;
import utils.PackageHelper;

/**
 * 消息列表编辑管理
 */
public class AlarmMsgEditPresenter implements IFunSDKResult {

    /**
     * Replaced by parseCloudMediaFiles on every cloud time-range reply; updateCloudMediaFile and
     * startFirstClipDownload read whatever the latest reply produced.
     */
    public CloudMediaFilesBean cloudMediaFiles;
    /**
     * Time string of the alarm whose cloud clips were last searched by searchCloudClipsByTime;
     * updateCloudMediaFile later moves it to the start time of the matched cloud file.
     */
    public String currentTimeStr;
    public CloudMediaFileInfoBean currentFileInfo;
    public AlarmView view;
    /**
     * After each reply the groups are sorted newest date first. hasAlarmGroups,
     * removeSelectedAlarms and deleteSelectedItems synchronize on this list object, so replacing
     * it through setAlarmGroups also changes the lock they use.
     */
    public List<AlarmGroup> alarmGroups; // 全部消息, 按照日期分组
    /**
     * Handle returned by FunSDK.RegUser in the constructor; every device, alarm-service and cloud
     * request passes it so that the reply is delivered to OnFunSDKResult.
     */
    public int sdkHandle;
    public String deviceSn;
    /**
     * Set from the reply's last-page flag (arg3 == 1 for binary pages, tag "1" for JSON pages);
     * once true, continueSearchIfNeeded stops asking for more pages.
     */
    public boolean searchFinished;
    public List<AlarmPicVideoInfo> picVideoInfos = new ArrayList<>(); // 当前的布局显示消息.根据事件类型已经过滤
    /**
     * Entries chosen for deletion. deleteSelectedItems fills it before the delete requests go out,
     * and removeSelectedAlarms reads it when the success reply arrives, so it must not be replaced
     * in between.
     */
    public List<AlarmPicVideoInfo> selectedInfos = new ArrayList<>();
    /**
     * Page counter for the time query; refreshSearch resets it to 0 on a refresh and increments it
     * before every request, so a fresh search always asks for page 1.
     */
    public int pageNum = 0;
    public Calendar searchStartTime;
    public Calendar searchEndTime;
    /**
     * Set just before a query is sent and cleared by finishSearch or by the login-error paths;
     * while it is true continueSearchIfNeeded sends nothing.
     */
    public boolean searching; // 是否正在搜索消息
    public boolean pendingSearch; // 是否有等待继续搜索
    public int channel = 0; // 当前通道, -1 表示所有通道;
    /**
     * Whole-category filter used as the query label when alarmLabel is empty; refreshDeviceState
     * resets it to null.
     */
    public String alarmType;
    /**
     * May hold several event types joined by underscores; refreshSearch splits them into separate
     * labels.
     */
    public String alarmLabel;// 获取某个具体事件 如“cross”
    public Calendar selectedDate;// 选定日期
    /**
     * Both path fields are overwritten as a side effect of checkLocalFileExists, so the getters
     * return the paths of the alarm checked last.
     */
    public String localPicPath;// 图片本地存储路径
    public String localVideoPath;// 视频本地存储路径

    public String getLocalPicPath() {
        return localPicPath;
    }

    public String getLocalVideoPath() {
        return localVideoPath;
    }


    public String getDeviceSn() {
        return deviceSn;
    }

    public boolean isSearchFinished() {
        return searchFinished;
    }


    /**
     * Filled from the support map in searchByDate; loadAlarmList only starts a new query when it
     * is true.
     */
    public boolean xmcSupported; // 是否支持云存储

    // 检查判断事件是否匹配通道
    public final boolean matchesChannel(int channelId) {
        // -1 selects every channel, so any channel id matches; otherwise the ids must be equal.
        if (channel == -1) {
            return true;
        }
        return channelId == channel;
    }


    // 是否有告警组
    public final boolean hasAlarmGroups() {
        if (alarmGroups == null)
            return false;
        // Locks the list itself, the same monitor the delete methods hold, so emptiness is read
        // consistently with removals made under that lock.
        synchronized (alarmGroups) {
            return !alarmGroups.isEmpty();
        }
    }

    // 检查图片和视频是否已经下载完成
    public boolean checkLocalFileExists(AlarmPicVideoInfo infoModel) {
        // A null model or alarm info means no file can be named, so the answer is false and the
        // path fields are left unchanged.
        if (infoModel == null || infoModel.getAlarmInfo() == null)
            return false;
        AlarmInfo alarmInfo = infoModel.getAlarmInfo();
        // 判断图片和视频是否已经下载完成
        localPicPath = MyApplication.getDevicePath(deviceSn)
                + File.separator + AlarmFileNames.getAlarmFileName(deviceSn, alarmInfo, false);

        // The false and true flags give the two file names stored as the picture and the video
        // path; only the picture path decides the result.
        localVideoPath = MyApplication.getDevicePath(deviceSn)
                + File.separator + AlarmFileNames.getAlarmFileName(deviceSn, alarmInfo, true);

        // True only when the picture file exists with a size above zero; the video path is stored
        // but never checked here.
        return FileUtils2.getFileSize(localPicPath) > 0;
    }

    /**
     * 构造方法
     */
    public AlarmMsgEditPresenter(AlarmView view) {
        this.view = view;
        // Registers this object as the FunSDK result receiver; the returned handle must accompany
        // every later request, or replies would not reach OnFunSDKResult.
        this.sdkHandle = FunSDK.RegUser(this);
        //默认当前日期
        selectedDate = Calendar.getInstance();
    }


    /**
     * Single entry point for all asynchronous replies. msgId.what is the request id, msgId.arg1
     * the result (negative on failure), and payload sits in msg.str, msg.pData, msg.arg3 and
     * msg.seq; the method always returns 0.
     */
    @Override
    public int OnFunSDKResult(Message msgId, MsgContent msg) {
        // Failures are screened first: some ids and result codes end here with a dialog or toast,
        // while any other negative result falls through to the switch, where each case checks arg1
        // again.
        if (msgId.arg1 < 0) {
            // A failed channel-name query (5100) is dropped silently; the list keeps working
            // without channel names.
            if (msgId.what == 5100) {
                return 0;
            } else if (msgId.what == 6029) {
                LoadingDialogHelper.getInstance(view.getContext()).dismiss();
                ToastUtils.showText(FunSDK.TS("operator_failed"));
                return 0;
            } else if (msgId.arg1 == -222400) {
                if (!hasAlarmGroups()) {
                    Toast.makeText(view.getContext(), FunSDK.TS("EE_NOT_FOUND_ALARM_INFO"), Toast.LENGTH_SHORT).show();
                }
                finishSearch();
                return 0;
            } else if (msgId.arg1 == -11301 || msgId.arg1 == -11318) {
                searching = false;
                CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getCurrentActivity(), DataCenter.getInstance().getDeviceInfo(deviceSn), msgId.what, FunSDK.TS("TR_Tip_Device_Password_Error"), 2, true,
                        new app.dorlario.DeviceLoginCallback() { public void onLoginConfirmed(int code) { retryAfterPasswordError(code); } }, true);
                return 0;
            } else if (msgId.arg1 == -11302) {
                searching = false;
                CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getCurrentActivity(), DataCenter.getInstance().getDeviceInfo(deviceSn), msgId.what, FunSDK.TS("TR_Tip_Device_UserName_Error"), 1, true,
                        new app.dorlario.DeviceLoginCallback() { public void onLoginConfirmed(int code) { retryAfterUserNameError(code); } }, true);
                return 0;
            }
        }
        switch (msgId.what) {
            case 5128: {
                // 查询系统信息回调
                if ("SystemInfo".equals(msg.str)) {
                    // Only the SystemInfo config reply is handled in this case; replies for other
                    // config names are ignored.
                    if (msgId.arg1 >= 0) {
                        HandleConfigData<SystemInfoBean> result = new HandleConfigData<>();
                        // Decoding must succeed and give a bean before anything is stored; when
                        // pData is null or does not parse, the view is still told the device is
                        // reachable.
                        if (msg.pData != null
                                && result.getDataObj(DataDecoder.bytesToString(msg.pData), SystemInfoBean.class)) {
                            SystemInfoBean info = result.getObj();
                            if (info != null) {
                                String hardware = info.getHardWare();
                                String software = info.getSoftWareVersion();

                                // 保存设备信息
                                DataCenter.getInstance().setSystemInfo(info.getSerialNo(), info, msgId.arg2);
                                // Hardware and software strings are kept per device under keys
                                // made by appending the serial number to a fixed prefix.
                                PreferenceHelper.getInstance(view.getContext())
                                        .putString("device_hardware" + info.getSerialNo(), hardware);
                                PreferenceHelper.getInstance(view.getContext())
                                        .putString("device_software" + info.getSerialNo(), software);

                                // 初始化订阅报警状态
                                int subscribeStatus = PreferenceHelper.getInstance(view.getContext()).getInt("device_subscribe_status_" + info.getSerialNo(), 0);
                                boolean isDevPush = PreferenceHelper.getInstance(view.getContext()).getBoolean("device_push_" + info.getSerialNo(), false);
                                // The subscription status is set to 2 only when nothing was stored
                                // yet (default 0), device push is off and DataCenter reports
                                // support; an existing non-zero status is left as it is.
                                if (subscribeStatus == 0 && !isDevPush) {
                                    if (DataCenter.getInstance().isSubscribeSupported(info.getSerialNo())) {
                                        PreferenceHelper.getInstance(view.getContext()).putInt("device_subscribe_status_" + info.getSerialNo(), 2);
                                    }
                                }
                            }
                        }
                        // Success is reported before the channel query, so the list can go on;
                        // channel names arrive later through case 5100.
                        view.onDeviceStateResult(true, 0);

                        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(deviceSn);
                        // Channel names are requested only when device info exists, the query is
                        // not skipped for this serial number, the device counts as multi-channel
                        // or has type 0, and no channel config is cached yet.
                        if (deviceInfo != null
                                && view.getContext() != null && !DeviceSecurityUtil.skipChannelQuery(view.getContext(), deviceSn)
                                && (DeviceSecurityUtil.isMultiChannelType(deviceInfo.st_7_nType)
                                || deviceInfo.st_7_nType == 0
                                || DeviceSecurityUtil.isMultiChannelDevice(view.getContext(), deviceInfo.getSN()))) {
                            if (deviceInfo.getChannel() == null) {
                                FunSDK.DevGetChnName(sdkHandle, deviceSn, "", "", 0);
                            }
                        }
                    } else {
                        // On failure the searching flag is cleared, the error goes to the shared
                        // reporter and the view receives the raw error code.
                        searching = false;
                        ErrorReporter.getInstance().handleError(msgId.what, msgId.arg1, msg.str, true);
                        view.onDeviceStateResult(false, msgId.arg1);
                    }
                }
                break;
            }
            case 5100: {
                // 查询通道名回调
                if (msg.pData != null) {
                    // The struct is filled from pData, then nChnCount is overwritten with arg3;
                    // the same count is saved per serial number before the view reloads names.
                    SDK_ChannelNameConfigAll configAll = new SDK_ChannelNameConfigAll();
                    DataDecoder.fillStruct(configAll, msg.pData);
                    configAll.nChnCount = msg.arg3;

                    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(deviceSn);
                    if (deviceInfo != null) {
                        deviceInfo.setChannel(configAll);
                    }
                    // 保存通道个数
                    PreferenceHelper.getInstance(view.getContext()).putInt("device_chn_count" + deviceSn, msg.arg3);
                    view.onChannelNamesLoaded();
                }
                break;
            }
            // MC_DEV_ALARM_MSG_QUERY
            case 6032: {
                // A reply with seq 1 starts a new result set, so earlier groups are dropped before
                // the page is merged; replies with other seq values append.
                if (msg.seq == 1 && alarmGroups != null) {
                    alarmGroups.clear();
                }
                if (msgId.arg1 >= 0) {
                    Logger.debug("lmy", "MC_DEV_ALARM_MSG_QUERY arg2:" + msgId.arg2 + " arg3:" + msg.arg3 + " seq:" + msg.seq);

                    // arg3 == 1 marks the last page; arg2 is the number of records packed in
                    // pData.
                    searchFinished = (msg.arg3 == 1);

                    onAlarmMsgListReceived(msgId.arg2, msg.pData);
                } else {
                    ErrorReporter.getInstance().handleError(msgId.what, msgId.arg1, msg.str, true);
                    // On error the search is still finished, so the loading indicator and the
                    // searching flag are reset.
                    finishSearch();
                }
                break;
            }
            //获取消息列表 AS_QUERY_ALARM_MSG_LIST_BY_TIME
            case 6404: {
                if (msgId.arg1 >= 0) {
                    DebugLog.log("[APP_PUSH]->", "AS_QUERY_ALARM_MSG_LIST_BY_TIME arg2:" + msgId.arg2 + " arg3:" + msg.arg3 + " seq:" + msg.seq);
                    // A reply with seq 1 answers a refresh, so earlier groups are dropped first.
                    if (msg.seq == 1 && alarmGroups != null) {
                        alarmGroups.clear();
                    }
                    // The time-based query answers with JSON in msg.str; parseAlarmMsgResponse
                    // merges it into alarmGroups and finishes the search itself.
                    parseAlarmMsgResponse(msgId, msg);
                } else {
                    finishSearch();
                }
                break;
            }
            // 云存储视频时间段查询
            case 6203: {
                // A failed cloud time query is only reported; the stored cloud files stay as they
                // were.
                if (msgId.arg1 < 0) {
                    view.onCloudMediaSearchFailed();
                    break;
                }
                // Inside this case msgId.what is 6203, so the comparison is false and the
                // parseJson format is used.
                byte[] recData = parseCloudMediaFiles(msgId.arg2, msg.pData, msg.str, 1, msgId.what == 6300);
                if (recData != null) {
                    // A null result means no files and goes to updateCloudMediaFile below; an
                    // empty array means files exist without time data, and then nothing further
                    // happens.
                    if (recData.length > 0) {
                        // 144 rows of ten minutes cover 1440 minutes. The loop reads five bytes
                        // per row, so it relies on recData holding whole rows, at most 144 of them
                        // (720 bytes).
                        char[][] dayRecData = new char[144][]; //十分钟间隔
                        int tmpPos = 0;
                        int row = 0;
                        while (tmpPos < recData.length) {
                            dayRecData[row] = new char[]{(char) recData[tmpPos], (char) recData[tmpPos + 1], (char) recData[tmpPos + 2],
                                    (char) recData[tmpPos + 3], (char) recData[tmpPos + 4]};
                            tmpPos += 5;
                            row++;
                        }
                        // hasTimeData turns true at the first byte for which getRecordPosition
                        // gives a non-negative position; it is never reset here, so a true value
                        // from an earlier reply stays.
                        for (int i = 0; i < recData.length; i++) {
                            int pos = BitUtils.getRecordPosition(i, recData[i]);
                            if (!hasTimeData && pos >= 0) {
                                hasTimeData = true;
                            }
                        }
                        // With time data present, the first cloud file is handed to the download
                        // path.
                        startFirstClipDownload();
                    }

                } else {
                    // parseCloudMediaFiles has already replaced cloudMediaFiles even on this path,
                    // so the lookup runs against the fresh, empty result.
                    updateCloudMediaFile(null, true);
                }
                break;
            }
            // 删除告警消息回调
            case 6012: {
                if (msgId.arg1 >= 0) {
                    // Only a success reply with seq 1 removes entries locally; other successful
                    // replies change nothing, while every failing reply notifies the view.
                    if (msg.seq == 1) {
                        // 成功回调 移除选中的告警
                        removeSelectedAlarms();
                    }
                } else {
                    view.onDeleteResult(false);
                    ErrorReporter.getInstance().handleError(msgId.what, msgId.arg1, msg.str, false);
                }
                break;
            }
            //批量短视频生成返回
            case 6029: {
                try {
                    // The reply JSON is read from the MsgContent attached to msgId.obj rather than
                    // from the msg parameter.
                    MsgContent msgContent = (MsgContent) msgId.obj;
                    Gson gson = new Gson();
                    VideoClipBean clipBean = gson.fromJson(msgContent.str, VideoClipBean.class);
                    List<VidBean> vidlist = clipBean.getVidlist();
                    FunSDK.Log("云事件上传 转换后" + vidlist.size());
                    ArrayList<CloudToDiskRequestBody> videoList = toVideoRequestBodies(vidlist);
                    LogUtil.log("tag1", "videoList = " + videoList.size());
                    // picInfos and urlInfos are prepared once per upload; the first clip reply
                    // moves them into uploadList and nulls them, so later replies add only their
                    // own videos.
                    if (picInfos != null) {
                        uploadList.addAll(picInfos);
                        FunSDK.Log("云事件上传 图片" + picInfos.size());
                        LogUtil.log("tag1", "picInfos = " + picInfos.size());
                        picInfos = null;
                    }
                    if (urlInfos != null) {
                        uploadList.addAll(urlInfos);
                        FunSDK.Log("云事件上传 url" + urlInfos.size());
                        LogUtil.log("tag1", "url = " + urlInfos.size());
                        urlInfos = null;
                    }
                    uploadList.addAll(videoList);

                    // pendingCount was set to the number of clip pages in prepareCloudUpload, and
                    // the upload starts only when the last reply arrives. Example: 120 videos give
                    // 3 pages, and the upload runs after the third reply with all pictures, links
                    // and converted videos.
                    int count = pendingCount.decrementAndGet();
                    if (count == 0) {
                        // 所有任务都完成了
                        LogUtil.log("tag1", "result = " + uploadList.size());
                        uploadToCloudDisk(view.getBaseActivity(), uploadList);
                    }
                } catch (Exception json) {
                    // Any parse failure, including a missing vid list, dismisses the dialog and
                    // shows a failure toast; pendingCount is not decremented on this path.
                    json.printStackTrace();
                    LoadingDialogHelper.getInstance(view.getContext()).dismiss();
                    ToastUtils.showText(FunSDK.TS("operator_failed"));
                }
                break;
            }
        }
        return 0;
    }

    // 上传数据
    public ArrayList<CloudToDiskRequestBody> uploadList = new ArrayList<>();
    /**
     * uploadList accumulates bodies across clip replies and is cleared by prepareCloudUpload
     * before a video upload; picInfos and urlInfos hold the non-video bodies until the first clip
     * reply takes them.
     */
    public ArrayList<CloudToDiskRequestBody> picInfos;
    public ArrayList<CloudToDiskRequestBody> urlInfos;
    // 计数器，用于跟踪未完成的任务
    public AtomicInteger pendingCount = new AtomicInteger();

    /**
     * 上传到云盘
     */
    public final void uploadToCloudDisk(BaseActivity baseActivity, ArrayList<CloudToDiskRequestBody> uploadList) {
        // A destroyed activity cannot host dialogs, so the loading dialog is dismissed through the
        // application context and nothing is sent.
        if (baseActivity == null || baseActivity.isDestroyed()) {
            LoadingDialogHelper.getInstance(MyApplication.getInstance()).dismiss();
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        //  "storagetojdrive": [{},{}],"urltojdrive": [{},{}],"uid": ""
        body.put("uid", DataCenter.getUserId());
        // Total file size of all entries, used only for the storage-full check below.
        long count = 0;
        for (CloudToDiskRequestBody bodyVo : uploadList) {
            count += bodyVo.getFile_size();
        }
        // An empty list gets the no-usable-file toast instead of a request.
        if (uploadList.size() == 0) {
            LoadingDialogHelper.getInstance(baseActivity).dismiss();
            ToastUtils.showText(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }
        // 请求次数，50个一次
        int totalRequests = uploadList.size() / 50;
        // Ceiling division into batches of 50: 120 entries give 2 full batches plus 1 partial, so
        // 3 requests covering indices 0-49, 50-99 and 100-119.
        if (uploadList.size() % 50 != 0) {
            totalRequests++;
        }
        // Expiry and free-space checks run before any request; each shows its own dialog and stops
        // the whole upload.
        if (CloudMemberData.cloudInfo.expireIs()) {
            // 云盘过期消息！
            UploadManager.Companion.showExpiredDialog(baseActivity, false);
            LoadingDialogHelper.getInstance(baseActivity).dismiss();
            return;
        }
        if (CloudMemberData.isStorageFull(count)) {
            UploadManager.Companion.showStorageFullDialog(baseActivity, false);
            LoadingDialogHelper.getInstance(baseActivity).dismiss();
            return;
        }
        LoadingDialogHelper.getInstance(baseActivity).show();
        // Counts batch requests still open, so the dialog is dismissed only after the last one
        // ends, whatever its outcome.
        AtomicInteger remainCount = new AtomicInteger(totalRequests);
        // 循环请求，每次最多50个条目
        for (int i = 0; i < totalRequests; i++) {
            int start = i * 50;
            int end = Math.min(start + 50, uploadList.size());
            // 创建一个包含当前批次条目的列表
            List<CloudToDiskRequestBody> currentUploadList = uploadList.subList(start, end);
            // The subList is a view over uploadList; its entries are sorted into the two new lists
            // before the request is built.
            List<CloudToDiskRequestBody> storageList = new ArrayList<>();
            List<CloudToDiskRequestBody> urlList = new ArrayList<>();
            for (CloudToDiskRequestBody bodyVo : currentUploadList) {
                // Entries that carry a file URL go to urltojdrive, all others to storagetojdrive.
                if (!TextUtils.isEmpty(bodyVo.getFile_url())) {
                    urlList.add(bodyVo);
                } else {
                    storageList.add(bodyVo);
                }
            }
            // uid stays as set above; the two list entries of the shared body map are replaced
            // with this batch's lists.
            body.put("storagetojdrive", storageList);
            body.put("urltojdrive", urlList);
            FunSDK.Log("云事件上传" + currentUploadList.size());
            CloudApi cloudApi = ApiFactory.create(CloudApi.class);
            cloudApi.cloudToDisk(body).enqueue(new RequestCallBack<BaseResponse>(baseActivity.getRequestOwner()) {
                @Override
                public void onStart(String body) {

                }

                @Override
                public void onFailure(String msg, int code) {
                    // Each failed batch shows its own error toast; success and failure both end in
                    // onFinish.
                    ToastUtils.showErrorCode(code);
                }

                @Override
                public void onSuccess(Response<BaseResponse> body) {
                    // The success toast appears once for every batch that succeeds.
                    ToastUtils.showTranslated("TR_CLOUD_DISK_upload_success_to_view");
                    if (view != null) {
                        view.onUploadSuccess();
                    }
                }

                @Override
                public void onFinish() {
                    // Zero means every batch has finished; the activity check avoids touching a
                    // destroyed screen.
                    remainCount.decrementAndGet();
                    if (remainCount.get() == 0) {
                        if (baseActivity != null && !baseActivity.isDestroyed()) {
                            LoadingDialogHelper.getInstance(baseActivity).dismiss();
                        }
                    }
                }
            });
        }
    }


    /**
     * Both login-error retries ignore the account type from the dialog and simply re-run the
     * device state check with the loading indicator on.
     */
    private void retryAfterPasswordError(int alterDeviceAccountType) {
        view.setLoading(true);
        refreshDeviceState();
    }

    private void retryAfterUserNameError(int alterDeviceAccountType) {
        view.setLoading(true);
        refreshDeviceState();
    }


    /**
     * Null dates are ignored. Otherwise the shown lists are cleared at once, and the query waits
     * for the asynchronous cloud-support result.
     */
    public void searchByDate(Calendar calendar) {
        if (calendar == null) {
            return;
        }
        if (alarmGroups != null) {
            alarmGroups.clear();
        }
        if (picVideoInfos != null) {
            picVideoInfos.clear();
        }
        selectedDate = calendar;
        CloudManager.getInstance().checkCloudSupport(view.getContext(), deviceSn, false, new CloudDataCallback<Map<String, Object>>() {
            @Override
            public void onResult(Map<String, Object> result) {
                if (result == null) {
                    xmcSupported = false;
                }
                try {
                    // The support flag changes only when the key is present; otherwise the earlier
                    // value of xmcSupported stays.
                    if (result != null && result.containsKey("xmc.service.support")) {
                        xmcSupported = (Boolean) result.get("xmc.service.support");
                    }

                    // End of the selected day at 23:59:59; refreshSearch(true) computes the same
                    // value again, and it needs searchStartTime to be set already.
                    searchEndTime = Calendar.getInstance();
                    searchEndTime.setTime(selectedDate.getTime());
                    searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
                    searchEndTime.set(Calendar.MINUTE, 59);
                    searchEndTime.set(Calendar.SECOND, 59);
                    Logger.debug("dzc", " onSupportResult SearchEndTime:  " + searchEndTime.getTime());

                    // 支持云存储 执行搜索
                    refreshSearch(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // 刷新搜索 isRefresh刷新或加载更多
    public final void refreshSearch(boolean isRefresh) {
        // A refresh restarts at page 1 with the end time reset to the last second of selectedDate;
        // loading more keeps the current end time and sends the incremented pageNum.
        if (isRefresh) {
            pageNum = 0;
            searchEndTime = Calendar.getInstance();
            searchEndTime.setTime(selectedDate.getTime());
            searchEndTime.set(Calendar.HOUR_OF_DAY, 23);
            searchEndTime.set(Calendar.MINUTE, 59);
            searchEndTime.set(Calendar.SECOND, 59);
            // searchStartTime must have been set before this call (setSearchStartTime substitutes
            // now for null), since its time is read here and for the request.
            Logger.debug("dzc", " refresh SearchStartTime:   " + searchStartTime.getTime());
            Logger.debug("dzc", " refresh SearchEndTime:  " + searchEndTime.getTime());
        }

        searching = true;
        pageNum++;
        Logger.debug("dzc", "SearchStartTime:   " + searchStartTime.getTime());
        Logger.debug("dzc", "SearchEndTime:  " + searchEndTime.getTime());
        // Both bounds are sent as "yyyy-MM-dd HH:mm:ss" strings in the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONObject nJsonBuffer = new JSONObject();
        try {
            nJsonBuffer.put("msg", "alarm_query");
            nJsonBuffer.put("sn", deviceSn);
            nJsonBuffer.put("am", "1");
            nJsonBuffer.put("ch", channel);
            nJsonBuffer.put("st", dateFormat.format(searchStartTime.getTime()));
            nJsonBuffer.put("et", dateFormat.format(searchEndTime.getTime()));
            // Pages hold 20 messages, the same number continueSearchIfNeeded uses as its prefetch
            // threshold.
            nJsonBuffer.put("pgsize", 20);
            nJsonBuffer.put("pgnum", isRefresh ? 1 : pageNum);
            // A label array is sent only when a label or a category is set. alarmLabel takes
            // precedence over alarmType, and a label such as "a_b" becomes the two entries "a" and
            // "b".
            if (!StringUtils.isStringNULL(alarmLabel) || !StringUtils.isStringNULL(alarmType)) {
                JSONArray jsonArray = new JSONArray();
                if (!StringUtils.isStringNULL(alarmLabel)) {
                    //alarmLabel有值，也即是具体事件
                    if (alarmLabel.contains("_")) {
                        //有多个事件类型,拆分
                        String[] splitArray = alarmLabel.split("_");
                        for (int i = 0; i < splitArray.length; i++) {
                            jsonArray.put(splitArray[i]);
                        }
                    } else {
                        //单个事件类型
                        jsonArray.put(alarmLabel);
                    }
                } else {
                    // 统一事件类型 如“移动侦测”
                    jsonArray.put(alarmType);
                }

                // For the human-detect category "HumanDetect" is appended as well, even when a
                // specific label was used.
                if (StringUtils.contrast(alarmType, "appEventHumanDetectAlarm")) {
                    // 查询App统一事件类型“有人形侦测事件”时，“有人形侦测请求”必须也被查询到
                    jsonArray.put("HumanDetect");
                }
                // 自定义事件类型
                nJsonBuffer.put("label", jsonArray);
            }


            nJsonBuffer.put("labeldet", true);      // 告警事件类型是否包含详细事件
            nJsonBuffer.put("usercheck", 0);
            nJsonBuffer.put("fttp", "or");
            nJsonBuffer.put("labelfttp", "or");

            String jsonString = nJsonBuffer.toString();
            // The last argument is 1 for a refresh and 0 for more, matching the pgnum choice; the
            // reply arrives as message 6404.
            AlarmService.QueryAlarmMsgListByTime(sdkHandle, jsonString, isRefresh ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the cloud for clips around an alarm time, from 5 s before to 10 s after; 12:00:00 gives
     * 11:59:55 to 12:00:10. Returns false without a request when the string is empty or fails to
     * parse.
     */
    public boolean searchCloudClipsByTime(String timeString, String deviceId, int channelId) {
        if (StringUtils.isStringNULL(timeString))
            return false;
        currentTimeStr = timeString;
        Calendar cal = DateFormatter.parseDateTime(timeString);
        if (cal == null)
            return false;
        Calendar startCal = (Calendar) cal.clone();
        startCal.add(Calendar.SECOND, -5);
        Calendar endCal = (Calendar) cal.clone();
        endCal.add(Calendar.SECOND, 10);

        // Calendar months are zero-based, hence the +1 in both six-field time arrays.
        int[] startTimeInt = {startCal.get(Calendar.YEAR), startCal.get(Calendar.MONTH) + 1, startCal.get(Calendar.DAY_OF_MONTH), startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), startCal.get(Calendar.SECOND)};
        int[] endTimeInt = {endCal.get(Calendar.YEAR), endCal.get(Calendar.MONTH) + 1, endCal.get(Calendar.DAY_OF_MONTH), endCal.get(Calendar.HOUR_OF_DAY), endCal.get(Calendar.MINUTE), endCal.get(Calendar.SECOND)};

        CloudDirectory.SearchMediaByTimeV2(sdkHandle, deviceId, channelId, "", FunSDK.ToTimeType(startTimeInt),
                FunSDK.ToTimeType(endTimeInt), "MSG_SHORT_VIDEO_QUERY_REQ", 0, 0);
        return true;
    }

    public boolean hasTimeData; // 时间段的数据

    public void updateCloudMediaFile(Object obj, boolean hasTimeData) {
        // Picks the parsed cloud file for currentTimeStr; its start time then replaces
        // currentTimeStr before the view refreshes.
        if (cloudMediaFiles != null) {
            this.currentFileInfo = cloudMediaFiles.getContain(currentTimeStr); // 有当前时间附近的视频说明没有最新视频
            if (currentFileInfo != null) {
                currentTimeStr = currentFileInfo.startTime;
            }
            view.onCloudMediaUpdated();
        }
    }

    public void setChannel(int i) {
        channel = i;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    public void setLocalVideoPath(String localVideoPath) {
        this.localVideoPath = localVideoPath;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public void setAlarmLabel(String alarmLabel) {
        this.alarmLabel = alarmLabel;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setAlarmGroups(List<AlarmGroup> alarmGroups) {
        this.alarmGroups = alarmGroups;
    }

    public void setPicVideoInfos(List<AlarmPicVideoInfo> picVideoInfos) {
        this.picVideoInfos = picVideoInfos;
        if (picVideoInfos != null) {
            int size = picVideoInfos.size();
        }
    }

    /**
     * A null value is replaced by the current time, so the end bound is never null.
     */
    public void setSearchEndTime(Calendar searchEndTime) {
        this.searchEndTime = searchEndTime;
        if (searchEndTime == null) {
            this.searchEndTime = Calendar.getInstance();
        }
    }

    public void setSearchFinished(boolean searchFinished) {
        this.searchFinished = searchFinished;

    }

    /**
     * Same rule for the start bound: null becomes the current time.
     */
    public void setSearchStartTime(Calendar searchStartTime) {
        this.searchStartTime = searchStartTime;
        if (searchStartTime == null) {
            this.searchStartTime = Calendar.getInstance();
        }
    }

    public HashMap<String, Integer> retryCounts = new HashMap<>();

    /**
     * Page size for the batched short-video clip queries in prepareCloudUpload.
     */
    private final static int PAGE_SIZE = 50;

    /**
     * Activity passed to the last prepareCloudUpload call that had videos.
     */
    public BaseActivity activity;

    /**
     * Sorts the selected alarms into three kinds, checked in this order: a link-center video URL
     * whose ext info converts (url items), video alarms (need a clip query first), and alarms with
     * a storage bucket (picture items); all others are dropped. Without videos, pictures and links
     * go to uploadToCloudDisk at once; with videos the upload waits for every clip reply.
     */
    public void prepareCloudUpload(BaseActivity baseActivity, HashMap<Integer, AlarmPicVideoInfo> infos) {
        Collection<AlarmPicVideoInfo> values = infos.values();
        FunSDK.Log("云事件上传 总item数量" + values.size());
        ArrayList<AlarmInfo> picList = new ArrayList<>();
        ArrayList<AlarmInfo> videoList = new ArrayList<>();
        ArrayList<AlarmInfo> urlList = new ArrayList<>();
        for (AlarmPicVideoInfo allInfo : values) {
            AlarmInfo info = allInfo.getAlarmInfo();
            if (info == null) continue;
            if (info.getLinkCenterExt() != null && !TextUtils.isEmpty(info.getLinkCenterExt().getVideoUrl())) {
                info.getExtInfo();
                if (AlarmExinfoConverter.toExinfoBean(info) == null) continue;
                // 新方式 存储在url云盘
                urlList.add(info);
                continue;
            }
            if (info.isVideoInfo()) {
                videoList.add(info);
                continue;
            }
            if (CloudToDiskRequestBody.hahStorageBucket(info)) {
                // 历史云盘图片方式
                picList.add(info);
                continue;
            }
        }
        // Nothing usable was found, so only a toast is shown and no dialog opens.
        if (picList.size() == 0 && videoList.size() == 0 && urlList.size() == 0) {
            ToastUtils.showText(FunSDK.TS("TR_CLOUD_Disk_select_unuse_file"));
            return;
        }
        if (videoList.size() != 0) {
            // 计算需要请求的次数
            int requests = videoList.size() / PAGE_SIZE;
            // Ceiling division by PAGE_SIZE: 51 videos give 2 queries of 50 and 1. pendingCount is
            // set to 2 before any query is sent, so an early reply cannot bring it to zero too
            // soon.
            if (videoList.size() % PAGE_SIZE != 0) {
                requests++;
            }
            // 初始化计数器
            pendingCount.set(requests);
            uploadList.clear();
            LoadingDialogHelper.getInstance(baseActivity).show();
            FunSDK.Log("云事件上传 视频数量" + requests);
            for (int i = 0; i < requests; i++) {
                int fromIndex = i * PAGE_SIZE;
                int toIndex = Math.min(fromIndex + PAGE_SIZE, videoList.size());

                List<AlarmInfo> pageItems = videoList.subList(fromIndex, toIndex);
                // 创建json string
                String clipJson = buildVideoClipRequestJson(pageItems);
                this.activity = baseActivity;
                // Recomputed for every page but from the same lists, so the fields hold one set of
                // bodies for case 6029 to add once.
                picInfos = toPicRequestBodies(picList);
                urlInfos = toUrlRequestBodies(urlList);
                LogUtil.log("tag1", "data = " + pageItems.size());

                // Each page's reply is handled by case 6029 in OnFunSDKResult.
                MpsClient.BatchSearchVideoClipInfo(sdkHandle, clipJson, 0);
            }
        } else {
            // Without videos, picture and link bodies are sent directly; if all of them were
            // dropped as null, uploadToCloudDisk shows the empty-list toast.
            ArrayList<CloudToDiskRequestBody> cloudToDiskRequestBodies = toPicRequestBodies(picList);
            cloudToDiskRequestBodies.addAll(toUrlRequestBodies(urlList));
            uploadToCloudDisk(baseActivity, cloudToDiskRequestBodies);
        }
    }

    // 构建批量短视频查询请求
    public final String buildVideoClipRequestJson(List<AlarmInfo> pageItems) {
        // One start-time entry per alarm, in page order; the reply's vid list is later turned into
        // bodies by toVideoRequestBodies.
        BatchSearchVideoClipInfoReqJson json = new BatchSearchVideoClipInfoReqJson();
        json.setMsg("short_video_clip");
        json.setSn(deviceSn);
        ArrayList<String> strings = new ArrayList<>();
        for (AlarmInfo pageItem : pageItems) {
            strings.add(pageItem.getStartTime());
        }
        json.setTime(strings);
        Gson gson = new Gson();
        return gson.toJson(json);
    }

    /**
     * Bodies the factory returns as null are dropped, so the result can be shorter than the input;
     * the two methods below follow the same rule.
     */
    public ArrayList<CloudToDiskRequestBody> toPicRequestBodies(ArrayList<AlarmInfo> list) {
        ArrayList<CloudToDiskRequestBody> bodies = new ArrayList<>();
        for (AlarmInfo alarmInfo : list) {
            CloudToDiskRequestBody cloudToDiskRequestBody = CloudToDiskRequestBody.getInstancePic(alarmInfo);
            if (cloudToDiskRequestBody != null) {
                bodies.add(cloudToDiskRequestBody);
            }
        }
        return bodies;
    }

    public ArrayList<CloudToDiskRequestBody> toUrlRequestBodies(ArrayList<AlarmInfo> list) {
        ArrayList<CloudToDiskRequestBody> bodies = new ArrayList<>();
        for (AlarmInfo alarmInfo : list) {
            CloudToDiskRequestBody cloudToDiskRequestBody = CloudToDiskRequestBody.getInstanceUrl(alarmInfo);
            if (cloudToDiskRequestBody != null) {
                bodies.add(cloudToDiskRequestBody);
            }
        }
        return bodies;
    }

    public ArrayList<CloudToDiskRequestBody> toVideoRequestBodies(List<VidBean> vidlist) {
        ArrayList<CloudToDiskRequestBody> bodies = new ArrayList<>();
        for (VidBean bean : vidlist) {
            CloudToDiskRequestBody cloudToDiskRequestBody = CloudToDiskRequestBody.getInstanceVideo(bean);
            if (cloudToDiskRequestBody != null) {
                bodies.add(cloudToDiskRequestBody);
            }
        }
        return bodies;
    }

    /**
     * Clears the category filter, then reports device state. When no check is needed the view gets
     * success at once; otherwise a running play task gives -1, an offline or unknown device gives
     * -2, and an online device gets a SystemInfo query answered in case 5128.
     */
    public void refreshDeviceState() {
        alarmType = null;
        if (DataCenter.getInstance().needsDeviceCheck(view.getContext(), deviceSn)) {
            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceInfo(deviceSn);
            if (PlayTask.isRunning(deviceSn)) {
                view.onDeviceStateResult(false, -1);
            } else if (deviceInfo != null && deviceInfo.isOnline) {
                FunSDK.DevGetConfigByJson(sdkHandle, deviceSn, "SystemInfo", 1024, -1, 8000, 0);
            } else {
                view.onDeviceStateResult(false, -2);
            }
        } else {
            view.onDeviceStateResult(true, 0);
        }
    }

    //预加载更多
    public void continueSearchIfNeeded(int pos) {
        // Does nothing when the list is null or empty, or when a query is already in flight.
        if (this.picVideoInfos != null) {
            if (this.picVideoInfos.isEmpty() || this.searching) {
                return;
            }

            Logger.debug("lmy", "continueToSearchAlarmInfo firstItemPos:" + pos + "  AlarmPicVideoInfo size:" + this.picVideoInfos.size());

            int rowCount = this.picVideoInfos.size();
            // With 45 rows and first visible position 30, 15 rows remain, fewer than 20, so
            // another page is requested unless the last page has already arrived; pendingSearch
            // lets finishSearch tell the view this was a continuation.
            if (rowCount - pos < 20) {
                this.pendingSearch = true;
                // 继续搜索
                if (this.searchFinished) {
                    // The last page is already here, so the pending flag is dropped and no request
                    // is sent.
                    this.pendingSearch = false;
                    this.searchFinished = true;
                } else {
                    refreshSearch(false);
                }
            }
        }
    }


    /**
     * Rebuilds picVideoInfos from alarmGroups in group order; the first shown row of each group
     * gets the top flag and the last row added gets the bottom flag. When alarmGroups is null the
     * current picVideoInfos is returned unchanged.
     */
    public final List<AlarmPicVideoInfo> buildPicVideoInfos() {
        if (alarmGroups != null) {
            picVideoInfos = new ArrayList<>();
            // Index of the last row added across all groups, starting at -1 so the first add gives
            // 0. If a group adds no rows, it still points at the previous group's last row, which
            // just gets the bottom flag again.
            int count = -1;
            for (int i = 0; i < alarmGroups.size(); i++) {
                AlarmGroup alarmGroup = alarmGroups.get(i);
                if (alarmGroup == null) {
                    continue;
                }
                List<AlarmInfo> alarmInfos = alarmGroup.getInfoList();
                if (alarmInfos == null) {
                    continue;
                }
                boolean hasTop = true;
                // Reads getCount() entries of the info list; skipped entries leave hasTop
                // untouched, so the first row actually shown in a group still gets the top flag.
                for (int j = 0; j < alarmGroup.getCount(); j++) {
                    AlarmInfo alarmInfo = alarmInfos.get(j);
                    if (alarmInfo == null) {
                        continue;
                    }
                    // isEventAllowed always returns true, so this check passes every event.
                    if (!isEventAllowed(alarmInfo.getEvent())) {
                        continue;
                    }
                    if (!matchesChannel(alarmInfo.getChannel())) {
                        continue;
                    }
                    // IOTAlarm messages are hidden only when one channel is selected; with all
                    // channels (-1) they stay in the list.
                    if (channel != -1) {
                        if ("IOTAlarm".equals(alarmInfo.getEvent())) {
                            // IOT 消息 获取不需要在消息列表中呈现
                            continue;
                        }
                    }
                    AlarmPicVideoInfo pvInfo = new AlarmPicVideoInfo();
                    pvInfo.setAlarmEvent(AlarmDeviceManager.getAlarmEventName(view.getContext(), alarmInfo.getEvent(), alarmInfo.getMsg(), alarmInfo.getMsgType(), alarmInfo.getOriginJson()));
                    pvInfo.setAlarmTime(alarmInfo.getStartTime());
                    pvInfo.setHavePic(alarmInfo.isHavePic());
                    pvInfo.setHaveVideo(alarmInfo.isVideoInfo());
                    pvInfo.setShowTopFlag(hasTop);
                    pvInfo.setAlarmDate(formatGroupDate(alarmGroup.getDate()));
                    pvInfo.setAlarmInfo(alarmInfo);
                    picVideoInfos.add(pvInfo);
                    count++;
                    hasTop = false;
                }
                if (count >= 0 && count < picVideoInfos.size()) {
                    AlarmPicVideoInfo pvInfo = picVideoInfos.get(count);
                    if (pvInfo != null) {
                        pvInfo.setShowBottomFlag(true);
                    }
                }
            }
        }
        return picVideoInfos;
    }

    /**
     * Relabels alarms that have a local call record. The earliest alarm's start time bounds the
     * call-record lookup, and each record's alarm id is searched across all groups, where a
     * matching LocalAlarm becomes TYPE_RECEIVED_CALL. The last group must hold at least one entry.
     */
    public final void markRecordedCalls() {
        if (alarmGroups == null || alarmGroups.isEmpty())
            return;
        /*只获取搜索时间段最早的视频通话记录*/
        int groupSize = alarmGroups.size();
        // Groups are sorted newest first, so the last entry of the last group is taken as the
        // earliest time in the result.
        String startTime = alarmGroups.get(groupSize - 1).getInfoList().get(alarmGroups.get(groupSize - 1).getInfoList().size() - 1).getStartTime();
        List<CallRecordNew> localCallInfosByDate = CallRecordDao.getCallRecords(view.getContext(), deviceSn, startTime);

        int allSize = localCallInfosByDate.size();
        for (int i = 0; i < allSize; i++) {
            CallRecordNew CallRecordNewModel = localCallInfosByDate.get(i);
            long alarmId = CallRecordNewModel.getAlarmID();
            String strAlarmId = String.valueOf(alarmId);
            for (int j = 0; j < groupSize; j++) {
                List<AlarmInfo> alarmInfos = alarmGroups.get(j).getInfoList();
                int alarmInfoSize = alarmInfos.size();
                boolean isFind = false;
                for (int k = 0; k < alarmInfoSize; k++) {
                    AlarmInfo alarmInfo = alarmInfos.get(k);
                    String id = alarmInfo.getId();
                    // The numeric alarm id is compared as a string with the message id, and the
                    // search stops at the first match for each record.
                    if (strAlarmId.equals(id)) {
                        if (StringUtils.contrast(alarmInfo.getEvent(), "LocalAlarm"))
                            alarmInfo.setEvent("TYPE_RECEIVED_CALL");
                        isFind = true;
                        break;
                    }
                }
                if (isFind)
                    break;
            }
        }
    }

    /**
     * Returns the today or yesterday text, or the raw string, from the seconds between now and the
     * parsed group date after both have seconds, milliseconds and the HOUR field set to zero:
     * under 86400 s gives today, under 172800 s gives yesterday, so 90000 s gives yesterday.
     */
    public final String formatGroupDate(String date) {
        Calendar calGroup = DateFormatter.parseDate(date);
        calGroup.set(Calendar.SECOND, 0);
        calGroup.set(Calendar.MILLISECOND, 0);
        calGroup.set(Calendar.HOUR, 0);

        Calendar calCurrent = Calendar.getInstance();
        calCurrent.set(Calendar.SECOND, 0);
        calCurrent.set(Calendar.MILLISECOND, 0);
        calCurrent.set(Calendar.HOUR, 0);

        long deltaSeconds = (calCurrent.getTimeInMillis() - calGroup.getTimeInMillis()) / 1000;
        if (deltaSeconds < (86400)) {
            return FunSDK.TS("TR_Today");
        } else if (deltaSeconds < (86400 * 2)) {
            return FunSDK.TS("TR_Yesterday");
        } else {
            return date;
        }
    }


    /**
     * 删除告警信息
     *
     * @return 删除请求的批次数
     */

    public final int deleteMediaFiles(List<AlarmPicVideoInfo> infoList) {
        // Alarm ids are joined with ";" into batch strings of up to 50 entries each.
        StringBuffer idsBuffer = new StringBuffer();
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < infoList.size(); i++) {
            AlarmPicVideoInfo picVideoInfo = infoList.get(i);
            if (picVideoInfo == null)
                continue;
            AlarmInfo alarmInfo = picVideoInfo.getAlarmInfo();
            if (alarmInfo == null)
                continue;
            idsBuffer.append(alarmInfo.getId()).append(";");
            // 检查告警id是否已经超出批次删除上限 或 告警item已清扫完毕
            if (!StringUtils.isStringNULL(idsBuffer.toString()) && ((i + 1) % 50 == 0 || (i + 1) == infoList.size())) {
                // A batch closes when the 1-based index reaches a multiple of 50 or the end of the
                // list; 120 entries close batches at 50, 100 and 120, giving three requests. Null
                // entries still count toward the index.
                ids.add(idsBuffer.toString());
                idsBuffer = new StringBuffer();
            }
        }
        if (ids.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            // isLast is 1 only for the final batch request.
            int isLast = i + 1 == ids.size() ? 1 : 0;
            MpsClient.DeleteMediaFile(sdkHandle, deviceSn, "MSG", id, isLast);
        }
        // Number of delete requests sent; 0 when no ids were collected.
        return ids.size();
    }

    /**
     * Builds a new CloudMediaFilesBean from the reply JSON and marks each file's span in its
     * timeData array. That array is returned by reference, so the bean and the caller share it.
     * Returns null when parsing fails or no files are reported, and an empty array when files are
     * reported but no time data was taken.
     */
    public byte[] parseCloudMediaFiles(int handle, byte[] timeData, String jsonStr, int dayOfMonth, boolean newToken) {
        byte[] data = null;
        cloudMediaFiles = new CloudMediaFilesBean(Calendar.getInstance());
        if (newToken ? cloudMediaFiles.parseJsonCS(jsonStr) : cloudMediaFiles.parseJson(jsonStr)) {
            if (cloudMediaFiles.fileNum > 0) {
                data = cloudMediaFiles.timeData;
                Calendar date = Calendar.getInstance();
                for (CloudMediaFileInfoBean info : cloudMediaFiles.tempFileList) {
                    if (info != null) {
                        long fileTime = info.getFileTimeLong();
                        long offsetTime = info.getStartTimes();
                        date.setTime(info.getStartTimeByYear());
                        long needTime = offsetTime;
                        while (needTime < offsetTime + fileTime) {
                            // Each byte covers a 120-second slot, visited in 120 s steps from the
                            // file's offset. Trace: offset 90 and length 300 give step 90 (first,
                            // 90 % 120 ≥ 60, slot 0 gets 0x10), step 210 (middle, slot 1 gets
                            // 0x11) and step 330 (last, since 330 + 120 ≥ 390, slot 2 gets 0x11).
                            int pos = (int) (needTime / 120);
                            // On the last step the slot gets 0x01 when the step falls in its first
                            // 60 s and 0x11 otherwise.
                            if (needTime + 60 * 2 >= offsetTime + fileTime) {
                                if ((needTime % (120)) < 60) {
                                    data[pos] |= 0x01;
                                } else {
                                    data[pos] |= 0x11;
                                }
                            } else {
                                // On the first step the slot gets 0x11 when it begins in the first
                                // 60 s and 0x10 when it begins in the second; middle steps always
                                // get 0x11. Values are OR-ed, so overlapping files add bits.
                                if (needTime == offsetTime) {
                                    if ((needTime % (120)) < 60) {
                                        data[pos] |= 0x11;
                                    } else {
                                        data[pos] |= 0x10;
                                    }
                                } else {
                                    data[pos] |= 0x11;
                                }
                            }
                            needTime += 60 * 2;
                            System.out.println("times:" + info.toString() + "index:" + pos + " " + data[pos]);
                        }
                    }
                }

            }
        }

        if (cloudMediaFiles.fileNum > 0) {
            if (data == null) {
                data = new byte[0];
            }
        }
        return data;
    }

    /**
     * 接收到告警信息回调
     */

    public final void onAlarmMsgListReceived(int infoNum, byte[] alarmContent) {
        // An empty page finishes the search without touching the groups or the end time.
        if (infoNum <= 0) {
            finishSearch();
            return;
        }
        AlarmInfo info = parseAlarmInfos(infoNum, alarmContent);
        // 分组排序
        Collections.sort(alarmGroups, (group0, group1) -> compareGroupDates(group0, group1));
        // The next page ends 1 s before the last record parsed in this page, so it is not fetched
        // again; a last start of 10:15:30 gives a new end of 10:15:29.
        Calendar calendar = DateFormatter.parseDateTime(info.getStartTime());
        // 减去1s，以免重复搜索同一条消息
        searchEndTime.setTimeInMillis(calendar.getTimeInMillis() - 1000);

        // Call labels are applied after the merge and sort, then the search is finished.
        markRecordedCalls();
        finishSearch();
    }


    /**
     * 解析告警消息
     */

    public final AlarmInfo parseAlarmInfos(int infoNum, byte[] alarmContent) {
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        AlarmInfo infoModel = null;
        AlarmGroup group = null;
        String date = "";
        // One-element array used as an out parameter: readString stores the position after the
        // string read, which becomes the start of the next record.
        int[] offset = new int[1];
        for (int i = 0, startPos = 0; i < infoNum; i++) {
            String jsonStr = DataDecoder.readString(alarmContent, startPos, offset);
            startPos = offset[0];

            infoModel = new AlarmInfo();
            // A record that fails to parse is retried with a leading "{" added; if both attempts
            // fail it is skipped.
            if (infoModel.onParse(jsonStr) || infoModel.onParse("{" + jsonStr)) {
                if (infoModel.getExtInfo() != null) {
                    // Records whose ext user data name is non-empty are left out entirely.
                    String name = infoModel.getExtUserData();
                    if (name != null && name.length() > 0)
                        continue;
                }
                // The group key is the part of the start time before the first space, the date in
                // "yyyy-MM-dd HH:mm:ss"; an empty start time reuses the previous record's date.
                if (ScreenUtils.isNotEmpty(infoModel.getStartTime())) {
                    if (infoModel.getStartTime().split(" ").length > 0) {
                        date = infoModel.getStartTime().split(" ")[0];
                    }
                }

                if (alarmGroups.isEmpty()) {
                    group = new AlarmGroup();
                    group.setDate(date);
                    group.getInfoList().add(infoModel);
                } else {
                    boolean isFind = false;
                    // A record goes into every group with an equal date; a new group is made only
                    // when none matches and is appended at the end, and the caller's sort restores
                    // the order.
                    for (AlarmGroup alarmGroup : alarmGroups) {
                        if (alarmGroup.getDate().equals(date)) {
                            alarmGroup.getInfoList().add(infoModel);
                            isFind = true;
                        }
                    }

                    if (!isFind) {
                        group = new AlarmGroup();
                        group.setDate(date);
                        group.getInfoList().add(infoModel);
                    } else {
                        group = null;
                    }
                }

                if (group != null) {
                    if (alarmGroups != null) {
                        alarmGroups.add(group);
                    }
                }
            }
        }
        // Returns the last AlarmInfo created, even one that failed to parse or was skipped.
        return infoModel;
    }

    /**
     * 告警消息回调
     */

    public final void parseAlarmMsgResponse(Message msgId, MsgContent msg) {
        // The reply is a JSON object carrying msgnum, tag and msglist; any exception is only
        // printed.
        try {
            String msgStr = msg.str;
            JSONObject nJsonBuffer = new JSONObject(msgStr);
            int msgNum = 0;
            if (nJsonBuffer.has("msgnum")) {
                msgNum = nJsonBuffer.optInt("msgnum", 0);
                DebugLog.log("[APP_PUSH]->", "当前搜索条数： " + msgNum);
            }
            if (nJsonBuffer.has("tag")) {
                String tag = nJsonBuffer.optString("tag");
                // tag "1", ignoring case, marks the last page.
                searchFinished = StringUtils.contrastIgnoreCase(tag, "1");
                DebugLog.log("[APP_PUSH]->", "当前搜索是否已经搜索完毕？ " + searchFinished);
            }

            // Zero messages or a missing list finishes the search and leaves the groups as they
            // were.
            if (msgNum <= 0) {
                finishSearch();
                return;
            }

            if (!nJsonBuffer.has("msglist")) {
                finishSearch();
                return;
            }
            JSONArray msglist = nJsonBuffer.optJSONArray("msglist");
            // Unlike the binary path, searchEndTime is not moved here; the next page is chosen by
            // pgnum in refreshSearch.
            AlarmInfo alarmInfo = parseAlarmJsonArray(msglist);

            // 分组排序
            Collections.sort(alarmGroups, (group0, group1) -> compareGroupDatesDescAlt(group0, group1));
            finishSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Orders groups by the date string in descending order, so "yyyy-MM-dd" dates come newest
     * first.
     */
    public static int compareGroupDates(AlarmGroup g1, AlarmGroup g2) {
        return g2.getDate().compareTo(g1.getDate());
    }

    /**
     * Same descending order, used for the JSON reply path.
     */
    public static int compareGroupDatesDescAlt(AlarmGroup g1, AlarmGroup g2) {
        return g2.getDate().compareTo(g1.getDate());
    }

    /**
     * 结束搜索
     */
    public final void finishSearch() {
        // 刷新列表
        searching = false;
        // Tells the view whether this search was a load-more, then clears the flag so the next
        // search starts as a fresh one.
        view.onSearchFinished(pendingSearch);
        pendingSearch = false;
    }

    /**
     * Groups JSON message strings by date with the same rules as parseAlarmInfos. Empty strings
     * are skipped, but entries are kept whatever onParse returns. Returns null for a null array,
     * otherwise the last AlarmInfo created.
     */
    public final AlarmInfo parseAlarmJsonArray(JSONArray alarmJsonArray) {
        if (alarmJsonArray == null)
            return null;
        if (alarmGroups == null) {
            alarmGroups = new ArrayList<>();
        }
        List<AlarmInfo> alarmInfos = new ArrayList<>();
        AlarmInfo info = null;
        AlarmGroup group = null;
        String date = "";
        for (int i = 0; i < alarmJsonArray.length(); i++) {
            info = new AlarmInfo();
            String jsonStr = alarmJsonArray.optString(i);
            if (!StringUtils.isStringNULL(jsonStr)) {
                info.onParse(jsonStr);
            } else {
                continue;
            }
            alarmInfos.add(info);
            if (PackageHelper.isNotEmpty(info.getStartTime())) {
                if (info.getStartTime().split(" ").length > 0) {
                    date = info.getStartTime().split(" ")[0];
                }
            }

            if (alarmGroups.isEmpty()) {
                group = new AlarmGroup();
                group.setDate(date);
                group.getInfoList().add(info);
            } else {
                boolean isFind = false;
                for (AlarmGroup alarmGroup : alarmGroups) {
                    if (alarmGroup.getDate().equals(date)) {
                        alarmGroup.getInfoList().add(info);
                        isFind = true;
                    }
                }

                if (!isFind) {
                    group = new AlarmGroup();
                    group.setDate(date);
                    group.getInfoList().add(info);
                } else {
                    group = null;
                }
            }

            if (group != null) {
                if (alarmGroups != null) {
                    alarmGroups.add(group);
                }
            }
        }

        return info;
    }

    /**
     * 从列表中移除已经处理过的告警消息
     */
    public final void removeSelectedAlarms() {
        // Runs under the alarmGroups lock, like hasAlarmGroups and deleteSelectedItems. Each
        // selected AlarmInfo is removed from the first group holding it; groups emptied this way
        // stay in the list.
        synchronized (alarmGroups) {
            try {
                if (selectedInfos != null && alarmGroups != null && !alarmGroups.isEmpty()) {
                    // 呈现列表删除
                    for (AlarmPicVideoInfo ai : selectedInfos) {
                        if (ai == null) {
                            continue;
                        }
                        for (AlarmGroup group : alarmGroups) {
                            if (group == null) {
                                continue;
                            }
                            List<AlarmInfo> infoModels = group.getInfoList();
                            if (infoModels != null && infoModels.contains(ai.getAlarmInfo())) {
                                infoModels.remove(ai.getAlarmInfo());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 通知UI更新
        view.onDeleteResult(true);
    }

    /**
     * Returns quietly when there are no groups. Otherwise it copies the non-null map values into
     * selectedInfos and sends delete requests, while local removal waits for the success reply in
     * case 6012.
     */
    public void deleteSelectedItems(HashMap<Integer, AlarmPicVideoInfo> infos) {
        if (alarmGroups == null || alarmGroups.isEmpty()) {
            return;
        }
        // 删除已选项目
        synchronized (alarmGroups) {
            try {
                if (infos == null || infos.isEmpty()) {
                    view.onDeleteResult(false);
                    return;
                }
                selectedInfos = new ArrayList<>();
                Set<Map.Entry<Integer, AlarmPicVideoInfo>> entrySet = infos.entrySet();
                for (Map.Entry<Integer, AlarmPicVideoInfo> entry : entrySet) {
                    AlarmPicVideoInfo picVideoInfo = entry.getValue();
                    if (picVideoInfo == null) {
                        continue;
                    }
                    selectedInfos.add(picVideoInfo);
                }

                deleteMediaFiles(selectedInfos);
            } catch (Exception e) {
                e.printStackTrace();
                // 通知UI更新
                view.onDeleteResult(false);
            }
        }
    }


    /**
     * Notifies the view first, then starts the download of the first file converted from
     * cloudMediaFiles; true only when a download was started.
     */
    public final boolean startFirstClipDownload() {
        view.onCloudMediaUpdated();
        if (cloudMediaFiles != null) {
            // 视频
            List<H264_DVR_FILE_DATA> h264FileList = cloudMediaFiles.cloudMediaInfoToH264FileData();
            if (h264FileList != null && !h264FileList.isEmpty()) {
                H264_DVR_FILE_DATA fileData = h264FileList.get(0);
                if (fileData != null) {
                    startDownloadTasks(fileData);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 短视频下载
     */
    public final void startDownloadTasks(H264_DVR_FILE_DATA data) {
        // Needs the view's current alarm; its picture file name serves as the target path.
        if (view.getCurrentAlarm() == null || view.getCurrentAlarm().getAlarmInfo() == null)
            return;
        String filePath = MyApplication.getDevicePath(deviceSn) + File.separator + AlarmFileNames.getAlarmFileName(deviceSn, view.getCurrentAlarm().getAlarmInfo(), false);
        DownloadInfo newDownloadItem;
        List<DownloadInfo> downloadList = DataCenter.getInstance().getDownloadList();
        // If the file is already on disk and listed, nothing happens; if it is on disk but not
        // listed, an entry with state 3 and progress 100 is added without downloading.
        if (FileUtils2.getFileSize(filePath) > 0) {
            if (DownloadTaskActivity.findPosition(filePath) != -1) {
                return;
            }
            data.downloadStatus = 3;
            data.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
            newDownloadItem = new DownloadInfo<>(0, deviceSn, data);
            newDownloadItem.setDownloadState(3);
            newDownloadItem.setChnId(data.st_0_ch);
            newDownloadItem.setFileName(filePath);
            newDownloadItem.setProgress(100);
        } else {
            // The file is not on disk: any old list entry for the path is removed, and the
            // download service gets the target plus a temp name built with the true flag.
            int dlIndex = DownloadTaskActivity.findPosition(filePath);
            if (dlIndex != -1 && downloadList != null) {
                downloadList.remove(dlIndex);
            }
            data.downloadStatus = -1;
            data.setRecordLenType(RecordLenType.RECORD_LEN_SHORT);
            newDownloadItem = new DownloadInfo<>(0, deviceSn, data);
            newDownloadItem.setFileName(filePath);
            newDownloadItem.setTempFileName(MyApplication.getDevicePath(deviceSn) + File.separator + AlarmFileNames.getAlarmFileName(deviceSn, view.getCurrentAlarm().getAlarmInfo(), true));
            newDownloadItem.setChnId(data.st_0_ch);
            // 下载
            Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info", newDownloadItem);
            view.getContext().startService(intent);
        }
        if (downloadList != null) {
            downloadList.add(newDownloadItem);
        }

        // 其次判断安全模式
        boolean isSafe = DeviceSecurityUtil.isSafeMode(view.getContext(), deviceSn);

        // 最后判断下载状态
        if (newDownloadItem.getDownloadState() != 3 && isSafe) {
            // 下载第一主码流
            H264_DVR_FINDINFO info = new H264_DVR_FINDINFO();
            // In safe mode, when the clip is not already complete, record downloads are also
            // started with channel number 1 and, for a dual-stream device, channel number 2, each
            // using the clip's begin and end times.
            info.st_0_nChannelN0 = 1;
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(data.st_3_beginTime.getDate());
            info.st_2_startTime.parse(startCal);

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(data.st_4_endTime.getDate());
            info.st_3_endTime.parse(endCal);
            info.st_6_StreamType = AlarmFileNames.getStreamType(data);
            info.downloadType = data.downloadType;
            info.setRecordLenType(data.getRecordLenType());
            DownloadInfo firstStreamItem = new DownloadInfo<>(0, deviceSn, info);
            firstStreamItem.setFileName(MyApplication.getDevicePath(deviceSn) + File.separator + AlarmFileNames.getRecordFileName(info, false));
            Intent intent = new Intent(view.getContext(), VideoDownLoadService.class);
            intent.putExtra("download_info", firstStreamItem);
            view.getContext().startService(intent);
            if (downloadList != null) {
                downloadList.add(firstStreamItem);
            }

            //判断是否为双码流通道
            if (DeviceSecurityUtil.isDualStream(0)) {
                //下载第二副码流
                info = new H264_DVR_FINDINFO();
                info.st_0_nChannelN0 = 2;
                startCal = Calendar.getInstance();
                startCal.setTime(data.st_3_beginTime.getDate());
                info.st_2_startTime.parse(startCal);

                endCal = Calendar.getInstance();
                endCal.setTime(data.st_4_endTime.getDate());
                info.st_3_endTime.parse(endCal);
                info.st_6_StreamType = AlarmFileNames.getStreamType(data);
                info.downloadType = data.downloadType;
                info.setRecordLenType(data.getRecordLenType());
                DownloadInfo secondStreamItem = new DownloadInfo<>(0, deviceSn, info);
                secondStreamItem.setFileName(MyApplication.getDevicePath(deviceSn) + File.separator + AlarmFileNames.getRecordFileName(info, false));
                intent = new Intent(view.getContext(), VideoDownLoadService.class);
                intent.putExtra("download_info", secondStreamItem);
                view.getContext().startService(intent);
                if (downloadList != null) {
                    downloadList.add(secondStreamItem);
                }
            }
        }
    }

    /**
     * Stores the filter and rebuilds rows from the groups already loaded. A fresh query starts
     * only when cloud storage is supported and refresh is true; otherwise loading is just hidden.
     * The returned list is built before any new reply arrives.
     */
    public List<AlarmPicVideoInfo> loadAlarmList(String alarmType, int channel, boolean refresh) {
        // 初始化配置参数
        this.alarmType = alarmType;
        this.channel = channel;

        List<AlarmPicVideoInfo> alarmInfos = buildPicVideoInfos();
        // 搜索云数据
        if (!xmcSupported) {
            view.setLoading(false);
        } else if (refresh) {
            view.setLoading(true);
            refreshSearch(true);
        } else {
            view.setLoading(false);
        }

        return alarmInfos;
    }


    // 检查事件类型是否允许显示
    public final boolean isEventAllowed(String event) {

        // Every event is accepted; buildPicVideoInfos uses this as its event filter.
        return true;
    }


}
