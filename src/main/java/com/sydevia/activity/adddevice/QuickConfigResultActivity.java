/*
 * Drives the screen that puts a device on Wi-Fi and then registers it to the account. It starts
 * one of several routes: a QR code dialog polled through QrConfigPresenter alongside a Bluetooth
 * helper, the DevStartAPConfig route in startWifiConfig, a login to the device's fixed local
 * address, or a 4G QR code. Each route runs under a 180-second countdown. OnFunSDKResult then
 * chains the SDK replies through fields that one step sets and the next reads: devId,
 * deviceConfig, deviceInfo, userName and password, adminToken and cloudCryNum. A usual path is
 * config success, GetRandomUser, prepareDeviceInfo, SystemFunction and General.AppBindFlag,
 * GetCloudCryNum, SysAddDevice, then SystemInfo, which opens a password, name or guide screen.
 * onDestroy stops configuration, the countdown and QR polling, and announces a device that was
 * added.
 */
package com.sydevia.activity.adddevice;

import app.dorlario.BlueDeviceConfig;

import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.data.ApnSettingBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.devset.DevWirelessNetWorkSettingActivity;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.ShowQRCodeDlg;
import com.sydevia.widget.RadarSearchLayout;

import base.BaseConfigActivity;
import errors.ErrorReporter;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import app.common.Logger;

import om.WifiConfigController;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONException;

import codec.DataDecoder;
import pf.QrConfigView;
import loading.LoadingDialogHelper;
import sf.QrConfigPresenter;
import app.event.EventCode;
import app.event.EventTracker;
import org.greenrobot.eventbus.EventBus;
import qd.DeviceCapabilityHelper;
import task.PlayTask;
import executor.BackgroundExecutor;

/**
 * Acts as the QR dialog's listener (onQrCodeShown, onQrCodeCanceled, onStartConfig) and as the
 * presenter's view (onQrConfigResult), and overrides onNetworkStateChanged to react when the phone
 * joins a Wi-Fi network.
 */
public class QuickConfigResultActivity extends BaseConfigActivity implements QrConfigView, WifiConfigController {
    /**
     * Created in readIntentExtras, so nothing may poll or build QR data before that runs. The same
     * getRandomUuid value is put into the QR data and passed to startQuery. stopQuery is called
     * whenever another route succeeds or the screen is destroyed.
     */
    public QrConfigPresenter configPresenter;
    public XTitleBar titleBar;
    public TextView secondCountText;
    public TextView descriptionTv;
    public BtnColorBK cancelBtn;
    public TextView tipTextView;
    public RadarSearchLayout radarLayout;
    public ScanResult scanResult; // 周围的wifi
    public DhcpInfo dhcpInfo; // 当前手机连接wifi的信息

    public BtnColorBK retryBtn;
    public BtnColorBK apConfigBtn;
    public BtnColorBK qrCodeBtn;
    public String wifiPassword;// 连接wifi密码

    public ShowQRCodeDlg qrCodeDlg;
    public AnimationDrawable loadingAnim;
    public AnimatorSet animatorSet;
    /**
     * Countdown length in seconds. Every start posts totalConfigSeconds - 1 (179) after one
     * second, so the failure dialog appears about 180 seconds after the start.
     */
    public int totalConfigSeconds = 180;
    public AlertDialog qrCodeDialog;
    public RelativeLayout contentLayout;
    public View troubleDialogView;
    public BtnColorBK troubleOkBtn;
    public ImageView troubleCloseIv;
    public TextView troubleTv1;
    public TextView troubleTv2;
    public TextView troubleTv3;
    public TextView troubleTitleTv;
    public AlertDialog troubleDialog;

    public boolean tipFadePending = false;
    /**
     * Read only by the square_code_ok click. When it is true, that click starts startWifiConfig
     * once and clears it, so a second click does not start a second broadcast.
     */
    public boolean configPending = false;

    public LoadingDialogHelper loadingDialog;
    /**
     * Comes from the AP_CONFIG_NETWORK_MODE extra. It selects startApConfigWifi over
     * startWifiConfig, hides the QR icon and tip, and makes a connect to the target Wi-Fi start a
     * device search.
     */
    public boolean apConfigMode = false;
    public String fromActivity = null;
    public String wifiName = "";
    /**
     * Defaults to true when the extra is absent. In startApConfigWifi it selects the login to the
     * fixed local address over DevStartWifiConfig. Because it is checked before the LAN and QR
     * cases when reporting add success, the AP event wins unless the intent passed false.
     */
    public boolean linkDeviceByAp = true;

    public String deviceDefaultName; //设备默认名称

    public String connectSn;//要连接的sn
    public boolean isBle;//是否是蓝牙配网

    public ApnSettingBean apnSetting;//4g 需要的apn设置的信息
    public BlueDeviceConfig bleConfigHelper;

    /**
     * Set by startWifiConfig. startApConfigWifi only reads it, so there it holds whatever
     * startWifiConfig last stored, or 0 if that method never ran.
     */
    public int wifiEncryptType;//wifi 密码的加密方式
    /**
     * Set by startWifiConfig and startApConfigWifi. The Bluetooth onPasswordReset callback passes
     * this field to the QR dialog, so it holds the formatted SSID only after one of those methods
     * has run.
     */
    public String ssid;//需要连接的wifi的ssid

    /**
     * 设备添加方式
     */
    public int addDevType;
    /**
     * Decoded network config of the found device, filled by the search, 5127 and 5106 handlers.
     * The GetRandomUser reply reads the serial from it again.
     */
    public SDK_CONFIG_NET_COMMON_V2 deviceConfig;
    /**
     * Kept as a field so the parsed SystemInfo object stays available after the SystemInfo reply
     * has been handled.
     */
    public HandleConfigData systemInfoData = new HandleConfigData<>();
    /**
     * Set when a search entry matches connectSn. It stops the three-step search retry in the
     * search-result handler.
     */
    public Boolean deviceFound = false;
    /**
     * Stays null until a GetRandomUser reply carries AutoChangeRandomAcc. The SystemInfo branch
     * treats null the same as false and skips ChangeRandomUser.
     */
    public Boolean autoChangeRandomAcc; //是否支持自动修改随机账号
    /*-----设备的随机用户名和密码---*/
    public String userName;
    /**
     * Random credentials decoded from the GetRandomUser reply. Several branches test whether both
     * userName and password are non-empty to choose between requesting SystemInfo and requesting
     * GetCloudCryNum, and between admin and these credentials in deviceInfo.
     */
    public String password;

    /**
     * Record later passed to SysAddDevice. It is built by the search handler or by
     * prepareDeviceInfo. Later handlers and onDestroy read the serial back from st_0_Devmac rather
     * than from devId.
     */
    public SDBDeviceInfo deviceInfo;

    /**
     * Updated on every countdown tick. onQrCodeCanceled uses it to report elapsed time.
     */
    public int remainingSeconds = totalConfigSeconds;
    /**
     * Parsed from the GetCloudCryNum reply. When non-empty it is appended as cryNum to
     * SysAddDevice's extra info.
     */
    public String cloudCryNum;
    /**
     * Holds {"AdminToken": token}. Its JSON text is sent with SysAddDevice only when adminToken is
     * non-empty; otherwise an empty string is sent.
     */
    public JSONObject adminTokenJson = new JSONObject();

    /**
     * Generated once, in the SystemInfo branch. A later SystemInfo reply sees it non-empty and
     * takes the rename or GetCloudCryNum path instead of changing the account again.
     */
    public String randomUserName;
    public String randomPwd;

    public String devId;

    public String hostName;

    public String adminToken;

