/*
 * Runs the settings page for one channel of a logged-in device. The page reads and saves channel
 * config, sends device commands and runs firmware upgrades through WbsChannelPresenter, which
 * reports back through the WbsChannelView callbacks below. A progress dialog covers the page from
 * creation until onChannelStateChanged sees this device's channel reach state 4; only then is the
 * presenter bound to the channel. Clicks are routed by view id to sub-setting screens, a rename
 * dialog, reboot or reset confirmations, or the upgrade prompt. During an upgrade, progressTime,
 * timeoutChecker on mainHandler, the shared upgrade session and a wake lock work together, and a
 * failure is raised once two minutes pass with no progress.
 */
package com.sydevia.devset.wbs.channelset.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import channelcontract.WbsChannelView;

import channelpresenter.WbsChannelPresenter;

import com.blankj.utilcode.util.ClickUtils;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevAboutChannelSettingActivity;
import com.sydevia.devset.DevBasicSettingActivity;
import com.sydevia.devset.DevRecordSettingActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.dialog.EditTextDialog;

import java.io.File;

import mvpbase.BaseActivity;

import permission.PermissionResult;

import app.dialog.AppUpdatePromptDialog;

import app.common.AccountValidator;
import app.common.FileUtils2;
import common.UpgradeHelper;

/**
 * Implements the view side of the presenter contract: presenter callbacks update the list items,
 * dialogs and upgrade session on this page.
 */
public class WbsChannelSettingActivity extends BaseActivity<WbsChannelPresenter> implements WbsChannelView {

    public XTitleBar titleBar;

    public ListSelectItem basicSetItem;
    public ListSelectItem dyncAlarmItem;
    public ListSelectItem humanDetectionItem;
    public ListSelectItem recordSetItem;
    public ListSelectItem generalItem;
    public ListSelectItem channelNameItem;
    public ListSelectItem restartIpcItem;
    public ListSelectItem restoreIpcItem;

    public ListSelectItem updateIpcItem;
    public TextView osdTextView;
    /**
     * Singleton upgrade session dialog shared with other screens; it shows progress, failure and
     * success states.
     */
    public UpgradeHelper.Session updateHelper;

    /** Set once the channel's camera logged in and the page asked for its settings. */
    public boolean channelLoaded;

    /**
     * Held only while an upgrade runs and null otherwise; acquireWakeLock and releaseWakeLock keep
     * at most one.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Kept in a field so the TextWatcher built with the dialog can change its length limit and tip
     * after creation.
     */
    public EditTextDialog nameEditDialog;

    /**
     * Read from the "isIdrChn" intent extra; when true the dynamic alarm item stays hidden.
     */
    public boolean isIdrChannel;
    /**
     * Starts true so tapping the update item only shows the "already latest" prompt until a check
     * result or upgrade says otherwise.
     */
    public boolean isLatestVersion = true;
    public Handler mainHandler = new Handler(MyApplication.getInstance().getMainLooper());

