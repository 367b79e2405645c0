/*
 * Runs Bluetooth Wi-Fi provisioning for a new device and then registers it with the account.
 * initData reads the Wi-Fi and device details from the intent, starts a 180-second countdown,
 * opens a BLE link through BleSdkManager and fetches cloud properties for the device pid. Once the
 * link is up, startReconnectTimer pushes the Wi-Fi credentials and reconnects every 5 seconds
 * until the device acknowledges them. handleBleData passes result packets to processBleHex, which
 * parses them on a worker thread and posts them to the main-thread handler; a success fills an
 * SDBDeviceInfo and starts a chain of FunSDK requests whose replies all arrive in OnFunSDKResult.
 * Shared flags decide when the cloud code can be requested before SysAddDevice, and failures end
 * in dialogs that close the page, mostly after recording the device under config_failed_dev.
 */
package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.BluePwdErrorDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.widget.RadarSearchLayout;

import base.BaseConfigActivity;
import errors.ErrorReporter;

import util.PreferenceHelper;
import ib.ScreenUtils;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

import app.common.DeviceSecurityUtil;
import app.common.Logger;

import app.dialog.DialogCallback;

import app.event.EventCode;
import app.event.EventTracker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import debug.DebugLog;
import bleutil.HexUtils;

import codec.DataDecoder;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import ble.BleCallback;
import ble.BleSdkManager;
import bleinfo.BleDevInfo;
import com.manager.device.DeviceManager;
import cloud.CloudDataCallback;
import cloud.CloudManager;
import org.greenrobot.eventbus.EventBus;
import api.ApiFactory;
import api.CloudApi;
import quarimex.QuariMexCache;
import qd.DeviceCapabilityHelper;
import loading.LoadingDialogHelper;
import sync.DeviceSyncManager;

/**
 * 蓝牙配网添加设备
 */
public class AddDeviceByBlueToothActivity extends BaseConfigActivity {
    /**
     * Progress labels revealed as the steps advance: connectBleText and sendMsgText once a BLE
     * link is up, connectingText and connectSuccessText once the device answers a command;
     * countdownText shows the seconds left.
     */
    public TextView countdownText, connectBleText, sendMsgText, connectingText, connectSuccessText;
    public XTitleBar titleBar;
    public RadarSearchLayout radarLayout;

    /**
     * Loading dialog shared through LoadingDialogHelper.getInstance; it is dismissed when adding
     * succeeds, when SystemInfo fails, when the token is missing, on the blocked-role dialog and
     * when the phone joins the stored available network.
     */
    public LoadingDialogHelper progressDialog;
    /**
     * Filled from the GetCloudCryNum reply and sent as the cryNum parameter of SysAddDevice; when
     * the reply has no value it stays null and the parameter is left out.
     */
    public String cloudCryNum;
    /**
     * Read from the intent; startReconnectTimer and resetWifiConfig instead look the network up
     * again by SSID into a local of the same name.
     */
    public ScanResult wifiResult;
    public DhcpInfo wifiDhcp;
    public String wifiSsid;
    /**
     * pidFetched (cloud properties done), serviceInfoGot (8944 reply in), configStarted
     * (SystemInfo handled) and cloudCryRequested (GetCloudCryNum sent) let whichever of these
     * steps finishes last send the cloud-code request, so it never goes out before the three are
     * ready unless the device is WPS.
     */
    public boolean pidFetched;
    public boolean serviceInfoGot;
    public boolean cloudCryRequested;
    public boolean configStarted;
    /**
     * Countdown length in seconds, used for the first timer, for the timer re-created after a new
     * password is entered, and for the elapsed value reported on back press.
     */
    public int timeoutSeconds = 180;
    /**
     * Set when a cloud property code contains sleepState or the service info lists a wps server;
     * it forces a fixed st_7_nType and lets requestCloudCryNum send without waiting for the other
     * steps.
     */
    public boolean isWpsDevice;
    public String wifiName = "";
    public String wifiPassword;
    /**
     * Generated only when the device reports AutoChangeRandomAcc; saved as the login only after
     * the ChangeRandomUser reply is accepted.
     */
    public String newRandomUser, newRandomPwd;
    /**
     * Device login taken from the BLE result or from the decrypted GetRandomUser reply; when
     * either part is empty, deviceInfo falls back to admin with an empty password.
     */
    public String loginName, loginPwd;
    /**
     * Starts empty and is replaced by the BLE result token, the locally stored encrypted token or
     * the ChangeRandomUser reply; tokenJson is passed to SysAddDevice only when this is non-empty.
     */
    public String adminToken = "";
    public Boolean autoChangeRandomAcc;
    public String devId;
    /**
     * Decides how a cmd-2 packet is read: false means it is the device's answer to the Wi-Fi
     * command, true means it carries the config result. It is cleared before every reconnect.
     */
    public boolean bleCmdSent;
    /**
     * Only the first acknowledgement records connectStartTime; later acks after reconnects leave
     * the time unchanged.
     */
    public boolean firstResponse = true;
    public long connectStartTime = 0;
    public Timer reconnectTimer;
    public SDBDeviceInfo deviceInfo;
    /**
     * Set to null by cancelCountDown, which onBleConnectFailed and onBackPressed check before
     * reading the remaining seconds.
     */
    public ConfigCountDownTimer countDownTimer;
    public BluePwdErrorDialog pwdErrorDialog;
    public String connectSn;
    public Boolean isBle;
    public boolean is5gWifiDevice;
    public boolean extraFlag;
    public boolean isCurrentConnect5G = false;
    /**
     * Supplies the BLE MAC and pid for every step; onWiFiConnected also writes the device id and
     * token into it, and it is what saveFailedDevice serializes.
     */
    public DevicePojo devicePojo;
    public String pid;
    public String bleHexData;
    public Disposable connectDisposable;
    /**
     * Kept only for the failure events that processBleHex reports.
     */
    public int wifiEncrypt = -1;
    public String wifiCapabilities = "";
    public HandleConfigData configData = new HandleConfigData<>();

    /**
     * Login read the first time changeRandomUser runs, reused on later calls.
     */
    public String localUserName, localPwd;

    /**
     * Click handler of the dialog shown when GetRandomUser reports role 102.
     */
    private void onCloseClick(View v) {
        AddDeviceByBlueToothActivity.this.finish();
    }

    /**
     * 设备号不合法时提示并返回true
     */
    public final boolean checkSnValid() {
        // A true result tells callers to stop their flow; the dialog's button only finishes the
        // page.
        if (!ScreenUtils.isValidSn(devId)) {
            CommonDialogs.showAlert(this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, false);
            return true;
        }
        return false;
    }