    /**
     * Set only at the end of startWifiConfig. Failure events for steps 3 and 4 are reported only
     * once it is true.
     */
    public boolean configStarted;
    public boolean qrConfigSuccess;
    /**
     * Set by startCountdownAndConfig so onResume does not start a second run. startQrCodeConfig
     * and restartConfig post countdown ticks without setting it.
     */
    private boolean countdownStarted;
    /**
     * Countdown driven by what=1 messages whose arg1 is the seconds left. Each tick shows the
     * value on screen and in the QR dialog, clears the queue and posts arg1 - 1 one second later.
     * At 0 it shows the failure dialog. Clearing the queue before posting means that only one tick
     * is ever pending, so any restart that posts 179 replaces the running count.
     */
    @SuppressLint("HandlerLeak")
    public Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // The decrement below stops at 0, so only a message sent from elsewhere with a
                // negative count lands here. It ends the countdown the same way as reaching zero.
                if (msg.arg1 < 0) {
                    removeCallbacksAndMessages(null);
                    showConfigFailedDialog();
                    return;
                }
                secondCountText.setText(msg.arg1 + "'");
                if (qrCodeDlg != null && !isFinishing()) {
                    qrCodeDlg.updateCounter(msg.arg1);
                }
                remainingSeconds = msg.arg1;
                removeCallbacksAndMessages(null);
                if (msg.arg1 > 0) {
                    Message message = Message.obtain();
                    message.what = 1;
                    message.arg1 = msg.arg1 - 1;
                    sendMessageDelayed(message, 1000L);
                } else {
                    showConfigFailedDialog();
                }
            }
        }
    };

    /**
     * Set by the SysAddDevice result handler in every branch treated as added. onDestroy uses it
     * to post event 7 and run the post-add task.
     */
    public boolean devAdded = false;

    /**
     * The order matters: initViews must come first, because initTitleBar and readIntentExtras use
     * titleBar, tipTextView, qrCodeDlg and contentLayout. readIntentExtras runs last because it
     * may start a configuration route at once.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        super.initActivity(savedInstanceState);
        setContentView(R.layout.activity_quick_config_result);
        initViews();
        initTitleBar();
        initWifiListener();
        readIntentExtras();
    }

    @Override
    public void onViewClick(int views) {
        switch (views) {
            case R.id.quick_config_result_cancel:
                finish();
                break;
            case R.id.retry:
                restartConfig();
                break;
            // Opens the AP tip screen, finishes this one, and closes RouteSettingActivity and
            // RouteRemindActivity by simple class name, so that going back does not return to the
            // earlier steps.
            case R.id.ap_config:
                Intent intent = new Intent(QuickConfigResultActivity.this, APConfigNetWorkTip.class);
                startActivity(intent);
                finish();
                List<String> classNames = new ArrayList<>();
                classNames.add(RouteSettingActivity.class.getSimpleName());
                classNames.add(RouteRemindActivity.class.getSimpleName());
                MyApplication.getInstance().finishActivities(classNames);
                break;
            case R.id.square_code_button:
                showQrCodeAndPoll();
                break;
            // Raises window brightness to full, stops loadingAnim if it is running, and closes
            // qrCodeDialog. It starts a pending Wi-Fi config if one was waiting, then shows
            // qrCodeDlg again under the tag QRCodeConfig.
            case R.id.square_code_ok:
                if (qrCodeDlg != null) {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.screenBrightness = 1f;
                    getWindow().setAttributes(layoutParams);
                    if (loadingAnim != null && loadingAnim.isRunning()) {
                        loadingAnim.stop();
                    }
                    qrCodeDialog.dismiss(); // 关闭QrCode对话框

                    if (configPending) {
                        startWifiConfig();
                        tipFadePending = true;
                        configPending = false;
                    }
                    qrCodeDlg.showDialog(getDialogFragmentManager(), "QRCodeConfig");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Central dispatcher for FunSDK replies, keyed on msg.what. Each step fires the next request
     * and returns 0. Branches match further on msgContent.str (JSON config name) or msgContent.seq
     * (retry counter). arg1 < 0 means failure throughout.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Search result. seq 100 comes from onQrConfigResult and only moves on to
            // requestRandomUser, which reads the serial already stored in DataCenter. Otherwise
            // the arg2 entries in pData are decoded and scanned for the one whose serial matches
            // connectSn.
            case 5126: {
                if (msgContent.seq == 100) {
                    FunSDK.Log("Search Device Result arg2:" + msg.arg2);
                    requestRandomUser();
                    return 0;
                }
                // A failed search dismisses the loading dialog and shows the SDK error. No retry
                // is made from here, unlike the no-match case below.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }
                int listCount = msg.arg2;
                // Each slot must be allocated before bytesToObjects fills them from pData in
                // order. With arg2 = 0 the loops do nothing and only the seq-based retry below
                // runs.
                SDK_CONFIG_NET_COMMON_V2[] confs = new SDK_CONFIG_NET_COMMON_V2[listCount];
                for (int i = 0; i < listCount; i++) {
                    confs[i] = new SDK_CONFIG_NET_COMMON_V2();
                }
                DataDecoder.bytesToObjects(confs, msgContent.pData);
                for (int i = 0; i < listCount; i++) {
                    SDK_CONFIG_NET_COMMON_V2 conf = confs[i];
                    // devId is overwritten for every entry examined. If none matches, it is left
                    // holding the last entry's serial.
                    devId = DataDecoder.bytesToString(conf.st_14_sSn);
                    // The SN check runs only on the entry that passes the match test.
                    if (!StringUtils.contrast(devId, connectSn)) {
                        continue;
                    }
                    if (checkSnValidOrExit()) {
                        return 0;
                    }
                    //  判断是否是在 路由配网 界面
                    if (apConfigMode && DevWirelessNetWorkSettingActivity.class.getSimpleName().equals(fromActivity)) {
                        Intent intent = new Intent(QuickConfigResultActivity.this, MonitorActivity.class);
                        String[] devIds = new String[4];
                        int[] devTypes = new int[4];
                        devTypes[0] = conf.st_15_DeviceType;
                        devIds[0] = devId;
                        intent.putExtra("devIds", devIds);
                        intent.putExtra("devTypes", devTypes);
                        intent.putExtra("fromActivity", QuickConfigResultActivity.class.getSimpleName());
                        startActivity(intent);
                        finish();
                        return 0;
                    }
                    deviceConfig = conf;

                    hostName = DataDecoder.bytesToString(deviceConfig.st_00_HostName);
                    // Builds the record for this device: serial, host name (the serial when the
                    // host name is empty), admin with an empty password, the fixed port value and
                    // the device type. For example, an empty st_00_HostName gives a device name
                    // equal to devId.
                    deviceInfo = new SDBDeviceInfo();
                    if (ScreenUtils.isStringEmpty(hostName)) {
                        hostName = devId;
                    }
                    DataDecoder.copyBytes(deviceInfo.st_0_Devmac, conf.st_14_sSn);
                    DataDecoder.copyString(deviceInfo.st_1_Devname, hostName);

                    DataDecoder.copyString(deviceInfo.st_4_loginName, "admin");
                    DataDecoder.copyString(deviceInfo.st_5_loginPsw, "");
                    deviceInfo.st_6_nDMZTcpPort = 34567;
                    deviceInfo.st_7_nType = conf.st_15_DeviceType;

                    deviceInfo.isOnline = true;
                    // The config is stored before GetRandomUser is sent, so prepareDeviceInfo,
                    // which runs later from the GetRandomUser reply, can read it from DataCenter.
                    DataCenter.getInstance().setNetConfig(conf);
                    // 获取随机用户名密码
                    FunSDK.DevConfigJsonNotLogin(getUserId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                    deviceFound = true;
                    break;
                }
                // Search retry chain. onNetworkStateChanged starts with seq 1. With no match, seq
                // 1 searches again with seq 2 after 2 seconds, and seq 2 searches again with seq
                // 3. A seq 3 reply with no match shows add_failed and goes to MainActivity, so at
                // most three searches run.
                if (msgContent.seq == 1 && !deviceFound) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FunSDK.DevSearchDevice(getUserId(), 10000, 2);
                        }
                    }, 2000L);
                }
                if (msgContent.seq == 2 && !deviceFound) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FunSDK.DevSearchDevice(getUserId(), 10000, 3);
                        }
                    }, 2000L);
                }
                if (msgContent.seq == 3 && !deviceFound) {
                    CommonDialogs.showOkDialog(QuickConfigResultActivity.this, FunSDK.TS("add_failed"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            turnToActivity(MainActivity.class);
                        }
                    }, false);
                }
                return 0;
            }
            // Result of the config route. arg1 == 1 reports a save, logs out of the fixed local
            // address and checks that the phone is on the SSID stored under
            // Available_Network_SSID, asking to switch otherwise. arg1 == 244 carries the device's
            // network config. Negative values are ignored.
            case 5127: {
                if (msg.arg1 < 0) {//失败
                    return 0;
                } else if (msg.arg1 == 1) {//成功
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    loadingDialog.showMessage(FunSDK.TS("Connect_router_network"));
                    FunSDK.DevLogout(getUserId(), "192.168.10.1", 0);
                    String ssid = PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    if (!getWifiHelper().isCurrentWifi(ssid)) {
                        showSwitchWifiDialog(ssid);
                    } else {
                        turnToActivity(MainActivity.class);
                    }
                    return 0;
                } else if (msg.arg1 == 244) {
                    //配网成功
                    countdownHandler.removeCallbacksAndMessages(null);
                    // Stops the countdown, stores the decoded config, validates the serial, stops
                    // Wi-Fi config and saves admin with an empty password as login info for the
                    // fixed local address before routing on fromActivity.
                    deviceConfig = new SDK_CONFIG_NET_COMMON_V2();
                    DataDecoder.bytesToObject(deviceConfig, msgContent.pData);
                    DataCenter.getInstance().setNetConfig(deviceConfig);
                    if (deviceConfig == null)
                        return 0;
                    devId = DataDecoder.bytesToString(deviceConfig.st_14_sSn);
                    if (checkSnValidOrExit()) {
                        return 0;
                    }
                    FunSDK.DevStopWifiConfig(); //停止配网
                    ScreenUtils.setDevLocalLoginInfo("192.168.10.1", "admin", "");
                    // From RouteSettingActivity the radar stops and prepareDeviceInfo runs 2
                    // seconds later. The other two branches behave the same way: toast, RESULT_OK,
                    // finish.
                    if (StringUtils.contrast(RouteSettingActivity.class.getSimpleName(), fromActivity)) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                radarLayout.setSearching(false);
                                prepareDeviceInfo();
                            }
                        }, 2000L);
                    } else if (StringUtils.contrast(DevWirelessNetWorkSettingActivity.class.getSimpleName(), fromActivity)) {
                        radarLayout.setSearching(false);
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        radarLayout.setSearching(false);
                        Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    }
                }

                return 0;
            }
            // On success, posts MessageEvent 5 with the serial and type taken from deviceInfo.
            case 5069:
                if (msg.arg1 >= 0) {
                    devId = DataDecoder.bytesToString(deviceInfo.st_0_Devmac);
                    if (checkSnValidOrExit()) {
                        return 0;
                    }
                    EventBus.getDefault().post(new MessageEvent(5, devId, deviceInfo.st_7_nType));
                }
                return 0;
            // Runs whatever arg1 holds: it reads SystemInfo, capability and status for the device
            // in deviceInfo.
            case 5005: {
                devId = DataDecoder.bytesToString(deviceInfo.st_0_Devmac);
                if (checkSnValidOrExit()) {
                    return 0;
                }
                FunSDK.DevGetConfigByJson(getUserId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                requestDevCapability(getUserId(), devId);
                requestDevStatus(getUserId(), devId);
            }
            return 0;
            // Wifi config result. On success the countdown stops, the net config is stored for
            // later steps, config, QR search and radar stop, and the random user is requested. The success
            // event is reported only outside AP mode. A failure is only tracked, as step 1.
            case 5106: {
                try {
                    if (msg.arg1 >= 0) {
                        countdownHandler.removeCallbacksAndMessages(null);
                        deviceConfig = new SDK_CONFIG_NET_COMMON_V2();
                        DataDecoder.bytesToObject(deviceConfig, msgContent.pData);
                        DataCenter.getInstance().setNetConfig(deviceConfig);
                        if (deviceConfig == null) {
                            return 0;
                        }
                        if (!apConfigMode) {
                            new EventTracker(EventCode.WIFI_CONFIG_SUCCESS).report();
                        }
                        // The broadcast, the QR polling and the tip are stopped before the serial
                        // is validated, so an invalid serial still leaves every route stopped.
                        stopConfigAndRadar();
                        configPresenter.stopQuery();
                        fadeOutTip();
                        devId = DataDecoder.bytesToString(deviceConfig.st_14_sSn);
                        if (checkSnValidOrExit()) {
                            return 0;
                        }
                        loadingDialog.showMessage(FunSDK.TS("TR_Init_Dev_Config"));
                        // 获取随机用户名密码
                        FunSDK.DevConfigJsonNotLogin(getUserId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                        return 0;
                    }
                    // Only reached when arg1 < 0. The failure is reported as step 1 and the
                    // countdown keeps running, so the timeout dialog still appears later.
                    new EventTracker(EventCode.WIFI_CONFIG_FAILED).put("error_code", "" + msg.arg1).put("step", "1").report();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return 0;
            // JSON config replies, told apart by msgContent.str: SystemFunction,
            // General.AppBindFlag and SystemInfo, each with its own branch below.
            case 5128: {
                if ("SystemFunction".equals(msgContent.str)) {
                    FunSDK.Log("DEV_GET_JSON SystemFunction arg1:" + msg.arg1);
                    devId = DataDecoder.bytesToString(deviceInfo.st_0_Devmac);
                    // A token cached locally by the SDK replaces adminToken when present. Whatever
                    // adminToken then holds is copied into adminTokenJson for SysAddDevice.
                    String token = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(token)) {
                        adminToken = token;
                    }
                    if (!StringUtils.isStringNULL(adminToken)) {
                        adminTokenJson.put("AdminToken", adminToken);
                    }
                    if (checkSnValidOrExit()) {
                        return 0;
                    }
                    // If the device supports the app bind flag, General.AppBindFlag is read next
                    // and this branch ends. A failed, empty or unparsable reply, or a device
                    // without support, falls through to unlinking all accounts of the device.
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        HandleConfigData functionData = new HandleConfigData<>();
                        if (functionData.getDataObj(DataDecoder.bytesToString(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean functionBean = (SystemFunctionBean) functionData.getObj();
                            // 支持App绑定标志时先查询绑定状态
                            if (functionBean != null && functionBean.OtherFunction.SupportAppBindFlag) {
                                // The reply comes back into this case under General.AppBindFlag.
                                FunSDK.DevGetConfigByJson(getUserId(), devId, "General.AppBindFlag", 1024, -1, 8000, 0);
                                return 0;
                            }
                        }
                    }
                    MpsClient.UnlinkAllAccountsOfDev(getUserId(), devId, 0);
                    if (msg.arg1 < 0 && configStarted) {
                        new EventTracker(EventCode.WIFI_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).put("step", "3").report();
                    }
                    return 0;
                }
                if ("General.AppBindFlag".equals(msgContent.str)) {
                    FunSDK.Log("DEV_GET_JSON General.AppBindFlag arg1:" + msg.arg1);
                    devId = DataDecoder.bytesToString(deviceInfo.st_0_Devmac);
                    if (checkSnValidOrExit()) {
                        return 0;
                    }
                    HandleConfigData bindFlagData = new HandleConfigData<>();
                    // An unbound flag is set to bound, written back with DevSetConfigByJson, and
                    // followed by an unlink. An already-bound flag goes to requestSystemInfo when
                    // random credentials exist, otherwise to requestCloudCryNum at seq 0. A failed
                    // or unparsable reply only unlinks.
                    if (msg.arg1 >= 0) {
                        byte[] pData = msgContent.pData;
                        if (pData != null && bindFlagData.getDataObj(DataDecoder.bytesToString(pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bindFlagBean = (DevAppBindFlagBean) bindFlagData.getObj();
                            if (bindFlagBean != null && !bindFlagBean.isBeBinded()) {
                                bindFlagBean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(getUserId(), devId, "General.AppBindFlag",
                                        HandleConfigData.getSendData("General.AppBindFlag", "0x08", bindFlagBean), -1, 8000, 0);
                                MpsClient.UnlinkAllAccountsOfDev(getUserId(), devId, 0);
                                return 0;
                            }
                            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                                requestSystemInfo();
                                return 0;
                            }
                            requestCloudCryNum(devId, 0);
                            return 0;
                        }
                    }
                    MpsClient.UnlinkAllAccountsOfDev(getUserId(), devId, 0);
                    return 0;
                }
                // SystemInfo reply. It is reached after prepareDeviceInfo or a bind check, after
                // SysAddDevice, and again after ChangeRandomUser, so what it does depends on
                // randomUserName and adminToken at that moment.
                if ("SystemInfo".equals(msgContent.str)) {
                    loadingDialog.dismiss();
                    devId = DataDecoder.bytesToString(deviceInfo.st_0_Devmac);
                    String token = FunSDK.DevGetLocalEncToken(devId);
                    if (!StringUtils.isStringNULL(token)) {
                        adminToken = token;
                    }
                    FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1 + " hasDevToken:" + !StringUtils.isStringNULL(adminToken));
                    if (!StringUtils.isStringNULL(adminToken)) {
                        adminTokenJson.put("AdminToken", adminToken);
                    }
                    if (checkSnValidOrExit()) {
                        return 0;
                    }
                    if (msg.arg1 < 0) { // 获取失败
                        if (msg.arg1 == -11301 || msg.arg1 == -11318) { //要求输入设备密码
                            Intent intent = new Intent(QuickConfigResultActivity.this, InputDevicePsdActivity.class);
                            intent.putExtra("devId", devId);
                            startActivity(intent);
                        } else if (!(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))) {  //有用户名和密码
                            ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        } else {
                            Toast.makeText(QuickConfigResultActivity.this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(QuickConfigResultActivity.this, AfterAddDevGuideActivity.class);
                            intent.putExtra("devId", devId);
                            intent.putExtra("isJustShowAlarmSet", true);
                            startActivity(intent);
                        }
                        return 0;
                    }
                    // On success it stores the pid and the system info, and saves hardware and
                    // software versions under keys built from the serial, for example
                    // device_hardware plus the serial number.
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        if (systemInfoData.getDataObj(DataDecoder.bytesToString(msgContent.pData), com.lib.sdk.bean.SystemInfoBean.class)) {
                            SystemInfoBean infoBean = (SystemInfoBean) systemInfoData.getObj();
                            if (!TextUtils.isEmpty(infoBean.getPid())) {
                                ScreenUtils.saveDevPid(QuickConfigResultActivity.this, devId, infoBean.getPid());// 存储pid
                            }
                            DataCenter.getInstance().setSystemInfo(infoBean.getSerialNo(), infoBean, msg.arg2);
                            PreferenceHelper.getInstance(QuickConfigResultActivity.this).putString("device_hardware" + infoBean.getSerialNo(),
                                    infoBean.getHardWare());
                            PreferenceHelper.getInstance(QuickConfigResultActivity.this).putString("device_software" + infoBean.getSerialNo(),
                                    infoBean.getSoftWareVersion());
                        }
                    }
                    new EventTracker(EventCode.WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS).report();
                    Logger.info("cfg-------", "OnFunSDKResult: " + EventCode.WIFI_CONFIG_GET_SYSTEM_INFO_SUCCESS);
                    DataCenter.getInstance().setCurDevId(devId);
                    // Without an admin token the user is sent to SetDevPsdActivity. The login name
                    // field is shown only when random credentials exist, and in that case
                    // deviceInfo is also added to DataCenter if it is not there yet.
                    if (ScreenUtils.isStringEmpty(adminToken)) { //设置设备密码
                        requestDevCapability(getUserId(), getCurDevId());
                        requestDevStatus(getUserId(), getCurDevId());
                        Intent intent = new Intent(QuickConfigResultActivity.this, SetDevPsdActivity.class);
                        boolean showLoginNameEt = false;
                        if (!(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))) { // 有随机用户名时，显示用户名
                            if (DataCenter.getInstance().getDevInfo(devId) == null) {
                                DataCenter.getInstance().addDev(deviceInfo);
                            }
                            showLoginNameEt = true;
                        }
                        intent.putExtra("isShowLoginNameEt", showLoginNameEt);
                        intent.putExtra("fromActivity", QuickConfigResultActivity.class.getSimpleName());
                        intent.putExtra("devId", devId);
                        startActivity(intent);
                        // Marks the serial under is_wifi_added when addDevType is 1.
                        if (addDevType == 1) {
                            PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                        }
                    } else {
                        // First pass with a token: it creates an 8-character alphanumeric name and
                        // a 16-character alphanumeric password from SecureRandom. It builds
                        // {"ChangeRandomUser":{"RandomName":current local name or
                        // admin,"RandomPwd":local
                        // password,"NewName":...,"NewPwd":...},"Name":"ChangeRandomUser"}. The
                        // request is sent only when autoChangeRandomAcc is true; otherwise the
                        // flow goes straight to GetCloudCryNum.
                        if (TextUtils.isEmpty(randomUserName)) {
                            randomUserName = RandomStringUtils.randomAlphanumeric(8);
                            randomPwd = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                            String userName = FunSDK.DevGetLocalUserName(devId);
                            org.json.JSONObject jsonObject = new org.json.JSONObject();
                            try {
                                org.json.JSONObject changeRandomUser = new org.json.JSONObject();
                                changeRandomUser.put("RandomName", TextUtils.isEmpty(userName) ? "admin" : userName);
                                changeRandomUser.put("RandomPwd", FunSDK.DevGetLocalPwd(devId));
                                changeRandomUser.put("NewName", randomUserName);
                                changeRandomUser.put("NewPwd", randomPwd);
                                jsonObject.put("ChangeRandomUser", changeRandomUser);
                                jsonObject.put("Name", "ChangeRandomUser");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LoadingDialogHelper.getInstance(this).show();
                            if (autoChangeRandomAcc != null && autoChangeRandomAcc) { //支持设置随机密码
                                FunSDK.DevConfigJsonNotLoginPtl(getUserId(), devId, "ChangeRandomUser", jsonObject.toString(), 1660, -1, 0, 15000, 0, 0);
                            } else {
                                requestCloudCryNumFallback();
                            }
                        } else {
                            // On a later pass, with randomUserName already set, the rename screen
                            // opens when DataCenter says the name needs changing; otherwise
                            // GetCloudCryNum is requested.
                            if (DataCenter.getInstance().needModifyDevName(devId)) { // 需要修改设备名
                                openSetDevNameActivity();
                            } else {
                                requestCloudCryNumFallback();
                            }
                        }
                    }
                }
            }
            return 0;
            // Replies to requests sent without login, told apart by msgContent.str:
            // ChangeRandomUser and GetRandomUser.
            case 5150: {
                String json = DataDecoder.bytesToString(msgContent.pData);
                FunSDK.Log("DEV_CONFIG_JSON_NOT_LOGIN str:" + msgContent.str);
                if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    // A failed account change skips ahead to GetCloudCryNum.
                    if (msg.arg1 < 0) {
                        requestCloudCryNumFallback();
                    } else {
                        JSONObject jsonObject = JSON.parseObject(json);
                        String jsonToken = null;
                        if (jsonObject.containsKey("AdminToken")) {
                            jsonToken = jsonObject.getString("AdminToken");
                        }

                        // With an AdminToken in the reply, the new random credentials become the
                        // local login, the session is logged out, the token is saved to the SDK
                        // and GetCloudCryNum follows. Without one, the new name (or admin) is
                        // saved and SystemInfo is read again; because randomUserName is now set,
                        // that pass takes the rename or GetCloudCryNum path.
                        if (jsonToken != null) {
                            adminToken = jsonToken;
                            adminTokenJson.put("AdminToken", jsonToken);
                            ScreenUtils.setDevLocalLoginInfo(devId, randomUserName, randomPwd);
                            FunSDK.DevLogout(getUserId(), devId, 0);
                            FunSDK.DevSetLocalEncToken(devId, jsonToken);
                            Logger.debug("SDK_LOG", "ChangeRandomUser jsonToken received");
                            requestCloudCryNumFallback();
                        } else {
                            ScreenUtils.setDevLocalLoginInfo(devId, TextUtils.isEmpty(randomUserName) ? "admin" : randomUserName, randomPwd);
                            FunSDK.DevLogout(getUserId(), devId, 0);
                            requestSystemInfo();
                        }
                    }
                } else if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    // An empty reply is reported as step 4 only when it failed after
                    // startWifiConfig ran. prepareDeviceInfo then continues with no random
                    // credentials, so deviceInfo falls back to admin.
                    if (ScreenUtils.isStringEmpty(json)) {
                        if (msg.arg1 < 0 && configStarted) {
                            new EventTracker(EventCode.WIFI_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).put("step", "4").report();
                        }
                        prepareDeviceInfo();
                        return 0;
                    }
                    try {
                        JSONObject jsonObject = JSON.parseObject(json);
                        if (jsonObject != null) {
                            JSONObject getRandomUser = jsonObject.getJSONObject("GetRandomUser");
                            if (getRandomUser != null) {
                                if (getRandomUser.containsKey("InfoUser")) {
                                    String infoUser = getRandomUser.getString("InfoUser");
                                    // InfoUser is decrypted with the device SN and split into
                                    // space-separated key:value tokens. Example: "x:1 p2:102"
                                    // gives p2 "102", which ends the flow with a dialog that
                                    // closes the screen.
                                    infoUser = ScreenUtils.decryptDevInfo(devId, infoUser);
                                    String[] params = infoUser.split(" ");
                                    String p2 = null;
                                    for (String param : params) {
                                        param = param.trim();
                                        if (param.contains(":")) {
                                            String[] keyValue = param.split(":");
                                            if (keyValue.length >= 2) {
                                                if ("p2".equals(keyValue[0]))
                                                    p2 = keyValue[1];
                                            }
                                        }
                                    }
                                    if ("102".equals(p2)) {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        CommonDialogs.showTitledConfirmDialog(QuickConfigResultActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"),
                                                (view) -> finishFromView(view), false);
                                        return 0;
                                    }
                                }

                                // Info is decrypted with the serial and parsed by
                                // PasswordBean.decEncode. The credentials are saved as local login
                                // info only when both parts are non-empty. AutoChangeRandomAcc may
                                // be null, which the next check handles; otherwise it is kept per
                                // serial under support_AutoChangeRandomAcc.
                                String infoUser = getRandomUser.getString("Info");
                                autoChangeRandomAcc = getRandomUser.getBoolean("AutoChangeRandomAcc");
                                devId = DataDecoder.bytesToString(deviceConfig.st_14_sSn);
                                if (autoChangeRandomAcc != null) {
                                    PreferenceHelper.getInstance(QuickConfigResultActivity.this).putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                }

                                if (checkSnValidOrExit()) {
                                    return 0;
                                }

                                infoUser = ScreenUtils.decryptDevInfo(devId, infoUser);

                                if (!ScreenUtils.isStringEmpty(infoUser)) {
                                    PasswordBean passwordBean = PasswordBean.decEncode(infoUser);
                                    if (passwordBean != null) {
                                        userName = passwordBean.getUser();
                                        password = passwordBean.getPwd();
                                    }
                                    if (!(TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))) {
                                        ScreenUtils.setDevLocalLoginInfo(devId, userName, password);
                                    }
                                }

                                if (configStarted) {
                                    new EventTracker(EventCode.WIFI_CONFIG_GET_RANDOM_SUCCESS).report();
                                    Logger.info("cfg-------", "OnFunSDKResult: " + EventCode.WIFI_CONFIG_GET_RANDOM_SUCCESS);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (msg.arg1 < 0 && configStarted) {
                        new EventTracker(EventCode.WIFI_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).put("step", "4").report();
                    }
                    prepareDeviceInfo();
                }
            }
            return 0;
            // GetCloudCryNum reply. It then registers the device with SysAddDevice, passing the
            // token JSON when adminToken is set.
            case 5131: {
                if (msgContent.str.equals("GetCloudCryNum")) {
                    if (msg.arg1 < 0) {
                        new EventTracker(EventCode.WIFI_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).put("step", "5").report();
                        // This one error code is retried with seq + 1 while seq < 3. Starting at
                        // seq 0, that allows four requests in all (seq 0 to 3). A fourth failure,
                        // or any other error, falls through and adds the device without a cryNum
                        // unless pData still parses.
                        if (msg.arg1 == -11307) {
                            int seq = msgContent.seq;
                            if (seq < 3) {
                                requestCloudCryNum(devId, seq + 1);
                                return 0;
                            }
                        }
                    }
                    String json = DataDecoder.bytesToString(msgContent.pData);
                    if (!StringUtils.isStringNULL(json)) {
                        try {
                            cloudCryNum = JSON.parseObject(json).getJSONObject("GetCloudCryNum").getString("CloudCryNum");
                            Logger.info("cry--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // When logged in to an account, extra info is built as ma=true&delOth=true,
                    // then &cryNum=..., then &pid=... when those are known. For example, cryNum
                    // ab12 and pid P1 give ma=true&delOth=true&cryNum=ab12&pid=P1. Without account
                    // login the extra info is empty.
                    if (DataCenter.getInstance().isAccountLogin(this)) {
                        String extInfo = "ma=true&delOth=true";
                        if (!StringUtils.isStringNULL(cloudCryNum)) {
                            extInfo = "ma=true&delOth=true&cryNum=" + cloudCryNum;
                        }
                        String pid = ScreenUtils.getDevPid(this, devId);
                        if (!TextUtils.isEmpty(pid)) {
                            extInfo = extInfo + "&pid=" + pid;
                        }
                        FunSDK.SysAddDevice(getUserId(), DataDecoder.objectToBytes(deviceInfo), extInfo,
                                StringUtils.isStringNULL(adminToken) ? "" : adminTokenJson.toJSONString(), 0);
                        return 0;
                    }
                    FunSDK.SysAddDevice(getUserId(), DataDecoder.objectToBytes(deviceInfo), "",
                            StringUtils.isStringNULL(adminToken) ? "" : adminTokenJson.toJSONString(), 0);
                }
            }
            return 0;
            // Continues the chain: requestSystemInfo when both random credentials exist, otherwise
            // requestCloudCryNum at seq 0.
            case 6001:
                if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    requestSystemInfo();
                    return 0;
                }
                requestCloudCryNum(devId, 0);
                return 0;
            // SysAddDevice result. The branches below either end the flow (dialog, retry or error)
            // or mark the device added and fall through to the common tail, which reports success
            // and reads SystemInfo.
            case 5004: {
                devId = DataDecoder.bytesToString(deviceInfo.st_0_Devmac);
                // is_wifi_added is written before the serial check and whatever arg1 holds.
                if (addDevType == 1) {
                    PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                }
                if (checkSnValidOrExit()) {
                    return 0;
                }
                if (msg.arg1 < 0 && configStarted) {
                    new EventTracker(EventCode.WIFI_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).put("step", "2").report();
                }
                FunSDK.Log("SYS_ADD_DEVICE arg1:" + msg.arg1);
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    // These two codes count as added and, unlike the other failures, do not
                    // return: they set the master account and continue to the common tail. The
                    // local password is blanked only when no random credentials exist.
                    if (msg.arg1 == -200004 || msg.arg1 == -99992) {
                        devAdded = true;
                        if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
                            ScreenUtils.setDevLocalLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                        }
                        FunSDK.SysSetDevMasterAccount(getUserId(), devId, FunSDK.GetFunStrAttr(12), 0);
                    } else {
                        if (msg.arg1 == -604128) {//验证码错误
                            CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"),
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            finish();
                                        }
                                    });
                        } else if (msgContent.seq < 3) {//Add again
                            if (DataCenter.getInstance().isAccountLogin(this)) {
                                String extInfo = "ma=true&delOth=true";
                                if (!StringUtils.isStringNULL(cloudCryNum)) {
                                    extInfo = extInfo + "&cryNum=" + cloudCryNum;
                                }
                                String pid = ScreenUtils.getDevPid(QuickConfigResultActivity.this, devId);
                                if (!TextUtils.isEmpty(pid)) {
                                    extInfo = extInfo + "&pid=" + pid;
                                }
                                FunSDK.SysAddDevice(getUserId(), DataDecoder.objectToBytes(deviceInfo), extInfo,
                                        StringUtils.isStringNULL(adminToken) ? "" : adminTokenJson.toJSONString(), (msgContent.seq + 1));
                            } else {
                                FunSDK.SysAddDevice(getUserId(), DataDecoder.objectToBytes(deviceInfo), "",
                                        StringUtils.isStringNULL(adminToken) ? "" : adminTokenJson.toJSONString(), (msgContent.seq + 1));
                            }
                        } else {
                            ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        return 0;
                    }
                } else if (msg.arg1 == -604101 || DataCenter.getInstance().isDevExist(devId)) {  //tip_dev_added
                    devAdded = true;
                    if (StringUtils.isStringNULL(FunSDK.DevGetLocalEncToken(devId)))  //无设备token时，保存本地用户名和空密码
                        ScreenUtils.setDevLocalLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                    FunSDK.SysSetDevMasterAccount(getUserId(), devId, FunSDK.GetFunStrAttr(12), 0);
                    if (msg.arg1 != -604101) {   //-604101 设备已添加过时不修改本地缓存
                        // The cache time is passed in seconds, for example 1700000000123 ms
                        // becomes 1700000000.
                        FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
                    }
                } else {
                    devAdded = true;
                    DataCenter.getInstance().getDevList().add(deviceInfo);
                    FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
                }

                // Only the first matching event is reported. Since linkDeviceByAp defaults to
                // true, the LAN and QR events fire only when the intent set linkDeviceByAP to
                // false.
                if (addDevType == 1) {
                    new EventTracker(EventCode.WIFI_SYS_ADD_DEV_SUCCESS).report();
                    Logger.info("cfg-------", "OnFunSDKResult: " + EventCode.WIFI_SYS_ADD_DEV_SUCCESS);
                } else if (linkDeviceByAp) {
                    new EventTracker(EventCode.AP_SYS_ADD_DEV_SUCCESS).report();
                    Logger.info("cfg-------", "OnFunSDKResult: " + EventCode.AP_SYS_ADD_DEV_SUCCESS);
                } else if (addDevType == 5) {
                    new EventTracker(EventCode.LAN_SYS_ADD_DEV_SUCCESS).report();
                    Logger.info("cfg-------", "OnFunSDKResult: " + EventCode.LAN_SYS_ADD_DEV_SUCCESS);
                } else if (qrConfigSuccess) {
                    new EventTracker(EventCode.QR_SYS_ADD_DEV_SUCCESS).report();
                    Logger.info("cfg-------", "OnFunSDKResult: " + EventCode.QR_SYS_ADD_DEV_SUCCESS);
                }

                // 添加成功，获取系统信息
                loadingDialog.showMessage(FunSDK.TS("TR_Init_Dev_Config"));
                // Common tail for every added case: it sets the current device in DataCenter,
                // notifies DeviceCapabilityHelper, posts MessageEvent 5, then reads SystemInfo
                // (handled by the SystemInfo branch above), capability and status.
                DataCenter.getInstance().setCurDevId(devId);
                DataCenter.getInstance().setCurDevType(deviceInfo.st_7_nType);
                DeviceCapabilityHelper.onDevAdded(devId);
                EventBus.getDefault().post(new MessageEvent(5, devId, deviceInfo.st_7_nType));
                FunSDK.DevGetConfigByJson(getUserId(), devId, "SystemInfo", 1024, -1, 8000, 0);
                requestDevCapability(getUserId(), devId);
                requestDevStatus(getUserId(), devId);
            }
            return 0;

            default:
                break;
        }
        return 0;
    }

    /**
     * Reports the elapsed time divided by 30 with integer division. For example, 100 seconds left
     * gives (180 - 100) / 30 = 2. Screen brightness -1 hands brightness back to the system
     * setting.
     */
    @Override
    public void onQrCodeCanceled() {
        new EventTracker(EventCode.WIFI_CONFIG_USER_CANCEL).put("used_time", "" + (totalConfigSeconds - remainingSeconds) / 30).report();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = -1f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onStartConfig() {
        startCountdownAndConfig();
    }

    /**
     * Forces full screen brightness while the QR code is on screen.
     */
    @Override
    public void onQrCodeShown() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 1f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onDialogStateChanged(boolean b) {

    }

    @Override
    public boolean isCheckNetwork() {
        return false;
    }

    /**
     * On success every other route stops. A 4G QR (addDevType 10) goes straight to
     * prepareDeviceInfo. Any other type searches with seq 100, whose reply calls
     * requestRandomUser. On failure, polling restarts after 100 ms with the same UUID unless the
     * activity is already destroyed.
     */
    @Override
    public void onQrConfigResult(boolean success) {
        FunSDK.Log("二维码配网结束" + success);
        if (success) {
            qrConfigSuccess = true;
            fadeOutTip();
            stopConfigAndRadar();
            loadingDialog.showMessage(FunSDK.TS("TR_Init_Dev_Config"));
            if (addDevType == 10) {
                new EventTracker(EventCode.QRCODE_4G_CONFIG_SUCCESS).report();
                prepareDeviceInfo();
            } else {
                new EventTracker(EventCode.QRCODE_CONFIG_SUCCESS).report();
                FunSDK.DevSearchDevice(getUserId(), 10000, 100);
            }
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        configPresenter.startQuery(configPresenter.getRandomUuid());
                    }
                }
            }, 100L);
            qrConfigSuccess = false;
        }
    }

    /**
     * Inflates the trouble dialog layout once. createTroubleDialog and showConfigFailedDialog
     * later reuse these views and rewrite their texts.
     */
    @SuppressLint("SetTextI18n")
    public final void initTroubleDialogViews() {
        troubleDialogView = getLayoutInflater().inflate(R.layout.dlg_connect_trouble, null);
        troubleOkBtn = troubleDialogView.findViewById(R.id.trouble_btn);
        troubleCloseIv = troubleDialogView.findViewById(R.id.trouble_close);
        troubleTv1 = troubleDialogView.findViewById(R.id.trouble_tv_1);
        troubleTv2 = troubleDialogView.findViewById(R.id.trouble_tv_2);
        troubleTv3 = troubleDialogView.findViewById(R.id.trouble_tv_3);
        troubleTitleTv = troubleDialogView.findViewById(R.id.trouble_title);
        troubleTitleTv.setText(FunSDK.TS("remind_trouble_title"));
        troubleTv1.setText(FunSDK.TS("remind_trouble_1"));
        troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
        troubleTv2.setText(FunSDK.TS("remind_trouble_2"));
        troubleTv3.setText(FunSDK.TS("remind_trouble_3"));
        troubleOkBtn.setText(FunSDK.TS("remind_ok"));
    }

    /**
     * The back arrow returns RouteSettingActivity.QUICK_CONFIG_RESULT_CODE with isFromQuick. The
     * right icon shows the QR dialog again and schedules another poll.
     */
    public final void initTitleBar() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent();
                intent.putExtra("isFromQuick", true);
                setResult(RouteSettingActivity.QUICK_CONFIG_RESULT_CODE, intent);
                finish();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                showQrCodeAndPoll();
            }
        });
    }

    /**
     * Prepares the QR payload. The encryption type defaults to 1 and is read from the scan result
     * when one is present. Type 3 with a 10- or 26-character password goes through
     * convertWepPassword. An empty password forces type 0, so a network with no password and no
     * scan result gets type 0.
     */
    public final void initQrCodeDialog() {
        String ssid = ScreenUtils.formatSsid(wifiName);
        int wifiEncryptType = 1;
        if (scanResult != null) {
            wifiEncryptType = ScreenUtils.getEncryptType(scanResult.capabilities);
        }
        if (wifiEncryptType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26)) {
            wifiPassword = ScreenUtils.convertWepPassword(wifiPassword);
        }
        if (wifiPassword.length() == 0) {
            wifiEncryptType = 0;
        }
        String bindPassword = wifiPassword;

        // Without DHCP info there is no phone IP for the payload, so the screen closes before any
        // QR data is set.
        if (dhcpInfo == null) {
            finish();
            return;
        }
        String hostIp = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        // The phone MAC is passed without colons, for example aa:bb:cc:dd:ee:ff becomes
        // aabbccddeeff.
        String mac = ScreenUtils.getPhoneMac().replace(":", "");

        if (qrCodeDlg != null) {
            qrCodeDlg.setWifiData(ssid, bindPassword, wifiEncryptType, mac, hostIp, configPresenter.getRandomUuid());
            // Replaces the intent's addDevType with the add_dev_type preference (default 1). Type
            // 1 shows the QR icon and opens the dialog with polling. Type 6 hides the icon and
            // shows the WBS tip. Other values leave the UI unchanged.
            addDevType = PreferenceHelper.getInstance(this).getInt("add_dev_type", 1);
            if (addDevType == 1) { //显示二维码
                titleBar.setRightVisible(View.VISIBLE);
                tipTextView.setText(FunSDK.TS("Quick_config_tip"));
                showQrCodeAndPoll();
            } else if (addDevType == 6) { //隐藏二维码且显示提示
                titleBar.setRightVisible(View.GONE);
                tipTextView.setText(FunSDK.TS("TR_Config_WiFI_WBS_Tips"));
            }
        }
    }

    /**
     * Keeps the screen on for the whole configuration, wires the clicks handled in onViewClick,
     * and creates the QR dialog with this activity as its listener. It builds the trouble views
     * and the loading dialog used by the SDK handlers.
     */
    public final void initViews() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 标题栏
        titleBar = findViewById(R.id.quick_page_title);
        secondCountText = findViewById(R.id.tvSecond);
        descriptionTv = findViewById(R.id.tv_description);
        // 重试按钮
        retryBtn = findViewById(R.id.retry);
        retryBtn.setOnClickListener(this);
        //热点配置按钮
        apConfigBtn = findViewById(R.id.ap_config);
        apConfigBtn.setOnClickListener(this);
        //二维码配置按钮
        qrCodeBtn = findViewById(R.id.square_code_button);
        qrCodeBtn.setOnClickListener(this);
        tipTextView = findViewById(R.id.quickConfigTextView);
        cancelBtn = findViewById(R.id.quick_config_result_cancel);
        cancelBtn.setOnClickListener(this);
        // 搜索动画
        radarLayout = findViewById(R.id.rect_loading);
        // 二维码提示框
        qrCodeDlg = new ShowQRCodeDlg();
        qrCodeDlg.setListener(this);

        //故障检查页面
        contentLayout = findViewById(R.id.content);
        contentLayout.setVisibility(View.GONE);
        initTroubleDialogViews();
        troubleTitleTv = troubleDialogView.findViewById(R.id.trouble_title);
        initAnimator();
        loadingDialog = LoadingDialogHelper.create(this);
    }

    public final void initAnimator() {
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(400);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Reads the extras and creates configPresenter, then starts a route. AP mode only hides the QR
     * parts. Otherwise addDevType 10 starts the 4G QR flow, and any other value sets up the QR
     * dialog and starts a Bluetooth scan that runs alongside it.
     */
    public final void readIntentExtras() {
        scanResult = getIntent().getParcelableExtra("wifiResult");
        dhcpInfo = getIntent().getParcelableExtra("wifiDhcp");
        wifiPassword = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        apConfigMode = getIntent().getBooleanExtra("AP_CONFIG_NETWORK_MODE", false);
        linkDeviceByAp = getIntent().getBooleanExtra("linkDeviceByAP", true);
        fromActivity = getIntent().getStringExtra("fromActivity");
        connectSn = getIntent().getStringExtra("connectSn"); // 需要连接的sn
        isBle = getIntent().getBooleanExtra("isBle", false); //是否是蓝牙配网
        apnSetting = (ApnSettingBean) getIntent().getSerializableExtra("apnSetting");  //4g 模块需要的apn设置 的数据
        configPresenter = new QrConfigPresenter(this);


        if (apConfigMode) { // hot config network
            titleBar.setViewVisibility(XTitleBar.ViewType.mRightIv, View.GONE);
            tipTextView.setVisibility(View.GONE);
        } else {
            addDevType = getIntent().getIntExtra("addDevType", 0);
            if (addDevType == 10) {  // 4G 设备二维码配网
                startQrCodeConfig();
            } else { // 二维码配网，同时进行蓝牙配网
                initQrCodeDialog();
                bleConfigHelper = new BlueDeviceConfig(QuickConfigResultActivity.this, scanResult, dhcpInfo, wifiPassword, wifiName, connectSn, getWifiHelper());
                bleConfigHelper.setConfigCallback(new BlueDeviceConfig.ConfigCallback() {
                    @Override
                    public void onReceiveDevInfo() {
                        FunSDK.Log("蓝牙配网回调  onSuccess  wifi配网关闭");
                        if (configPresenter != null)
                            configPresenter.stopQuery();
                        stopConfigAndRadar();
                    }

                    @Override
                    public void onPasswordReset(String newPassword) {
                        FunSDK.Log("蓝牙配网回调  newPassword");
                        wifiPassword = newPassword;
                        int wifiEncryptType = 1;
                        if (scanResult != null) {
                            wifiEncryptType = ScreenUtils.getEncryptType(scanResult.capabilities);
                        }
                        if (wifiEncryptType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26)) {
                            wifiPassword = ScreenUtils.convertWepPassword(wifiPassword);
                        }
                        if (wifiPassword.length() == 0) {
                            wifiEncryptType = 0;
                        }
                        if (dhcpInfo == null) {
                            return;
                        }

                        String hostIp = Formatter.formatIpAddress(dhcpInfo.ipAddress);
                        hostIp = hostIp.contains(":") ? "" : hostIp;
                        String mac = ScreenUtils.getPhoneMac().replace(":", "");
                        if (qrCodeDlg != null && addDevType != 10) { //不是4G设备二维码配网
                            qrCodeDlg.setWifiData(ssid, wifiPassword, wifiEncryptType, mac, hostIp, configPresenter.getRandomUuid());
                            qrCodeDlg.refreshQrCode();
                        }
                    }

                    @Override
                    public void onPasswordError(boolean isAgain) {
                        FunSDK.Log("蓝牙配网回调  onPasswordFail");
                        stopConfigAndRadar();
                        //若重新获取密码，则不结束扫描二维码
                        if (configPresenter != null && !isAgain) {
                            configPresenter.stopQuery();
                        }
                    }

                    @Override
                    public void onConfigStart() {
                        FunSDK.Log("蓝牙配网回调  resetConfigTime");
                        Message message = Message.obtain();
                        message.what = 1;
                        message.arg1 = totalConfigSeconds - 1;
                        countdownHandler.removeCallbacksAndMessages(null);
                        countdownHandler.sendMessage(message);
                    }
                });
                bleConfigHelper.startBleScan();
            }
        }

        // From the wireless network settings screen the countdown and configuration start at once.
        // countdownStarted then stops onResume from starting them again.
        if (StringUtils.contrast(fromActivity, DevWirelessNetWorkSettingActivity.class.getSimpleName())) { // 局域网配网
            if (contentLayout != null)
                contentLayout.setVisibility(View.VISIBLE);
            startCountdownAndConfig();
        } else {
            if (contentLayout != null)
                contentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter that lets the confirm dialog's lambda close the screen.
     */
    private void finishFromView(View view) {
        finish();
    }

    /**
     * 4G QR flow: the dialog shows the UUID and APN settings, and polling starts 3 seconds later.
     * The countdown is posted even when qrCodeDlg is null.
     */
    public final void startQrCodeConfig() {
        if (qrCodeDlg != null) {
            qrCodeDlg.set4GData(configPresenter.getRandomUuid(), apnSetting);
            qrCodeDlg.showDialog(getDialogFragmentManager(), "showQrCode");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FunSDK.Log("开始查询二维码配网结果");
                    new EventTracker(EventCode.START_4G_QRCODE_CONFIG).report();
                    configPresenter.startQuery(configPresenter.getRandomUuid());
                }
            }, 3000);
        }
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = totalConfigSeconds - 1;
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendMessageDelayed(msg, 1000L);
    }

    /**
     * Resets the label and the countdown, swaps the buttons back, and starts the route chosen by
     * apConfigMode. The label text "180'" matches the default totalConfigSeconds.
     */
    public final void restartConfig() {
        secondCountText.setText("180'");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = totalConfigSeconds - 1;
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendMessageDelayed(msg, 1000L);
        descriptionTv.setText(FunSDK.TS("quick_set_tip"));
        cancelBtn.setVisibility(View.VISIBLE);
        retryBtn.setVisibility(View.GONE);
        qrCodeBtn.setVisibility(View.GONE);
        radarLayout.setSearching(true);
        if (apConfigMode) {
            startApConfigWifi();
        } else {
            startWifiConfig();
        }
    }

    /**
     * Fades the tip over 250 ms. With no fill-after set, the view returns to full opacity when the
     * animation ends, showing Quick_config_tip again except for addDevType 6, which keeps its own
     * tip.
     */
    public final void fadeOutTip() {
        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F);
        fadeOutAnimation.setDuration(250L);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (addDevType != 6) {
                    tipTextView.setText(FunSDK.TS("Quick_config_tip"));
                }
            }
        });
        tipTextView.startAnimation(fadeOutAnimation);
        tipFadePending = false;
    }

    /**
     * The usual start: marks countdownStarted, posts 179 after one second, starts the radar and
     * picks the route by apConfigMode.
     */
    public final void startCountdownAndConfig() {
        countdownStarted = true;
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = totalConfigSeconds - 1;
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendMessageDelayed(msg, 1000L);
        radarLayout.setSearching(true);
        if (apConfigMode) {
            startApConfigWifi();
        } else {
            startWifiConfig();
        }
    }

    /**
     * Shows the content area for add types 6 and 4, for AP links, or when coming from wireless
     * network settings, except in the 4G flow. It starts configuration only when the preference
     * type is not 1 and nothing has started; type 1 starts through the QR dialog's onStartConfig.
     */
    @Override
    public void onResume() {
        super.onResume();
        int type = PreferenceHelper.getInstance(this).getInt("add_dev_type", 1);
        if ((type == 6 || type == 4 || linkDeviceByAp || StringUtils.contrast(fromActivity, DevWirelessNetWorkSettingActivity.class.getSimpleName()))
                && addDevType != 10) {
            if (contentLayout != null)
                contentLayout.setVisibility(View.VISIBLE);
            if (type != 1 && !countdownStarted)
                startCountdownAndConfig();
        } else {
            if (contentLayout != null)
                contentLayout.setVisibility(View.GONE);
        }
    }

    /* ---------------------wifi配置通用部分----------------------*/

    public final void stopConfigAndRadar() {
        // DevStopAPConfig runs on the background executor, while the radar stops at once on the
        // calling thread.
        BackgroundExecutor.getInstance().execute(() -> {
            stopApConfig();
        });
        if (radarLayout != null) {
            radarLayout.setSearching(false);
        }
    }

    public static void stopApConfig() {
        FunSDK.DevStopAPConfig();
    }

    //region 局域网配置wifi
    public final void startApConfigWifi() {
        // Uses the wifiEncryptType field without recomputing it. With linkDeviceByAp the login to
        // the fixed local address runs on a new thread, with the user id read first on the calling
        // thread. Otherwise DevStartWifiConfig targets the current device id.
        ssid = ScreenUtils.formatSsid(wifiName);
        if (wifiEncryptType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26)) {
            wifiPassword = ScreenUtils.convertWepPassword(wifiPassword);
        }
        if (linkDeviceByAp) {
            int userId = getUserId();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FunSDK.DevStartWifiConfigByAPLogin(userId,
                            "192.168.10.1",
                            ssid,
                            wifiPassword, -1);
                }
            }).start();
            Logger.info("cfg-------", "msg   :" + "ssid  :  " + ssid);
        } else {
            FunSDK.DevStartWifiConfig(getUserId(), getCurDevId(), ssid, wifiPassword, -1);
            Logger.info("cfg-------", "msg   :  GetCurDevId() :" + getCurDevId() + "ssid  :  " + ssid);
        }

    }

    /**
     * Reads the serial from the config DataCenter stored during the success handlers. An invalid
     * serial also dismisses the loading dialog.
     */
    public final void requestRandomUser() {
        devId = DataDecoder.bytesToString(DataCenter.getInstance().getNetConfig().st_14_sSn);
        if (checkSnValidOrExit()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            return;
        }
        FunSDK.DevConfigJsonNotLogin(getUserId(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
    }

    /**
     * Returns true after showing an OK dialog that finishes the screen, and callers return at
     * once. Returns false when the serial passes ScreenUtils.isSnValid.
     */
    public final boolean checkSnValidOrExit() {
        if (!ScreenUtils.isSnValid(devId)) {
            CommonDialogs.showOkDialog(QuickConfigResultActivity.this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
            return true;
        }
        return false;
    }

    //region 热点配置wifi
    public final void startWifiConfig() {
        // Builds the payload S:<ssid>P:<password>T:<type>. For example, SSID Home with an empty
        // password gives type 0 and S:HomeP:T:0.
        ssid = ScreenUtils.formatSsid(wifiName);
        wifiEncryptType = 1;
        if (scanResult != null) {
            wifiEncryptType = ScreenUtils.getEncryptType(scanResult.capabilities);
        }
        if (wifiEncryptType == 3 && (wifiPassword.length() == 10 || wifiPassword.length() == 26)) {
            wifiPassword = ScreenUtils.convertWepPassword(wifiPassword);
        }
        if (wifiPassword.length() == 0) {
            wifiEncryptType = 0;
        }
        int timeout = 180; // 失败时间
        StringBuffer data = new StringBuffer();
        data.append("S:");
        data.append(ssid);
        data.append("P:");
        data.append(wifiPassword);
        data.append("T:");
        data.append(wifiEncryptType);

        String netmask;
        // A zero netmask in the DHCP info is replaced by a fixed mask string, so the note never
        // reports an empty mask.
        if (dhcpInfo.netmask == 0) {
            netmask = "255.255.255.0";
        } else {
            netmask = Formatter.formatIpAddress(dhcpInfo.netmask);
        }

        String gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
        String ip = Formatter.formatIpAddress(dhcpInfo.ipAddress);
        String dns1 = Formatter.formatIpAddress(dhcpInfo.dns1);
        String dns2 = Formatter.formatIpAddress(dhcpInfo.dns2);
        String phoneMac = ScreenUtils.getPhoneMac();

        StringBuffer noteInfo = new StringBuffer();
        noteInfo.append("gateway:").append(gateway).append(" ").append("ip:").append(ip).append(" ")
                .append("submask:").append(netmask).append(" ").append("dns1:").append(dns1).append(" ")
                .append("dns2:").append(dns2).append(" ")
                .append("mac:").append(phoneMac).append(" ");

        System.out.println("data.toString()-->" + "S:" + ssid + "T:" + wifiEncryptType);
        // The timeout is passed in milliseconds: 180 * 1000 = 180000, matching the countdown.
        FunSDK.DevStartAPConfig(getUserId(), 2,
                ssid,
                data.toString(),
                noteInfo.toString(),
                gateway, wifiEncryptType, 0, phoneMac, timeout * 1000);
        if (scanResult != null) {
            boolean is5G = false;
            // ScanResult.frequency is in MHz, so 5180 counts as 5G and 2437 as 2.4G. p_length is
            // YES for passwords of 32 characters or more.
            if (scanResult.frequency > 4900 && scanResult.frequency < 5900) {
                is5G = true;
            }
            new EventTracker(EventCode.START_WIFI_CONFIG)
                    .put("wifi_frequency", is5G ? "5G" : "2.4G")
                    .put("wifi_pwd_type", wifiEncryptType + "")
                    .put("p_length", wifiPassword.length() < 32 ? "NO" : "YES")
                    .report();
        } else {
            new EventTracker(EventCode.START_WIFI_CONFIG)
                    .put("wifi_pwd_type", wifiEncryptType + "")
                    .put("p_length", wifiPassword.length() < 32 ? "NO" : "YES")
                    .report();
        }
        Logger.info("cfg-------", "sendConfigData: " + EventCode.START_WIFI_CONFIG);
        configStarted = true;
    }

    /**
     * Picks a display name. A DEFAULT_DEVICE_NAME manifest meta value wins. Otherwise the type
     * selects a translated label, falling back to the device label, before numbering makes it
     * unique.
     */
    public final String generateDeviceName(int type) {
        String nameStr = null;
        String defaultDeviceName = null;
        try {
            android.content.pm.ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            defaultDeviceName = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (defaultDeviceName != null) {
                defaultDeviceName = defaultDeviceName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (defaultDeviceName != null && defaultDeviceName.length() > 0) {
            deviceDefaultName = defaultDeviceName;
        } else {
            if (type == 6 || type == 601) {
                deviceDefaultName = FunSDK.TS("xiao_yu_dian");
            } else if (type == 7) {
                deviceDefaultName = FunSDK.TS("ji_qi_ren");
            } else if (type == 11) {
                deviceDefaultName = FunSDK.TS("xiao_huang_ren");
            } else if (type == 9) {
                deviceDefaultName = FunSDK.TS("device_feye");
            } else if (type == 10) {
                deviceDefaultName = FunSDK.TS("device_fbulb");
            } else if (type == 5) {
                deviceDefaultName = FunSDK.TS("device_beye");
            } else if (type == 23) {
                deviceDefaultName = FunSDK.TS("device_drum");
            } else if (type == 21) {
                deviceDefaultName = FunSDK.TS("Device_door_bell");
            } else if (type == 26) {
                deviceDefaultName = FunSDK.TS("PEEPHOLE");
            } else if (type == 286457857) {
                deviceDefaultName = FunSDK.TS("DEV_CZ_IDR");
            } else if (DeviceCapabilityHelper.isDoorLock(type)) {
                deviceDefaultName = FunSDK.TS("DEV_DOORLOCK");
            } else if (type == 22) {
                deviceDefaultName = FunSDK.TS("BULLET_ED");
            } else if (type == 288423984) {
                deviceDefaultName = FunSDK.TS("BULLET_EB");
            } else if (type == 288423977) {
                deviceDefaultName = FunSDK.TS("BULLET_EC");
            } else if (type == 288423976) {
                deviceDefaultName = FunSDK.TS("BULLET_EG");
            } else {
                deviceDefaultName = FunSDK.TS("device");
            }
        }

        // 设备名重复时，赋予新的默认设备名字，例如 设备1、设备2

        boolean isSame = true;
        // Tries base1, base2 and so on up to size + 1. With at most size names taken, one
        // candidate is always free. For example, existing device1 and device2 give device3, and an
        // empty list gives device1. If the serial is already listed, its stored name is used and
        // the loop stops.
        int size = DataCenter.getInstance().getDevList().size();
        for (int defaultDeviceNum = 1; isSame && defaultDeviceNum <= size + 1; defaultDeviceNum++) {
            nameStr = deviceDefaultName + defaultDeviceNum;
            isSame = false;
            for (int i = 0; i < size; i++) {
                SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevInfoAt(i);
                if (deviceInfo == null) {
                    continue;
                }
                // 设备已经添加过，使用设备名显示
                if (StringUtils.contrast(DataDecoder.bytesToString(deviceInfo.st_0_Devmac), devId)) {
                    nameStr = DataDecoder.bytesToString(deviceInfo.st_1_Devname);
                    break;
                }
                //如果设备名重复，循环跳出次一级循环，重新查找设备名，直到没有重复的
                if (nameStr.equals(DataDecoder.bytesToString(deviceInfo.st_1_Devname))) {
                    isSame = true;
                    break;
                }
            }
        }
        deviceDefaultName = nameStr;
        DataCenter.getInstance().setDefaultDevName(deviceDefaultName);
        return deviceDefaultName;
    }

    /**
     * Type 10 reuses the trouble dialog with only the reverse-code tip. AP mode stops Wi-Fi config
     * and offers retry. Other routes stop everything, report the timeout with the UUID, play a
     * failure voice by language, show the trouble dialog and fade the tip.
     */
    public final void showConfigFailedDialog() {
        if (addDevType == 10) {//逆向码扫描
            if (troubleDialog == null) {
                createTroubleDialog();
            } else {
                troubleDialog.show();
            }
            troubleTv1.setText(FunSDK.TS("TR_ADD4GDevice_ReverseCodeScanning_Tips"));
            troubleTv2.setVisibility(View.GONE);
            troubleTv3.setVisibility(View.GONE);
            troubleDialogView.findViewById(R.id.trouble_iv).setVisibility(View.GONE);
        } else if (apConfigMode) {
            FunSDK.DevStopWifiConfig(); //停止配网
            descriptionTv.setText(FunSDK.TS(""));
            radarLayout.setSearching(false);
            cancelBtn.setVisibility(View.GONE);
            retryBtn.setVisibility(View.VISIBLE);
        } else {
            stopConfigAndRadar();
            descriptionTv.setText(FunSDK.TS(""));
            cancelBtn.setVisibility(View.GONE);
            retryBtn.setVisibility(View.VISIBLE);
            qrCodeBtn.setVisibility(View.GONE);
            new EventTracker(EventCode.WIFI_CONFIG_TIMEOUT).put("randomUuid", configPresenter == null ? "null" : configPresenter.getRandomUuid()).report();
            Logger.info("cfg-------", "configFailed: " + EventCode.WIFI_CONFIG_TIMEOUT);

            if (isLanguageVietnamese()) {
                playVoiceTip(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            } else if (isLanguageJapanese()) {
                playVoiceTip(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            } else {
                playVoiceTip(R.raw.connected_failed, FunSDK.TS("connected_failed"), "Connection router failed, please reconnect");
            }
            if (troubleDialog == null) {
                createTroubleDialog();
            } else {
                troubleDialog.show();
            }
            fadeOutTip();
        }

    }

    /**
     * Built once and kept in troubleDialog. It cannot be cancelled, so the user leaves only
     * through the OK button or the close icon, and both finish the screen.
     */
    public final void createTroubleDialog() {
        troubleDialog = new AlertDialog.Builder(this).setView(troubleDialogView).create();
        troubleDialog.setCancelable(false);
        troubleOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                troubleDialog.dismiss();
                finish();
            }
        });
        troubleCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                troubleDialog.dismiss();
                finish();
            }
        });
        troubleDialog.show();
    }

    @Override
    public void onNetworkStateChanged(NetworkInfo.DetailedState state, int connectType, String ssid, String bssid) {
        switch (state) {
            case CONNECTED:
                if (connectType == ConnectivityManager.TYPE_WIFI) { //连接上了wifi
                    ssid = ssid.substring(1, ssid.length() - 1); //去掉ssid两端的引号
                    String sSid = PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    //连接上了指定的wifi
                    if (sSid.equals(ssid)) {
                        loadingDialog.dismiss();
                    }
                    if (apConfigMode && StringUtils.contrast(ssid, wifiName)) {
                        FunSDK.DevSearchDevice(getUserId(), 10000, 1);//搜索设备
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends {"Name":"GetCloudCryNum"}. The seq comes back in the reply and counts retries.
     */
    public final void requestCloudCryNum(String sn, int seq) {
        JSONObject cloudCryNumjson = new JSONObject();
        cloudCryNumjson.put("Name", "GetCloudCryNum");
        FunSDK.DevCmdGeneral(getUserId(), sn, 1020, "GetCloudCryNum", 0, 8000, cloudCryNumjson.toJSONString().getBytes(), -1, seq);
    }

    /**
     * Reads the serial from deviceInfo, so prepareDeviceInfo or the search handler must have built
     * deviceInfo first.
     */
    public final void requestSystemInfo() {
        FunSDK.DevGetConfigByJson(getUserId(), deviceInfo.getSN(), "SystemInfo", 1024, -1, 8000, 0);
    }

    /**
     * Stops QR polling and rebuilds deviceInfo from DataCenter's network config, using the
     * generated name and either the random credentials or admin with an empty password, which are
     * also saved as local login info. Without account login and without credentials it goes
     * straight to GetCloudCryNum; otherwise it reads SystemFunction. A missing config only shows a
     * toast.
     */
    public final void prepareDeviceInfo() {
        configPresenter.stopQuery();
        final SDK_CONFIG_NET_COMMON_V2 netInfo = DataCenter.getInstance().getNetConfig();
        if (netInfo != null) {
            devId = DataDecoder.bytesToString(netInfo.st_14_sSn);
            if (checkSnValidOrExit()) {
                return;
            }
            PlayTask.initDev(this, devId);
            String name = generateDeviceName(netInfo.st_15_DeviceType);
            loadingDialog.setCancelable(false);
            loadingDialog.showMessage(FunSDK.TS("Adding_device"));
            deviceInfo = new SDBDeviceInfo();
            DataDecoder.copyString(deviceInfo.st_0_Devmac, devId);
            DataDecoder.copyString(deviceInfo.st_1_Devname, name);

            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                DataDecoder.copyString(deviceInfo.st_4_loginName, userName);
                DataDecoder.copyString(deviceInfo.st_5_loginPsw, password);
                ScreenUtils.setDevLocalLoginInfo(devId, userName, password);
            } else {
                DataDecoder.copyString(deviceInfo.st_4_loginName, "admin");
                DataDecoder.copyString(deviceInfo.st_5_loginPsw, "");
                ScreenUtils.setDevLocalLoginInfo(devId, "admin", "");
            }
            deviceInfo.st_6_nDMZTcpPort = 34567;
            deviceInfo.st_7_nType = netInfo.st_15_DeviceType;
            if (!DataCenter.getInstance().isAccountLogin(this) && (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password))) {
                requestCloudCryNumFallback();
            } else {
                FunSDK.DevGetConfigByJson(getUserId(), devId, "SystemFunction", 1024, -1, 8000, 0);
            }
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always starts the GetCloudCryNum retry count at seq 0.
     */
    public final void requestCloudCryNumFallback() {
        requestCloudCryNum(devId, 0);
    }

    public final void openSetDevNameActivity() {
        Intent intent = new Intent(QuickConfigResultActivity.this, SetDevNameActivity.class);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }

    /**
     * Cancel finishes and goes to MainActivity. The other button opens the system Wi-Fi settings
     * and leaves this screen open, so the next onNetworkStateChanged can dismiss the loading
     * dialog.
     */
    public final void showSwitchWifiDialog(String ssid) {
        CommonDialogs.showTwoButtonDialogCancelable(this, String.format(FunSDK.TS("TR_Switch_WiFi_F"), ssid), FunSDK.TS("cancel"), FunSDK.TS("System_wifi_setting"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                turnToActivity(MainActivity.class);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
            }
        }, false);
    }

    /**
     * Announces an added device with MessageEvent 7 and runs the post-add task when the type needs
     * it. It drops the countdown handler, stops configuration, polling and the loading dialog, and
     * calls super last.
     */
    @Override
    public void onDestroy() {
        if (devAdded) {
            EventBus.getDefault().post(new MessageEvent(7, DataDecoder.bytesToString(deviceInfo.st_0_Devmac), deviceInfo.st_7_nType));
            if (DeviceCapabilityHelper.needRunAfterAdd(deviceInfo.st_7_nType)) {
                PlayTask.runAfterAdd(this, DataDecoder.bytesToString(deviceInfo.st_0_Devmac));
            }
        }
        DeviceCapabilityHelper.clear();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        stopConfigAndRadar();
        configPresenter.stopQuery();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Each call shows the dialog and schedules one more poll 3 seconds later, using the same UUID
     * that setWifiData put in the QR code.
     */
    public final void showQrCodeAndPoll() {
        qrCodeDlg.showDialog(getDialogFragmentManager(), "showQrCode");
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FunSDK.Log("开始查询二维码配网结果");
                new EventTracker(EventCode.START_QRCODE_CONFIG).report();
                configPresenter.startQuery(configPresenter.getRandomUuid());
            }
        }, 3000);
    }
}