    /**
     * Millisecond time of the last upgrade start or progress report; timeoutChecker measures
     * silence from here.
     */
    public long progressTime; // 升级任务唤醒进度时间
    /**
     * Polls every 2000 ms. If more than 120000 ms have passed since progressTime, it reports
     * failure code 1, and onUpgradeFailed removes the pending callbacks. Otherwise it schedules
     * itself again. For example, with progressTime at 0 and no reports, the check at about 122 s
     * fails the upgrade.
     */
    public Runnable timeoutChecker = () -> {
        if (System.currentTimeMillis() - progressTime > 2 * 60 * 1000) {
            onUpgradeFailed(1);
        } else {
            mainHandler.postDelayed(this.timeoutChecker, 2000);
        }
    };

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wbs_channel_setting);

        initViews();
        // Stays up until onChannelStateChanged sees the channel logged in and dismisses it.
        progressDialog().show();
    }

    @Override
    public WbsChannelPresenter createPresenter() {
        return new WbsChannelPresenter(this);
    }

    /**
     * Called once per page from onChannelStateChanged. It binds the presenter to this channel and
     * view, then shows the general item only if the presenter allows it.
     */
    public final void loadChannelInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        isIdrChannel = intent.getBooleanExtra("isIdrChn", false);
        presenter.setChannel(channelIndex());
        presenter.attachView(this);

        if (presenter.isShowGeneral()) {
            generalItem.setVisibility(View.VISIBLE);
        } else {
            generalItem.setVisibility(View.GONE);
        }
    }

    /**
     * Every list item gets the activity as click listener. onEmptyIntCallback branches on these
     * same ids.
     */
    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(() -> finish());

        basicSetItem = findViewById(R.id.basic_set);

        dyncAlarmItem = findViewById(R.id.dync_alarm);

        humanDetectionItem = findViewById(R.id.human_detection_set);

        recordSetItem = findViewById(R.id.record_set);

        generalItem = findViewById(R.id.general);
        channelNameItem = findViewById(R.id.lsi_chn_name);
        restartIpcItem = findViewById(R.id.lsi_restart_ipc);
        restoreIpcItem = findViewById(R.id.lsi_restore_ipc);
        updateIpcItem = findViewById(R.id.lsi_update_ipc);

        basicSetItem.setOnClickListener(this);
        dyncAlarmItem.setOnClickListener(this);
        humanDetectionItem.setOnClickListener(this);
        recordSetItem.setOnClickListener(this);

        generalItem.setOnClickListener(this);
        channelNameItem.setOnClickListener(this);
        restartIpcItem.setOnClickListener(this);
        restoreIpcItem.setOnClickListener(this);
        updateIpcItem.setOnClickListener(this);
        // The record item is hidden here and nothing in this class makes it visible again.
        recordSetItem.setVisibility(View.GONE);

        osdTextView = findViewById(R.id.osd_tv);
        updateHelper = UpgradeHelper.Session.getInstance();
    }

    @Override
    public void showDyncAlarm() {
        // IDR channels never show the dynamic alarm item, even when the presenter asks for it.
        if (!isIdrChannel) {
            dyncAlarmItem.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showHumanDetection() {
        humanDetectionItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIpcOperations(boolean isSupportIPC) {
        if (isSupportIPC) {
            restartIpcItem.setVisibility(View.VISIBLE);
            restoreIpcItem.setVisibility(View.VISIBLE);
        } else {
            restartIpcItem.setVisibility(View.GONE);
            restoreIpcItem.setVisibility(View.GONE);
        }
    }

    /**
     * Removing timeoutChecker stops it from calling onUpgradeFailed on a destroyed page. Releasing
     * the wake lock stops the screen from being held on after the page is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacks(timeoutChecker);
        releaseWakeLock();
        presenter.release();
    }

    /**
     * Retry entry from the failure dialog. It restarts the upgrade and opens a fresh two-minute
     * no-progress window.
     */
    public final void onRetryLoad() {
        presenter.startUpgrade();
        progressTime = System.currentTimeMillis();
        mainHandler.postDelayed(timeoutChecker, 2000);
    }

    @Override
    public void onUpdateCheckResult(boolean forceUpdate, boolean isLatestVersion) {
        this.isLatestVersion = isLatestVersion;
        updateIpcItem.setRightText(
                FunSDK.TS(isLatestVersion ? "already_latest" : "click_update"));
        updateIpcItem.setRightTextColor(isLatestVersion ? getResources().getColor(R.color.item_right_cap_text_color) : getResources().getColor(
                R.color.invalid_red));
        updateIpcItem.setEnable(!isLatestVersion);
    }

    @Override
    public boolean needsFunSdkCallback() {
        return true;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onChannelStateChanged(String id, int chnIndex, int chnState, boolean ipcType) {
        System.out.println("chnState:" + chnState);
        // Ignores state reports for other devices, compared by serial.
        if (!StringUtils.contrast(deviceSerial(), id)) {
            return;
        }

        // state 4: channel logged in
        if (chnIndex == channelIndex() && chnState == 4 && !channelLoaded) {
            // channelLoaded makes this block run only for the first login report, so later state-4
            // reports don't rebind the presenter or touch the dialog again.
            loadChannelInfo();
            progressDialog().dismiss();
            channelLoaded = true;
        }
    }

    @Override
    public void showChannelName(String name) {
        channelNameItem.setRightText(name);
    }

    @Override
    public String getChannelName() {
        return channelNameItem.getRightText();
    }

    @Override
    public void onSetResult(boolean isSaveSuccess) {
        progressDialog().dismiss();
    }

    @Override
    public void onSaveResult(boolean isSaveSuccess) {
        progressDialog().dismiss();
        if (isSaveSuccess) {
            Toast.makeText(
                    WbsChannelSettingActivity.this,
                    FunSDK.TS("Save_Success"),
                    Toast.LENGTH_SHORT
            )
                    .show();
        } else {
            Toast.makeText(
                    WbsChannelSettingActivity.this,
                    FunSDK.TS("Save_Failed"),
                    Toast.LENGTH_SHORT
            )
                    .show();
        }
    }

    @Override
    public void onUpgradeFailed(int errorCode) {
        updateHelper.showFailed(view -> {
            ClickUtils.applySingleDebouncing(view, retryView -> onRetryLoad());
            onRetryLoad();
        });
        mainHandler.removeCallbacks(timeoutChecker);
    }

    @Override
    public void onUpgradeEnd() {
        updateHelper.dismiss();
        releaseWakeLock();
    }

    @Override
    public void onUpgradeProgress(int type, int value) {
        // types 1 to 3 are the three upgrade stages, each filling a third of the bar
        switch (type) {
            case 1:
                // 更新进度
                if (updateHelper.isShowing()) {
                    if (value < 0 || value > 100) {
                        onUpgradeFailed(value);
                        break;
                    }
                    // Each accepted report refreshes progressTime below, which holds off the
                    // timeout.
                    if (value == 100)
                        break;
                    updateHelper.setProgress(value / 3);
                    progressTime = System.currentTimeMillis();
                }
                break;
            case 2:
                if (updateHelper.isShowing()) {
                    if (value < 0 || value > 100) {
                        onUpgradeFailed(value);
                        break;
                    }
                    if (value == 100)
                        break;
                    updateHelper.setProgress(value / 3 + 33);
                    progressTime = System.currentTimeMillis();
                }
                break;
            case 3:
                if (updateHelper.isShowing()) {
                    if (value < 0 || value > 100) {
                        onUpgradeFailed(value);
                        break;
                    }
                    updateHelper.setProgress(value / 3 + 66);
                    progressTime = System.currentTimeMillis();
                }
                break;
            // Type 10 ends the upgrade: a negative value is a failure. Otherwise the item shows
            // "already latest", and if the dialog is up, the checker is stopped and success is
            // shown.
            case 10:
                if (value < 0) {
                    onUpgradeFailed(value);
                } else {
                    updateIpcItem.setRightText(FunSDK.TS("already_latest"));
                    isLatestVersion = true;
                    if (updateHelper.isShowing()) {
                        mainHandler.removeCallbacks(timeoutChecker);
                        // Clears the stored upgrade state for this device and deletes the
                        // downloaded update file before showing success.
                        DataCenter.getInstance().setUpgradeState(deviceId(), 0);
                        FileUtils2.deleteFile(new File(MyApplication.updateFilePath));
                        updateHelper.showSuccess(null);
                    }
                }
                break;
        }
    }

    @Override
    public void onPermissionResult(boolean bOpen, PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public boolean needsDeviceLogin() {
        return true;
    }

    @Override
    public void onEmptyIntCallback(int id) {
        // Branches that open another screen set intent and start it at the end. Dialog branches
        // leave intent null.
        Intent intent = null;
        if (id == R.id.basic_set) {
            intent = new Intent(this, DevBasicSettingActivity.class);

        } else if (id == R.id.dync_alarm) {
            // 动环告警项
            intent = new Intent(this, IntelligentVigilanceActivity.class);
            // The vigilance screen is opened with "isNvr" set to true.
            intent.putExtra("isNvr", true);
        } else if (id == R.id.human_detection_set) {
            // 人体识别设置
            intent = new Intent(this, HumanDetectionActivity.class);
        } else if (id == R.id.record_set) {
            intent = new Intent(this, DevRecordSettingActivity.class);
        } else if (id == R.id.general) {
            intent = new Intent(this, DevAboutChannelSettingActivity.class);
        } else if (id == R.id.lsi_chn_name) {
            // 通道名称
            nameEditDialog = CommonDialog.createEditTextDialog(this, FunSDK.TS("TR_Modify_Channel_Name"), "", channelNameItem.getRightText(), channelNameItem.getRightText(),
                    StringUtils.isStringNULL(channelNameItem.getRightText()) == false && AccountValidator.isAsciiText(channelNameItem.getRightText()) ? 32 : 21, new EditTextDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String name) {
                            // Null or blank names are dropped silently. Non-empty names are
                            // limited to 32 characters if ASCII and 21 otherwise, so a
                            // 25-character ASCII name passes while a 25-character non-ASCII name
                            // gets the 21-character toast. The dialog's first limit is picked from
                            // the current name by the same rule.
                            if (!StringUtils.isStringNULL(name) && !StringUtils.isStringNULL(name.trim())) {
                                if (AccountValidator.isAsciiText(name)) {
                                    if (name.length() > 32) {
                                        Toast.makeText(WbsChannelSettingActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                } else {
                                    if (name.length() > 21) {
                                        Toast.makeText(WbsChannelSettingActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                                        return;
                                    }
                                }
                                // Applies the name only after the config has loaded. The item,
                                // config title and OSD preview change before saving, and
                                // onSaveResult closes the "Saving" dialog.
                                if (presenter.getChannelConfig() != null) {
                                    channelNameItem.setRightText(name);
                                    presenter.getChannelConfig().getChannelTitle().setName(name);
                                    setOsdText(name);
                                    progressDialog().showWithText(FunSDK.TS("Saving"));
                                    presenter.saveConfig();
                                }
                            }
                        }

                    }, new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Switches the limit and tip on each edit, so adding one non-ASCII
                            // character changes the limit from 32 to 21.
                            if (AccountValidator.isAsciiText(s.toString())) {
                                nameEditDialog.setMaxLength(32);
                                nameEditDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                            } else {
                                nameEditDialog.setMaxLength(21);
                                nameEditDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                            }
                        }
                    });
        } else if (id == R.id.lsi_restart_ipc) {
            // IPC 重启
            restartDialog(true);
        } else if (id == R.id.lsi_restore_ipc) {
            // IPC 恢复出厂设置
            restartDialog(false);
        } else if (id == R.id.lsi_update_ipc) {
            // When already up to date, only a confirm message is shown.
            if (!isLatestVersion) {//不是最新版本可以升级ipc
                showUpdateDialog();
            } else {
                CommonDialog.showConfirmDialog(this, FunSDK.TS("already_latest"), null);
            }
        }

        // Null for dialog branches and unknown ids, so nothing is started.
        if (null != intent) {
            startActivity(intent);
        }
    }

    /**
     * 更新弹出框设置
     */
    public final void showUpdateDialog() {
        // 打开弹窗前清理升级文件
        FileUtils2.deleteFile(new File(MyApplication.updateFilePath));
        // The old update file is deleted before the prompt appears, so the upgrade starts without
        // a leftover file.
        AppUpdatePromptDialog appUpdatePromptDialog = new AppUpdatePromptDialog(this);

        appUpdatePromptDialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button shows the session, starts the timeout window and the upgrade,
                // and holds the screen on. Either button closes the prompt.
                if (v.getId() == R.id.right_btn) {
                    if (updateHelper == null) {
                        return;
                    }
                    updateHelper.show(WbsChannelSettingActivity.this);
                    progressTime = System.currentTimeMillis();
                    mainHandler.postDelayed(timeoutChecker, 2000);
                    presenter.startUpgrade();
                    acquireWakeLock();
                }

                appUpdatePromptDialog.dismiss();
            }
        });
        appUpdatePromptDialog.setRightButtonText(FunSDK.TS("click_now"));
        appUpdatePromptDialog.setLeftButtonText(FunSDK.TS("click_later"));
        appUpdatePromptDialog.showButtons();
        appUpdatePromptDialog.setContentText(FunSDK.TS("firmware_update_prompt"));
        appUpdatePromptDialog.setTitleText(FunSDK.TS("Important_Hints"));
        // Sizes the prompt to 80% of the screen width and 50% of its height; a 1080x1920 screen
        // gives 864x960.
        appUpdatePromptDialog.setWindowSize((int) (this.screenWidth * 0.8), (int) (this.screenHeight * 0.5));
        appUpdatePromptDialog.show(this);
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        // Releases any earlier lock first, so calling this twice leaves only one lock held.
        releaseWakeLock();
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on and bright during the upgrade.
        // ON_AFTER_RELEASE keeps it lit briefly after release.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        wakeLock.acquire();
    }

    public final void releaseWakeLock() {
        // Nulling the field makes repeat calls do nothing, so onUpgradeEnd and onDestroy can both
        // call this.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    public final void restartDialog(boolean isReboot) {
        // true asks to restart the camera; false asks to reset it to factory settings.
        String title = isReboot ? FunSDK.TS("TR_Sure_To_Restart_Camera") : FunSDK.TS("reset_device");
        CommonDialog.showConfirmDismissDialog(this, title, view -> rebootOrReset(isReboot), null);
    }

    /**
     * @param isReboot false 为恢复出厂 true 为重启
     */
    private void rebootOrReset(boolean isReboot) {
        progressDialog().show();
        // The command name sent here comes back as settingType in onDevOperationSuccess.
        presenter.sendDevCommand(isReboot ? "RebootDev" : "ResetConfig");
    }

    @Override
    public void onDevOperationSuccess(String settingType) {
        // Both commands replace the dialog with a non-cancelable message, then return to
        // MainActivity after 12000 ms. Any other type just closes the dialog.
        progressDialog().dismiss();
        // after the delay the app goes back to MainActivity
        if ("RebootDev".equals(settingType)) {
            progressDialog().showWithText(FunSDK.TS("Rebooting"));
            progressDialog().setCancelable(false);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyApplication app = (MyApplication) getApplication();
                    app.backToActivity(MainActivity.class.getSimpleName());
                }
            }, 12000);
        } else if ("ResetConfig".equals(settingType)) {
            progressDialog().showWithText(FunSDK.TS("factory_settings_success_restart"));
            progressDialog().setCancelable(false);

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MyApplication myApplication = (MyApplication) getApplication();
                    myApplication.backToActivity(MainActivity.class.getSimpleName());
                }
            }, 12000);
        }
    }

    /**
     * Sets the OSD preview text and rounds its width up to a multiple of 8 pixels. A measured
     * width of 50.7 is cut to 50, the remainder 2 adds 6, and the width becomes 56; 48.9 becomes
     * 48 and stays 48.
     */
    public final void setOsdText(String name) {
        osdTextView.setText(name);
        float osdW = osdTextView.getPaint().measureText(name);
        int pad = 8;
        int intOsdW = (int) osdW;
        int remain_9to16 = intOsdW % pad;
        if (remain_9to16 != 0) {
            intOsdW += pad - remain_9to16;
            osdTextView.setWidth(intOsdW);
        } else {
            osdTextView.setWidth(intOsdW);
        }
        // Needed so the new width takes effect in the layout.
        osdTextView.requestLayout();//重新布局
    }

}
