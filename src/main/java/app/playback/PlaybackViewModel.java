/*
 * Lists one day's recorded video for a device, either from its SD card (queryType 0) or from cloud
 * storage (queryType 1), and publishes the files through LiveData, along with thumbnails, deletion
 * and download hand-off. The constructor registers the instance with FunSDK, and OnFunSDKResult
 * sorts each answer by its msg.what code. When the SD cache is on, startQuery first asks for a
 * narrow window of the day. handleFileList then stores that answer in an LRU cache keyed by
 * request parameters and sends a second request for the rest of the day, merging the two lists by
 * begin time. While a cached SD query is running, a newly picked date waits in pendingCalendar
 * until flushPendingQuery replays it. File lists get their thumbnail paths filled in on a static
 * single-thread executor and are then posted back.
 */
package app.playback;

import codec.DataDecoder;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import base.BaseViewModel;

import com.lib.AS.AlarmService;
import com.lib.CS.CloudStorage;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.cloudmedia.CloudMediaFileInfoBean;
import com.lib.sdk.bean.cloudmedia.CloudMediaFilesBean;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.DownloadTaskActivity;
import com.sydevia.activity.playback.PlaybackCalendarQuery;
import com.sydevia.data.DownloadInfo;
import com.sydevia.data.RequestSDPlayBackParam;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.widget.TimeUtils;

import gg.ActivityCallback;

import ib.DateFormatter;
import util.PreferenceHelper;

import common.DateUtils;
import common.FileNames;
import app.common.FileUtils2;
import app.common.LruCache;
import app.common.Logger;
import app.common.ToastUtils;

import progress.ProgressDialogHelper;

import loadstate.LoadState;

import cloud.CloudManager;

