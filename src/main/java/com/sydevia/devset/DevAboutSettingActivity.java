/*
 * Shows a device's details, including serial number, model, versions, runtime, connection mode,
 * time zone, chip channel, IP, SIM and a share QR code, and offers factory reset, time sync,
 * reboot, password change and firmware upgrade. initActivityContent binds the views and starts
 * group, cloud-state and title lookups, and onDeviceConnected sends the FunSDK queries. Every
 * reply comes back through OnFunSDKResult, which routes it by msg.what to dealDevCmdResult,
 * dealDevGetConfig, dealDevSet or the upgrade branches. Several replies send follow-up queries,
 * such as time query to fish-lens and route info to Wi-Fi or wired settings, and SystemFunction to
 * SystemInfoEx. Fields such as systemInfo, location, upgradeStatus and lastUpgradeTime carry state
 * between these callbacks.
 */
package com.sydevia.devset;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ClickUtils;
import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.DefaultConfigBean;
import com.lib.sdk.bean.DevFirmwareInfoBean;
import com.lib.sdk.bean.EncyptChipInfoBean;
import com.lib.sdk.bean.FishLensParam;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.SystemInfoExBean;
import com.lib.sdk.bean.TimeZoneBean;
import com.lib.sdk.bean.WifiRouteInfo;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.ConnectConfig;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.CircularProgressView;
import com.ui.controls.ListSelectItem;
import com.ui.controls.TimeTextView;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.GroupDeviceHelper;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.WifiRouteInfoEntity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.FileManagerFragment;

import codec.DataDecoder;

import app.common.CountryManager;
import app.common.DeviceSecurityUtil;
import app.common.FileUtils2;
import common.UpgradeHelper;
import app.dialog.AppUpdatePromptDialog;

import base.BaseDevActivity;
import errors.ErrorReporter;

import upgrade.UpgradeManager;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import qd.DeviceCapabilityHelper;

import com.google.zxing.common.CharacterSetECI;

import cloud.CloudDataCallback;
import cloud.CloudManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import net.NetUtils;

import callback.PermissionCallback;
import permission.PermissionResult;

/**
 * The class takes a chosen firmware path through onPathSelected and takes part in UpgradeManager's
 * listener type. The SuppressLint covers the SimpleDateFormat that dealDevCmdResult builds without
 * a locale.
 */
@SuppressLint("SimpleDateFormat")
public class DevAboutSettingActivity extends BaseDevActivity implements FileManagerFragment.PathSelectListener, UpgradeManager.UpgradeListener {


    /**
     * Stays null until a SystemInfo reply is parsed in dealDevGetConfig. Until then the serial
     * copy button does nothing and updateDeviceInfoView fills only the connection mode.
     */
    public SystemInfoBean systemInfo;
    /**
     * Holds the list parsed from the Camera.FishLensParam reply; only its first entry is read, for
     * the production address row.
     */
    public ArrayList<FishLensParam> fishLensParams;
    /**
     * One parser shared by most reply branches. Each branch reads getObj right after its own
     * getDataObj call, so that it gets the object that call just parsed and not one left from an
     * earlier reply.
     */
    public HandleConfigData<Object> configData;
    /**
     * Sent as the body of the OPDefaultConfig request when the user confirms a factory reset, with
     * setAllConfig(1) set just before sending.
     */
    public DefaultConfigBean defaultConfig;
    public XTitleBar titleBar;
    /**
     * Filled from the General.Location reply. It decides whether the time-zone label gets the
     * summer-time suffix and is handed to syncDevLocation; it may still be null when either of
     * these runs.
     */
    public LocationBean location;
    /**
     * Holds the wake lock taken when a prompted upgrade starts. releaseWakeLock and onDestroy
     * release it and set it back to null.
     */
    public PowerManager.WakeLock wl = null;
    public Button tipButton;
    public TimeTextView syncTimeView;
    public ButtonCheck snCopyButton;
    /**
     * Decoded once in findViews and passed to every createQrCode call, so that each generated code
     * carries the same logo.
     */
    public Bitmap logoBitmap;
    public ImageView qrCodeImage;
    public ListSelectItem snItem; // 序列号
    public ListSelectItem devVersionItem; // 设备型号
    public ListSelectItem userItem; //用户名
    public ListSelectItem localPwdItem; // 登录密码
    public ListSelectItem devPwdItem; //  设备密码
    public ListSelectItem softItem; // 软件版本
    public ListSelectItem mcuVersionItem; // mcu版本
    public ListSelectItem buildDateItem; // 编译日期
    public ListSelectItem runtimeItem; // 设备已运行
    public ListSelectItem netModeItem; // 连接模式
    /**
     * Taken from DataCenter in init. A connection-type reply overwrites its connectType, which
     * then drives updateNetModeText and the upgrade-button text. If it is null, onDeviceConnected
     * finishes the activity.
     */
    public ConnectConfig connectConfig;
    public ListSelectItem productionAddressItem; // 生产地址
    public ListSelectItem ipAddressItem; // ip地址
    public ListSelectItem timeZoneItem; //时区
    public ListSelectItem sourceItem; // 芯片渠道
    public ListSelectItem simItem; // sim卡iccid
    public ListSelectItem imeiItem; // imei

    public TextView videoUpdateText;
    public RelativeLayout videoUpdateLayout;
    public CircularProgressView progressView;
    public String modelName;
    /**
     * Stays -1 until an upgrade check reply with a non-negative arg1 sets it, and is set to 0
     * after a finished upgrade. A positive value is passed to DevStartUpgrade, and any other value
     * makes the upgrade use firmwarePath. With -1, onUpdate takes neither branch.
     */
    public int upgradeStatus = -1;
    /**
     * Refetched from UpgradeHelper.Session.getInstance() in startUpgrade. Progress replies are
     * applied only while its dialog reports isShowing.
     */
    public UpgradeHelper.Session upgradeHelper;
    /**
     * Set from the file picker or from the save_path result extra. It is used only when
     * upgradeStatus is not positive.
     */
    public String firmwarePath;
    public UpgradeManager upgradeManager;
    /**
     * Reset when an upgrade starts and on every applied progress step. progressPollTask compares
     * the current time against it.
     */
    public long lastUpgradeTime;
    /**
     * Bound to the application's main looper, so progressPollTask runs on the UI thread and can
     * change the upgrade dialog directly.
     */
    public Handler mainHandler = new Handler(MyApplication.getInstance().getMainLooper());