    //改变随机帐号
    public void changeRandomUser(String devId, String newName, String newPwd) {
        try {
            // The first values read are cached in localUserName/localPwd. An accepted reply saves the
            // new login over the stored one, so a later call would otherwise send the new pair as
            // the "random" one.
            String randomName = FunSDK.DevGetLocalUserName(devId);
            String randomPwd = FunSDK.DevGetLocalPwd(devId);
            if (localPwd == null) {
                this.localPwd = randomPwd;
            } else {
                randomPwd = localPwd;
            }
            if (localUserName == null) {
                this.localUserName = randomName;
            } else {
                randomName = localUserName;
            }

            org.json.JSONObject change = new org.json.JSONObject();
            org.json.JSONObject user = new org.json.JSONObject();
            // An empty random name is sent as admin, while the password goes out as read, even
            // when empty.
            user.put("RandomName", TextUtils.isEmpty(randomName) ? "admin" : randomName);
            user.put("RandomPwd", randomPwd);
            user.put("NewName", newName);
            user.put("NewPwd", newPwd);
            change.put("ChangeRandomUser", user);
            change.put("Name", "ChangeRandomUser");
            FunSDK.DevConfigJsonNotLoginPtl(getHandle(), devId, "ChangeRandomUser", change.toString(), 1660, -1, 0, 10000, 0, 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dev_by_bluetooth_result);
        initViews();
        initData();
        initTitleBar();
    }

    /**
     * Besides stopping both timers this calls loadDevAbility, so every caller also records the
     * device in the failed-device preference.
     */
    public final void stopAllTimers() {
        cancelReconnectTimer();
        cancelCountDown();
        loadDevAbility();
    }

    /**
     * Resets the label to 0' and clears the field, so later null checks treat the countdown as
     * over.
     */
    public final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countdownText.setText("0'");
            countDownTimer = null;
        }
    }

    public final void cancelReconnectTimer() {
        if (reconnectTimer != null) {
            reconnectTimer.cancel();
            reconnectTimer = null;
            DebugLog.log("[APP_BEL]->", "close bleReconnectTimer");
        }
    }

    //重连功能
    public final void startReconnectTimer() {
        // wifiSsid is derived from the intent's Wi-Fi name here, and resetWifiConfig relies on it
        // being set.
        wifiSsid = ScreenUtils.formatSsid(wifiName);
        ScanResult wifiResult = getWifiHelper().getScanResult(wifiSsid);
        connectBleText.setVisibility(View.VISIBLE);
        sendMsgText.setVisibility(View.VISIBLE);
        // Each successful connect calls this method again, so the null check keeps it to one
        // timer, and the Wi-Fi credentials go out again on every connect, for the device to
        // acknowledge anew.
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
            DebugLog.log("[APP_BEL]->", "reconnect Timer start");
            // Runs on the Timer thread: first after 5 s, then every 5 s, it drops the BLE link,
            // clears bleCmdSent so the next cmd-2 packet is read as an acknowledgement, and
            // reconnects; a successful reconnect comes back here and resends the credentials.
            reconnectTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    BleSdkManager.getInstance().disconnect(devicePojo.getMac());
                    clearBleCmdSent();
                    DebugLog.log("[APP_BEL]->", "reconnect ble send");
                    connectBle(devicePojo.getMac());
                }
            }, 5000, 5000);
        }
        // The capabilities string of the scanned network, or "0" when the SSID is not in the scan
        // list; connectWiFi derives the encryption type from it.
        String preferredSSID = (wifiResult != null) ? wifiResult.capabilities : "0";
        connectWiFi(devicePojo.getMac(), wifiSsid, wifiPassword, preferredSSID);
    }

    //连接蓝牙
    public final void connectBle(String address) {
        //连接蓝牙是否成功
        connectDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
                BleSdkManager.getInstance().connect(address, new BleCallback() {
                    @Override
                    public void onConnectResult(String mac, int state) {
                        super.onConnectResult(mac, state);
                        emitter.onNext(state);
                        new EventTracker(EventCode.START_CONNECT_BLUE_DEV).report();
                        Log.d(BaseActivity.TAG, "onConnectBleResult: " + EventCode.START_CONNECT_BLUE_DEV);
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer state) throws Exception {
                        // Disposing after the first state means each connectBle call handles one
                        // connect result; later states from the same callback are dropped.
                        if (connectDisposable != null) {
                            connectDisposable.dispose();
                            connectDisposable = null;
                        }
                        Log.d(BaseActivity.TAG, "accept: " + state);
                        if (state == 0) {
                            // Only packets with funId 2 reach handleBleData; others and null
                            // packets are ignored.
                            BleSdkManager.getInstance().listenData(address, new BleCallback() {
                                @Override
                                public void onReceiveData(String mac, XMBleData bleData, int funId) {
                                    super.onReceiveData(mac, bleData, funId);
                                    if (bleData == null) return;
                                    if (bleData.getFunId() == 2) {
                                        handleBleData(bleData);
                                    }
                                }
                            });
                            startReconnectTimer();
                        } else {
                            onBleConnectFailed(state);
                        }
                    }
                });
    }

    /**
     * Retries while more than 30 s remain, for example at 45 s it reconnects at once and at 30 s
     * it gives up, shows the timeout dialog and records the failed device. With no countdown
     * running only the failure event is reported.
     */
    public final void onBleConnectFailed(Integer errorCode) {
        if (countDownTimer != null) {
            if (countDownTimer.getRemainingSeconds() > 30) {
                FunSDK.Log("蓝牙配网 蓝牙连接失败 重试");
                connectBle(devicePojo.getMac());
            } else {
                cancelCountDown();
                cancelReconnectTimer();
                showConnectTimeout();
                loadDevAbility();
            }
        }
        new EventTracker(EventCode.BLUE_CONFIG_FAILED).put("error_code_str", "" + errorCode).put("error_what", "connectBLEFailed").report();
    }

    /**
     * The DNS list holds the cached H5 config DNS when one is set and is empty otherwise. The send
     * callback only reveals the label and does not look at the state, so the outcome shows up
     * later as BLE data.
     */
    public final void connectWiFi(String address, String wifiSsid, String wifiPwd, String capabilities) {
        wifiEncrypt = HexUtils.getEncryptType(capabilities);
        wifiCapabilities = capabilities;
        List<String> dnsList = new ArrayList<>();
        QuariMexCache.getInstance(MyApplication.getInstance());
        H5IPConfigBean bean = QuariMexCache.getH5IpConfig();
        if (bean != null && !TextUtils.isEmpty(bean.getDns())) {
            dnsList.add(bean.getDns());
        }
        BleSdkManager.getInstance().sendWifiConfig(address, wifiSsid, wifiPwd, capabilities, dnsList, new BleCallback() {
            @Override
            public void onSendWifiResult(String mac, final int state) {
                super.onSendWifiResult(mac, state);
                sendMsgText.setVisibility(View.VISIBLE);
            }
        });
        new EventTracker(EventCode.START_SEND_WIFI_TO_BLUE_DEV).report();
        Log.d(BaseActivity.TAG, "connectWiFiByBle: " + EventCode.START_SEND_WIFI_TO_BLUE_DEV);
    }

    /**
     * Sorts the failure by what: 83 is a wrong Wi-Fi password, 80 to 82, 85 and 128 to 159 are
     * server-connection errors, and -1 or -2 are generic failures; these sets do not overlap, so
     * at most one dialog path runs. For example what 140 shows the empty-data alert and closes.
     */
    public final void handleConfigFailed(String msg, int what, int arg1, HashMap<String, Object> bleData) {
        boolean isServerConnectError = (80 == what || 81 == what || 82 == what || 85 == what || 128 <= what && what <= 143 || 144 <= what && what <= 159);
        boolean pwdError = what == 83;
        // The password can be re-entered only when the result carries resetPwdFlag set to true; a
        // missing flag leads to the plain wrong-password alert.
        boolean resetPwdError = pwdError && bleData != null && bleData.get("resetPwdFlag") != null && (boolean) bleData.get("resetPwdFlag");
        cancelReconnectTimer();
        cancelCountDown();
        if (pwdError) {
            if (resetPwdError) {//支持密码错误后直接重置配网参数蓝牙推送
                FunSDK.Log("蓝牙配网 支持直接重置");
                LoadingDialogHelper.getInstance(AddDeviceByBlueToothActivity.this).dismiss();
                // When the dialog is already showing, a repeated 83 result does nothing more,
                // because the timers were already cancelled above.
                if (pwdErrorDialog != null && pwdErrorDialog.isVisible()) {
                    // 对话框已显示，不做任何处理
                } else {
                    if (countDownTimer != null) {
                        if (countDownTimer.secondsLeft > 0) {
                            countDownTimer.cancel();
                        }
                    }
                    pwdErrorDialog = new BluePwdErrorDialog(wifiName, wifiPassword, new DialogCallback() {
                        @Override
                        public void onSelected(String pwd) {
                            // The new password replaces wifiPassword, a full countdown restarts,
                            // and the credentials are sent again over the current BLE link; the
                            // reconnect timer is not restarted.
                            wifiPassword = pwd;
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            countDownTimer = new AddDeviceByBlueToothActivity.ConfigCountDownTimer(timeoutSeconds * 1000L, 1000L);
                            countDownTimer.start();
                            resetWifiConfig(pwd);
                        }

                        @Override
                        public void onCancel() {
                            // Returns to MainActivity, clearing the pages above it, and closes
                            // this one.
                            Intent intent = new Intent(AddDeviceByBlueToothActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    });
                    pwdErrorDialog.show(getSupportFragmentManager(), "BluePwdErrorDialog");
                }
            } else {
                // stopAllTimers also records the device as failed before the alert.
                stopAllTimers();
                FunSDK.Log("蓝牙配网 不支持直接重置");
                CommonDialogs.showAlert(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, false);
            }
        }
        if (isServerConnectError) {
            stopAllTimers();
            CommonDialogs.showAlert(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        // -1 comes from a null hex result or a non-83 failure posted through the handler, and -2
        // from an exception while the handler processes a result. These paths cancel the timers
        // but do not record the failed device.
        if (what == -1) {
            CommonDialogs.showAlert(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        if (what == -2) {
            CommonDialogs.showAlert(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Add_Connect_Wifi_Failed_With_Empty_Data"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
        // arg1 carries the device's own error id, so the event records it rather than the category
        // in what.
        new EventTracker(EventCode.BLUE_CONFIG_FAILED).put("error_code_str", "" + arg1).put("error_what", "dev_connect_wifi_failed").report();
    }

    /**
     * A non-empty address stores the device id and token in devicePojo, saves the login and starts
     * a device sync. An empty or null address shows the invalid-number dialog, which is how
     * handleBleData reports a packet it cannot read.
     */
    public final void onWiFiConnected(String address, String vSsid, String vPwd, String devAdminToken) {
        if (!StringUtils.isStringNULL(address)) {
            devicePojo.setToken(devAdminToken);
            devicePojo.setDeviceId(address);
            adminToken = devAdminToken;
            DeviceManager.getInstance().saveLoginInfo(address, vSsid, vPwd);
            Log.d(BaseActivity.TAG, "connectWiFiSuccess: " + address);
            DeviceSyncManager.getInstance().syncDevice(null, address);
        } else {
            CommonDialogs.showAlert(AddDeviceByBlueToothActivity.this, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        }
    }

    /**
     * Also reached from the countdown's onFinish; the dialog's button opens MainActivity before
     * closing this page.
     */
    public final void showConnectTimeout() {
        Activity activity = getActivity();
        if (activity != null) {
            CommonDialogs.showAlert(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Device_Connect_Timeout"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(MainActivity.class);
                    finish();
                }
            }, false);
        }
    }

    @Override
    public boolean isNetCheckEnabled() {
        return false;
    }

    public final Activity getActivity() {
        return this;
    }

    @Override
    public void onNetConnected(boolean isConnect) {
    }

    //处理蓝牙数据
    public final void handleBleData(XMBleData bleData) {
        if (null == bleData) return;
        DebugLog.log("[APP_BEL]->", "Received data from device:" + bleData.getContentDataHexString());
        try {
            if (bleData.getCmdId() == 2 && bleCmdSent || bleData.getCmdId() == 3) {
                processBleHex(bleData.getContentDataHexString(), bleData);
            } else if (bleData.getCmdId() == 2) { //响应
                String commandHexLenString = bleData.getContentDataHexString().substring(0, 2);
                int commandHexLen = ConvertUtils.hexString2Int(commandHexLenString);
                connectingText.setVisibility(View.VISIBLE);
                connectSuccessText.setVisibility(View.VISIBLE);
                if (commandHexLen == 1) {
                    DebugLog.log("[APP_BEL]->", "Bluetooth distribution network command was sent,and the device responded successfully");
                    if (firstResponse) {
                        firstResponse = false;
                        connectStartTime = System.currentTimeMillis();
                    }
                    bleCmdSent = true;
                    // An acknowledged command ends the 5-second reconnect loop; the countdown
                    // keeps running until a result arrives.
                    stopReconnectIfConnected(true);
                } else {
                    DebugLog.log("[APP_BEL]->", "Bluetooth distribution network command was sent,end the device  responded failed");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onWiFiConnected(null, null, null, null);
        }
    }

    public final void clearBleCmdSent() {
        bleCmdSent = false;
    }

    //配网成功后申请cloudCryNum
    public final void requestCloudCryNum(String devId, int seq) {
        configStarted = true;
        if (isWpsDevice) {
            cloudCryRequested = true;
            JSONObject cloudCryJson = new JSONObject();
            cloudCryJson.put("Name", "GetCloudCryNum");
            new EventTracker(EventCode.BLUE_GET_CLOUD_CRY_NUM).put("pid", "" + pid).report();
            FunSDK.Log("蓝牙配网 获取特征码 blue_get_cloud_cry_num");
            FunSDK.DevCmdGeneral(getHandle(), devId, 1020, "GetCloudCryNum", 0, 8000, cloudCryJson.toJSONString().getBytes(), -1, seq);
        } else if (pidFetched && serviceInfoGot) {
            cloudCryRequested = true;
            JSONObject cloudCryJson = new JSONObject();
            cloudCryJson.put("Name", "GetCloudCryNum");
            new EventTracker(EventCode.BLUE_GET_CLOUD_CRY_NUM).put("pid", "" + pid).report();
            FunSDK.Log("蓝牙配网 获取特征码 blue_get_cloud_cry_num");
            FunSDK.DevCmdGeneral(getHandle(), devId, 1020, "GetCloudCryNum", 0, 8000, cloudCryJson.toJSONString().getBytes(), -1, seq);
        }
    }

    public final void processBleHex(final String hexData, final XMBleData bleData) {
        DebugLog.log("[APP_BEL]->", "BLEManger hexData : " + hexData);
        // A null hex string fails straight away with the generic -1 failure.
        if (null == hexData) {
            handleConfigFailed("device_add_connect_wifi_failed_with_empty_data", -1, -1, null);
            return;
        }
        bleHexData = hexData;
        // Parsing runs on a new thread; removeMessages drops any result still queued before a
        // newer one is parsed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new EventTracker(EventCode.BLUE_CONFIG_SEARCH_DEV).report();
                handler.removeMessages(1);
                HashMap<String, Object> bleResult = BleSdkManager.parseConfigResult(devicePojo.getPid(), hexData);
                if (bleResult != null) {
                    boolean isSuccess = (boolean) bleResult.get("isSuccess");
                    // The DetectTCPService value is kept so that a failing SystemInfo retry can
                    // decide to block-list the device's LAN IP.
                    if (bleResult.containsKey("DetectTCPService")) {
                        detectTcpService = (int) bleResult.get("DetectTCPService");
                        FunSDK.Log("蓝牙配网 34567端口检测局域网设备TCP服务DevIsDetectTCPService " + detectTcpService);
                        new EventTracker(EventCode.BLUE_DETECT_TCP_SERVICE_ERROR).put("error_code_str", "" + detectTcpService).report();
                    }
                    // Devices above protocol version 1 expect a reply to a result packet;
                    // sendBleCommand sends the same fixed packet whether the result succeeded or
                    // not.
                    if (bleData.getVersion() > 1 && bleData.getCmdId() == 3) {
                        FunSDK.Log("响应回调");
                        sendBleCommand(devicePojo.mac, isSuccess);
                    }
                    if (isSuccess) {
                        // msgHandled is checked and set under the activity lock, so only the first
                        // successful result is posted to the handler; repeated success packets
                        // from the device are ignored.
                        synchronized (AddDeviceByBlueToothActivity.this) {
                            if (msgHandled) {
                                return;
                            } else {
                                msgHandled = true;
                            }
                        }
                        Message message = Message.obtain();
                        message.obj = bleResult;
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        // Only error ids of 80 and above go to the handler and end the flow, for
                        // example 83 reaches the password dialog. A lower or missing id is just
                        // reported and the page keeps waiting for another result or the countdown.
                        int errorId = 0;
                        if (bleResult.containsKey("errorId")) {
                            errorId = (int) bleResult.get("errorId");
                            if (errorId >= 80) {
                                Message message = Message.obtain();
                                message.obj = bleResult;
                                message.what = 1;
                                handler.sendMessage(message);
                                return;
                            }
                        }
                        new EventTracker(EventCode.BLUE_CONFIG_FAILED).put("error_code_str", "" + errorId).put("error_what", "dev_connect_wifi_failed")
                                .put("pid", "" + pid)
                                .put("ssid", "" + wifiSsid)
                                .put("wifiEncrypt", "" + wifiEncrypt)
                                .put("mCapabilities", "" + wifiCapabilities)
                                .put("mIs5gWifiDevice", "" + is5gWifiDevice)
                                .put("mIsCurrentConnect5GWifi", "" + isCurrentConnect5G).report();
                    }
                }
            }
        }).start();
    }

    /**
     * Reuses wifiSsid set in startReconnectTimer and looks up the scan result again, so the
     * encryption type follows the current scan.
     */
    public final void resetWifiConfig(String strPwd) {
        ScanResult wifiResult = getWifiHelper().getScanResult(wifiSsid);
        String preferredSSID = (wifiResult != null) ? wifiResult.capabilities : "0";
        connectWiFi(devicePojo.getMac(), wifiSsid, strPwd, preferredSSID);

        FunSDK.Log("蓝牙配网 重置密码");
    }

    public String deviceName;
    public int netType = 0;
    public Boolean firstConnect = Boolean.TRUE;
    public boolean isDevAdded;
    /**
     * Last DetectTCPService value from a BLE result; -1600000 here leads a second SystemInfo
     * attempt to block-list the device's LAN IP.
     */
    public int detectTcpService;
    /**
     * Set by the first successful result posted in processBleHex, so later success packets are
     * dropped.
     */
    public boolean msgHandled;
    /**
     * Holds AdminToken once a token is known; its JSON text is the token argument of SysAddDevice.
     */
    public JSONObject tokenJson = new JSONObject();

    //发送命令
    public void sendBleCommand(String strMac, final boolean bSuccess) {
        StringBuilder payload = new StringBuilder();
        payload.append("01");
        StringBuilder hexData = new StringBuilder().append(HexUtils.buildHeader("02", "04", "0002", "00"))
                .append(String.format("%04x", payload.length() / 2));
        hexData.append(payload);

        // 添加校验码
        String checkCode = HexUtils.getCheckCode(hexData.toString());
        DebugLog.log("[APP_BEL]->", "checkCode:" + checkCode);
        hexData.append(checkCode);

        // 转换为大写
        DebugLog.log("[APP_BEL]->", "hexData:" + hexData.toString().toUpperCase());
        BleSdkManager.getInstance().sendData(strMac, ConvertUtils.hexString2Bytes(hexData.toString().toUpperCase()), new BleCallback() {
            @Override
            public void onWriteResult(String mac, int state) {
                super.onWriteResult(mac, state);
            }
        });
    }

    public final void stopReconnectIfConnected(boolean isConnected) {
        if (isConnected)
            cancelReconnectTimer();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * the parsing thread in processBleHex hands its results over through it.
     */
    public Handler handler = new Handler() {

        /**接收消息处理消息 */
        @Override
        public void handleMessage(Message msg) {
            //处理蓝牙广播中获得的配网信息
            if (msg.what == 1) {
                Log.d(BaseActivity.TAG, "handleMessage: " + Thread.currentThread().getName());
                HashMap<String, Object> bleResult = (HashMap<String, Object>) msg.obj;
                boolean isSuccess = (boolean) bleResult.get("isSuccess");
                DebugLog.log("[APP_BEL]->", "BLEManger parseBleWiFiConfigResult：" + isSuccess);
                try {
                    if (isSuccess) {
                        // A success result carries a BleDevInfo; the device id is taken from it
                        // first, because every later step is keyed by devId.
                        BleDevInfo devElement = (BleDevInfo) bleResult.get("devInfo");
                        devId = devElement.getDevId();
                        // Clears any earlier LAN IP block for this device, which a failed
                        // SystemInfo retry may have added.
                        FunSDK.RemoveDevicesFromLANIPBlocklist(getHandle(), devId, 0);
                        //单独记录 此DNS 值
                        Object dnsRes = bleResult.get("dnsFlag");
                        if (dnsRes instanceof Integer) {
                            // The DNS flag is stored per device id only when the result carries it
                            // as an Integer.
                            PreferenceHelper.getInstance(AddDeviceByBlueToothActivity.this).putInt("blue_config_dns_result_" + devId, (Integer) dnsRes);
                        }
                        onWiFiConnected(devElement.getDevId(),
                                devElement.getUserName(),
                                devElement.getPassword(),
                                devElement.getToken()
                        );
                        Object strPwd = bleResult.get("strPassword");
                        loginPwd = strPwd == null ? "" : strPwd.toString();
                        loginName = devElement.getUserName();
                        int devType = devElement.getDevType();
                        // The service-info reply (8944) later sets serviceInfoGot and may trigger
                        // the cloud-code request.
                        requestDevServiceInfo(devId);
                        FunSDK.DevLogout(getHandle(), devId, 0);
                        //获取设备系统信息
                        ScreenUtils.saveDevPid(AddDeviceByBlueToothActivity.this, devId, devicePojo.getPid());
                        adminToken = devElement.getToken();
                        FunSDK.DevSetLocalEncToken(devId, adminToken);
                        deviceInfo = new SDBDeviceInfo();
                        DataDecoder.setValue(deviceInfo.st_0_Devmac, devId);
                        String name = buildDefaultDeviceName(devType);
                        DataDecoder.setValue(deviceInfo.st_1_Devname, name);
                        // Without both a name and a password the record falls back to admin with
                        // an empty password, and the login is fetched with GetRandomUser below.
                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                            DataDecoder.setValue(deviceInfo.st_4_loginName, loginName);
                            DataDecoder.setValue(deviceInfo.st_5_loginPsw, loginPwd);
                        } else {
                            DataDecoder.setValue(deviceInfo.st_4_loginName, "admin");
                            DataDecoder.setValue(deviceInfo.st_5_loginPsw, "");
                        }
                        deviceInfo.st_6_nDMZTcpPort = 34567;

                        // WPS devices get a fixed type; the property fetch and the 8944 reply also
                        // apply this type if they detect WPS later.
                        if (isWpsDevice) {
                            deviceInfo.st_7_nType = 285409282;
                        } else {
                            deviceInfo.st_7_nType = devType;
                        }
                        deviceInfo.isOnline = true;
                        FunSDK.DevLogout(getHandle(), devId, 0);
                        // A known login goes straight to SystemInfo (5128); otherwise
                        // GetRandomUser (5150) is asked first, and that branch requests SystemInfo
                        // afterwards.
                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                            ScreenUtils.saveDevLoginInfo(devId, loginName, loginPwd);
                            FunSDK.Log("蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
                            new EventTracker(EventCode.BLUE_GET_SYS_INFO_START).put("error_code_str", "" + msg.arg1).put("pid", "" + pid).report();
                            FunSDK.DevGetConfigByJson(getHandle(), DataDecoder.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            FunSDK.DevConfigJsonNotLogin(getHandle(), devId, "GetRandomUser", null, 1660, -1, 0, 8000, 0);
                        }
                    } else {
                        int errorId = (int) bleResult.get("errorId");
                        DebugLog.log("[APP_BEL]->", "BLEManger error: " + errorId);
                        // Error 83 keeps its code so handleConfigFailed takes the password path;
                        // any other code is passed as what -1, so it ends in the generic alert.
                        if (errorId == 83) {
                            handleConfigFailed("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId, bleResult);
                        } else {
                            handleConfigFailed("配网失败：" + errorId, -1, errorId, bleResult);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception here, such as a missing devInfo, ends in the generic -2
                    // failure.
                    handleConfigFailed("配网失败：", -2, -2, bleResult);
                }
            }
        }
    };

    /**
     * A DEFAULT_DEVICE_NAME meta-data value overrides the type-based names; a missing or
     * unreadable value falls back to them. The base then gets the smallest index that no listed
     * device uses, for example with device1 and device2 listed the result is device3, while a
     * device already in the list keeps its stored name.
     */
    public final String buildDefaultDeviceName(int devType) {
        String newName = null;
        String name;
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            name = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (name != null) {
                name = name.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
            name = null;
        }
        if (name != null && name.length() > 0) {
            deviceName = name;
        } else {
            if (devType == 6 || devType == 601) {
                deviceName = FunSDK.TS("xiao_yu_dian");
            } else if (devType == 7) {
                deviceName = FunSDK.TS("ji_qi_ren");
            } else if (devType == 11) {
                deviceName = FunSDK.TS("xiao_huang_ren");
            } else if (devType == 9) {
                deviceName = FunSDK.TS("device_feye");
            } else if (devType == 10) {
                deviceName = FunSDK.TS("device_fbulb");
            } else if (devType == 5) {
                deviceName = FunSDK.TS("device_beye");
            } else if (devType == 23) {
                deviceName = FunSDK.TS("device_drum");
            } else if (devType == 21) {
                deviceName = FunSDK.TS("Device_door_bell");
            } else if (devType == 26) {
                deviceName = FunSDK.TS("PEEPHOLE");
            } else if (devType == 286457857) {
                deviceName = FunSDK.TS("DEV_CZ_IDR");
            } else if (DeviceCapabilityHelper.isDoorLock(devType)) {
                deviceName = FunSDK.TS("DEV_DOORLOCK");
            } else if (devType == 22) {
                deviceName = FunSDK.TS("BULLET_ED");
            } else if (devType == 288423984) {
                deviceName = FunSDK.TS("BULLET_EB");
            } else if (devType == 288423977) {
                deviceName = FunSDK.TS("BULLET_EC");
            } else if (devType == 288423976) {
                deviceName = FunSDK.TS("BULLET_EG");
            } else {
                deviceName = FunSDK.TS("device");
            }
        }

        // With n listed devices at most n names can be taken, so trying indices 1 to n+1 always
        // finds a free one.
        int lDevListSize = DataCenter.getInstance().getDevList().size();

        // 生成不与已有设备重名的名称，已添加过的设备沿用原名称
        boolean bExist = true;
        int index = 1;
        while (bExist && index <= lDevListSize + 1) {
            newName = deviceName + index;
            bExist = false;
            for (int i = 0; i < lDevListSize; i++) {
                SDBDeviceInfo listedDevice = DataCenter.getInstance().getDevInfo(i);
                if (listedDevice == null) {
                    continue;
                } else if (StringUtils.contrast(DataDecoder.bytesToString(listedDevice.st_0_Devmac), devId)) {
                    newName = DataDecoder.bytesToString(listedDevice.st_1_Devname);
                    break;
                }
                if (newName.equals(DataDecoder.bytesToString(listedDevice.st_1_Devname))) {
                    bExist = true;
                    break;
                }
            }
            index++;
        }
        // The chosen name is also written to DataCenter as well as returned.
        deviceName = newName;
        DataCenter.getInstance().setDevName(deviceName);

        return deviceName;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // used_time is the elapsed seconds divided by 30, for example 60 s elapsed reports 2; it
        // is "null" once the countdown was cleared.
        new EventTracker(EventCode.BLUE_CONFIG_USER_CANCEL).put("used_time", countDownTimer == null ? "null" : "" + (timeoutSeconds - countDownTimer.getRemainingSeconds()) / 30).report();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearBleCmdSent();
        cancelReconnectTimer();
        cancelCountDown();
        handler.removeCallbacksAndMessages(null);
        //在离开页面时，随之关闭蓝牙连接
        BleSdkManager.getInstance().disconnect(devicePojo.getMac());
        DeviceCapabilityHelper.clear();
        Log.d("cfg-->", "onDestroy: " + devicePojo.getMac());
    }

    /**
     * The reply arrives as 8944 in OnFunSDKResult and sets serviceInfoGot whatever its result.
     */
    public final void requestDevServiceInfo(String devId) {
        org.json.JSONObject cfg = new org.json.JSONObject();
        try {
            cfg.put("sn", devId);
            cfg.put("data_center", "1");
            cfg.put("timeout", 8000);
            FunSDK.SysGetDevServiceInfoByCfg(getHandle(), cfg.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a known device id the forced OEM id is first copied into devicePojo, so it is part of
     * the saved failed record; without an id the record is saved at once.
     */
    public final void loadDevAbility() {
        if (!StringUtils.isStringNULL(devId)) {
            CloudManager.getInstance().getDevAbility(this, devId, true, new CloudDataCallback<SysDevAbilityInfoBean>() {
                @Override
                public void onSuccess(SysDevAbilityInfoBean sysDevAbilityInfoBean) {
                    if (null != sysDevAbilityInfoBean) {
                        String oemId = sysDevAbilityInfoBean.getForceOemId();
                        devicePojo.setOemId(oemId);
                    }
                    saveFailedDevice();
                }
            });
        } else {
            saveFailedDevice();
        }
    }

    /**
     * config_failed_dev holds a Gson stack of devicePojo JSON strings. Duplicates are avoided by a
     * substring check on the stored text: on the pid when no device id is known, otherwise on the
     * device id. A null pid with no id always adds an entry, and when parsing yields null a new
     * stack is started.
     */
    public final void saveFailedDevice() {
        String configJson;
        Type type;
        Stack<String> configStack;
        String strLocalFailedDev = PreferenceHelper.getInstance(this).getString("config_failed_dev", "");
        if (StringUtils.isStringNULL(devId)) {
            if (devicePojo.getPid() == null || !strLocalFailedDev.contains(devicePojo.getPid())) {
                type = new TypeToken<Stack<String>>() {
                }.getType();
                configStack = new Gson().fromJson(strLocalFailedDev, type);
                if (configStack == null) {
                    configStack = new Stack<>();
                }
                configStack.push(new com.google.gson.Gson().toJson(devicePojo));
                configJson = new Gson().toJson(configStack);
                PreferenceHelper.getInstance(this).putString("config_failed_dev", configJson);
                Logger.d("cfg", "set data:" + configJson);
            }
        } else {
            if (!strLocalFailedDev.contains(devId)) {
                type = new TypeToken<Stack<String>>() {
                }.getType();
                configStack = new Gson().fromJson(strLocalFailedDev, type);
                if (configStack == null) {
                    configStack = new Stack<>();
                }
                configStack.push(new com.google.gson.Gson().toJson(devicePojo));
                configJson = new Gson().toJson(configStack);
                PreferenceHelper.getInstance(this).putString("config_failed_dev", configJson);
                Logger.d("cfg", "set data:" + configJson);
            }
        }
    }

    /**
     * Runs only with a non-empty pid and a logged-in account; otherwise pidFetched is set at once.
     * Every outcome, including request and parse failures, sets pidFetched and may send the
     * cloud-code request when configStarted is already set.
     */
    public final void fetchDeviceProps(String pid) {
        if (!StringUtils.isStringNULL(pid) && DataCenter.getInstance().isLoginAccount(this)) {
            //使用云端API
            HashMap<String, Object> cfg = new HashMap<>();
            cfg.put("pid", pid);
            cfg.put("page", 1);
            cfg.put("limit", 999);
            cfg.put("styleKey", "iCSee");
            String language = ScreenUtils.getLanguage();
            CloudApi service = ApiFactory.create(CloudApi.class);

            try {
                QuariMexCache.getInstance(MyApplication.getInstance());
                H5IPConfigBean configBean = QuariMexCache.getH5IpConfig();
                String url = "https://cloud.example/deviceTypeProp/getDeviceTypePropListByPageForApp";
                // A configured JVSS address replaces the default host; the path stays the same.
                if (configBean != null && !StringUtils.isStringNULL(configBean.getJvssUrl())) {
                    url = configBean.getJvssUrl() + "/deviceTypeProp/getDeviceTypePropListByPageForApp";
                }
                Call<BaseResponse> deviceProp = service.getDeviceTypeProps(url, language, cfg);
                deviceProp.enqueue(new Callback<BaseResponse>() {

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        pidFetched = true;
                        if (serviceInfoGot && configStarted && !cloudCryRequested) {
                            requestCloudCryNum(devId, 0);
                        }
                        FunSDK.Log("-----pid 信息：" + t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        try {
                            // A null body throws inside the try, so it is only printed and
                            // pidFetched is still set below.
                            String json = JSON.toJSONString(response.body().getData());
                            FunSDK.Log("-----pid 信息：" + json);
                            if (!StringUtils.isStringNULL(json)) {
                                com.alibaba.fastjson.JSONArray props = JSON.parseObject(json).getJSONArray("data");
                                for (int i = 0; i < props.size(); i++) {
                                    JSONObject prop = (JSONObject) props.get(i);
                                    String propCode = prop.getString("propCode");
                                    JSONObject propValue = prop.getJSONObject("propValue");
                                    // Any property code containing sleepState marks the device as
                                    // WPS and updates the type of an already built deviceInfo.
                                    if (propCode.contains("sleepState")) {
                                        isWpsDevice = true;
                                        if (deviceInfo != null) {
                                            deviceInfo.st_7_nType = 285409282;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pidFetched = true;
                        // For WPS the request no longer needs serviceInfoGot; otherwise both flags
                        // must be set.
                        if (isWpsDevice && !cloudCryRequested && configStarted) {
                            requestCloudCryNum(devId, 0);
                        } else if (serviceInfoGot && configStarted && !cloudCryRequested) {
                            requestCloudCryNum(devId, 0);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                pidFetched = true;
                if (serviceInfoGot && configStarted && !cloudCryRequested) {
                    requestCloudCryNum(devId, 0);
                }
                FunSDK.Log("-----pid 信息：错误");
            }
        } else {
            pidFetched = true;
        }
    }

    /**
     * Runs both after a successful SystemInfo and after the retries run out, so adding continues
     * either way. A locally stored encrypted token replaces adminToken, the SystemInfo pid is
     * saved when present, and requestCloudCryNum then sets configStarted.
     */
    public final void handleSystemInfo(Message msg, MsgContent msgContent) {
        String devToken = FunSDK.DevGetLocalEncToken(devId);
        if (!StringUtils.isStringNULL(devToken)) {
            adminToken = devToken;
        }
        FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1 + " hasDevToken:" + !StringUtils.isStringNULL(adminToken));

        if (!StringUtils.isStringNULL(adminToken)) {
            tokenJson.put("AdminToken", adminToken);
        }
        HandleConfigData<SystemInfoBean> info = new HandleConfigData<SystemInfoBean>();
        if (msgContent.pData != null && info.getDataObj(DataDecoder.bytesToString(msgContent.pData), SystemInfoBean.class)) {
            SystemInfoBean infoBean = info.getObj();
            if (!TextUtils.isEmpty(infoBean.getPid())) {
                ScreenUtils.saveDevPid(AddDeviceByBlueToothActivity.this, devId, infoBean.getPid());
            }
        }
        FunSDK.Log("蓝牙配网 获取设备信息成功");
        new EventTracker(EventCode.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS).put("pid", "" + pid).report();
        requestCloudCryNum(devId, 0);
        Log.d(BaseActivity.TAG, "OnFunSDKResult: " + EventCode.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.arg1) {
            case -1600000:
                FunSDK.Log("蓝牙配网 34567端口连接网络错误");
                new EventTracker(EventCode.BLUE_PORT_34567_ERROR).put("error_code_str", "" + msg.arg1).report();
                break;
            case -1600001:
                FunSDK.Log("蓝牙配网 34567端口数据发送失败");
                new EventTracker(EventCode.BLUE_PORT_34567_ERROR).put("error_code_str", "" + msg.arg1).report();
                break;
            case -1600002:
                FunSDK.Log("蓝牙配网 34567端口数据接收失败");
                new EventTracker(EventCode.BLUE_PORT_34567_ERROR).put("error_code_str", "" + msg.arg1).report();
                break;
            case -1600003:
                FunSDK.Log("蓝牙配网 34567端口移动网络无法进行局域网搜索");
                new EventTracker(EventCode.BLUE_PORT_34567_ERROR).put("error_code_str", "" + msg.arg1).report();
                break;
        }
        switch (msg.what) {
            case 5004: //添加设备
                devId = DataDecoder.bytesToString(deviceInfo.st_0_Devmac);
                // The added flag is written before the result is checked, so it is also set on
                // failure.
                PreferenceHelper.getInstance(this).putBoolean("is_wifi_added" + devId, true);
                // Any negative code records the failed device, including -604101, which is treated
                // below as already added.
                if (msg.arg1 < 0) {
                    loadDevAbility();
                }
                if (checkSnValid()) {
                    return 0;
                }
                // -200004 and -99992 count as added and set the master account, then fall through
                // to the shared tail below; -604126 and -604128 show an error and stop; other
                // codes retry.
                if (msg.arg1 < 0 && msg.arg1 != -604101) {
                    if (-200004 == msg.arg1 || -99992 == msg.arg1) {
                        isDevAdded = true;
                        if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(loginPwd)) {
                            ScreenUtils.saveDevLoginInfo(devId, FunSDK.DevGetLocalUserName(devId), "");
                        }
                        FunSDK.SysSetDevMasterAccount(getHandle(), devId, FunSDK.GetFunStrAttr(12), 0);
                    } else if (-604126 == msg.arg1) {
                        isDevAdded = false;
                        CommonDialogs.showAlert(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Add_Device_Error_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }, false);
                        return 0;
                    } else if (-604128 == msg.arg1) {
                        CommonDialogs.showTip(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        return 0;
                    } else {
                        // SysAddDevice is retried with seq+1 while seq is below 3, so a first call
                        // with seq 0 gets up to three more attempts before the error is shown.
                        if (msgContent.seq < 3) {
                            if (DataCenter.getInstance().isLoginAccount(this)) {
                                if (tokenJson != null) {
                                    String strCloudCryNum = "";
                                    if (!StringUtils.isStringNULL(cloudCryNum)) {
                                        strCloudCryNum = "&cryNum=" + cloudCryNum;
                                    }
                                    // Example: cryNum X and pid P give
                                    // "ma=true&delOth=true&cryNum=X&pid=P"; without a login no
                                    // parameters or token are sent.
                                    strCloudCryNum = "ma=true&delOth=true" + strCloudCryNum;
                                    String devPid = ScreenUtils.getDevPid(this, devId);
                                    if (!TextUtils.isEmpty(devPid)) {
                                        strCloudCryNum = strCloudCryNum + "&pid=" + devPid;
                                    }
                                    FunSDK.SysAddDevice(getHandle(), DataDecoder.structToBytes(deviceInfo), strCloudCryNum, tokenJson.toJSONString(), msgContent.seq + 1);
                                } else {
                                    if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                                        showMissingToken();
                                        return 0;
                                    }
                                }
                            } else {
                                FunSDK.SysAddDevice(getHandle(), DataDecoder.structToBytes(deviceInfo), "", "", msgContent.seq + 1);
                            }
                        } else {
                            FunSDK.Log("蓝牙配网 添加设备失败 bluetooth_sys_add_dev_failed");
                            ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        }
                        return 0;
                    }
                } else if (msg.arg1 == -604101 || DataCenter.getInstance().isDevExist(devId)) {
                    isDevAdded = true;
                    FunSDK.Log("蓝牙配网 添加设备成功 bluetooth_sys_add_dev_success");
                    openActivity(MainActivity.class);
                    finish();
                } else {
                    // A new device is added to the local list, its cache time is set in seconds,
                    // and the naming page is opened; this page stays open until it is destroyed.
                    new EventTracker(EventCode.BLUETOOTH_SYS_ADD_DEV_SUCCESS).report();
                    Log.d(BaseActivity.TAG, "OnFunSDKResult: " + EventCode.BLUETOOTH_SYS_ADD_DEV_SUCCESS);
                    isDevAdded = true;
                    progressDialog.dismiss();
                    DataCenter.getInstance().getDevList().add(deviceInfo);
                    Log.d(BaseActivity.TAG, "OnFunSDKResult: " + devId);
                    FunSDK.SysModifyCacheDevInfo(devId, System.currentTimeMillis() / 1000, 0, 0, "");
                    Intent intent = new Intent(this, SetDevNameActivity.class);
                    intent.putExtra("devId", devId);
                    intent.putExtra("isJustShowAlarmSet", false);
                    startActivity(intent);
                }
                // Shared by the new-device, already-added and master-account paths: the device
                // becomes current, an event with code 5 is posted and the location is requested
                // (5128, General.Location).
                DataCenter.getInstance().setCurDevId(devId);
                DataCenter.getInstance().setCurDevType(deviceInfo.st_7_nType);
                DeviceCapabilityHelper.markDevAdded(devId);
                EventBus.getDefault().post(new MessageEvent(5, devId, deviceInfo.st_7_nType));
                requestLocation();
                break;
            case 5150: //获取随机用户信息
                if (StringUtils.contrast(msgContent.str, "GetRandomUser")) {
                    String infoStr = DataDecoder.bytesToString(msgContent.pData);
                    if (!ScreenUtils.isStringEmpty(infoStr)) {
                        try {
                            JSONObject jobj = JSON.parseObject(infoStr);
                            if (jobj != null) {
                                //randomUser json中的主字段
                                JSONObject randomUser = jobj.getJSONObject("GetRandomUser");
                                if (randomUser != null) {
                                    FunSDK.Log("蓝牙配网 获取随机用户名密码回调 blue_config_get_random_success_new " + msg.arg1);
                                    if (randomUser.containsKey("InfoUser")) {
                                        String infoUser = randomUser.getString("InfoUser");
                                        String decryptInfoUser = ScreenUtils.decryptInfo(deviceInfo.getSN(), infoUser);
                                        // The decrypted InfoUser text is split on spaces into
                                        // key:value pairs and only p2 is kept, for example "a:1
                                        // p2:102" gives 102.
                                        String[] infoList = decryptInfoUser.split(" ");
                                        String roleValue = null;
                                        for (String info : infoList) {
                                            info = info.trim();
                                            if (info.contains(":")) {
                                                String[] infos = info.split(":");
                                                if (infos.length >= 2) {
                                                    String key = infos[0];
                                                    String value = infos[1];
                                                    if ("p2".equals(key)) {
                                                        roleValue = value;
                                                    }
                                                }
                                            }
                                        }
                                        // Role 102 stops the flow with a tip whose button closes
                                        // the page, and records the failed device.
                                        if ("102".equals(roleValue)) {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            String title = FunSDK.TS("tips");
                                            String message = FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip");
                                            CommonDialogs.showTitleAlert(this, title, message, view -> onCloseClick(view), false);
                                            loadDevAbility();
                                            break;
                                        }
                                    }
                                    // The AutoChangeRandomAcc flag is stored per device whenever
                                    // the reply carries it.
                                    String randomInfo = randomUser.getString("Info");
                                    autoChangeRandomAcc = randomUser.getBoolean("AutoChangeRandomAcc");
                                    if (autoChangeRandomAcc != null) {
                                        //记录是否支持修改随机用户
                                        PreferenceHelper.getInstance(this).putBoolean("support_AutoChangeRandomAcc" + devId, autoChangeRandomAcc);
                                    }
                                    if (checkSnValid()) {
                                        FunSDK.Log("蓝牙配网 设备号不合法 blue_get_random_account_pwd_sn_error");
                                        break;
                                    }
                                    // Info is decrypted with the device id into a user and
                                    // password; both must be non-empty to be saved as the login.
                                    String strRandomAccountPwd = ScreenUtils.decryptInfo(devId, randomInfo);
                                    if (!ScreenUtils.isStringEmpty(strRandomAccountPwd)) {
                                        PasswordBean pwdBean = PasswordBean.decEncode(strRandomAccountPwd);
                                        if (pwdBean != null) {
                                            loginName = pwdBean.getUser();
                                            loginPwd = pwdBean.getPwd();
                                        }
                                        if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
                                            ScreenUtils.saveDevLoginInfo(devId, loginName, loginPwd);
                                        }
                                        new EventTracker(EventCode.BLUE_CONFIG_GET_RANDOM_SUCCESS).report();
                                        Log.d(BaseActivity.TAG, "OnFunSDKResult: " + EventCode.BLUE_CONFIG_GET_RANDOM_SUCCESS);
                                    }
                                    if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
                                        // 8 and 16 alphanumeric characters drawn from
                                        // SecureRandom; the break skips the SystemInfo request
                                        // below, which is sent after the ChangeRandomUser reply
                                        // instead.
                                        newRandomUser = RandomStringUtils.random(8, 0, 0, true, true, null, new SecureRandom());
                                        newRandomPwd = RandomStringUtils.random(16, 0, 0, true, true, null, new SecureRandom());
                                        changeRandomUser(devId, newRandomUser, newRandomPwd);
                                        FunSDK.Log("蓝牙配网 修改随机用户密码 blue_change_random_account_pwd");
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached after a parse failure or a negative result too, so SystemInfo is
                    // still requested.
                    FunSDK.DevGetConfigByJson(getHandle(), DataDecoder.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                    if (msg.arg1 < 0) {
                        new EventTracker(EventCode.BLUE_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).report();
                    }
                } else if (StringUtils.contrast(msgContent.str, "ChangeRandomUser")) {
                    //修改随机帐号密码返回
                    String infoStr = DataDecoder.bytesToString(msgContent.pData);
                    // On failure the earlier login stays in place and only a log line is written.
                    if (msg.arg1 < 0) {
                        FunSDK.Log("蓝牙配网 修改用户名密码失败 blue_change_random_account_pwd_fail");
                    } else {
                        //修改随机用户名密码 本地缓存
                        DeviceManager.getInstance().saveLoginInfo(devId, newRandomUser, newRandomPwd);
                        //解析返回，获取adminToken
                        JSONObject body = JSON.parseObject(infoStr);
                        String adminToken = null;
                        if (body.containsKey("AdminToken")) {
                            adminToken = body.getString("AdminToken");
                        }
                        // Without an AdminToken only the new login is saved; with one, the token
                        // also replaces adminToken, tokenJson and the locally stored encrypted
                        // token.
                        if (adminToken == null) {
                            ScreenUtils.saveDevLoginInfo(devId, TextUtils.isEmpty(newRandomUser) ? "admin" : newRandomUser, newRandomPwd);
                            //仅仅退出登录，不删除设备
                            FunSDK.DevLogout(getHandle(), devId, 0);
                        } else {
                            this.adminToken = adminToken;
                            tokenJson.put("AdminToken", adminToken);
                            ScreenUtils.saveDevLoginInfo(devId, newRandomUser, newRandomPwd);
                            FunSDK.DevLogout(getHandle(), devId, 0);
                            FunSDK.DevSetLocalEncToken(devId, adminToken);
                            Log.e("SDK_LOG", "ChangeRandomUser" + " jsonToken updated");
                        }
                    }
                    // SystemInfo follows whether the change succeeded or failed.
                    FunSDK.DevGetConfigByJson(getHandle(), DataDecoder.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
                }
                break;

            case 8944: //获取蓝牙设备服务器信息后进行 snynum申请
                Logger.d("SYS_GET_DEV_SERVICE_INFO_BY_CFG", msgContent.str + "    pdata:" + DataDecoder.bytesToString(msgContent.pData));
                // Success and failure both set serviceInfoGot and run the same trigger; only a
                // successful reply is scanned for a wps server type.
                if (msg.arg1 >= 0) {
                    try {
                        if (!StringUtils.isStringNULL(msgContent.str)) {
                            org.json.JSONObject serverInfoJson = new org.json.JSONObject(msgContent.str);
                            if (serverInfoJson.has("serverType")) {
                                JSONArray jsonServers = serverInfoJson.getJSONArray("serverType");
                                for (int i = 0; i < jsonServers.length(); i++) {
                                    if (StringUtils.contrast("wps", jsonServers.getString(i))) {
                                        isWpsDevice = true;
                                        if (deviceInfo != null) {
                                            deviceInfo.st_7_nType = 285409282;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    serviceInfoGot = true;
                    if (isWpsDevice && !cloudCryRequested && configStarted) {
                        requestCloudCryNum(devId, 0);
                    } else if (pidFetched && configStarted && !cloudCryRequested) {
                        requestCloudCryNum(devId, 0);
                    }
                } else {
                    serviceInfoGot = true;
                    if (isWpsDevice && !cloudCryRequested && configStarted) {
                        requestCloudCryNum(devId, 0);
                    } else if (pidFetched && configStarted && !cloudCryRequested) {
                        requestCloudCryNum(devId, 0);
                    }
                }
                break;
            case 5131: { //获取cloudCryNum
                if (msgContent.str.equals("GetCloudCryNum")) {
                    if (msg.arg1 < 0) {
                        // -11307 is retried while seq is below 3; any other error falls through,
                        // tries to parse whatever data came back, and still adds the device
                        // without a cloud code.
                        if (msg.arg1 == -11307 && msgContent.seq < 3) {
                            requestCloudCryNum(devId, msgContent.seq + 1);
                            break;
                        }
                    }
                    String infoStr = DataDecoder.bytesToString(msgContent.pData);
                    if (!StringUtils.isStringNULL(infoStr)) {
                        try {
                            JSONObject obj = JSON.parseObject(infoStr);
                            JSONObject body = obj.getJSONObject("GetCloudCryNum");
                            cloudCryNum = body.getString("CloudCryNum");
                            Log.d("cfg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Log.d("cfg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
                    // Without a locally stored encrypted token for the SN, adding stops with the
                    // missing-token tip.
                    if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(deviceInfo.getSN()))) {
                        showMissingToken();
                        return 0;
                    }
                    if (DataCenter.getInstance().isLoginAccount(this)) {
                        String strCloudCryNum = "";
                        if (!StringUtils.isStringNULL(cloudCryNum)) {
                            strCloudCryNum = "&cryNum=" + cloudCryNum;
                        }
                        strCloudCryNum = "ma=true&delOth=true" + strCloudCryNum;

                        String cloudTanslation = ScreenUtils.getDevPid(this, devId);
                        if (!TextUtils.isEmpty(cloudTanslation)) {
                            strCloudCryNum = strCloudCryNum + "&pid=" + cloudTanslation;
                        }
                        // seq 0 starts the retry count used by the 5004 branch; tokenJson is sent
                        // only when adminToken is non-empty.
                        FunSDK.SysAddDevice(getHandle(), DataDecoder.structToBytes(deviceInfo), strCloudCryNum, !StringUtils.isStringNULL(adminToken) ? tokenJson.toJSONString() : "", 0);
                    } else {
                        FunSDK.SysAddDevice(getHandle(), DataDecoder.structToBytes(deviceInfo), "", StringUtils.isStringNULL(adminToken) ? "" : tokenJson.toJSONString(), 0);
                    }
                }
                break;
            }
            case 5128: //设备信息成功或者失败
                if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 < 0) {
                        progressDialog.dismiss();
                        ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                        new EventTracker(EventCode.BLUE_CONFIG_FAILED).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).report();
                        // Codes in RETRY_CODES are retried after 5 s while seq is below 5. On the
                        // second attempt a -1600000 result, or a -1600000 DetectTCPService from
                        // the BLE result, first adds the device to the LAN IP blocklist, which the
                        // next BLE success clears.
                        if (DeviceSecurityUtil.RETRY_CODES.contains(msg.arg1) && msgContent.seq < 5) {
                            FunSDK.Log("蓝牙配网 获取设备信息失败 重试 code: " + msg.arg1 + " 次数: " + (msgContent.seq + 1) + "detectTCPService:" + detectTcpService);
                            if (msgContent.seq + 1 == 2 && (msg.arg1 == -1600000 || detectTcpService == -1600000)) {
                                FunSDK.Log("蓝牙配网 设置到黑名单: " + msg.arg1);
                                FunSDK.AddDevicesToLANIPBlocklist(getHandle(), DataDecoder.bytesToString(deviceInfo.st_0_Devmac), 0);
                            }
                            handler.postDelayed(() -> requestSystemInfo(msgContent.seq + 1), 5000L);
                            break;
                        }
                        // After the retries run out, handleSystemInfo still runs, so adding
                        // proceeds without system info.
                        FunSDK.Log("蓝牙配网 获取设备信息失败 bluetooth_get_system_info_error: " + msg.arg1);
                        new EventTracker(EventCode.BLUETOOTH_GET_SYSTEM_INFO_ERROR).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).report();
                        handleSystemInfo(msg, msgContent);
                    } else {
                        handleSystemInfo(msg, msgContent);
                    }
                } else if ("General.Location".equals(msgContent.str)) {//location 夏令时时区
                    HandleConfigData<LocationBean> locationBeanHandleConfigData = new HandleConfigData<>();
                    // Unreadable location data falls back to the default location; either way
                    // onDeviceLocationHandled follows.
                    if (locationBeanHandleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), LocationBean.class)) {
                        LocationBean locationBean = locationBeanHandleConfigData.getObj();
                        setDeviceLocation(getHandle(), devId, locationBean);
                        onDeviceLocationHandled(getHandle(), devId);
                    } else {
                        setDefaultDeviceLocation(getHandle(), devId);
                        onDeviceLocationHandled(getHandle(), devId);
                    }
                }
                break;
            case 5106:
                // Only reported when arg1 is positive and arg2 negative; the flow is not changed.
                if (msg.arg1 > 0 && msg.arg2 < 0) {
                    FunSDK.Log("蓝牙配网 34567端口设备配网后无法通过信息进行通信 " + msg.arg2);
                    new EventTracker(EventCode.BLUE_AP_TCP_SERVICE_ERROR).put("error_code_str", "" + msg.arg2).report();
                }
                break;
        }

        return 0;
    }

    /**
     * seq carries the retry count that the 5128 branch checks.
     */
    private void requestSystemInfo(int seq) {
        FunSDK.DevGetConfigByJson(getHandle(), DataDecoder.bytesToString(deviceInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, seq);
    }

    public final void requestLocation() {
        FunSDK.DevGetConfigByJson(getHandle(), devId, "General.Location", 1024, -1, 8000, 0);
    }

    public final void showMissingToken() {
        progressDialog.dismiss();
        CommonDialogs.showTip(AddDeviceByBlueToothActivity.this, FunSDK.TS("TR_Blue_pairing_failed_miss_token"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * devicePojo supplies the MAC and pid; the BLE connection and the cloud property fetch are
     * started together and finish independently.
     */
    public final void initData() {
        radarLayout.setSearching(true);
        progressDialog = LoadingDialogHelper.getInstance(this);
        wifiResult = getIntent().getParcelableExtra("wifiResult");
        wifiDhcp = getIntent().getParcelableExtra("wifiDhcp");
        wifiPassword = getIntent().getStringExtra("password");
        wifiName = getIntent().getStringExtra("WifiName");
        connectSn = getIntent().getStringExtra("connectSn");
        isBle = getIntent().getBooleanExtra("isBle", false);
        devicePojo = (DevicePojo) getIntent().getSerializableExtra("devicePojo");
        isCurrentConnect5G = getIntent().getBooleanExtra("mIsCurrentConnect5GWifi", false);
        is5gWifiDevice = getIntent().getBooleanExtra("mIs5gWifiDevice", false);
        if (devicePojo != null) {
            pid = devicePojo.getPid();
        }
        new EventTracker(EventCode.START_BLUE_CONFIG).report();
        Log.d(BaseActivity.TAG, "OnFunSDKResult: " + EventCode.START_BLUE_CONFIG);

        connectBle(devicePojo.mac);
        fetchDeviceProps(devicePojo.getPid());
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.add_blue_page_title);
        countdownText = (TextView) findViewById(R.id.tvSecond);

        radarLayout = (RadarSearchLayout) findViewById(R.id.rect_loading);
        connectBleText = (TextView) findViewById(R.id.tv_connect_dev_Ble);
        sendMsgText = (TextView) findViewById(R.id.tv_send_msg_to_dev);
        connectingText = (TextView) findViewById(R.id.tv_dev_connecting);
        connectSuccessText = (TextView) findViewById(R.id.tv_dev_connect_success);
        //启动倒计时(180s) 计时器
        countDownTimer = new ConfigCountDownTimer(timeoutSeconds * 1000L, 1000L);
        countDownTimer.start();
    }

    public final void initTitleBar() {

        // The title back arrow goes through onBackPressed so the cancel event is reported.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
    }

    @Override
    public void onNetStateChanged(NetworkInfo.DetailedState state, int networkType, String ssID, String bSSID) {
        switch (state) {
            case CONNECTED:
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    // Strips the quotes the system puts around the SSID, for example "Home" in
                    // quotes becomes Home, before comparing with the stored available network.
                    String currSSID = ssID.substring(1, ssID.length() - 1);
                    String availableSSID = PreferenceHelper.getInstance(getApplicationContext()).getString("Available_Network_SSID", "");
                    if (availableSSID.equals(currSSID)) { //连接到可用网络退出改圈
                        progressDialog.dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts down from timeoutSeconds in one-second ticks; onFinish shows the timeout dialog, and
     * secondsLeft is what onBleConnectFailed and onBackPressed read.
     */
    public class ConfigCountDownTimer extends CountDownTimer {
        public int secondsLeft;

        public ConfigCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds, rounded down: 179500 ms gives 179.
            secondsLeft = (int) (millisUntilFinished / 1000);
            countdownText.setText(String.format("%s'", secondsLeft));
        }

        public int getRemainingSeconds() {
            return secondsLeft;
        }

        @Override
        public void onFinish() {
            showConnectTimeout();
        }
    }
}