import kotlin.Pair;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public final class PlaybackViewModel extends BaseViewModel implements IFunSDKResult {
    /**
     * Static, so every instance shares it; having one thread keeps posted lists in the order their
     * jobs were submitted.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read by startQuery for SD queries. 0 selects file type 0, 1 selects type 3, and 2 selects a
     * mask of types 0, 12, 8 and 18. Any other value leaves findInfo's type fields as they were.
     */
    public int fileType;
    public boolean aovSupported;
    /**
     * The file most recently passed to seekPlayer.
     */
    public H264_DVR_FILE_DATA currentFileData;
    public boolean cacheEnabled;
    public RequestSDPlayBackParam requestParam;
    /**
     * Set to true by handleFileList once a second request has been merged; only the setter clears
     * it.
     */
    public boolean secondQueryDone;
    /**
     * True from sending an SD search until its 5101 answer, or the cache replay, arrives. With the
     * cache on, startQuery parks new dates while it is set.
     */
    public boolean queryInProgress;
    public boolean needsReset;
    /**
     * Incremented before each cached SD request, so the first request gets seq 1. An answer whose
     * seq is below this value belongs to an older request.
     */
    public int seqCounter;
    /**
     * Latest date asked for while a cached SD query was running. A newer pick overwrites it, so
     * only the last waiting date is replayed.
     */
    public Calendar pendingCalendar;
    /**
     * 0 chooses the SD card path and 1 the cloud path. It also decides the month type in
     * loadRecordCalendar, the thumbnail download route and which cancel call onCleared makes.
     */
    public int queryType;
    public boolean userMode;
    public int channel;
    public boolean recordSupported;
    /**
     * FunSDK time value for midnight of the queried cloud day. parseCloudFiles reuses it as the
     * start of a follow-up query.
     */
    public int cloudQueryStart;
    /**
     * Id of the latest thumbnail download; onCleared cancels it when it is non-zero.
     */
    public int thumbnailTaskId;
    public boolean useSecondRequest;
    public MutableLiveData<List<H264_DVR_FILE_DATA>> fileFindListLiveData;
    /**
     * One search struct reused for every SD query. startQuery rewrites its date and time fields,
     * and handleFileList resets the times to the whole day after a second request.
     */
    public final H264_DVR_FINDINFO findInfo;
    /**
     * Year, 1-based month and day of the last SD query. The 5101 handler and handleFileList
     * compare file dates against these.
     */
    public final Integer[] dateParts;
    public MutableLiveData<ThumbnailResult> thumbnailLiveData;
    public MutableLiveData<Integer> statusLiveData;
    public String deviceSn;
    public boolean showAll;
    public boolean loadFlag;
    public boolean calendarLoaded;
    public boolean hasRecordFilter;
    /**
     * Holds the parsed cloud answer and its timeData bitmap. startQuery clears it before every
     * query.
     */
    public CloudMediaFilesBean cloudFiles;
    public String sourceName;
    /**
     * Keyed by TimeUtils.fileId, which is also sent as the download's seq, so the answer's seq
     * finds the entry. Each value pairs the caller's list position with the file.
     */
    public final HashMap<Integer, Pair<Integer, H264_DVR_FILE_DATA>> pendingThumbnails;
    /**
     * Delete batches still waiting to be sent, one per confirmed 6012 answer.
     */
    public final ArrayList<String> pendingDeleteNames;
    public final MutableLiveData<Boolean> deleteResultLiveData;
    /**
     * Files removed from the shown list once every delete batch has succeeded.
     */
    public HashSet<H264_DVR_FILE_DATA> selectedFiles;
    public final MutableLiveData<Calendar> selectedDateLiveData;
    /**
     * Set by loadRecordCalendar to the latest cloud day that has records.
     */
    public Calendar cloudCalendar;
    /**
     * Set by loadRecordCalendar to the latest SD day that has records.
     */
    public Calendar recordCalendar;
    /**
     * Filled only for the -10005 timeout in handleError.
     */
    public String errorMessage;
    public MutableLiveData<Integer> calendarStatusLiveData;
    public int seekTime;
    public MutableLiveData<Boolean> loadingLiveData;
    /**
     * Parameters of SD requests actually sent to the device, keyed by seq, so a 5101 answer can be
     * matched to its request and window.
     */
    public HashMap<Integer, RequestSDPlayBackParam> requestsBySeq;
    /**
     * Created with a size of 5. Each key is a request's parameters and each value a copy of the
     * files it returned; startQuery looks here before contacting the device.
     */
    public LruCache<RequestSDPlayBackParam, List<H264_DVR_FILE_DATA>> cacheByParam;
    /**
     * FunSDK user id. Every SDK call passes it so that answers come back to OnFunSDKResult, and
     * onCleared releases it.
     */
    public int sdkHandle;

    public PlaybackViewModel() {
        this.fileFindListLiveData = new MutableLiveData<>();
        this.findInfo = new H264_DVR_FINDINFO();
        this.dateParts = new Integer[]{0, 0, 0};
        this.thumbnailLiveData = new MutableLiveData<>();
        this.statusLiveData = new MutableLiveData<>();
        this.deviceSn = "";
        this.showAll = true;
        this.loadFlag = true;
        this.calendarLoaded = true;
        this.hasRecordFilter = true;
        this.cloudFiles = new CloudMediaFilesBean(Calendar.getInstance());
        this.sourceName = "";
        this.pendingThumbnails = new HashMap<>();
        this.pendingDeleteNames = new ArrayList<>();
        this.deleteResultLiveData = new MutableLiveData<>();
        this.selectedFiles = new HashSet<>();
        this.selectedDateLiveData = new MutableLiveData<>();
        this.cloudCalendar = Calendar.getInstance();
        this.recordCalendar = Calendar.getInstance();
        this.errorMessage = "";
        this.calendarStatusLiveData = new MutableLiveData<>();
        this.seekTime = -1;
        this.loadingLiveData = new MutableLiveData<>();
        this.requestsBySeq = new HashMap<>();
        this.cacheByParam = new LruCache<>(5);
        // Registers this object as the receiver of SDK results; sdkHandle still holds its default
        // 0 when passed in.
        this.sdkHandle = FunSDK.GetId(this.sdkHandle, this);
    }

    /**
     * Handles SDK answers by code and returns 0 in every branch. 5101 carries SD search results,
     * 6300 carries cloud clip lists, 5535, 6204 and 6301 carry thumbnail downloads, and 6012
     * carries deletes.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        switch (msg.what) {
            case 5101: {
                // With the cache off, requests go out with seq 0, which is never stored, so param
                // is null for those answers.
                RequestSDPlayBackParam param = requestsBySeq.get(ex.seq);
                FunSDK.Log("step\u5361\u56de\u653e0 seq = " + ex.seq + "---"
                        + (param == null ? null : Integer.valueOf(param.getSeq())) + "  size = " + msg.arg1);
                // Cleared before any early return, so the flushPendingQuery calls below can replay
                // a waiting date.
                queryInProgress = false;
                loadingLiveData.setValue(Boolean.FALSE);
                if (cacheEnabled && param != null && ex.seq != param.getSeq()) {
                    FunSDK.Log("step\u5361\u56de\u653e10 seq\u4e0d\u6b63\u786e");
                    flushPendingQuery();
                    return 0;
                }
                // A negative arg1 is an error, with one exception: -400010 while the cache is on
                // and the request is known. That case is treated as an empty answer and carried to
                // handleFileList, which also lets -400010 through, so the second request for the
                // day still goes out.
                if (msg.arg1 < 0 && (msg.arg1 != -400010 || !cacheEnabled || param == null)) {
                    FunSDK.Log("step\u5361\u56de\u653e7");
                    FunSDK.Log("\u5361\u56de\u653e msg.arg1 = " + msg.arg1 + " what = " + msg.what);
                    handleError(msg.arg1);
                    flushPendingQuery();
                    return 0;
                }
                ArrayList<H264_DVR_FILE_DATA> fileDataList = new ArrayList<>();
                // A -400010 answer that got past the check above gives a count of 0 here, so no
                // array slots are made.
                int fileCount = Math.max(0, msg.arg1);
                H264_DVR_FILE_DATA[] fileDataArray = new H264_DVR_FILE_DATA[fileCount];
                for (int i = 0; i < fileCount; i++) {
                    fileDataArray[i] = new H264_DVR_FILE_DATA();
                }
                // DataDecoder fills the preallocated structs from the raw answer bytes in
                // ex.pData.
                DataDecoder.decodeFiles(fileDataArray, ex.pData);
                int nonSameDayCount = 0;
                for (int i = 0; i < fileCount; i++) {
                    Logger.info("SearchFile", String.valueOf(fileDataArray[i]));
                    H264_DVR_FILE_DATA fileData = fileDataArray[i];
                    fileDataList.add(fileData);
                    // Counts files whose begin date and end date both differ from the queried day
                    // in dateParts.
                    if ((fileData.st_3_beginTime.st_2_day != dateParts[2].intValue()
                            || fileData.st_3_beginTime.st_0_year != dateParts[0].intValue()
                            || fileData.st_3_beginTime.st_1_month != dateParts[1].intValue()) &&
                            (fileData.st_4_endTime.st_2_day != dateParts[2].intValue()
                                    || fileData.st_4_endTime.st_0_year != dateParts[0].intValue()
                                    || fileData.st_4_endTime.st_1_month != dateParts[1].intValue())) {
                        nonSameDayCount++;
                    }
                }
                // A stale answer that mostly holds files of other days is dropped
                if (nonSameDayCount >= 2 && ex.seq < seqCounter) {
                    flushPendingQuery();
                    return 0;
                }
                FunSDK.Log("step\u5361\u56de\u653e1 seq = " + ex.seq + "---"
                        + (param == null ? null : Integer.valueOf(param.getSeq())));
                List<H264_DVR_FILE_DATA> dataList = fileFindListLiveData.getValue();
                FunSDK.Log("size = " + fileDataList.size() + " --- "
                        + (dataList == null ? null : Integer.valueOf(dataList.size())) + " --- " + msg.arg1);
                // The param's requestSecond flag tells handleFileList whether to merge this answer
                // or to start the follow-up request.
                handleFileList(param, fileDataList, ex.seq, msg.arg1, param != null && param.isRequestSecond(), null);
                return 0;
            }
            case 5102:
            case 5131:
            case 6200:
            case 6203:
            case 6205:
            case 6300:
                if (msg.arg1 >= 0 && 6300 == msg.what) {
                    // parseCloudFiles returns false after sending a follow-up query, so only a
                    // completed answer reaches the list.
                    if (parseCloudFiles(ex.str)) {
                        List<H264_DVR_FILE_DATA> files = cloudFiles.cloudMediaInfoToH264FileData();
                        // Thumbnail paths are filled on the executor, then postValue hands the
                        // list back to the main thread.
                        executor.execute(() -> {
                            for (H264_DVR_FILE_DATA it : files) {
                                it.setLocalFirstPicPath(TimeUtils.localFirstPicPath(it, getDeviceSn(), getChannel()));
                            }
                            fileFindListLiveData.postValue(files);
                        });
                    }
                } else {
                    Logger.debug("tag1", "\u4e91\u56de\u653e msg.arg1 = " + msg.arg1 + " what = " + msg.what);
                    // Reached for every code in this group other than 6300, and for any negative
                    // result; handleError turns positive codes into DATA_EMPTY.
                    handleError(msg.arg1);
                }
                return 0;
            case 5535:
            case 6204:
            case 6301:
                if (msg.arg1 >= 0) {
                    // The seq here is the fileId that loadThumbnail passed when it started the
                    // download.
                    Pair<Integer, H264_DVR_FILE_DATA> pair = pendingThumbnails.get(ex.seq);
                    if ((pair == null ? null : pair.getSecond()) != null) {
                        H264_DVR_FILE_DATA fileData = pair.getSecond();
                        // Status 3 makes loadThumbnail skip this file on later calls.
                        fileData.downloadStatus = 3;
                        fileData.setLocalFirstPicPath(TimeUtils.localFirstPicPath(fileData, deviceSn, channel));
                        // Observers receive the list position together with the updated file.
                        thumbnailLiveData.setValue(new ThumbnailResult(pair.getFirst().intValue(), fileData));
                        pendingThumbnails.remove(Integer.valueOf(ex.seq));
                        return 0;
                    }
                }
                return 0;
            // Delete answers. A failure drops any remaining batches. A success sends the next
            // waiting batch, only after the previous one was confirmed. After the last batch, the
            // selected files are taken out of the shown list.
            case 6012: {
                ProgressDialogHelper.dismiss();
                if (msg.arg1 < 0) {
                    pendingDeleteNames.clear();
                    ToastUtils.show(FunSDK.TS("delete_f"));
                    ProgressDialogHelper.dismiss();
                    return 0;
                }
                if (!pendingDeleteNames.isEmpty()) {
                    // The batch is sent first and then removed, so the next success sends the
                    // following one.
                    MpsClient.DeleteMediaFile(sdkHandle, deviceSn, "VIDEO", pendingDeleteNames.get(0), -1);
                    pendingDeleteNames.remove(0);
                    return 0;
                }
                ToastUtils.show(FunSDK.TS("Delete_S"));
                ProgressDialogHelper.dismiss();
                // A new list is built so that observers receive a fresh value rather than a
                // changed copy of the old one.
                ArrayList<H264_DVR_FILE_DATA> list = new ArrayList<>();
                List<H264_DVR_FILE_DATA> currentList = fileFindListLiveData.getValue();
                if (currentList != null) {
                    list.addAll(currentList);
                }
                list.removeAll(selectedFiles);
                fileFindListLiveData.setValue(list);
                selectedFiles.clear();
                deleteResultLiveData.setValue(Boolean.TRUE);
                return 0;
            }
            default:
                return 0;
        }
    }

    /**
     * True if the device reports a positive AovMode ability or a stored preference under deviceSn
     * plus "aov_dev" is set. Returns false when there is no application instance.
     */
    public final boolean isAovMode() {
        MyApplication application = MyApplication.getInstance();
        if (application == null) {
            return false;
        }
        return FunSDK.GetDevAbility(deviceSn, "OtherFunction/AovMode") > 0
                || PreferenceHelper.of(MyApplication.getInstance()).getBoolean(deviceSn + "aov_dev", false);
    }

    /**
     * Does nothing, not even calling callBack, when the activity is null or destroyed. With a null
     * map the status stays 0. Otherwise aovSupported is set from the device and map checks, and
     * the status becomes the map's AOV mode for this channel. callBack and calendarStatusLiveData
     * get the same value.
     */
    public final void checkAovMode(Activity activity, Function1<? super Integer, Unit> callBack) {
        if (activity != null && !activity.isDestroyed()) {
            CloudManager.getInstance().checkAovMode(activity, deviceSn, false, map -> {
                int status = 0;
                if (map != null) {
                    if (DataCenter.getInstance().supportsAov(deviceSn)
                            && CloudManager.getInstance().isAovSupported(map)) {
                        status = 1;
                    }
                    aovSupported = status != 0;
                    status = CloudManager.getInstance().getAovMode(map, channel);
                }
                callBack.invoke(status);
                calendarStatusLiveData.setValue(status);
            }, "xmc.service");
        }
    }

    /**
     * Queries the current month's record map, SD or cloud depending on queryType. It stores the
     * latest day that has records in recordCalendar or cloudCalendar and then starts a list query
     * for that day.
     */
    public final void loadRecordCalendar() {
        calendarLoaded = true;
        PlaybackCalendarQuery calendarQuery = new PlaybackCalendarQuery(deviceSn, channel);
        calendarQuery.setResultListener((result, month, errorCode) -> {
            if (result) {
                HashMap<Object, Boolean> recordMap = month.getRecordMap();
                if ((recordMap == null ? 0 : recordMap.size()) > 0) {
                    // Find the last day of the month that has records
                    int day = 31;
                    // Scans days 31 down to 1. Keys are year plus a two-digit month plus a
                    // two-digit day, so month 3 and day 7 give the year followed by 0307. A
                    // missing 31 in a shorter month is just not found, and if nothing matches the
                    // loop ends at day 1.
                    while (true) {
                        int previousDay = day - 1;
                        String monthText = month.getMonth() > 9 ? String.valueOf(month.getMonth())
                                : "0" + month.getMonth();
                        String key = day > 9
                                ? String.valueOf(month.getYear()) + monthText + day
                                : String.valueOf(month.getYear()) + monthText + "0" + day;
                        if (month.getRecordMap().containsKey(key)) {
                            break;
                        }
                        if (1 > previousDay) {
                            day = 1;
                            break;
                        }
                        day = previousDay;
                    }
                    if (queryType == 0) {
                        // Calendar months are zero-based, so the record map's 1-based month is
                        // lowered by one.
                        recordCalendar.set(month.getYear(), month.getMonth() - 1, day);
                    } else {
                        cloudCalendar.set(month.getYear(), month.getMonth() - 1, day);
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(month.getYear(), month.getMonth() - 1, day);
                    startQuery(calendar, false, null, null);
                    return;
                }
            }
            // Reached when the query failed or the month has no record days.
            handleError(errorCode);
        });
        // Always asks about the month containing today, whatever date is currently selected.
        calendarQuery.queryMonth(Calendar.getInstance(), queryType == 0 ? 0 : 1, 0);
        statusLiveData.setValue(LoadState.LOADING.code());
    }

    /**
     * Seeks within the selected day. offset is in minutes, and a null or zero offset falls back to
     * the file's start time. The callback first gets the query type and then the seek target, both
     * the seconds into the day and the absolute time.
     */
    public final void seekPlayer(ActivityCallback callback, H264_DVR_FILE_DATA bean, Float offset, boolean keepPlaying) {
        if (bean == null) {
            return;
        }
        currentFileData = bean;
        Logger.info("tag1", "\u6539\u53d8\u6570\u636e\u6e90 " + TimeUtils.beginCalendar(bean, null, 1, null).getTime()
                + " min = " + offset);
        Calendar calendar = selectedDateLiveData.getValue();
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        // The month is zero-based (hence +1); zero
        // hours make ToTimeType give midnight of the selected day.
        int[] dateArray = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0};
        Number seconds;
        if (offset != null && offset.floatValue() != 0.0F) {
            // For example, an offset of 90.5 minutes gives 5430 seconds after midnight.
            seconds = offset * 60.0F;
        } else {
            seconds = bean.getLongStartTime();
        }
        // 86400 seconds, a whole day, would land on the next midnight, so the target is pulled
        // back 5 seconds to stay on the selected day.
        if (seconds.equals(86400.0F)) {
            seconds = 86395.0F;
        }
        // Absolute time is the day's midnight plus the offset: with seconds 5430 it is 5430 past
        // the value ToTimeType returns for midnight.
        int absTime = FunSDK.ToTimeType(dateArray) + seconds.intValue();
        Logger.info("tag1", "times = " + seconds + "  absTime = " + absTime);
        if (callback != null) {
            callback.onCurrentTypeChanged(queryType);
        }
        if (callback != null) {
            callback.onSeekTo(seconds.intValue(), absTime, keepPlaying, channel);
        }
    }

    /**
     * Maps an SDK result to a load state. -70153 means NO_SD_CARD, and -10005 sets a timeout
     * message and ERROR. Code 0 keeps an existing CLOUD_EXPIRE state. Every other value, positive
     * ones included, shows DATA_EMPTY.
     */
    public final void handleError(int code) {
        if (code == -70153) {
            statusLiveData.setValue(LoadState.NO_SD_CARD.code());
        } else if (code == -10005) {
            errorMessage = FunSDK.TS("EE_DVR_SDK_TIMEOUT");
            statusLiveData.setValue(LoadState.ERROR.code());
        } else {
            if (code == 0) {
                Integer status = statusLiveData.getValue();
                int cloudExpire = LoadState.CLOUD_EXPIRE.code();
                if (status != null && status.intValue() == cloudExpire) {
                    return;
                }
            }
            statusLiveData.setValue(LoadState.DATA_EMPTY.code());
        }
    }

    /**
     * Starts the query for one day. isRequestSecond marks the follow-up request that covers the
     * rest of an SD day. lastSeq and lastList name the earlier request and its shown files so the
     * two answers can be merged.
     */
    public final void startQuery(Calendar calendar, boolean isRequestSecond, Integer lastSeq, List<H264_DVR_FILE_DATA> lastList) {
        Calendar queryDay = calendar;
        // Only a first request is parked; a second request from handleFileList goes through even
        // while a query is running.
        if (queryInProgress && queryType == 0 && cacheEnabled && !isRequestSecond) {
            pendingCalendar = calendar;
            return;
        }
        // A follow-up request keeps any parked date so it can still run when the chain ends.
        if (!isRequestSecond) {
            pendingCalendar = null;
        }
        Calendar now = Calendar.getInstance();
        // A null date means today.
        if (calendar == null) {
            queryDay = now;
        }
        calendarLoaded = true;
        selectedDateLiveData.setValue(queryDay);
        // Cloud data and waiting thumbnails belong to the previous day, so both are dropped before
        // the new query.
        cloudFiles.clearData();
        pendingThumbnails.clear();
        if (!isRequestSecond) {
            needsReset = false;
        }
        int[] dateArray = new int[]{queryDay.get(Calendar.YEAR), queryDay.get(Calendar.MONTH) + 1, queryDay.get(Calendar.DAY_OF_MONTH)};
        if (queryType == 0) {
            switch (fileType) {
                case 0: {
                    findInfo.st_1_nFileType = 0;
                    break;
                }
                case 1: {
                    findInfo.st_1_nFileType = 3;
                    break;
                }
                case 2: {
                    // Sets one bit per type: 1 + 256 + 4096 + 262144 gives 266497.
                    int typeMask = toFileTypeMask(ArraysKt.toIntArray(new Integer[]{0, 12, 8, 18}));
                    findInfo.SetFileTypes(1, typeMask);
                    break;
                }
                default: {
                }
            }
            findInfo.st_6_StreamType = 0;
            findInfo.st_2_startTime.st_0_dwYear = queryDay.get(Calendar.YEAR);
            findInfo.st_2_startTime.st_1_dwMonth = queryDay.get(Calendar.MONTH) + 1;
            findInfo.st_2_startTime.st_2_dwDay = queryDay.get(Calendar.DAY_OF_MONTH);
            findInfo.st_3_endTime.st_0_dwYear = queryDay.get(Calendar.YEAR);
            findInfo.st_3_endTime.st_1_dwMonth = queryDay.get(Calendar.MONTH) + 1;
            findInfo.st_3_endTime.st_2_dwDay = queryDay.get(Calendar.DAY_OF_MONTH);
            findInfo.st_0_nChannelN0 = channel;
            Logger.debug("tag1", "mChannel = " + channel);
            // Recorded so that answers can be checked against and clamped to this day.
            dateParts[0] = findInfo.st_2_startTime.st_0_dwYear;
            dateParts[1] = findInfo.st_2_startTime.st_1_dwMonth;
            dateParts[2] = findInfo.st_2_startTime.st_2_dwDay;
            int seq;
            RequestSDPlayBackParam playBackParam;
            int fromMidnight;
            List<H264_DVR_FILE_DATA> cachedList;
            if (cacheEnabled) {
                RequestSDPlayBackParam newParam = new RequestSDPlayBackParam();
                // Pre-increment keeps seq 0 for the uncached path.
                newParam.setSeq(++seqCounter);
                seq = newParam.getSeq();
                newParam.setLastSeq(lastSeq);
                boolean isToday = DateUtils.isToday(queryDay);
                newParam.setToDay(isToday);
                newParam.setRequestSecond(isRequestSecond);
                if (isRequestSecond) {
                    loadingLiveData.setValue(Boolean.TRUE);
                }
                if (isToday) {
                    if (!isRequestSecond) {
                        // First request for today covers only the last two hours
                        Calendar current = Calendar.getInstance();
                        int hour = current.get(Calendar.HOUR_OF_DAY);
                        int minute = current.get(Calendar.MINUTE);
                        int second = current.get(Calendar.SECOND);
                        // A first request for today covers a window from two hours ago to
                        // 23:59:59. At 14:30:15, for example, it asks for 12:30:15 to 23:59:59.
                        if (hour >= 2) {
                            findInfo.st_2_startTime.st_3_dwHour = hour - 2;
                            findInfo.st_2_startTime.st_4_dwMinute = minute;
                            findInfo.st_2_startTime.st_5_dwSecond = second;
                            fromMidnight = 0;
                        } else {
                            // Before 02:00 a two-hour window would reach into yesterday, so the
                            // whole day is fetched at once. Marking the request as second stops
                            // handleFileList from chaining another one, and fromMidnight records
                            // the choice for a cache replay.
                            newParam.setRequestSecond(true);
                            findInfo.st_2_startTime.st_3_dwHour = 0;
                            findInfo.st_2_startTime.st_4_dwMinute = 0;
                            findInfo.st_2_startTime.st_5_dwSecond = 0;
                            fromMidnight = 1;
                        }
                        findInfo.st_3_endTime.st_3_dwHour = 23;
                        findInfo.st_3_endTime.st_4_dwMinute = 59;
                        findInfo.st_3_endTime.st_5_dwSecond = 59;
                    } else {
                        // The second request for today ends where the first one began, using the
                        // start time kept in the earlier request's parameters. Without that
                        // earlier request it uses findInfo's current start, which still holds the
                        // first window's start.
                        if (lastSeq != null && requestsBySeq.get(lastSeq) != null) {
                            RequestSDPlayBackParam lastParam = requestsBySeq.get(lastSeq);
                            findInfo.st_3_endTime.st_3_dwHour = lastParam == null ? 0 : lastParam.getStartHour();
                            findInfo.st_3_endTime.st_4_dwMinute = lastParam == null ? 0 : lastParam.getStartMin();
                            findInfo.st_3_endTime.st_5_dwSecond = lastParam == null ? 0 : lastParam.getStartSecond();
                        } else {
                            findInfo.st_3_endTime.st_3_dwHour = findInfo.st_2_startTime.st_3_dwHour;
                            findInfo.st_3_endTime.st_4_dwMinute = findInfo.st_2_startTime.st_4_dwMinute;
                            findInfo.st_3_endTime.st_5_dwSecond = findInfo.st_2_startTime.st_5_dwSecond;
                        }
                        findInfo.st_2_startTime.st_3_dwHour = 0;
                        findInfo.st_2_startTime.st_4_dwMinute = 0;
                        findInfo.st_2_startTime.st_5_dwSecond = 0;
                        fromMidnight = 0;
                    }
                } else {
                    // For other days, the first request covers 00:00 to 04:00 and the second
                    // covers 04:00 to 23:59:59.
                    if (isRequestSecond) {
                        findInfo.st_2_startTime.st_3_dwHour = 4;
                        findInfo.st_2_startTime.st_4_dwMinute = 0;
                        findInfo.st_2_startTime.st_5_dwSecond = 0;
                        findInfo.st_3_endTime.st_3_dwHour = 23;
                        findInfo.st_3_endTime.st_4_dwMinute = 59;
                        findInfo.st_3_endTime.st_5_dwSecond = 59;
                    } else {
                        findInfo.st_3_endTime.st_3_dwHour = 4;
                        findInfo.st_3_endTime.st_4_dwMinute = 0;
                        findInfo.st_3_endTime.st_5_dwSecond = 0;
                        findInfo.st_2_startTime.st_3_dwHour = 0;
                        findInfo.st_2_startTime.st_4_dwMinute = 0;
                        findInfo.st_2_startTime.st_5_dwSecond = 0;
                    }
                    fromMidnight = 0;
                }
                // newParam is bound to this window, device and channel before the lookup below
                // compares it with the cached keys.
                newParam.bindTime(findInfo, deviceSn, channel);
                cachedList = null;
                playBackParam = null;
                // The first matching key with a non-empty list counts as a hit; an empty cached
                // answer is fetched again.
                for (Map.Entry<RequestSDPlayBackParam, List<H264_DVR_FILE_DATA>> mutableEntry : cacheByParam.entrySet()) {
                    if (!mutableEntry.getKey().compare(newParam)) {
                        continue;
                    }
                    if (!mutableEntry.getValue().isEmpty()) {
                        playBackParam = mutableEntry.getKey();
                        cachedList = mutableEntry.getValue();
                        Logger.debug("tag1", "\u67e5\u8be2\u5230\u7f13\u5b58");
                        break;
                    }
                }
                FunSDK.Log("seq = " + newParam.getSeq() + "  isRequestSecond = " + isRequestSecond);
                // Only requests that really go to the device are stored by seq.
                if (cachedList == null) {
                    requestsBySeq.put(newParam.getSeq(), newParam);
                }
            } else {
                findInfo.st_2_startTime.st_3_dwHour = 0;
                findInfo.st_2_startTime.st_4_dwMinute = 0;
                findInfo.st_2_startTime.st_5_dwSecond = 0;
                findInfo.st_3_endTime.st_3_dwHour = 23;
                findInfo.st_3_endTime.st_4_dwMinute = 59;
                findInfo.st_3_endTime.st_5_dwSecond = 59;
                fromMidnight = 0;
                cachedList = null;
                seq = 0;
                playBackParam = null;
            }
            // A follow-up request keeps the current status, so the list already shown stays on
            // screen.
            if (!isRequestSecond) {
                statusLiveData.setValue(LoadState.LOADING.code());
            }
            FunSDK.Log("step\u5361\u56de\u653e \u5361\u56de\u653e\u67e5\u8be2\u6570\u636e:" +
                    describeFindInfo(findInfo) + " " + seq);
            queryInProgress = true;
            if (playBackParam != null && cachedList != null) {
                FunSDK.Log("step\u5361\u56de\u653e \u8d70\u7f13\u5b58\u52a0\u8f7d " + seq);
                queryInProgress = false;
                loadingLiveData.setValue(Boolean.FALSE);
                // A cache hit goes through handleFileList with the cached key's seq, so merging
                // and chaining work as they would for a live answer.
                handleFileList(playBackParam, cachedList, playBackParam.getSeq(), 0,
                        isRequestSecond || fromMidnight != 0, lastList);
            } else {
                FunSDK.Log("step\u5361\u56de\u653e \u6ca1\u8d70\u7f13\u5b58\u52a0\u8f7d " + seq);
                // seq travels with the request and comes back in the 5101 answer.
                FunSDK.DevFindFile(sdkHandle, deviceSn, DataDecoder.findParams(findInfo),
                        9000, 10000, seq);
            }
        } else if (queryType == 1) {
            // The cloud path asks for the whole day in one request, and cloudQueryStart keeps
            // midnight for parseCloudFiles.
            cloudQueryStart = FunSDK.ToTimeType(new int[]{dateArray[0], dateArray[1],
                    dateArray[2], 0, 0, 0});
            Calendar startCalendar = (Calendar) queryDay.clone();
            Calendar endCalendar = (Calendar) queryDay.clone();
            startCalendar.set(dateArray[0], dateArray[1] - 1, dateArray[2], 0, 0, 0);
            endCalendar.set(dateArray[0], dateArray[1] - 1, dateArray[2], 23, 59, 59);
            // userMode switches to the user-specific message type.
            String queryParams = buildQueryParams(userMode ?
                    "video_query_user" : "video_query", startCalendar, endCalendar, null);
            statusLiveData.setValue(LoadState.LOADING.code());
            Logger.info("tag1", "\u4e91\u56de\u653e\u6570\u636e\u8bf7\u6c42" + deviceSn + " " + queryParams);
            CloudStorage.QueryVideoClipsByTime(sdkHandle, queryParams, 0);
            // When dayOffset is not zero, alarm messages of the following day are also queried.
            // A lenient calendar rolls day 366 of a 365-day year into
            // the next year.
            if (DateFormatter.dayOffset(queryDay) != 0) {
                Calendar nextDay = (Calendar) startCalendar.clone();
                nextDay.set(Calendar.DAY_OF_YEAR, nextDay.get(Calendar.DAY_OF_YEAR) + 1);
                Date time = nextDay.getTime();
                queryAlarmMessages(time, "TimeMicrocosm");
            }
        }
    }

    /**
     * With the cache on, stores the answer and, for a second request, merges it with the earlier
     * files. It then keeps only files touching the shown day, moves overnight starts to midnight,
     * drops files whose begin and end clock times match, and posts the list. After a first answer
     * it chains the follow-up request; otherwise it ends the chain.
     */
    public final void handleFileList(RequestSDPlayBackParam requestParam, List<H264_DVR_FILE_DATA> dataList,
                                     int seq, int size, boolean requestSecond, List<H264_DVR_FILE_DATA> mDataList) {
        if (cacheEnabled && requestParam != null) {
            // The cache keeps its own copy, so later merges into dataList do not change the cached
            // entry.
            ArrayList<H264_DVR_FILE_DATA> cachedCopy = new ArrayList<>();
            cachedCopy.addAll(dataList);
            cacheByParam.put(requestParam, cachedCopy);
            FunSDK.Log("step\u5361\u56de\u653e2");
            if (requestSecond) {
                List<H264_DVR_FILE_DATA> value = fileFindListLiveData.getValue();
                FunSDK.Log("step\u5361\u56de\u653e3  size fileFindListLiveData = "
                        + (value == null ? null : Integer.valueOf(value.size()))
                        + " --- mDataList = " + dataList.size());
                // mDataList is null for device answers; a cache replay passes the list that
                // startQuery received.
                if (mDataList == null) {
                    // Merge with the answer of the request this one follows
                    Integer lastSeq = requestParam.getLastSeq();
                    List<H264_DVR_FILE_DATA> lastList = null;
                    for (Map.Entry<RequestSDPlayBackParam, List<H264_DVR_FILE_DATA>> cachedEntry : cacheByParam.entrySet()) {
                        int entrySeq = cachedEntry.getKey().getSeq();
                        // The earlier answer is looked up in the cache by seq. If it is no longer
                        // there, the list currently shown is merged instead.
                        if (lastSeq != null && entrySeq == lastSeq.intValue()) {
                            lastList = cachedEntry.getValue();
                            break;
                        }
                    }
                    if (lastList != null) {
                        // Files from the earlier answer are added to dataList only when their
                        // begin time is not already in it.
                        mergeFileLists(dataList, lastList);
                    } else {
                        List<H264_DVR_FILE_DATA> shownList = fileFindListLiveData.getValue();
                        if (shownList != null) {
                            mergeFileLists(dataList, shownList);
                        }
                    }
                } else {
                    mergeFileLists(dataList, mDataList);
                }

                value = fileFindListLiveData.getValue();
                FunSDK.Log("step\u5361\u56de\u653e3  size fileFindListLiveData = "
                        + (value != null ? Integer.valueOf(value.size()) : null)
                        + " --- mDataList = " + dataList.size());

                // After merging, the search struct again describes the whole day.
                findInfo.st_2_startTime.st_3_dwHour = 0;
                findInfo.st_2_startTime.st_4_dwMinute = 0;
                findInfo.st_2_startTime.st_5_dwSecond = 0;
                findInfo.st_3_endTime.st_3_dwHour = 23;
                findInfo.st_3_endTime.st_4_dwMinute = 59;
                findInfo.st_3_endTime.st_5_dwSecond = 59;

                secondQueryDone = true;
            }
        }

        // An empty answer ends the chain and is reported. With the cache on and a known request,
        // -400010 continues instead, so a first window with no files still leads to the second
        // request.
        if (dataList.isEmpty() && (size != -400010 || !cacheEnabled || requestParam == null)) {
            FunSDK.Log("step\u5361\u56de\u653e6");
            flushPendingQuery();
            handleError(size);
            return;
        }
        // Compares the begin-time strings, latest first; the filtered list below keeps this order.
        CollectionsKt.sortWith(dataList, (H264_DVR_FILE_DATA o1, H264_DVR_FILE_DATA o2) ->
                o2.st_3_beginTime.getTime().compareTo(o1.st_3_beginTime.getTime()));
        FunSDK.Log("step\u5361\u56de\u653e5");
        ArrayList<H264_DVR_FILE_DATA> list = new ArrayList<>();
        for (H264_DVR_FILE_DATA item : dataList) {
            // A file is kept when either its begin date or its end date is the shown day.
            if (dateParts.length >= 3 && (item.st_3_beginTime.st_2_day
                    == dateParts[2].intValue() && item.st_3_beginTime.st_0_year
                    == dateParts[0].intValue() && item.st_3_beginTime.st_1_month
                    == dateParts[1].intValue() ||
                    item.st_4_endTime.st_2_day
                            == dateParts[2].intValue() && item.st_4_endTime.st_0_year
                            == dateParts[0].intValue() && item.st_4_endTime.st_1_month
                            == dateParts[1].intValue())) {
                // A file that began the day before starts at midnight of the shown day
                if (item.st_3_beginTime.st_2_day
                        != dateParts[2].intValue()
                        || item.st_3_beginTime.st_0_year != dateParts[0].intValue()
                        || item.st_3_beginTime.st_1_month != dateParts[1].intValue()) {

                    item.st_3_beginTime.st_0_year = dateParts[0];
                    item.st_3_beginTime.st_1_month = dateParts[1];
                    item.st_3_beginTime.st_2_day = dateParts[2];
                    item.st_3_beginTime.st_4_hour = 0;
                    item.st_3_beginTime.st_5_minute = 0;
                    item.st_3_beginTime.st_6_second = 0;
                }
                // Skips files whose begin and end clock times are equal. A file running from 23:55
                // the previous day to 00:00:00 has its begin clamped to 00:00:00 above, matches
                // its end, and is dropped.
                if (item.st_3_beginTime.st_4_hour == item.st_4_endTime.st_4_hour
                        && item.st_3_beginTime.st_5_minute == item.st_4_endTime.st_5_minute
                        && item.st_3_beginTime.st_6_second == item.st_4_endTime.st_6_second) {
                    continue;
                }
                list.add(item);
            }
        }

        // Filling in paths and cache names runs on the shared executor, then the list is posted to
        // the main thread.
        executor.execute(() -> {
            FunSDK.Log("step\u5361\u56de\u653e8");
            for (H264_DVR_FILE_DATA item2 : list) {
                item2.setLocalFirstPicPath(TimeUtils.localFirstPicPath(item2, getDeviceSn(), getChannel()));
                item2.setCacheFileName(DataDecoder.cacheFileName(item2.st_2_fileName));
            }
            FunSDK.Log("step\u5361\u56de\u653e9 postValue " + list.size());
            fileFindListLiveData.postValue(list);
            // After a first cached answer, startQuery runs on the main thread with this seq and
            // list, since it sets LiveData values directly.
            if (cacheEnabled && !requestSecond && requestParam != null) {
                FunSDK.Log("step\u5361\u56de\u653e4");
                new Handler(Looper.getMainLooper()).post(() ->
                        startQuery(selectedDateLiveData.getValue(), true, seq, list));
            } else {
                // The chain is over, so a date parked in the meantime can now run.
                flushPendingQuery();
            }
        });
    }

    /**
     * Formats findInfo's start and end as year-month-day hour:minute:second, for the SDK log only.
     */
    public final String describeFindInfo(H264_DVR_FINDINFO info) {
        StringBuilder stringBuilder = new StringBuilder()
                .append("startTime : ").append(info.st_2_startTime.st_0_dwYear)
                .append('-').append(info.st_2_startTime.st_1_dwMonth)
                .append('-').append(info.st_2_startTime.st_2_dwDay)
                .append(' ').append(info.st_2_startTime.st_3_dwHour)
                .append(':').append(info.st_2_startTime.st_4_dwMinute)
                .append(':').append(info.st_2_startTime.st_5_dwSecond)
                .append(" endTime : ").append(info.st_3_endTime.st_0_dwYear)
                .append('-').append(info.st_3_endTime.st_1_dwMonth)
                .append('-').append(info.st_3_endTime.st_2_dwDay)
                .append(' ').append(info.st_3_endTime.st_3_dwHour)
                .append(':').append(info.st_3_endTime.st_4_dwMinute)
                .append(':').append(info.st_3_endTime.st_5_dwSecond);
        return stringBuilder.toString();
    }

    /**
     * Queries the first page of up to 20 alarm messages from 00:00:00 to 23:59:59 of the given
     * date.
     */
    public final void queryAlarmMessages(Date date, String eventType) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Calendar time = Calendar.getInstance();
        time.setTime(date);
        time.set(Calendar.HOUR_OF_DAY, 23);
        time.set(Calendar.MINUTE, 59);
        time.set(Calendar.SECOND, 59);
        Logger.verbose("tag1", "SearchStartTime:   " + calendar.getTime());
        Logger.verbose("tag1", "SearchEndTime:  " + time.getTime());
        // Locale.US keeps the formatted digits ASCII whatever the device locale is.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("msg", "alarm_query");
            jSONObject.put("sn", deviceSn);
            jSONObject.put("am", "1");
            jSONObject.put("ch", channel);
            jSONObject.put("st", simpleDateFormat.format(calendar.getTime()));
            jSONObject.put("et", simpleDateFormat.format(time.getTime()));
            jSONObject.put("pgsize", 20);
            jSONObject.put("pgnum", 1);
            jSONObject.put("label", new JSONArray());
            jSONObject.put("event", "TimeMicrocosm");
            jSONObject.put("labeldet", true);
            jSONObject.put("usercheck", 0);
            jSONObject.put("fttp", "or");
            jSONObject.put("labelfttp", "or");
            // The answer comes back through sdkHandle. JSON errors are only printed and nothing is
            // sent.
            AlarmService.QueryAlarmMsgListByTime(sdkHandle, jSONObject.toString(), 0);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * ORs one bit per listed type. For example, {0, 3} gives 1 + 8 = 9, and repeating a type
     * changes nothing.
     */
    public final int toFileTypeMask(int[] fileType) {
        int mask = 0;
        for (int type : fileType) {
            mask |= 1 << type;
        }
        return mask;
    }

    /**
     * Adds to mDataList, in place, each file of fileList whose begin-time string is not already
     * among mDataList's begin times.
     */
    public final void mergeFileLists(List<H264_DVR_FILE_DATA> mDataList, List<H264_DVR_FILE_DATA> fileList) {
        HashSet<String> beginTimes = new HashSet<>();
        for (H264_DVR_FILE_DATA fileData : mDataList) {
            beginTimes.add(fileData.st_3_beginTime.getTime());
        }
        for (H264_DVR_FILE_DATA fileData : fileList) {
            if (!beginTimes.contains(fileData.st_3_beginTime.getTime())) {
                mDataList.add(fileData);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final void loadThumbnail(Pair<Integer, ? extends H264_DVR_FILE_DATA> pair) {
        H264_DVR_FILE_DATA fileData = pair.getSecond();
        if (fileData.downloadStatus == 3) {
            return;
        }
        if (TextUtils.isEmpty(fileData.getLocalFirstPicPath())) {
            // Device serial and channel are joined without a separator ahead of the generated file
            // name.
            String picPath = MyApplication.thumbnailDir + File.separator + deviceSn + channel +
                    FileNames.thumbnailName(fileData, 1, true);
            int beginTime = FunSDK.ToTimeType(new int[]{
                    fileData.st_3_beginTime.st_0_year,
                    fileData.st_3_beginTime.st_1_month,
                    fileData.st_3_beginTime.st_2_day,
                    fileData.st_3_beginTime.st_4_hour,
                    fileData.st_3_beginTime.st_5_minute,
                    fileData.st_3_beginTime.st_6_second});
            int endTime = FunSDK.ToTimeType(new int[]{
                    fileData.st_4_endTime.st_0_year,
                    fileData.st_4_endTime.st_1_month,
                    fileData.st_4_endTime.st_2_day,
                    fileData.st_4_endTime.st_4_hour,
                    fileData.st_4_endTime.st_5_minute,
                    fileData.st_4_endTime.st_6_second});
            // Registered before the download starts, so an answer arriving quickly still finds its
            // entry.
            pendingThumbnails.put(TimeUtils.fileId(fileData), (Pair<Integer, H264_DVR_FILE_DATA>) pair);
            if (queryType == 0) {
                thumbnailTaskId = FunSDK.DownloadRecordBImage(sdkHandle, deviceSn,
                        channel, beginTime, picPath, 0, TimeUtils.fileId(fileData));
            } else {
                Calendar sCalendar = Calendar.getInstance();
                Calendar eCalendar = Calendar.getInstance();
                // Multiplying by 1000L keeps the work in long; in int, second counts above about
                // 2.1 million would overflow.
                sCalendar.setTimeInMillis(beginTime * 1000L);
                eCalendar.setTimeInMillis(endTime * 1000L);
                String msgType = userMode ? "video_thumbnail_download_user" : "video_thumbnail_download";
                String queryParams = buildQueryParams(msgType, sCalendar, eCalendar, picPath);
                thumbnailTaskId = CloudStorage.DownloadVideoClipThumbnail(sdkHandle,
                        queryParams, TimeUtils.fileId(fileData));
            }
        } else {
            Log.e("tag1", "\u52a0\u8f7d\u7f13\u5b58  = " + pair.getFirst());
            thumbnailLiveData.setValue(new ThumbnailResult(pair.getFirst().intValue(), pair.getSecond()));
        }
    }

    /**
     * Sends deletes for the given files' names, separated by semicolons. Null files and empty
     * names are skipped, and if no names remain nothing is sent and no dialog is shown. The 6012
     * handler sends the waiting batches one by one.
     */
    public final void deleteFiles(HashSet<H264_DVR_FILE_DATA> hashSet) {
        if (hashSet == null) {
            return;
        }
        selectedFiles.clear();
        selectedFiles.addAll(hashSet);
        pendingDeleteNames.clear();
        // File names go out in batches of 50; all but the last batch wait in pendingDeleteNames
        StringBuffer stringBuffer = new StringBuffer();
        int count = 0;
        for (H264_DVR_FILE_DATA fileData : hashSet) {
            if (fileData != null && !TextUtils.isEmpty(fileData.getFileName())) {
                // With 120 named files, the first two batches of 50 wait in the list and the final
                // 20 are sent at once; each 6012 success then sends one waiting batch.
                if (count > 0 && count % 50 == 0) {
                    pendingDeleteNames.add(stringBuffer.toString());
                    stringBuffer = new StringBuffer();
                }
                stringBuffer.append(fileData.getFileName());
                stringBuffer.append(";");
                count++;
            }
        }
        if (stringBuffer.length() > 0) {
            MpsClient.DeleteMediaFile(sdkHandle, deviceSn, "VIDEO", stringBuffer.toString(), -1);
            ProgressDialogHelper.show();
        }
    }

    /**
     * For an existing non-empty local file, adds a completed entry (state 3, progress 100) unless
     * the task list already has one. Otherwise it drops any old entry for that path, starts
     * VideoDownLoadService with a new entry, and adds that entry to the list.
     */
    public final void downloadFile(H264_DVR_FILE_DATA bean, int index, Activity context) {
        String localPath = MyApplication.getDownloadDir(deviceSn) + File.separator
                + FileNames.downloadName(deviceSn, bean, 0, false);
        List<DownloadInfo> list = DataCenter.getInstance().getDownloadList();
        DownloadInfo info;
        if (FileUtils2.fileSize(localPath) > 0L) {
            if (DownloadTaskActivity.findPosition(localPath) != -1) {
                // Already listed, so nothing is added twice.
                return;
            }
            bean.downloadStatus = 3;
            info = new DownloadInfo<>(index, deviceSn, bean);
            info.setDownloadState(3);
            info.setFileName(localPath);
            info.setProgress(100);
            info.setChnId(channel);
        } else {
            int position = DownloadTaskActivity.findPosition(localPath);
            if (position != -1 && list != null) {
                // Removes whatever entry findPosition reports for this path before a fresh
                // download is queued.
                list.remove(position);
            }
            bean.downloadStatus = -1;
            info = new DownloadInfo<>(index, deviceSn, bean);
            info.setFileName(localPath);
            info.setCheckUserId(userMode);
            Intent intent = new Intent(context, VideoDownLoadService.class);
            intent.putExtra("download_info", info);
            context.startService(intent);
        }
        if (list != null) {
            list.add(info);
        }
    }

    /**
     * Index follows the set's iteration order. The download screen opens even when the set is null
     * or empty.
     */
    public final void downloadSelected(Activity activity, HashSet<H264_DVR_FILE_DATA> hashSet) {
        if (activity != null && !activity.isDestroyed()) {
            int index = 0;
            if (hashSet != null) {
                for (H264_DVR_FILE_DATA fileData : hashSet) {
                    downloadFile(fileData, index, activity);
                    index++;
                }
            }
            activity.startActivity(new Intent(activity, DownloadTaskActivity.class));
        }
    }

    /**
     * Builds the cloud request JSON with times in yyyy-MM-dd HH:mm:ss. A file name adds the
     * thumbnail fields: width 160, height 90 and timeout 8000. A JSON error is printed and the
     * fields set so far are still returned.
     */
    public final String buildQueryParams(String msgType, Calendar startCalendar, Calendar endCalendar, String fileName) {
        JSONObject jSONObject = new JSONObject();
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            jSONObject.put("msg", msgType);
            jSONObject.put("sn", deviceSn);
            jSONObject.put("st", simpleDateFormat.format(startCalendar.getTime()));
            jSONObject.put("et", simpleDateFormat.format(endCalendar.getTime()));
            jSONObject.put("ch", channel);
            if (!TextUtils.isEmpty(fileName)) {
                jSONObject.put("filename", fileName);
                jSONObject.put("width", 160);
                jSONObject.put("height", 90);
                jSONObject.put("timeout", 8000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jSONObject.toString();
    }

    /**
     * Replays a parked date only when no query is running, the mode is SD and the cache is on. The
     * posted task reads pendingCalendar again when it runs, since the field may have changed by
     * then, and a clone is queried so the parked object is not shared.
     */
    public final synchronized void flushPendingQuery() {
        FunSDK.Log("step\u5361\u56de\u653e \u5361\u56de\u653e\u8bf7\u6c42\u7ed3\u675f");
        if (!queryInProgress && queryType == 0 && cacheEnabled && pendingCalendar != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                FunSDK.Log("step\u5361\u56de\u653e \u53d1\u73b0\u5f85\u7f13\u5b58\u8bf7\u6c42");
                Calendar pending = pendingCalendar;
                if (pending == null) {
                    return;
                }
                startQuery((Calendar) pending.clone(), false, null, null);
                pendingCalendar = null;
            });
        }
    }

    /**
     * Returns false only after it has sent a follow-up query. It returns true when parsing fails,
     * when there are no files, and when the answer already reaches back to the query start.
     */
    public final boolean parseCloudFiles(String json) {
        if (cloudFiles.parseJsonCS(json)) {
            CloudMediaFilesBean files = cloudFiles;
            if (files.fileNum > 0) {
                // Each byte of timeData covers 120 seconds, one bit group per minute
                byte[] timeData = files.timeData;
                Calendar calendar = Calendar.getInstance();
                for (CloudMediaFileInfoBean fileInfo : cloudFiles.tempFileList) {
                    if (fileInfo == null) {
                        continue;
                    }
                    long duration = fileInfo.getFileTimeLong();
                    long startTimes = fileInfo.getStartTimes();
                    calendar.setTime(fileInfo.getStartTimeByYear());
                    long time = startTimes;
                    while (true) {
                        long endTime = startTimes + duration;
                        if (time >= endTime) {
                            break;
                        }
                        long slot = 120;
                        // Each byte covers a 120-second slot. Bit 0x01 marks the slot's first
                        // minute and 0x10 its second minute. A file at 130 lasting 200 seconds
                        // sets 0x11 in slot 1 (130 is in slot 1's first minute) and 0x01 in slot 2
                        // (its last piece starts at 250, also in a first minute).
                        int index = (int) (time / slot);
                        long nextTime = time + slot;
                        if (nextTime >= endTime) {
                            if (time % slot < 60L) {
                                timeData[index] |= 1;
                            } else {
                                timeData[index] |= 0x11;
                            }
                        } else if (time == startTimes) {
                            if (time % slot < 60L) {
                                timeData[index] |= 0x11;
                            } else {
                                timeData[index] |= 0x10;
                            }
                        } else {
                            timeData[index] |= 0x11;
                        }
                        System.out.println("times:" + fileInfo + "index:" + index + " " + (int) timeData[index]);
                        time = nextTime;
                    }
                }
                // The calendar holds the start of the last file in tempFileList; one second less
                // gives the end of the follow-up window.
                calendar.add(Calendar.SECOND, -1);
                int queryStart = cloudQueryStart;
                // When the query's midnight is earlier than that point, the span from midnight up
                // to it is requested again, and the caller waits for that answer.
                if (queryStart < FunSDK.ToTimeType(new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND)})) {
                    Calendar sCalendar = Calendar.getInstance();
                    sCalendar.setTimeInMillis(queryStart * 1000L);
                    String msgType = userMode ? "video_query_user" : "video_query";
                    String queryParams = buildQueryParams(msgType, sCalendar, calendar, null);
                    CloudStorage.QueryVideoClipsByTime(sdkHandle, queryParams, 0);
                    return false;
                }
                return true;
            }
        }
        int fileNum = cloudFiles.fileNum;
        return true;
    }

    @Override
    public void onCleared() {
        super.onCleared();
        FunSDK.UnRegUser(sdkHandle);
        int taskId = thumbnailTaskId;
        if (taskId != 0) {
            if (queryType == 0) {
                FunSDK.CancelDownloadRecordImage(deviceSn, taskId);
            } else if (queryType == 1) {
                CloudStorage.StopDownloadVideoClipThumbnail();
            }
        }
    }

    public final boolean getLoadFlag() {
        return loadFlag;
    }

    public final void setSecondQueryDone(boolean value) {
        secondQueryDone = value;
    }

    public final String getSourceName() {
        return sourceName;
    }

    public final void setCurrentFileData(H264_DVR_FILE_DATA fileData) {
        currentFileData = fileData;
    }

    public final MutableLiveData<ThumbnailResult> getThumbnailLiveData() {
        return thumbnailLiveData;
    }

    public final void setSeekTime(int value) {
        seekTime = value;
    }

    public final MutableLiveData<Calendar> getSelectedDateLiveData() {
        return selectedDateLiveData;
    }

    public final void setUseSecondRequest(boolean value) {
        useSecondRequest = value;
    }

    public final int getChannel() {
        return channel;
    }

    /**
     * Takes effect at the next SD startQuery.
     */
    public final void setFileType(int value) {
        fileType = value;
    }

    public final MutableLiveData<Integer> getCalendarStatusLiveData() {
        return calendarStatusLiveData;
    }

    public final String getDeviceSn() {
        return deviceSn;
    }

    public final H264_DVR_FINDINFO getFindInfo() {
        return findInfo;
    }

    public final int getQueryType() {
        return queryType;
    }

    public final H264_DVR_FILE_DATA getCurrentFileData() {
        return currentFileData;
    }

    public final RequestSDPlayBackParam getRequestParam() {
        return requestParam;
    }

    public final int getSeekTime() {
        return seekTime;
    }

    public final boolean getUseSecondRequest() {
        return useSecondRequest;
    }

    /**
     * Returns the live array itself, so changes to it affect how answers are filtered.
     */
    public final Integer[] getDateParts() {
        return dateParts;
    }

    public final int getFileType() {
        return fileType;
    }

    public final boolean getAovSupported() {
        return aovSupported;
    }

    public final boolean getCalendarLoaded() {
        return calendarLoaded;
    }

    public final MutableLiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public final boolean getRecordSupported() {
        return recordSupported;
    }

    public final boolean getHasRecordFilter() {
        return hasRecordFilter;
    }

    public final boolean getSecondQueryDone() {
        return secondQueryDone;
    }

    public final boolean getUserMode() {
        return userMode;
    }

    /**
     * Set this before startQuery or loadRecordCalendar; it picks the SD or cloud path.
     */
    public final void setQueryType(int value) {
        queryType = value;
    }

    /**
     * Turns on the split, cached SD requests and the parking of dates.
     */
    public final void setCacheEnabled(boolean value) {
        cacheEnabled = value;
    }

    public final void setAovSupported(boolean value) {
        aovSupported = value;
    }

    public final void setCalendarLoaded(boolean value) {
        calendarLoaded = value;
    }

    public final void setShowAll(boolean value) {
        showAll = value;
    }

    public final void setLoadFlag(boolean value) {
        loadFlag = value;
    }

    public final void setSourceName(String value) {
        sourceName = value;
    }

    public final MutableLiveData<Boolean> getDeleteResultLiveData() {
        return deleteResultLiveData;
    }

    /**
     * Read by every query, thumbnail download and download path.
     */
    public final void setChannel(int value) {
        channel = value;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Defaults to an empty string; every SDK call and file path uses it.
     */
    public final void setDeviceSn(String value) {
        deviceSn = value;
    }

    public final MutableLiveData<List<H264_DVR_FILE_DATA>> getFileFindListLiveData() {
        return fileFindListLiveData;
    }

    public final void setRecordSupported(boolean value) {
        recordSupported = value;
    }

    public final boolean getShowAll() {
        return showAll;
    }

    public final void setHasRecordFilter(boolean value) {
        hasRecordFilter = value;
    }
}