    /**
     * Watchdog for a running upgrade: it re-posts itself every 2000 ms while progress keeps
     * arriving. onUpgradeError, the completed-upgrade branch and onDestroy remove it.
     */
    public Runnable progressPollTask = new Runnable() {
        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // 超过两分钟没有升级进度视为失败
            if (now - lastUpgradeTime > 120 * 1000) {
                // Reaching this point stops the polling, because onUpgradeError removes the
                // callback and no new post is made.
                onUpgradeError(1);
            } else {
                mainHandler.postDelayed(progressPollTask, 2000);
            }
        }
    };

    /**
     * Encrypted share payload built in showShareQrCode. The share-image reply uses it for the
     * fallback QR content when no key can be read from the reply.
     */
    public String shareInfoCode;

    @Override
    public void initActivityContent() {
        // findViews must run before init, because init writes to titleBar and its callbacks write
        // to devVersionItem, simItem and imeiItem.
        setContentView(R.layout.devset_about);
        findViews();
        init();
    }

    public final void init() {
        String equipmentCore = ScreenUtils.getDevGroupKey(this, getDevId());

        // The group model name, once it arrives, takes priority over the SystemInfo model in
        // updateDeviceInfoView. If it arrives after SystemInfo, this callback sets the row
        // directly.
        DataCenter.getInstance().queryDevGroupInfo(equipmentCore, new GroupDeviceHelper.OnGroupDeviceListListener() {
            @Override
            public void onResult(GroupDeviceListResp response) {
                if (response != null) {
                    modelName = response.model;
                    if (!TextUtils.isEmpty(modelName) && devVersionItem != null) {
                        devVersionItem.setRightText(modelName);
                    }
                }
            }
        });

        upgradeManager = UpgradeManager.getInstance(this);

        configData = new HandleConfigData<>();
        defaultConfig = new DefaultConfigBean();

        connectConfig = DataCenter.getInstance().getConnectConfig();

        // The SIM and IMEI rows are shown only when the returned map contains the iccid key. IMEI
        // also needs a non-empty string, so a map with an iccid but no usable imei shows only the
        // SIM row.
        CloudManager.getInstance().queryDevState(this, getDevId(), false, new CloudDataCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> data) {
                if (data != null && data.containsKey("net.cellular.iccid")) {
                    Object iccid = data.get("net.cellular.iccid");
                    Object imei = data.get("net.cellular.imei");

                    if (iccid instanceof String) {
                        simItem.setVisibility(View.VISIBLE);
                        simItem.setRightText((String) iccid);
                    }
                    if (imei instanceof String) {
                        String imeiStr = (String) imei;
                        if (!StringUtils.isStringNULL(imeiStr)) {
                            imeiItem.setVisibility(View.VISIBLE);
                            imeiItem.setRightText((String) imei);
                        }
                    }
                }
            }
        });

        SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceInfo(getDevId());
        // Devices whose type DeviceSecurityUtil.isWbsDevice accepts get a different page title;
        // all others keep the layout's title.
        if (sdbDeviceInfo != null && DeviceSecurityUtil.isWbsDevice(sdbDeviceInfo.st_7_nType)) {
            titleBar.setTitleText(FunSDK.TS("TR_About_Wbs"));
        }
    }

    public final void findViews() {
        titleBar = findViewById(R.id.about_dev_title);
        tipButton = findViewById(R.id.about_tip);
        // The reset button stays disabled until updateDeviceInfoView has a SystemInfo to show.
        // This prevents a factory reset before the device has answered.
        setViewEnabled(R.id.about_tip, false);
        qrCodeImage = findViewById(R.id.about_sn_core);
        snItem = findViewById(R.id.about_sn);
        devVersionItem = findViewById(R.id.about_dev_version);
        softItem = findViewById(R.id.about_soft);
        mcuVersionItem = findViewById(R.id.about_mcu_version);
        buildDateItem = findViewById(R.id.about_date);
        runtimeItem = findViewById(R.id.about_runtime);
        netModeItem = findViewById(R.id.about_net_mode);
        timeZoneItem = findViewById(R.id.about_dev_time_zone);
        sourceItem = findViewById(R.id.about_source);
        simItem = findViewById(R.id.about_dev_sim);
        imeiItem = findViewById(R.id.about_dev_imei);
        devPwdItem = findViewById(R.id.dev_pwd);
        // R.id.dev_pwd is the case in onSettingItemClick that opens AboutDevModifyPwdActivity.
        devPwdItem.setOnClickListener(this);
        userItem = findViewById(R.id.about_user);
        localPwdItem = findViewById(R.id.about_dev_pwd);

        // 用户名和登录密码的显示/隐藏切换
        if (!ScreenUtils.isEmptyText(FunSDK.DevGetLocalEncToken(getDevId()))) {
            // Tapping the row body flips the right image state itself, while the right-icon
            // callback below only re-reads the current right value.
            userItem.setOnClickListener(this::toggleUserNameDisplay);
            userItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View v) {
                    String localUserName = FunSDK.DevGetLocalUserName(getDevId());
                    // A right value of 1 means plain text, and any other value shows the masked
                    // form from ScreenUtils.maskText.
                    if (userItem.getRightValue() == 1) {
                        userItem.setRightText(localUserName);
                    } else {
                        userItem.setRightText(ScreenUtils.maskText(localUserName));
                    }
                }
            });

            localPwdItem.setOnClickListener(this::toggleDevPwdDisplay);
            localPwdItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override
                public void onRightClick(ListSelectItem item, View v) {
                    String devPwd = FunSDK.DevGetLocalPwd(getDevId());
                    if (localPwdItem.getRightValue() == 1) {
                        localPwdItem.setRightText(devPwd);
                    } else {
                        localPwdItem.setRightText(ScreenUtils.maskText(devPwd));
                    }
                }
            });
        }

        if (snItem.getRightExtraView() != null) {
            snCopyButton = snItem.getRightExtraView().findViewById(R.id.btn_dev_info_sn);
            // Copies the full serial from systemInfo rather than the formatted text shown on the
            // button. It does nothing before SystemInfo has arrived.
            snCopyButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {
                @Override
                public boolean onButtonClick(ButtonCheck ctrl, boolean isCheck) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null && systemInfo != null) {
                        cm.setText(systemInfo.getSerialNo());
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("TR_Copy_Success"), Toast.LENGTH_LONG).show();
                    }
                    // Returns false, whatever the copy did.
                    return false;
                }
            });
        }
        tipButton.setOnClickListener(this);
        findViewById(R.id.reboot_dev).setOnClickListener(this);
        productionAddressItem = findViewById(R.id.about_dev_production_address);
        ipAddressItem = findViewById(R.id.about_ip_address);

        logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.logo);

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        syncTimeView = findViewById(R.id.auto_synctime);
        syncTimeView.setOnClickListener(this);
        // Underlines the sync-time text so that it reads as a link. Anti-aliasing is set on the
        // same Paint so the text renders smoothly.
        syncTimeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        syncTimeView.getPaint().setAntiAlias(true);

        videoUpdateLayout =  findViewById(R.id.rl_dev_about_video_update);
        videoUpdateText = findViewById(R.id.tv_dev_about_video_update);
        // The upgrade row's text and icon are changed by the upgrade-check branch of
        // OnFunSDKResult, and onUpdate acts on a tap.
        progressView = findViewById(R.id.progress_view);

        upgradeHelper = UpgradeHelper.Session.getInstance();
    }

    /**
     * 刷新当前设备的登录信息
     */
    public final void refreshLoginInfo(){
        // Runs from onResume, so visibility is recomputed each time the page returns, for example
        // after the password has been changed.
        String token = FunSDK.DevGetLocalEncToken(getDevId());
        String loginName = FunSDK.DevGetLocalUserName(getDevId());
        String loginPwd = FunSDK.DevGetLocalPwd(getDevId());
        // An empty stored name is shown as a masked "admin", the same default that GetAllUser and
        // the QR code use.
        userItem.setRightText(ScreenUtils.maskText(TextUtils.isEmpty(loginName) ? "admin" : loginName));
        userItem.setVisibility(View.VISIBLE);


        // A token login with a named, non-admin, non-hidden account is checked against the
        // device's user list. The local password row is hidden, and the GetAllUser reply decides
        // the user and device-password rows.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(loginName) && !DataCenter.getInstance().isHideLoginInfo(getDevId()) && !"admin".equals(loginName)) { // 查询所有用户信息进行校验
            requestAllUsers(getDevId());
            localPwdItem.setVisibility(View.GONE);
        } else {
            // On this path the device-password row is always hidden and is never reconsidered by a
            // GetAllUser reply, because none is requested here.
            devPwdItem.setVisibility(View.GONE);

            if (!DataCenter.getInstance().isHideLoginInfo(getDevId()) && !StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId())) && !TextUtils.isEmpty(loginName)
                && !"admin".equals(loginName)) {
                userItem.setVisibility(View.VISIBLE); // 登录账号
                userItem.setRightImageResource(new int[]{R.drawable.icon_pwd_hide_nor, R.drawable.icon_pwd_hide_sel});
                userItem.setRightImageVisibility(View.VISIBLE);
                if (userItem.getRightValue() == 1) {
                    userItem.setRightText(loginName);
                } else {
                    userItem.setRightText(ScreenUtils.maskText(loginName));
                }

                // 设备密码（登录密码）
                if (!TextUtils.isEmpty(loginPwd) && !"101".equals(loginPwd)) {
                    localPwdItem.setVisibility(View.VISIBLE);
                    if (localPwdItem.getRightValue() == 1) {
                        localPwdItem.setRightText(loginPwd);
                    } else {
                        localPwdItem.setRightText(ScreenUtils.maskText(loginPwd));
                    }
                } else {
                    localPwdItem.setVisibility(View.GONE);
                }
            } else {
                // Hides the user row when login info is marked hidden or when a token is stored;
                // otherwise it stays visible with the masked name set above.
                localPwdItem.setVisibility(View.GONE);
                // 隐藏用户名
                if (DataCenter.getInstance().isHideLoginInfo(getDevId())) {
                    userItem.setVisibility(View.GONE);
                }

                if (!StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(getDevId()))) { // token登录不显示
                    userItem.setVisibility(View.GONE);
                }
            }
        }

        // The device-password row only navigates by its body click; its right-side tap is turned
        // off on every path through this method.
        devPwdItem.setRightClickEnable(false);
    }

    /**
     * 查询当前设备的所有用户信息，判断当前账号与密码是否有效
     * @param devId     当前设备id
     */
    public final void requestAllUsers(String devId) {
        // The reply is handled in the GetAllUser branch of dealDevCmdResult, which sets the
        // visibility of the user and device-password rows.
        FunSDK.DevCmdGeneral(getUserHandle(), devId, 1472, "GetAllUser", -1, 8000, null, -1, 0);
    }

    /**
     * 点击显示/隐藏用户名
     * @param v
     */
    private void toggleUserNameDisplay(View v) {
        String localUserName = FunSDK.DevGetLocalUserName(getDevId());
        // Flips the right state before reading it. For example, a value of 1 becomes 0, so the
        // name is masked; a value of 0 becomes 1 and the plain name shows.
        userItem.setRightImage(userItem.getRightValue() == 1 ? 0 : 1);
        if (userItem.getRightValue() == 1) {
            userItem.setRightText(localUserName);
        } else {
            userItem.setRightText(ScreenUtils.maskText(localUserName));
        }
    }

    /**
     * 点击显示/隐藏登录密码
     * @param v
     */
    private void toggleDevPwdDisplay(View v) {
        String devPwd = FunSDK.DevGetLocalPwd(getDevId());
        // Same flip as for the user name: a value of 1 becomes 0 and masks the password, and any
        // other value becomes 1 and shows it plainly.
        localPwdItem.setRightImage(localPwdItem.getRightValue() == 1 ? 0 : 1);
        if (localPwdItem.getRightValue() == 1) {
            localPwdItem.setRightText(devPwd);
        } else {
            localPwdItem.setRightText(ScreenUtils.maskText(devPwd));
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onSettingItemClick(int resId) {
        switch (resId) {
            case R.id.about_tip: // 还原出厂设置
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("reset_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog is made non-cancelable so the user waits for the
                        // reply. OnFunSDKResult dismisses it at the start of handling any message,
                        // and the OPDefaultConfig branch of dealDevSet continues the flow.
                        getLoadingDialog().show();
                        getLoadingDialog().setCancelable(false);
                        defaultConfig.setAllConfig(1);
                        FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(),
                                "OPDefaultConfig", HandleConfigData.getSendData("OPDefaultConfig", "0x1", defaultConfig), -1, 20000, 0);
                    }
                }, null);
                break;
            case R.id.auto_synctime: // 同步时间
                CommonDialogs.showConfirmDialog(this, FunSDK.TS("confirm_syn_time"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Location is sent before the time. It may still be null if the
                        // General.Location reply has not been handled yet.
                        syncDevLocation(getUserHandle(), getDevId(), location);
                        syncDevTime(getUserHandle(), getDevId());
                    }
                }, null);
                break;
            case R.id.dev_pwd:
                Intent intent = new Intent(this, AboutDevModifyPwdActivity.class);
                startActivity(intent);
                break;
            case R.id.reboot_dev:
                CommonDialogs.showConfirmDialog(DevAboutSettingActivity.this, FunSDK.TS("Sure_to_restart_device"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 重启设备
                        JSONObject json = new JSONObject();
                        // The reboot command is sent without waiting for its reply; the page then
                        // jumps back to MainActivity at once.
                        json.put("Action", "Reboot");

                        FunSDK.DevCmdGeneral(getUserHandle(), getDevId(), 1450,
                                "OPMachine", 1024, 8000,
                                HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                        Toast.makeText(DevAboutSettingActivity.this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();

                        MyApplication appInstance = (MyApplication) getApplication();
                        // backToActivity is called first and MainActivity is then started
                        // explicitly. The same two steps follow a factory reset in dealDevSet.
                        appInstance.backToActivity(MainActivity.class.getSimpleName());
                        startActivity(new Intent(DevAboutSettingActivity.this, MainActivity.class));
                    }
                }, null);
                break;
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Any reply ends the spinner opened by a factory reset or by onDeviceConnected, even a
        // reply to a different request.
        getLoadingDialog().dismiss();

        switch (msg.what) {
            case 5103:
            case 5114:
                // Both codes go to onUpgradeError with -1, which re-enables back navigation, shows
                // the failure state with a retry and stops the watchdog.
                onUpgradeError(-1);
                break;
            case 5125: { // 检查升级结果
                this.progressView.setVisibility(View.GONE);
                // A negative check result leaves upgradeStatus at its earlier value and offers
                // local-file update through the folder icon.
                if (msg.arg1 < 0) {
                    videoUpdateText.setText(FunSDK.TS("get_update_failure"));
                    videoUpdateText.setEnabled(false);
                    showLocalUpdateLatest();
                } else if (msg.arg1 == 0) {
                    upgradeStatus = msg.arg1;
                    upgradeManager.removeUpgradeDev(getDevId());
                    // With connectType 0 or 1 the row is disabled and shows "latest". Other
                    // connection types still allow picking a local firmware file.
                    if (connectConfig.connectType == 0 || connectConfig.connectType == 1) {
                        videoUpdateLayout.setEnabled(false);
                        videoUpdateText.setText(FunSDK.TS("already_latest"));
                        videoUpdateText.setCompoundDrawables(null, null, null, null);
                    } else {
                        showLocalUpdateLatest();
                    }
                } else {
                    upgradeStatus = msg.arg1;
                    // A check value of 1 offers the update on any connection type. Larger values
                    // are blocked on connectType 0 and 1 and offered on the others.
                    if (msg.arg1 == 1) {
                        videoUpdateText.setEnabled(true);
                        videoUpdateText.setText(FunSDK.TS("click_update"));
                        videoUpdateText.setCompoundDrawables(getBoundsDrawable(R.drawable.down2_normal), null, null, null);
                    } else {
                        if (connectConfig.connectType == 0 || connectConfig.connectType == 1) {
                            videoUpdateLayout.setEnabled(false);
                            videoUpdateText.setText(FunSDK.TS("Can_not_update_tips"));
                            videoUpdateText.setCompoundDrawables(null, null, null, null);
                        } else {
                            videoUpdateText.setEnabled(true);
                            videoUpdateText.setText(FunSDK.TS("click_update"));
                            videoUpdateText.setCompoundDrawables(getBoundsDrawable(R.drawable.down2_normal), null, null, null);
                        }
                    }
                }
                break;
            }
            case 5131:
                dealDevCmdResult(msg, msgContent);
                break;
            case 5151: { // 连接类型
                if (msg.arg1 >= 0) {
                    // Negative results are ignored, so the mode label keeps the value from
                    // ConnectConfig.
                    connectConfig.connectType = msg.arg1;
                    updateNetModeText();
                }
                break;
            }
            case 5203: // 获取分享图
                // Per the comment in showShareQrCode, this is where the QR code is drawn for a
                // non-shared device. A key in the reply's data object builds the code from the
                // key, and any other outcome falls through to a code built from shareInfoCode.
                if (msg.arg1 >= 0) {
                    try {
                        org.json.JSONObject obj = new org.json.JSONObject(msgContent.str);
                        if (obj.has("data")) {
                            org.json.JSONObject dataObj = obj.optJSONObject("data");
                            if (dataObj != null && !TextUtils.isEmpty(dataObj.optString("key"))) {
                                String key = dataObj.optString("key");
                                String url = "https://d.example/com.see.iot?shareKey=" + key;
                                showQrCode(url);
                                // Returns early so that the fallback QR below does not replace the
                                // key-based one.
                                return 0;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                showQrCode("https://d.example/com.see.iot?shareInfo="+shareInfoCode);
                break;
            case 5119:
                // A negative start result is reported as a failure. Otherwise an upgrade animation
                // is chosen by the app language, with a default for all other languages.
                if (msg.arg1 < 0) {
                    onUpgradeError(msg.arg1);
                } else if (isVitaLanguage()) {
                    showUpgradeAnimation(R.raw.update_vita, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                } else if (isJapaneseLanguage()) {
                    showUpgradeAnimation(R.raw.update_ja, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                } else {
                    showUpgradeAnimation(R.raw.update, FunSDK.TS("update_en"), "The firmware is upgrading, please keep the device network normal, do not power off");
                }
                break;
            // Each stage maps its 0–100 value into a third of the bar. For a value of 60: stage 1
            // gives 20, stage 2 gives 20 + 33 = 53 and stage 3 gives 20 + 66 = 86.
            case 5120: // 升级进度，分三段各占 1/3
                switch (msg.arg1) {
                    case 1: {
                        if (upgradeHelper.isShowing()) {
                            int percent = msg.arg2;
                            if (percent >= 0 && percent <= 100) {
                                // A value of 100 is not applied in stages 1 and 2, so those stages
                                // peak at 99 / 3 = 33 and 33 + 33 = 66. A value outside 0–100 is
                                // passed to onUpgradeError as the code.
                                if (percent != 100) {
                                    final int progress = percent / 3;
                                    upgradeHelper.setProgress(progress);
                                    lastUpgradeTime = System.currentTimeMillis();
                                }
                            } else {
                                onUpgradeError(percent);
                            }
                        }
                    }
                    break;
                    case 2: {
                        if (upgradeHelper.isShowing()) {
                            int percent = msg.arg2;
                            if (percent >= 0 && percent <= 100) {
                                if (percent != 100) {
                                    final int progress = percent / 3 + 33;
                                    upgradeHelper.setProgress(progress);
                                    lastUpgradeTime = System.currentTimeMillis();
                                }
                            } else {
                                onUpgradeError(percent);
                            }
                        }
                    }
                    break;
                    case 3: {
                        if (upgradeHelper.isShowing()) {
                            int percent = msg.arg2;
                            if (percent >= 0 && percent <= 100) {
                                // Stage 3 accepts 100, which gives 100 / 3 + 66 = 99; the
                                // completed state comes only from stage 10.
                                final int progress = percent / 3 + 66;
                                upgradeHelper.setProgress(progress);
                                lastUpgradeTime = System.currentTimeMillis();
                            } else {
                                onUpgradeError(percent);
                            }
                        }
                    }
                    break;
                    case 10: {
                        int result = msg.arg2;
                        // A negative final result fails even when the dialog is closed. A success
                        // is applied only while the dialog is showing.
                        if (result < 0) {
                            onUpgradeError(result);
                        } else if (upgradeHelper.isShowing()) {
                            // 升级完成
                            videoUpdateText.setText(FunSDK.TS("already_latest"));
                            upgradeStatus = 0;
                            // On success the watchdog stops, the upgrade state is cleared, the
                            // cached upgrade file at MyApplication.upgradeFilePath is deleted and
                            // upgradeStatus becomes 0.
                            mainHandler.removeCallbacks(progressPollTask);
                            DataCenter.getInstance().setUpgradeState(getUserHandle(), 0);
                            FileUtils2.deleteFile(new File(MyApplication.upgradeFilePath));
                            upgradeHelper.showSuccess(null);
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Every progress message also passes through dealDevGetConfig. There it acts only
                // if its arg1 is negative, or if its pData is set and its str matches one of the
                // names handled there.
                dealDevGetConfig(msg, msgContent);
                break;
            case 5128:
                dealDevGetConfig(msg, msgContent);
                break;
            case 5129:
                dealDevSet(msg, msgContent);
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Routes command replies by the name in msgContent.str. Several branches send further
     * requests, so one time-query reply leads to fish-lens, route-info and then Wi-Fi or wired
     * lookups.
     */
    private void dealDevCmdResult(Message msg, MsgContent msgContent) {
        if ("OPTimeQuery".equals(msgContent.str)) { // 设备时间
            if (msg.arg1 >= 0 && msgContent.pData != null) {
                try {
                    // The device time is read with the "yyyy-MM-dd HH:mm:ss" pattern. A parse
                    // exception skips the fish-lens and route-info requests below, and the method
                    // still returns without the phone-time fallback.
                    String time = JSON.parseObject(DataDecoder.bytesToString(msgContent.pData)).getString("OPTimeQuery");
                    if (time != null) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        syncTimeView.setDevSysTime(format.parse(time).getTime());
                        syncTimeView.refreshTime();
                    }
                    FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "Camera.FishLensParam", 1024, -1, 8000, 0);
                    JSONObject json = new JSONObject();
                    json.put("Name", "WifiRouteInfo");
                    FunSDK.DevCmdGeneral(getUserHandle(), getDevId(), 1020, "WifiRouteInfo", 0, 8000,
                            json.toJSONString().getBytes(), -1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            // A failed time query, or one with no data, shows the phone's current time instead.
            syncTimeView.setDevSysTime(new Date(System.currentTimeMillis()).getTime());
            syncTimeView.refreshTime();
        } else if (StringUtils.contrast(msgContent.str, "SystemInfoEx")) { // mcu 版本
            // The MCU version branch does not check arg1; it depends only on having data that
            // parses as SystemInfoExBean.
            if (msgContent.pData != null && configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), SystemInfoExBean.class)) {
                SystemInfoExBean systemInfoExBean = (SystemInfoExBean) configData.getObj();
                if (systemInfoExBean != null) {
                    mcuVersionItem.setRightText(systemInfoExBean.getMcuVersion());
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "EncyptChipInfo")) { // 芯片渠道
            if (msg.arg1 >= 0 && msgContent.pData != null
                    && configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), EncyptChipInfoBean.class)) {
                EncyptChipInfoBean chipInfoBean = (EncyptChipInfoBean) configData.getObj();
                if (chipInfoBean != null) {
                    // The chip OEM id is cached in DataCenter, so the next loadChipOemId shows it
                    // without a new request.
                    DataCenter.getInstance().setChipOemId(getDevId(), chipInfoBean.getoEMID());
                    // IDs up to 8 are labelled original, and higher ones licensee; for example 5
                    // shows "original(5)" and 12 shows "licensee(12)".
                    if (chipInfoBean.getoEMID() <= 8) {
                        sourceItem.setRightText("original(" + chipInfoBean.getoEMID() + ")");
                    } else {
                        sourceItem.setRightText("licensee(" + chipInfoBean.getoEMID() + ")");
                    }
                    sourceItem.setVisibility(View.VISIBLE);
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "GetAllUser")) { // 校验当前账号与密码
            if (msgContent.pData != null) {
                try {
                    // Walks the device's Users array. A single entry whose Name equals the local
                    // user name (empty means "admin") and whose Password equals the MD5 of the
                    // local password marks the login as valid.
                    Iterator<Object> iterator = ((JSONArray) JSON.parseObject(DataDecoder.bytesToString(msgContent.pData)).get("Users")).iterator();
                    boolean matched = false;
                    while (iterator.hasNext()) {
                        JSONObject user = (JSONObject) iterator.next();
                        String name = user.getString("Name");
                        String password = user.getString("Password");
                        String localPwd = FunSDK.DevMD5Encrypt(FunSDK.DevGetLocalPwd(getDevId()));
                        String localUserName = FunSDK.DevGetLocalUserName(getDevId());
                        if (StringUtils.isStringNULL(localUserName)) {
                            localUserName = "admin";
                        }
                        FunSDK.Log("GetAllUser result 1 userName:" + localUserName);
                        if (StringUtils.contrast(localUserName, name) && StringUtils.contrast(localPwd, password)) {
                            matched = true;
                        }
                    }
                    // No match hides both the user row and the device-password row. A match shows
                    // them, overriding what refreshLoginInfo set.
                    if (!matched) {
                        userItem.setVisibility(View.GONE);
                        devPwdItem.setVisibility(View.GONE);
                    } else {
                        userItem.setVisibility(View.VISIBLE);
                        devPwdItem.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed reply hides the local and device password rows but leaves the
                    // user row as it was.
                    localPwdItem.setVisibility(View.GONE);
                    devPwdItem.setVisibility(View.GONE);
                    FunSDK.Log("GetAllUser result error:" + e.toString());
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "WifiRouteInfo")) { // 获取当前网络信息
            try {
                HandleConfigData<Object> helper = new HandleConfigData<>();
                // The two parse paths pick the interface in opposite orders. HandleConfigData
                // prefers WLAN over eth0, while the Gson fallback prefers eth0 over WLAN when both
                // are up.
                if (helper.getDataObj(DataDecoder.bytesToString(msgContent.pData), WifiRouteInfo.class)) {
                    WifiRouteInfo wifiRouteInfo = (WifiRouteInfo) helper.getObj();
                    if (wifiRouteInfo.isWlanStatus()) {
                        FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "NetWork.Wifi", 1042, -1, 5000, 0);
                    } else if (wifiRouteInfo.isEth0Status()) {
                        FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "NetWork.NetCommon", 1042, -1, 5000, 0);
                    }
                } else {
                    WifiRouteInfoEntity entity = new Gson().fromJson(DataDecoder.bytesToString(msgContent.pData), WifiRouteInfoEntity.class);
                    if (entity != null) {
                        if (entity.getEth0Status() > 0) {
                            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "NetWork.NetCommon", 1042, -1, 5000, 0);
                        } else if (entity.getWlanStatus() > 0) {
                            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "NetWork.Wifi", 1042, -1, 5000, 0);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles configuration replies by name. A failed fish-lens read only hides the production
     * address, while other failures go to ErrorReporter, and replies with no data are ignored.
     */
    private void dealDevGetConfig(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            if ("Camera.FishLensParam".equals(msgContent.str)) {
                productionAddressItem.setVisibility(View.GONE);
            } else {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            }
        } else if (msgContent.pData == null) {

        } else if (msgContent.str.equals("SystemInfo")) {
            if (configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                systemInfo = (SystemInfoBean) configData.getObj();
                // The parsed SystemInfo is stored in DataCenter under its serial number together
                // with msg.arg2 before the view refreshes.
                DataCenter.getInstance().saveSystemInfo(systemInfo.getSerialNo(), systemInfo, msg.arg2);
                updateDeviceInfoView();
            }

        } else if (msgContent.str.equals("Camera.FishLensParam")) {
            if (configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), FishLensParam.class)) {
                // The parser's object is cast to a list, and only the first element's PCMac is
                // shown; an empty or null list leaves the row unchanged.
                fishLensParams = (ArrayList<FishLensParam>) configData.getObj();
                if (fishLensParams != null && !fishLensParams.isEmpty()) {
                    FishLensParam fishLensParam = fishLensParams.get(0);
                    if (fishLensParam != null && fishLensParam.getPCMac() != null &&
                            !fishLensParam.getPCMac().equals("")) {
                        productionAddressItem.setRightText(fishLensParam.getPCMac());
                        productionAddressItem.setVisibility(View.VISIBLE);
                    } else {
                        productionAddressItem.setVisibility(View.GONE);
                    }
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "General.Location")) {
            if (configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), LocationBean.class)) {
                location = (LocationBean) configData.getObj();
            }
        } else if (StringUtils.contrast(msgContent.str, "System.TimeZone")) {
            if (configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), TimeZoneBean.class)) {
                TimeZoneBean timeZoneBean = (TimeZoneBean) configData.getObj();
                if (timeZoneBean != null) {
                    // 时区
                    timeZoneItem.setVisibility(View.VISIBLE);

                    // 夏令时
                    if (location != null && StringUtils.contrast(location.getdSTRule(), "On")) {
                        timeZoneItem.setRightText(formatTimeZone(timeZoneBean.timeMin) + "(" + FunSDK.TS("Summer_Time") + ")");
                    } else {
                        timeZoneItem.setRightText(formatTimeZone(timeZoneBean.timeMin));
                    }
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "SystemFunction")) { // 判断是否获取 mcu 版本
            if (configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configData.getObj();
                // 是否获取 mcu 版本
                if (systemFunctionBean != null && systemFunctionBean.OtherFunction.SupportGetMcuVersion) {
                    mcuVersionItem.setVisibility(View.VISIBLE);
                    FunSDK.DevCmdGeneral(getUserHandle(), getDevId(), 1020, "SystemInfoEx", -1, 8000, null, 0, 0);
                }
            }
        } else if (StringUtils.contrast(msgContent.str, "NetWork.NetCommon")) { // 获取局域网ip
            HandleConfigData<Object> helper = new HandleConfigData<>();
            // The wired branch parses with its own HandleConfigData, while the Wi-Fi branch reuses
            // configData. In both, a reply that fails to parse hides the IP row.
            if (helper.getDataObj(DataDecoder.bytesToString(msgContent.pData), NetCommon.class)) {
                ipAddressItem.setVisibility(View.VISIBLE); // 显示ip地址
                NetCommon netCommon = (NetCommon) helper.getObj();
                ipAddressItem.setRightText(NetUtils.formatIp(netCommon.getHostIp()));
            } else {
                ipAddressItem.setVisibility(View.GONE);
            }
        } else if (StringUtils.contrast(msgContent.str, "WifiRouteInfo")) {

        } else if (StringUtils.contrast(msgContent.str, "NetWork.Wifi")) { // 获取wifi ip
            if (configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), NetWorkWiFiBean.class)) {
                ipAddressItem.setVisibility(View.VISIBLE); // 显示ip地址
                NetWorkWiFiBean netCommon = (NetWorkWiFiBean) configData.getObj();
                ipAddressItem.setRightText(NetUtils.formatIp(netCommon.getHostIP()));
            } else {
                ipAddressItem.setVisibility(View.GONE);
            }
        }
    }

    public final void updateDeviceInfoView() {
        if (systemInfo != null) {
            // Receiving SystemInfo is what enables the factory-reset button that findViews
            // disabled.
            setViewEnabled(R.id.about_tip, true);

            String serialNo = systemInfo.getSerialNo();
            snCopyButton.setLeftText(ScreenUtils.formatSerialNo(serialNo));
            // Model precedence: the group model name, then a non-empty DeviceModel, then the
            // HardWare string.
            if (TextUtils.isEmpty(modelName)) {
                if (systemInfo.getDeviceModel() != null && !systemInfo.getDeviceModel().equals("")) {
                    devVersionItem.setRightText(systemInfo.getDeviceModel());
                } else {
                    devVersionItem.setRightText(systemInfo.getHardWare());
                }
            } else {
                devVersionItem.setRightText(modelName);
            }
            softItem.setRightText(systemInfo.getSoftWareVersion());
            buildDateItem.setRightText(systemInfo.getBuildTime());
            int[] times = ScreenUtils.splitRunTime(DataDecoder.parseNumber(systemInfo.getDeviceRunTime()));
            // The three parts from splitRunTime are joined with the translated day, hour and
            // minute labels with no separators.
            runtimeItem.setRightText(times[0] + FunSDK.TS("day") + times[1] + FunSDK.TS("hour") + times[2] + FunSDK.TS("minute"));
            // The share QR code is built only once SystemInfo supplies the serial number.
            showShareQrCode(serialNo);

            // 版本号
            String softWareVersion = systemInfo.getSoftWareVersion();
            if (softWareVersion != null) {
                String[] swVers = softWareVersion.split("\\.");
                if (swVers.length >= 4) {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 3; i < swVers.length; i++) {
                        sb.append(swVers[i]);
                    }
                }
            }
        }
        // 连接模式
        updateNetModeText();
    }

    public final void updateNetModeText() {
        // Values 0, 1, 5, 6 and 7 have their own labels; any other value, including 2, 3, 4 or a
        // negative number, shows "IP".
        int connectType = connectConfig.connectType;
        if (connectType == 0) {
            netModeItem.setRightText(FunSDK.TS("P2P_Mode"));
        } else if (connectType == 1) {
            netModeItem.setRightText(FunSDK.TS("Transmit_Mode"));
        } else if (connectType == 5) {
            netModeItem.setRightText(FunSDK.TS("RPS"));
        } else if (connectType == 6) {
            netModeItem.setRightText(FunSDK.TS("RTS P2P"));
        } else if (connectType == 7) {
            netModeItem.setRightText(FunSDK.TS("RTS Proxy"));
        } else {
            netModeItem.setRightText("IP");
        }
    }

    private void dealDevSet(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
        } else if (msgContent.str.equals("OPDefaultConfig")) {
            // When DeviceCapabilityHelper says the device does not reboot itself after a reset, an
            // explicit reboot command is sent and the toast says so. Either way the app returns to
            // MainActivity.
            if (!DeviceCapabilityHelper.isSelfRebootAfterReset(devInfo)) {
                // 重启设备
                JSONObject json = new JSONObject();
                json.put("Action", "Reboot");

                FunSDK.DevCmdGeneral(getUserHandle(), getDevId(), 1450,
                        "OPMachine", 1024, 8000,
                        HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
                Toast.makeText(this, FunSDK.TS("factory_settings_success_restart"), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, FunSDK.TS("factory_settings_success"), Toast.LENGTH_SHORT).show();
            }
            MyApplication appInstance = (MyApplication) getApplication();
            appInstance.backToActivity(MainActivity.class.getSimpleName());
            startActivity(new Intent(this, MainActivity.class));
        } else if (msgContent.str.equals("OPTimeSetting")) {
            Date date = new Date(System.currentTimeMillis());
            // After a time sync the view shows the phone's time, and the time zone is fetched
            // again so that its label reflects the new settings.
            syncTimeView.setDevSysTime(date.getTime());
            syncTimeView.refreshTime();
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
            Toast.makeText(this, FunSDK.TS("Time_Syn_Success"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDevFirmwareInfo(String result, DevFirmwareInfoBean firmwareInfo) {
    }

    private void onStartUpgradeClick(View v) {
        startUpgrade();
    }

    private void onUpgradeTipClick(View v) {
        // Installs single-click debouncing on the retry view for later taps and starts the upgrade
        // again at once for this tap.
        ClickUtils.applySingleDebouncing(v, this::onStartUpgradeClick);
        onStartUpgradeClick(v);
    }

    /**
     * Used for every upgrade failure path: it restores back navigation, shows the failure state
     * with a retry through onUpgradeTipClick and stops the watchdog.
     */
    public final void onUpgradeError(int errCode) {
        setBackEnable(true);
        upgradeHelper.showFailed(this::onUpgradeTipClick);
        mainHandler.removeCallbacks(progressPollTask);
    }

    public final void startUpgrade() {
        // A positive upgradeStatus upgrades from the checked version; otherwise the file at
        // firmwarePath is sent.
        if (upgradeStatus > 0) {
            FunSDK.DevStartUpgrade(getUserHandle(), getDevId(), upgradeStatus, 0);
        } else {
            FunSDK.DevStartUpgradeByFile(getUserHandle(), getDevId(), firmwarePath, 0);
        }
        upgradeHelper = UpgradeHelper.Session.getInstance();
        upgradeHelper.show(this);
        // The timestamp is reset before the first poll, so the 120-second window starts from this
        // call.
        lastUpgradeTime = System.currentTimeMillis();
        mainHandler.postDelayed(progressPollTask, 2 * 1000);
    }

    public final void showUpgradePrompt() {
        final AppUpdatePromptDialog dialog = new AppUpdatePromptDialog(this);
        dialog.setOnButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the right button starts the upgrade. Both buttons close the dialog, and a
                // null upgradeHelper returns without closing it.
                if (view.getId() == R.id.right_btn) {
                    if (upgradeHelper == null) {
                        return;
                    }
                    upgradeHelper.show(DevAboutSettingActivity.this);
                    lastUpgradeTime = System.currentTimeMillis();
                    mainHandler.postDelayed(progressPollTask, 2 * 1000);
                    // Back navigation stays disabled until onUpgradeError re-enables it.
                    setBackEnable(false);
                    if (upgradeStatus > 0) {
                        FunSDK.DevStartUpgrade(getUserHandle(), getDevId(), upgradeStatus, 0);
                    } else {
                        FunSDK.DevStartUpgradeByFile(getUserHandle(), getDevId(), firmwarePath, 0);
                    }

                    // The wake lock keeps the screen on while the transfer runs.
                    acquireWakeLock();

                    // Removes this device from UpgradeManager once the upgrade has been started.
                    upgradeManager.removeUpgradeDev(getDevId());
                }
                dialog.dismiss();
            }
        });
        dialog.setRightButtonText(FunSDK.TS("click_now"));
        dialog.setLeftButtonText(FunSDK.TS("click_later"));
        dialog.showButtons();
        dialog.setContentText(FunSDK.TS("firmware_update_prompt"));
        dialog.setTitleText(FunSDK.TS("Important_Hints"));
        // Sized to 80% of the screen width and 50% of its height; for example, a 1080 × 2400
        // screen gives 864 × 1200.
        dialog.setWindowSize((int) (screenWidth * 0.8), (int) (screenHeight * 0.5));
        dialog.show(this);
    }

    public void onUpdate(View v) {
        // Any cached upgrade file is deleted before either path, so a local upgrade always uses
        // the file picked next.
        FileUtils2.deleteFile(new File(MyApplication.upgradeFilePath));
        if (upgradeStatus > 0) { // cloud
            showUpgradePrompt();
        } else if (upgradeStatus == 0) {// local
            // On API 33 and later the picker opens directly. On older versions
            // WRITE_EXTERNAL_STORAGE is requested first, and the callback opens the picker
            // whatever the result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                showFileManager();
            } else {
                String warningString = FunSDK.TS("No_Permission_WRITE_EXTERNAL_STORAGE");
                requestPermission(warningString, new PermissionCallback() {
                    @Override
                    public void onResult(PermissionResult result) {
                        showFileManager();
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    public final void showLocalUpdateLatest() {
        videoUpdateText.setText(FunSDK.TS("already_latest_local_update"));
        Drawable drawable = getBoundsDrawable(R.drawable.xm_ui_lib_folder);
        videoUpdateText.setCompoundDrawables(drawable, null, null, null);
    }

    public final void showFileManager() {
        // The picker is filtered to ".bin" files and added over layoutRoot on the back stack, so
        // Back closes it.
        FileManagerFragment fragment = FileManagerFragment.newInstance(null, ".bin");
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.push_right_in, R.anim.push_right_out).add(R.id.layoutRoot, fragment).addToBackStack(FileManagerFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onPathSelected(String path) {
        // The path is stored before checking. Only a directory whose name does not end in ".bin"
        // is rejected; a non-.bin regular file still leads to the prompt.
        firmwarePath = path;
        File file = new File(firmwarePath);
        if (!firmwarePath.endsWith(".bin")) { // 不是.bin的目录直接返回
            if (file.isDirectory()) {
                return;
            }
        }
        // The prompt is posted 100 ms later rather than shown straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showUpgradePrompt();
            }
        }, 100);
    }

    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        // Releasing first means a second upgrade does not stack another lock on top of one that is
        // still held.
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wl = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, "DevAboutSettingActivity");
        // Acquired with no timeout, so the lock is held until releaseWakeLock runs.
        wl.acquire();
    }

    public final void releaseWakeLock() {
        if (wl != null) {
            wl.release();
            wl = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        mainHandler.removeCallbacks(progressPollTask);
        upgradeManager.removeListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Greys the touched view on press and restores white on release or cancel. Returning false
        // leaves the event unconsumed, so normal click handling still runs.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(getResources().getColor(R.color.little_grey));
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(getResources().getColor(android.R.color.white));
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4 with RESULT_OK is handled. The path checks and the 100 ms delayed
        // prompt match onPathSelected.
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            firmwarePath = data.getStringExtra("save_path");
            File file = new File(firmwarePath);
            if (!firmwarePath.endsWith(".bin")) { // 不是.bin的目录直接返回
                if (file.isDirectory()) {
                    return;
                }
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpgradePrompt();
                }
            }, 100);
        }
    }

    @Override
    public void onResume() {
        // The login rows are refreshed before the base resume work runs.
        refreshLoginInfo();
        super.onResume();
    }

    // 设备信息显示二维码
    public final void showShareQrCode(String serialNo) {
        String shareInfo;
        String localPwd = FunSDK.DevGetLocalPwd(serialNo); // 设备密码
        String localUserName = FunSDK.DevGetLocalUserName(serialNo); // 设备用户名
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(serialNo);

        // 账号登录且设备有token时，显示加密后的二维码
        if (info != null && DataCenter.getInstance().isAccountLogin(this) && !TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(serialNo))) {
            // 当前登录用户信息
            String userId = FunSDK.GetFunStrAttr(12);

            DevShareQrCodeInfo devShareQrCodeInfo = new DevShareQrCodeInfo();
            devShareQrCodeInfo.setDevType(info.st_7_nType);
            devShareQrCodeInfo.setUserId(userId);
            devShareQrCodeInfo.setLoginName(TextUtils.isEmpty(localUserName) ? "admin" : localUserName);
            devShareQrCodeInfo.setPwd(localPwd);
            devShareQrCodeInfo.setDevId(serialNo);
            // Share time is stored in whole seconds; for example, 1,700,000,000,123 ms becomes
            // 1,700,000,000.
            devShareQrCodeInfo.setShareTimes(System.currentTimeMillis() / 1000);

            devShareQrCodeInfo.setPermissions("DP_PTZ,DP_Intercom,DP_LocalStorage,DP_ModifyConfig,DP_AlarmPush,DP_ViewCloudVideo");
            devShareQrCodeInfo.setDt(FunSDK.DevGetLocalEncToken(serialNo));

            String qrCodeStr = JSON.toJSONString(devShareQrCodeInfo);

            shareInfoCode = FunSDK.EncGeneralDevInfo(qrCodeStr);
            shareInfo = "https://d.example/com.see.iot?shareInfo="+shareInfoCode;

            // A non-shared device saves the payload with a lifetime argument of 30 * 60 * 1000 =
            // 1,800,000 and returns without drawing. The share-image branch of OnFunSDKResult
            // draws the code later.
            if (!info.isSharedDev()) { // 不是分享设备，二维码在保存结果返回后显示
                FunSDK.SysAppInfoSave(getUserHandle(), shareInfoCode, 30 * 60 * 1000, 0);
                return;
            } else {
                // For a shared device the QR frame is hidden, yet showQrCode still draws into the
                // hidden image.
                findViewById(R.id.sn_core_fl).setVisibility(View.GONE);
            }
        } else {
            localUserName = TextUtils.isEmpty(localUserName) ? "admin" : localUserName; //设置默认账号
            // When DataCenter has no info for the serial, the device type falls back to the
            // current device type.
            shareInfo = FunSDK.EncDevInfo(serialNo, localUserName, localPwd, info != null ? info.st_7_nType : DataCenter.getInstance().getCurrentDevType());
        }
        showQrCode(shareInfo);
    }

    public final void showQrCode(String shareInfo) {
        // 生成二维码
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
            hints.put(EncodeHintType.CHARACTER_SET, CharacterSetECI.UTF8); //设置字符集编码类型
            hints.put(EncodeHintType.MARGIN, 0); //设置二维码边的空度，非负数
            // The code is drawn at 90% of the screen width; for example, a 1080-pixel-wide screen
            // gives 972 pixels.
            Bitmap bitmap = BaseActivity.createQrCode(shareInfo, logoBitmap, BarcodeFormat.QR_CODE,
                    (int) (ScreenUtils.getScreenWidth(this) * 0.9),
                    hints);
            // A null bitmap clears the image, and a recycled bitmap is not set, leaving the
            // earlier image in place.
            if (bitmap == null) {
                qrCodeImage.setImageBitmap(null);
                return;
            }
            if (!bitmap.isRecycled()) {
                qrCodeImage.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
	
    @Override
    public void onDeviceConnected(boolean isConnected) {
        // 设备时间
        FunSDK.DevCmdGeneral(getUserHandle(), getDevId(), 1452, "OPTimeQuery",
                -1, 8000, null, 0, 0);

        if (connectConfig != null) {
            // The spinner is closed by whichever reply arrives first, since OnFunSDKResult
            // dismisses it for any message.
            getLoadingDialog().show();
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "System.TimeZone", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "SystemInfo", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "SystemFunction", 1024, -1, 8000, 0);
            FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), "General.Location", 1024, -1, 8000, 0);
            FunSDK.DevGetConnectType(getUserHandle(), getDevId(), 0);
            // Chip OEM lookup is either served from the cache or started here in the background.
            loadChipOemId();
            // The upgrade-check reply sets upgradeStatus and the upgrade row's text and icon in
            // OnFunSDKResult.
            FunSDK.DevCheckUpgradeAllNet(getUserHandle(), getDevId(), 0);
        } else {
            finish();
        }
    }

    /**
     * 加载当前设备的芯片渠道
     */
    public final void loadChipOemId() {
        int oemId = DataCenter.getInstance().getChipOemId(getDevId());
        // A cached id of 0 or more is shown at once; a negative value starts an HTTP lookup and a
        // device query side by side.
        if (oemId >= 0) {
            if (oemId <= 8) {
                sourceItem.setRightText("original(" + oemId + ")");
            } else {
                sourceItem.setRightText("licensee(" + oemId + ")");
            }
            sourceItem.setVisibility(View.VISIBLE);
        } else {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(CountryManager.INSTANCE.getCapsUrl() + "/api/queryDevice?sn="+getDevId())
                    .build();
            // OkHttp runs this callback off the main thread, so each view change and cache write
            // below is posted to the main looper. A failed request is ignored.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response != null) {
                        String responseJson = response.body().string();
                        try {
                            JSONObject jsonObject = JSON.parseObject(responseJson);
                            if (jsonObject != null && jsonObject.containsKey("device")) {
                                JSONObject deviceJson = jsonObject.getJSONObject("device");
                                if (deviceJson != null && deviceJson.containsKey("chipOemId")) {
                                    String chipOemId = deviceJson.getString("chipOemId");
                                    if (!StringUtils.isStringNULL(chipOemId)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The id is parsed on the main thread and cached in
                                                // DataCenter. The original/licensee split at 8
                                                // matches the device-reply branch.
                                                int oemId = Integer.parseInt(chipOemId);
                                                DataCenter.getInstance().setChipOemId(getDevId(), oemId);
                                                if (oemId <= 8) {
                                                    sourceItem.setRightText("original(" + oemId + ")");
                                                } else {
                                                    sourceItem.setRightText("licensee(" + oemId + ")");
                                                }
                                                sourceItem.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }

                                if (deviceJson != null && deviceJson.containsKey("mfrsOemId")) {
                                    String mfrsOemId = deviceJson.getString("mfrsOemId");
                                    if (!StringUtils.isStringNULL(mfrsOemId)) {
                                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The manufacturer OEM id is kept both in DataCenter
                                                // and in preferences under "DEV_MFRS_OEM_ID"
                                                // followed by the device id.
                                                DataCenter.getInstance().setMfrsOemId(getDevId(), mfrsOemId);
                                                PreferenceHelper.getInstance(DevAboutSettingActivity.this).putString("DEV_MFRS_OEM_ID" + getDevId(), mfrsOemId);
                                            }
                                        });
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // The device's own EncyptChipInfo reply is handled in dealDevCmdResult; it also caches
            // the id and can overwrite the label set from HTTP.
            FunSDK.DevCmdGeneral(getUserHandle(), getDevId(), 1020, "EncyptChipInfo", -1, 8000, null, 0, 0);
        }
    }
}
