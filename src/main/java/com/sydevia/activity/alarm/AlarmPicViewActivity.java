/*
 * Shows the picture of one alarm named in the launching intent, and lets the user save or share it
 * or open live view, device-record playback or cloud playback for the alarm's device and time.
 * loadIntentData runs on each launch, from onCreateContent and again from onNewIntent: it resolves
 * the device, starts the picture download and decides which buttons are shown. onButtonClick then
 * dispatches each button. Record playback takes two steps: searchVideoRecord parses the alarm
 * start time into tm and findInfo and starts a search, and onSearchFinished opens playback from
 * that same tm. The loading bar's visibility also serves as the "picture not ready" flag that save
 * and share check.
 */
package com.sydevia.activity.alarm;

import app.dorlario.AlarmPicLoader;
import app.dorlario.DeviceLoginCallback;

import record.RecordSearch;
import record.RecordSearcher;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.common.DeviceSecurityUtil;
import app.common.FileUtils2;
import app.common.MediaFileHelper;
import app.common.MediaScanner;
import app.common.ShareHelper;

import app.config.ChannelStateProvider;
import app.config.ConfigLoader;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.lib.sdk.struct.H264_DVR_FINDINFO;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.doorlock.DoorLockMonitorActivity;
import com.sydevia.activity.doorlock.DoorLockMonitorPortraitActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.playback.CloudPlayBackActivity;
import com.sydevia.activity.playback.PlayBackActivity;
import com.sydevia.activity.playback.PlayBackPortraitActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.widget.DisplayImageView;

import base.BaseActivity2;
import errors.ErrorReporter;

import ib.ScreenUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

import permission.PermissionResult;

import progress.ProgressDialogHelper;

import callback.PermissionCallback;

import qd.DeviceCapabilityHelper;

import cloud.CloudStateChecker;

import loading.LoadingDialogHelper;

import cloud.CloudDataCallback;
import cloud.CloudManager;

