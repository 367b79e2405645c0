package com.sydevia.activity.alarm.presenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.cloud.CloudDirectory;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;

import java.util.Calendar;
import java.util.List;

import ib.DateFormatter;
import loading.LoadingDialogHelper;
import app.common.ToastUtils;
import ui.AlarmView;

/**
 * The cloud clip of an alarm: finds the cloud recording around an alarm's time (from 5 s before
 * to 10 s after, as the alarm edit page does) and downloads it. The download itself is the alarm
 * edit page's ({@link AlarmMsgEditPresenter#startDownloadTasks}).
 */
public class AlarmDownloadHelper implements IFunSDKResult {

    /** What a clip search found, and every SDK answer the helper gets. */
    public interface DownloadCallback {
        /** The clips found around the alarm time; null when none or the search failed. */
        void onDownloaded(CloudMediaFilesBean files);

        void onMessage(Message msg, MsgContent ex);
    }

    private static final int MSG_CLOUD_SEARCH = 6203;

    private Context context;
    private int handle;
    private String devId;
    private DownloadCallback callback;
    private AlarmPicVideoInfo alarmInfo;
    private AlarmMsgEditPresenter downloader;
    /** The clips of the last search and the alarm time they were searched for. */
    private CloudMediaFilesBean files;
    private String searchedTime;

    public void init(Context context) {
        this.context = context;
        handle = FunSDK.GetId(handle, this);
        downloader = new AlarmMsgEditPresenter(new DownloadView());
    }

    public void setDevId(String devId) {
        this.devId = devId;
        if (downloader != null) {
            downloader.setDeviceSn(devId);
        }
    }

    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    /** The alarm whose clip {@link #startDownload} saves. */
    public void setAlarmInfo(AlarmPicVideoInfo alarmInfo) {
        this.alarmInfo = alarmInfo;
    }

    /**
     * Asks the cloud for the clips around an alarm time ("yyyy-MM-dd HH:mm:ss"); the answer goes
     * to the callback. False, with nothing asked, when the time is empty or unreadable.
     */
    public boolean searchRecord(String alarmTime, String devId, int channel) {
        if (StringUtils.isStringNULL(alarmTime) || handle == 0) {
            return false;
        }
        Calendar time = DateFormatter.parseDateTime(alarmTime);
        if (time == null) {
            return false;
        }
        Calendar start = (Calendar) time.clone();
        start.add(Calendar.SECOND, -5);
        Calendar end = (Calendar) time.clone();
        end.add(Calendar.SECOND, 10);
        searchedTime = alarmTime;
        files = null;
        CloudDirectory.SearchMediaByTimeV2(handle, devId, channel, "", FunSDK.ToTimeType(toTime(start)),
                FunSDK.ToTimeType(toTime(end)), "MSG_SHORT_VIDEO_QUERY_REQ", 0, 0);
        return true;
    }

    private static int[] toTime(Calendar c) {
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)};
    }

    /**
     * Downloads the clip found for the alarm set with {@link #setAlarmInfo} (the alarm must have
     * been searched, as opening it does). True when the download was started or is already done.
     */
    public boolean startDownload(int position) {
        if (alarmInfo == null || files == null || downloader == null
                || !StringUtils.contrast(searchedTime, alarmInfo.getAlarmTime())) {
            LoadingDialogHelper.getInstance(context).dismiss();
            ToastUtils.show(FunSDK.TS("TR_Can_Not_Search_Video"));
            return false;
        }
        CloudMediaFileInfoBean contain = files.getContain(searchedTime);
        List<H264_DVR_FILE_DATA> clips = files.cloudMediaInfoToH264FileData();
        if (clips == null || clips.isEmpty()) {
            LoadingDialogHelper.getInstance(context).dismiss();
            ToastUtils.show(FunSDK.TS("TR_Can_Not_Search_Video"));
            return false;
        }
        H264_DVR_FILE_DATA clip = clips.get(0);
        if (contain != null) {
            int index = files.tempFileList == null ? -1 : files.tempFileList.indexOf(contain);
            if (index >= 0 && index < clips.size()) {
                clip = clips.get(index);
            }
        }
        downloader.startDownloadTasks(clip);
        return true;
    }

    public void release() {
        if (handle != 0) {
            FunSDK.UnRegUser(handle);
            handle = 0;
        }
        if (downloader != null && downloader.sdkHandle != 0) {
            FunSDK.UnRegUser(downloader.sdkHandle);
            downloader.sdkHandle = 0;
        }
        callback = null;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == MSG_CLOUD_SEARCH) {
            CloudMediaFilesBean found = null;
            if (msg.arg1 >= 0 && ex != null) {
                CloudMediaFilesBean bean = new CloudMediaFilesBean(Calendar.getInstance());
                if (bean.parseJson(ex.str) && bean.fileNum > 0) {
                    found = bean;
                }
            }
            files = found;
            if (callback != null) {
                callback.onDownloaded(found);
            }
        }
        if (callback != null) {
            callback.onMessage(msg, ex);
        }
        return 0;
    }

    /** The download's view: the alarm being saved; the rest of the edit page is not used. */
    private class DownloadView implements AlarmView {

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public BaseActivity getBaseActivity() {
            return context instanceof BaseActivity ? (BaseActivity) context : null;
        }

        @Override
        public AlarmPicVideoInfo getCurrentAlarm() {
            return alarmInfo;
        }

        @Override
        public void onChannelNamesLoaded() {
        }

        @Override
        public void onCloudMediaUpdated() {
        }

        @Override
        public void onDeleteResult(boolean isOK) {
        }

        @Override
        public void onDeviceStateResult(boolean ok, int error) {
        }

        @Override
        public void onSearchFinished(boolean loadMore) {
        }

        @Override
        public void setLoading(boolean show) {
        }
    }
}