public class AlarmPicViewActivity extends BaseActivity2
        implements ButtonCheck.OnButtonClickListener, RecordSearch.SearchListener, DeviceLoginCallback {

    /**
     * Year, month, day, hour, minute and second parsed from the alarm start time, with the month
     * 1-based as written; refilled by searchVideoRecord and openCloudPlayBack before any intent is
     * built from it.
     */
    public int[] tm;
    public String devId;
    public int chnId;
    public int devType;
    public AlarmInfo alarmInfo;
    /**
     * Date half and time half of the start time, split at the space.
     */
    public String[] tms = new String[2];
    /**
     * Kept after a search so that onRetry can resend the same query.
     */
    public H264_DVR_FINDINFO findInfo;
    public XTitleBar titleBar;
    public DisplayImageView picView;
    public ButtonCheck shareButton;
    public ButtonCheck videoButton;
    public RecordSearcher recordSearcher;
    public ButtonCheck downloadButton;
    public String savePath;
    /**
     * Set only by a successful picture load; download copies from it and share sends it.
     */
    public String localPicPath;
    public ButtonCheck cloudButton;
    /**
     * Replaced on every loadIntentData call; onDestroy releases whichever loader is current.
     */
    public AlarmPicLoader picLoader;
    public ProgressBar loadingBar;
    /**
     * Looked up once per intent; the monitor button and openMonitorPage read its online flag and
     * channel count.
     */
    public SDBDeviceInfo deviceInfo;
    public ButtonCheck monitorButton;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_alarm_pic_view);
        // initViews must run first, because loadIntentData writes to monitorButton, loadingBar,
        // titleBar and the other buttons that initViews looks up.
        initViews();
        loadIntentData();
    }

    public final void loadIntentData() {
        this.alarmInfo = (AlarmInfo) getIntent().getSerializableExtra("alarm");
        this.devId = getIntent().getStringExtra("devId");
        this.chnId = getIntent().getIntExtra("chnId", 0);
        this.devType = getIntent().getIntExtra("devType", 0);
        this.deviceInfo = DataCenter.getInstance().getDevInfo(devId);
        // With no DataCenter entry for the id, the activity closes and returns here, so no picture
        // load starts.
        if(deviceInfo == null) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"),
                    Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Live view is offered only when the device is online at load time; the click handler
        // checks the online flag again.
        if(deviceInfo.isOnline) monitorButton.setVisibility(View.VISIBLE);
        else monitorButton.setVisibility(View.GONE);
        // A devType extra of 0 or less, including a missing extra, falls back to the type stored
        // in the device info.
        if(devType <= 0) devType = deviceInfo.st_7_nType;
        // When onNewIntent calls this again, the earlier loader is released before the field is
        // overwritten, since onDestroy releases only the current one.
        if (this.picLoader != null) {
            this.picLoader.release(true);
        }
        // The bar stays visible until the load callback hides it; download and share treat a
        // visible bar as "still loading".
        this.loadingBar.setVisibility(View.VISIBLE);
        this.picLoader = new AlarmPicLoader(this);
        picLoader.setDevId(devId);
        this.picLoader.loadAlarmPic(alarmInfo, 2, 0, 0, 0, new AlarmPicLoader.PicLoadListener() {
            @Override
            public void onPicLoaded(boolean success, String path, Bitmap bitmap, int index, int totalCount) {
                // On success the path is stored for download and share before showPicture displays
                // it; on failure the bar is hidden and the image is cleared.
                if (success) {
                    localPicPath = path;
                    showPicture(path);
                } else {
                    loadingBar.setVisibility(View.GONE);
                    picView.setImagePath(null);
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.titleBar.setTitleText(alarmInfo.getStartTime());
        // The cloud button needs a video-type alarm and cloud support, while the record-search
        // button shows only for alarms that are not video-type, so the two are never visible
        // together.
        this.cloudButton.setVisibility(this.alarmInfo.isVideoInfo()
                && DataCenter.getInstance().isCloudSupported(devId) ? View.VISIBLE : View.GONE);
        this.videoButton.setVisibility(this.alarmInfo.isVideoInfo() ? View.GONE : View.VISIBLE);
    }

    public final void initViews() {
        this.titleBar = (XTitleBar) findViewById(R.id.alarm_pic_view_title);
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        this.picView = (DisplayImageView) findViewById(R.id.pic_view);
        ViewGroup.LayoutParams params = this.picView.getLayoutParams();
        // Width and height both take the screen width, giving a square picture area.
        params.width = params.height = ScreenUtils.getScreenWidth(this);
        this.picView.setLayoutParams(params);
        this.shareButton = (ButtonCheck) findViewById(R.id.pic_view_share);
        shareButton.setOnButtonClick(this);
        this.videoButton = (ButtonCheck) findViewById(R.id.pic_view_video);
        videoButton.setOnButtonClick(this);
        this.cloudButton = (ButtonCheck) findViewById(R.id.pic_view_cloud);
        cloudButton.setOnButtonClick(this);
        this.downloadButton = (ButtonCheck) findViewById(R.id.pic_view_download);
        downloadButton.setOnButtonClick(this);
        this.monitorButton = (ButtonCheck) findViewById(R.id.pic_view_monitor);
        monitorButton.setOnButtonClick(this);
        this.loadingBar = (ProgressBar) findViewById(R.id.pb_qrcode);
        this.loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Reads tm, so it must follow searchVideoRecord; onSearchFinished calls it once the search
     * returns a result.
     */
    public final void openPlayBack() {
        Intent intent;
        if (DeviceSecurityUtil.isPortraitDevice(this, devId)) {
            intent = new Intent(this, PlayBackPortraitActivity.class);
        } else {
            intent = new Intent(this, PlayBackActivity.class);
        }
        intent.putExtra("year", tm[0]);
        // The month goes out zero-based, the same form that openCloudPlayBack gives to
        // Calendar.MONTH; a parsed month of 5 is sent as 4.
        intent.putExtra("month", tm[1] - 1);
        intent.putExtra("day", tm[2]);
        intent.putExtra("hour", tm[3]);
        intent.putExtra("min", tm[4]);
        intent.putExtra("sec", tm[5]);
        intent.putExtra("devId", devId);
        intent.putExtra("chnId", chnId);
        intent.putExtra("fromActivity", getClass().getSimpleName());
        intent.putExtra("is_activity_destroy_sleep_dev", DeviceCapabilityHelper.isSleepOnDestroy(devType));
        intent.putExtra("devType", devType);
        startActivity(intent);
    }

    /**
     * Searches the device's records for this channel from the alarm time to the end of that day,
     * showing a loading dialog until onSearchFinished or onMessageReceived dismisses it.
     */
    public final void searchVideoRecord() {
        SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(this.devId);
        if (info != null && info.isOnline) {
            LoadingDialogHelper.getInstance(this).show();
            // The start time must be a date and a time separated by a space, with three numeric
            // fields in each joined by "-" and ":"; otherwise split indexing or parseInt throws.
            this.tms[0] = this.alarmInfo.getStartTime().split(" ")[0];
            this.tms[1] = this.alarmInfo.getStartTime().split(" ")[1];
            this.tm = new int[6];
            this.tm[0] = Integer.parseInt(this.tms[0].split("-")[0]);
            this.tm[1] = Integer.parseInt(this.tms[0].split("-")[1]);
            this.tm[2] = Integer.parseInt(this.tms[0].split("-")[2]);
            this.tm[3] = Integer.parseInt(this.tms[1].split(":")[0]);
            this.tm[4] = Integer.parseInt(this.tms[1].split(":")[1]);
            this.tm[5] = Integer.parseInt(this.tms[1].split(":")[2]);
            this.findInfo = new H264_DVR_FINDINFO();
            this.findInfo.st_2_startTime.st_0_dwYear = this.tm[0];
            this.findInfo.st_2_startTime.st_1_dwMonth = this.tm[1];
            this.findInfo.st_2_startTime.st_2_dwDay = this.tm[2];
            this.findInfo.st_2_startTime.st_3_dwHour = this.tm[3];
            this.findInfo.st_2_startTime.st_4_dwMinute = this.tm[4];
            this.findInfo.st_2_startTime.st_5_dwSecond = this.tm[5];
            // Search from the alarm time until the end of that day
            this.findInfo.st_3_endTime.st_0_dwYear = this.tm[0];
            this.findInfo.st_3_endTime.st_1_dwMonth = this.tm[1];
            this.findInfo.st_3_endTime.st_2_dwDay = this.tm[2];
            this.findInfo.st_3_endTime.st_3_dwHour = 23;
            this.findInfo.st_3_endTime.st_4_dwMinute = 59;
            this.findInfo.st_3_endTime.st_5_dwSecond = 59;
            this.findInfo.st_0_nChannelN0 = chnId;
            this.findInfo.st_1_nFileType = 0;
            this.findInfo.st_6_StreamType = 0;
            // A new searcher is made for each press; onRetry reuses this one together with the
            // stored findInfo.
            this.recordSearcher = new RecordSearcher();
            this.recordSearcher.setSearchListener(this);
            this.recordSearcher.search(this.devId, this.findInfo);
            return;
        }
        // For an offline or unknown device no search starts and no loading dialog is shown.
        Toast.makeText(this, FunSDK.TS("EE_DVR_ARSP_NO_DEVICE"), Toast.LENGTH_LONG).show();
    }

    /**
     * Opens cloud playback at the alarm time only when CloudStateChecker reports cloud storage;
     * the start time is parsed the same way as in searchVideoRecord.
     */
    public final void openCloudPlayBack() {
        if (CloudStateChecker.hasCloudStorage(this, devId)) {
            this.tms[0] = this.alarmInfo.getStartTime().split(" ")[0];
            this.tms[1] = this.alarmInfo.getStartTime().split(" ")[1];
            this.tm = new int[6];
            this.tm[0] = Integer.parseInt(this.tms[0].split("-")[0]);
            this.tm[1] = Integer.parseInt(this.tms[0].split("-")[1]);
            this.tm[2] = Integer.parseInt(this.tms[0].split("-")[2]);
            this.tm[3] = Integer.parseInt(this.tms[1].split(":")[0]);
            this.tm[4] = Integer.parseInt(this.tms[1].split(":")[1]);
            this.tm[5] = Integer.parseInt(this.tms[1].split(":")[2]);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, this.tm[0]);
            calendar.set(Calendar.MONTH, this.tm[1] - 1);
            calendar.set(Calendar.DATE, this.tm[2]);
            calendar.set(Calendar.HOUR_OF_DAY, this.tm[3]);
            calendar.set(Calendar.MINUTE, this.tm[4]);
            calendar.set(Calendar.SECOND, this.tm[5]);
            Intent intent = new Intent(this, CloudPlayBackActivity.class);
            intent.putExtra("year", this.tm[0]);
            intent.putExtra("month", this.tm[1] - 1);
            intent.putExtra("day", this.tm[2]);
            intent.putExtra("hour", this.tm[3]);
            intent.putExtra("min", this.tm[4]);
            intent.putExtra("sec", this.tm[5]);
            intent.putExtra("devId", this.devId);
            intent.putExtra("devType",this.devType);
            intent.putExtra("chnId", this.chnId);
            intent.putExtra("is_activity_destroy_sleep_dev", DeviceCapabilityHelper.isSleepOnDestroy(this.devType));
            startActivity(intent);
        } else {
            Toast.makeText(this, FunSDK.TS("Cloud_Storage_Tip"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true only when the path is non-empty and the file exists. If the file is missing,
     * the loading bar stays visible, so download and share keep showing the wait message.
     */
    public final boolean showPicture(String path) {
        if (!ScreenUtils.isNotEmpty(path)) {
            return false;
        }
        if (new File(path).exists()) {
            this.loadingBar.setVisibility(View.GONE);
            this.picView.setImagePath(path);
            this.picView.setHasGestureOperate(true);
            return true;
        }
        return false;
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent comes first so that the getIntent calls inside loadIntentData read the new
        // extras rather than the launch ones.
        setIntent(intent);
        loadIntentData();
        super.onNewIntent(intent);
    }

    @Override
    public void onMenuItemClick(int id) {
    }

    @Override
    public void onSearchFinished(Object msg, boolean success) {
        LoadingDialogHelper.getInstance(this).dismiss();
        if (msg == null) {
            Toast.makeText(this, FunSDK.TS("menu_video_tip"), Toast.LENGTH_SHORT).show();
        } else {
            openPlayBack();
        }
    }

    @Override
    public void onRetry(int id) {
        // Reuses the searcher and query from the last searchVideoRecord call, so it relies on that
        // call having run.
        this.recordSearcher.search(this.devId, this.findInfo);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onMessageReceived(Message msg, MsgContent msgContent) {
        // Dismissed before the switch, so every SDK message ends a pending loading dialog.
        LoadingDialogHelper.getInstance(this).dismiss();
        switch (msg.arg1) {
            // These two codes open the login dialog with the input_device_psd prompt and mode 2;
            // -11302 below uses the user-exit title and mode 1, and this activity handles the
            // dialog's callbacks.
            case -11318:
            case -11301:
                CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getContext(), DataCenter.getInstance()
                                .getDevInfo(this.devId), msg.what, FunSDK.TS("input_device_psd"),
                        2, true, this, true);
                break;
            case -11302:
                CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getContext(), DataCenter.getInstance()
                                .getDevInfo(this.devId), msg.what, FunSDK.TS("TR_Dlg_User_Exit_Title"),
                        1, true, this, true);
                break;
            case -400010:
                Toast.makeText(this, FunSDK.TS("Video_Not_Found"), Toast.LENGTH_SHORT).show();
                break;
            default:
                // For unlisted codes without message content, nothing is shown.
                if (msgContent != null) {
                    ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true, false);
                    break;
                }
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean z) {
        switch (buttonCheck.getId()) {
            case R.id.pic_view_cloud:
                // Asks the cloud service for its "xmc.service" data; the callback decides between
                // an expiry notice and opening playback, and a null map does neither.
                CloudManager.getInstance().queryServiceInfo(AlarmPicViewActivity.this, devId, false, new CloudDataCallback<Map<String, Object>>() {
                    @Override
                    public void onResult(Map<String, Object> map) {
                        if (map != null) {
                            // A missing enable key counts as false, and a missing normal key
                            // counts as true for vidNotExpired. For example, enable=true with
                            // normal=false shows the notice, while enable=true with normal=true
                            // opens playback.
                            boolean vidEnabled = (boolean) (map.containsKey("xmc.css.vid.enable") ? map.get("xmc.css.vid.enable") : false);
                            boolean vidNotExpired = (boolean) (map.containsKey("xmc.css.vid.normal") ? !(boolean) map.get("xmc.css.vid.normal") : true);
                            if (vidNotExpired && vidEnabled) {
                                CommonDialogs.showConfirmDialog(AlarmPicViewActivity.this,
                                        FunSDK.TS("TR_Cloud_Service_Exprie_Tips"), null
                                );
                            } else {
                                openCloudPlayBack();
                            }
                        }
                    }
                }, "xmc.service");
                // Every branch returns false from the click handler.
                return false;

            case R.id.pic_view_video:
                searchVideoRecord();
                return false;

            case R.id.pic_view_download: {
                // A visible bar means no picture is ready, either because loading is still running
                // or because the file was not found.
                if (loadingBar.getVisibility() == View.VISIBLE) {
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                    return false;
                }
                DisplayImageView displayImageView = this.picView;
                if (displayImageView.hasImage()) {
                    // The file is named by alarm id in the app's picture folder. Spaces and colons
                    // are then replaced across the whole path, directory included, so an id of "12
                    // 34:56" gives "12_34_56.jpg".
                    savePath = MyApplication.getPicturePath(getActivityContext()) + File.separator
                            + alarmInfo.getId() + ".jpg";

                    savePath = savePath.replace(" ", "_");
                    savePath = savePath.replace(":", "_");
                    // The copy is skipped when the target already exists, so saving the same alarm
                    // twice keeps the first file; the gallery is still updated and success is
                    // still reported.
                    if(!FileUtils2.exists(savePath)) {
                        FileUtils2.copyFile(localPicPath, savePath);
                    }
                    MediaFileHelper.with(this).addToGallery(savePath);
                    MediaScanner.getInstance().scan(0, savePath);
                    Toast.makeText(this, FunSDK.TS("menu_save_success"), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AlarmPicViewActivity.this, FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            case R.id.pic_view_share: {
                // On API 33 (TIRAMISU) and above the permission requested is READ_MEDIA_VIDEO;
                // below that it is WRITE_EXTERNAL_STORAGE.
                requestPermission(FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE"), new PermissionCallback() {
                    @Override
                    public void onPermissionResult(PermissionResult result) {
                        // A denied or missing result ends silently; the loading and image checks
                        // follow only after the grant.
                        if (result == null || !result.granted) return;
                        if (loadingBar.getVisibility() == View.VISIBLE) {
                            Toast.makeText(AlarmPicViewActivity.this,
                                    FunSDK.TS("Loading_Wait"), Toast.LENGTH_LONG).show();
                            return;
                        }
                        DisplayImageView displayImageView = picView;
                        if (displayImageView.hasImage()) {
                            ShareHelper.with(AlarmPicViewActivity.this).sharePicture(localPicPath);
                        } else {
                            Toast.makeText(AlarmPicViewActivity.this,
                                    FunSDK.TS("No_Picture"), Toast.LENGTH_SHORT).show();
                        }

                    }

                }, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?Manifest.permission.READ_MEDIA_VIDEO:Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            return false;
            case R.id.pic_view_monitor: {
                // The click does nothing unless the device is online and the button is currently
                // shown.
                if (deviceInfo != null && deviceInfo.isOnline &&
                        monitorButton.getVisibility() == View.VISIBLE) {
                    Intent intent;
                    if (DeviceCapabilityHelper.isDoorLock(devType)) {
                        if (DeviceSecurityUtil.isPortraitDevice(this, devId)) {
                            intent = new Intent(this, DoorLockMonitorPortraitActivity.class);
                        } else {
                            intent = new Intent(this, DoorLockMonitorActivity.class);
                        }
                        // The monitor screens take four-slot arrays; only the first slot holds
                        // this device, and the rest are null or 0.
                        intent.putExtra("devIds", new String[]{devId, null, null, null});
                        intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
                        startActivity(intent);
                        return false;
                    }
                    // Multi-channel devices are detected by type or by the device lookup. They
                    // need a known channel count before openMonitorPage can size its arrays.
                    if (DeviceSecurityUtil.isMultiChannelType(devType)
                            || DeviceSecurityUtil.isMultiChannelDevice(this, devId)) {
                        if (deviceInfo.getChnCount() > 0) {
                            openMonitorPage();
                        } else {
                            // Channel count not known yet: load the device config first
                            ConfigLoader configLoader = new ConfigLoader(new ConfigLoader.ChannelMonitorListener() {
                                @Override
                                public void onMonitorSelected(String name, boolean startSelectInfo, int count) {
                                    // The monitor page opens only when the loader reports
                                    // startSelectInfo as true; otherwise the click ends without
                                    // navigation.
                                    if (startSelectInfo) {
                                        openMonitorPage();
                                    }
                                }

                                @Override
                                public Context getContext() {
                                    return AlarmPicViewActivity.this;
                                }

                                @Override
                                public void onLoadingChanged(boolean loading) {
                                    if (loading) {
                                        LoadingDialogHelper.getInstance(AlarmPicViewActivity.this).show();
                                    } else {
                                        LoadingDialogHelper.getInstance(AlarmPicViewActivity.this).dismiss();
                                    }
                                }
                            });
                            // Loading starts asynchronously; the listener's onLoadingChanged shows
                            // and hides the loading dialog around it.
                            configLoader.load(devId, true);
                        }
                        return false;
                    } else {

                        intent = new Intent(this, MonitorActivity.class);
                        intent.putExtra("devIds", new String[]{devId, null, null, null});
                        intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});

                    }
                    // Only the single-channel branch reaches this call, because the door-lock and
                    // multi-channel branches return earlier.
                    startActivity(intent);
                }
            }
        }
        return false;
    }

    /**
     * With more than one channel, builds parallel arrays with one entry per channel, all holding
     * the same device id and type. For 4 channels, devChnIds is [0,1,2,3] and each state is looked
     * up by index. One channel or fewer falls back to the single-view layout.
     */
    public final void openMonitorPage() {
        Intent intent;
        if (deviceInfo.getChnCount() > 1) {
            String[] devIds = new String[deviceInfo.getChnCount()];
            int[] devTypes = new int[deviceInfo.getChnCount()];
            int[] devChnIds = new int[deviceInfo.getChnCount()];
            int[] devChnStates = new int[deviceInfo.getChnCount()];
            for (int i = 0; i < deviceInfo.getChnCount(); i++) {
                devIds[i] = devId;
                devTypes[i] = devType;
                devChnIds[i] = i;
                devChnStates[i] = ChannelStateProvider.getInstance().getChannelState(devId, i);
                // A live state of 0 is replaced by the cached state for that channel.
                if (devChnStates[i] == 0) {
                    devChnStates[i] = ChannelStateProvider.getInstance().getCachedChannelState(devId, i);
                }
            }
            intent = new Intent(this, WbsMonitorActivity.class);
            intent.putExtra("devIds", devIds);
            intent.putExtra("devTypes", devTypes);
            intent.putExtra("devChnIds", devChnIds);
            intent.putExtra("devChnStates", devChnStates);
        } else {
            intent = new Intent(this, MonitorActivity.class);
            intent.putExtra("devIds", new String[]{devId, null, null, null});
            intent.putExtra("devTypes", new int[]{devType, 0, 0, 0});
        }
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the current loader after the base teardown; earlier loaders were already
        // released in loadIntentData.
        if (this.picLoader != null) {
            this.picLoader.release(true);
        }
    }

    @Override
    public void onDevOnlineChanged(boolean bAll, PermissionResult Code) {
    }

    @Override
    public void onDevInfoChanged(PermissionResult Code) {
    }

    @Override
    public void onDevStatusChanged(PermissionResult Code) {
    }
}
