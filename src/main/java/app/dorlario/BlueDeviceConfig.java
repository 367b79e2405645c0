/*
 * Runs Bluetooth Wi-Fi provisioning for one device and then registers that device with the
 * account. startBleScan triggers searchBleDevices every 30 s, and results reach the presenter.
 * onDeviceAdded then connects, loads product properties and starts a countdown. After each
 * successful connect, startBleReconnect sends the Wi-Fi details and keeps a 15 s reconnect timer
 * running until handleBleData sees the device's acknowledgement. A result frame is parsed off the
 * main thread by parseBleHexData and posted to handler, which stores credentials and token and
 * builds the SDBDeviceInfo. From there, OnFunSDKResult chains random-user handling, SystemInfo,
 * GetCloudCryNum and SysAddDevice; the flags pidFetched, sysInfoDone, cryNumPending and
 * cryNumRequested gate GetCloudCryNum.
 */
package app.dorlario;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.bluetooth.XMBleData;
import com.lib.sdk.bean.bluetooth.XMBleInfo;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.MainActivity;
import com.sydevia.activity.adddevice.AddDevicePresenter;
import com.sydevia.activity.adddevice.SetDevNameActivity;
import com.sydevia.data.DevicePojo;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.PasswordBean;
import com.sydevia.dialog.BluePwdErrorDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.manager.request.BaseResponse;

import api.ApiFactory;
import api.CloudApi;

import bleinfo.BleDevInfo;

import ble.BleCallback;
import ble.BleSdkManager;

import debug.DebugLog;
import bleutil.HexUtils;

import cloud.CloudDataCallback;
import cloud.CloudManager;

import codec.DataDecoder;

import app.common.AccountHelper;
import app.common.DeviceSecurityUtil;
import app.common.Logger;
import app.common.PermissionChecker;

import qd.DeviceCapabilityHelper;

import app.dialog.DialogCallback;

import io.reactivex.disposables.Disposable;

import errors.ErrorReporter;

import app.event.EventCode;
import app.event.EventTracker;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.functions.Consumer;

import com.manager.device.DeviceManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import quarimex.QuariMexCache;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import sync.DeviceSyncManager;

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
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.RandomStringUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 蓝牙配网流程：扫描并连接蓝牙设备，下发 WiFi 信息，处理配网结果并添加设备。
 */
public class BlueDeviceConfig implements AddDevicePresenter.AddDeviceListener, IFunSDKResult {
	/** 日志标签 */
	public final String TAG = BlueDeviceConfig.class.getSimpleName();
	/** 当前页面 Activity */
	public BaseActivity activity;
	/** WiFi 扫描结果 */
	public ScanResult scanResult;
	/** DHCP 信息（网络参数） */
	public DhcpInfo dhcpInfo;
	/** 配网过程观察者 */
	public ConfigCallback configCallback;
	/**
	 * Network name given to sendWifiConfig by startBleReconnect and passed into the password-error
	 * dialog.
	 */
	public String ssid;
	public String wifiAuthType;
	/**
	 * Password as supplied by the caller; startBleReconnect formats it with
	 * ScreenUtils.formatWifiName before sending, and the raw value pre-fills BluePwdErrorDialog.
	 */
	public String wifiPassword;
	/**
	 * Formatted password saved by startBleReconnect; resendWifiPassword reuses it both for the
	 * scan-result lookup and for the resend.
	 */
	public String wifiKey;
	/**
	 * Asked for the ScanResult matching the formatted password string; that result's capabilities
	 * decide the encryption type sent to the device.
	 */
	public AccountHelper wifiManager;
	/** 扫描任务订阅 */
	public Disposable scanDisposable;
	/** SDK 注册句柄 */
	public final int regHandle;

	/** 设备 SN */
	public String deviceSn;

	/** 添加设备用的设备信息 */
	public SDBDeviceInfo devInfo;

	/** 当前正在连接的蓝牙设备 */
	public DevicePojo devicePojo;
	/** 所选设备的产品 ID */
	public String pid;

	/**
	 * 添加设备时携带的 token 信息
	 * 格式：{"AdminToken":"xxx"}
	 */
	public JSONObject adminTokenJson = new JSONObject();
	/** 设备管理员 token */
	public String adminToken = "";
	/**
	 * Created in the constructor with this object as listener, so its onDeviceAdded and
	 * onAddCancel calls drive the next steps.
	 */
	public AddDevicePresenter presenter;
	/**
	 * Becomes true once a device has been chosen; searchBleDevices then stops handing new devices
	 * to the presenter.
	 */
	public boolean presenterReady = false;
	/**
	 * MACs already seen in this session, used to tell a first sighting (shown to the user) from a
	 * repeat (only updates deviceList).
	 */
	public List<String> macList = new ArrayList<>();

	/**
	 * Kept so that a later wrong-password result does not open a second dialog while this one is
	 * visible.
	 */
	public BluePwdErrorDialog pwdErrorDialog;

	/**
	 * Devices built from scan results; a repeat sighting replaces an entry whose network type is 1
	 * with a fresh type-2 entry.
	 */
	public List<DevicePojo> deviceList = new ArrayList<>();

	/**
	 * Null when the GetRandomUser reply lacks the key; true makes the 5150 branch generate new
	 * credentials and call changeRandomUser.
	 */
	public Boolean autoChangeRandomAcc;

	/** 设备登录用户名 */
	public String loginName;
	/** 设备当前用户密码 */
	public String loginPwd;
	/** 待切换的随机用户名 */
	public String randomUserName;
	/** 待切换的随机密码 */
	public String randomPwd;
	/** 设备返回的特征码 */
	public String cloudCryNum;

	/** 默认设备昵称 */
	public String defaultDeviceName;

	/** 标记设备产品类型是否已获取 */
	public boolean pidFetched = false;
	/** 标记设备是否等待获取特征码 */
	public boolean cryNumPending = false;
	/** 标记设备服务信息是否已获取 */
	public boolean sysInfoDone = false;
	/** 标记是否已请求特征码 */
	public boolean cryNumRequested = false;

	/**
	 * Set when the service-info reply lists "wps" or a product property code contains
	 * "sleepState"; it forces the fixed device type and lets requestCloudCryNumCmd send without
	 * waiting for the other two lookups.
	 */
	public boolean serverTypeWps = false;

	/** 配网超时总时长（单位：秒） */
	public int timeoutSeconds = 3 * 60;

	/**
	 * Countdown started by onDeviceAdded; its secondsLeft decides whether onBleConnectFailed
	 * retries and whether the password dialog restarts the timer.
	 */
	public ConfigCountdownTimer configTimer;

	/**
	 * Starts at 0 and becomes 2 when a result frame or wrong-password error arrives; while it is
	 * 1, new scan results are not shown and onReceiveDevInfo is not called.
	 */
	public int configStep = 0;

	/**
	 * Device password read on the first changeRandomUser call; later calls reuse it in place of a
	 * fresh read.
	 */
	public String originalPwd;
	public String originalName;

	/** 标记是否接收到设备应答 */
	public boolean cmdAcked = false;
	/**
	 * Makes startTime record only the first successful acknowledgement.
	 */
	public boolean firstCommand = true;
	/**
	 * True when the scanned frequency lies strictly between 4900 and 5900 MHz, e.g. 5180 gives
	 * true and 2437 gives false.
	 */
	public boolean is5GHz = false;

	/**
	 * Encryption code derived by HexUtils.getEncryptType from the capabilities string sent with
	 * the Wi-Fi details.
	 */
	public int wifiEncrypt;
	public String capabilities;
	public long startTime;
	/**
	 * Fires every 15 s after a 15 s delay to disconnect and reconnect the BLE link; it is
	 * cancelled once the device acknowledges or provisioning fails.
	 */
	public Timer reconnectTimer;
	/**
	 * Subscription for the current connect attempt; it is disposed as soon as the first connection
	 * state arrives.
	 */
	public Disposable connectDisposable;
	/**
	 * 标记配网成功结果是否已处理
	 */
	public boolean sendingBle = false;

	/**
	 * 设备返回的配网数据
	 */
	public String hexData;

	/**
	 * 34567端口 TCP 服务检测结果
	 */
	public int detectTcpCode;

	/**
	 * Set by the add-device branch of OnFunSDKResult: true on the success paths and false when the
	 * add is refused with -604126.
	 */
	public boolean addSuccess;

	/**
	 * 在主线程处理配网结果
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		// Only what == 1 is handled. obj is the HashMap from BleSdkManager.parseConfigResult, read
		// here for isSuccess, devInfo, dnsFlag, strPassword and errorId.
		@Override
		public void handleMessage(Message message) {
			if (message.what == 1) {
				Log.d(BlueDeviceConfig.this.TAG, "handleMessage: " + Thread.currentThread().getName());
				HashMap result = (HashMap) message.obj;
				boolean isSuccess = (Boolean) result.get("isSuccess");
				DebugLog.log("[APP_BEL]->", "BLEManger parseBleWiFiConfigResult：" + isSuccess);
				try {
					if (isSuccess) {
						FunSDK.Log("蓝牙配网 配网结果正确");
						BleDevInfo configInfo = (BleDevInfo) result.get("devInfo");
						// The serial number from the device becomes the key for every later FunSDK
						// call and preference entry in this flow.
						deviceSn = configInfo.getDevId();
						// Removes the SN from the LAN IP blocklist, which the SystemInfo retry
						// path adds it to on its second attempt after a port error.
						FunSDK.RemoveDevicesFromLANIPBlocklist(regHandle, deviceSn, 0);
						Object dnsFlag = result.get("dnsFlag");
						if (dnsFlag instanceof Integer) {
							// Stored per device under "blue_config_dns_result_" plus the SN, and
							// only when the value is an Integer.
							PreferenceHelper.getInstance(activity).putInt("blue_config_dns_result_" + deviceSn, (Integer) dnsFlag);
						}
						// Saves the token, device id and login info on devicePojo and the device
						// manager, then starts a sync for the SN.
						onConnectWifiSuccess(configInfo.getDevId(), configInfo.getUserName(), configInfo.getPassword(),
								configInfo.getToken());
						Object strPassword = result.get("strPassword");
						// A missing password becomes "", which later selects the GetRandomUser
						// path instead of direct login.
						loginPwd = strPassword == null ? "" : strPassword.toString();
						loginName = configInfo.getUserName();
						// Starts the service-info query; its reply sets sysInfoDone, one of the
						// gates for requesting GetCloudCryNum.
						requestDevServiceInfo(deviceSn);
						FunSDK.DevLogout(regHandle, deviceSn, 0);
						// Saves the scanned product id under the SN; handleSystemInfo may
						// overwrite it, and the add plans read it back as "&pid=".
						ScreenUtils.saveDevicePid(activity, deviceSn, devicePojo.getPid());
						adminToken = configInfo.getToken();
						// Stores the token locally; the add and GetCloudCryNum branches later
						// check DevGetLocalEncToken and show the missing-token dialog if it is
						// empty.
						FunSDK.DevSetLocalEncToken(deviceSn, adminToken);
						devInfo = new SDBDeviceInfo();
						// deviceSn must already be set here, because buildDefaultDeviceName
						// compares existing devices against it.
						DataDecoder.copyString(devInfo.st_0_Devmac, deviceSn);
						DataDecoder.copyString(devInfo.st_1_Devname, buildDefaultDeviceName(configInfo.getDevType()));
						// Without a full user name and password, devInfo falls back to "admin"
						// with an empty password.
						if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
							DataDecoder.copyString(devInfo.st_4_loginName, loginName);
							DataDecoder.copyString(devInfo.st_5_loginPsw, loginPwd);
						} else {
							DataDecoder.copyString(devInfo.st_4_loginName, "admin");
							DataDecoder.copyString(devInfo.st_5_loginPsw, "");
						}
						// TCP port recorded for the device, the same port whose connection errors
						// OnFunSDKResult reports.
						devInfo.st_6_nDMZTcpPort = 34567;
						// serverTypeWps may already be set by the product-property lookup or the
						// service-info reply; if so, the fixed type replaces the type the device
						// reported.
						if (serverTypeWps) {
							devInfo.st_7_nType = 285409282;
						} else {
							devInfo.st_7_nType = configInfo.getDevType();
						}
						devInfo.isOnline = true;
						FunSDK.DevLogout(regHandle, deviceSn, 0);
						// With credentials known, SystemInfo is requested at once. Otherwise
						// GetRandomUser is sent without login, and its reply in the 5150 branch
						// ends by requesting SystemInfo.
						if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
							ScreenUtils.setLocalLoginInfo(deviceSn, loginName, loginPwd);
							FunSDK.Log("蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
							FunSDK.DevGetConfigByJson(regHandle, DataDecoder.bytesToString(devInfo.st_0_Devmac),
									"SystemInfo", 1024, -1, 8000, 0);
						} else {
							FunSDK.DevConfigJsonNotLogin(regHandle, deviceSn, "GetRandomUser", null, 1660,
									-1, 0, 8000, 0);
						}
					} else {
						// Both branches pass the same arguments; onConfigFailed itself treats
						// errorId 83 as a wrong password.
						int errorId = (Integer) result.get("errorId");
						DebugLog.log("[APP_BEL]->", "BLEManger error: " + errorId);
						if (errorId == 83) {
							onConfigFailed("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId, result);
						} else {
							onConfigFailed("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip", errorId, errorId, result);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception while building the device turns into a failure with id -2,
					// which stops both timers and records the failed device.
					onConfigFailed("配网失败：", -2, -2, result);
				}
			}
		}
	};


	/**
	 * Registers with FunSDK via RegUser, so results of every call made with regHandle arrive in
	 * OnFunSDKResult.
	 */
	public BlueDeviceConfig(BaseActivity activity, ScanResult scanResult, DhcpInfo dhcpInfo, String ssid,
	                              String wifiPassword, String wifiAuthType, AccountHelper wifiManager) {
		this.activity = activity;
		if (scanResult != null && scanResult.frequency > 4900 && scanResult.frequency < 5900) {
			this.is5GHz = true;
		} else {
			this.is5GHz = false;
		}
		this.scanResult = scanResult;
		this.dhcpInfo = dhcpInfo;
		this.ssid = ssid;
		this.wifiManager = wifiManager;
		this.wifiPassword = wifiPassword;
		this.wifiAuthType = wifiAuthType;
		presenter = new AddDevicePresenter(this.activity);
		presenter.setListener(this);
		regHandle = FunSDK.RegUser(this);
	}

	@Override
	public void onDevicesLoaded(List<DevicePojo> devices) {
	}

	@Override
	public void onSearchEnd() {
	}

	/**
	 * 开始周期性蓝牙扫描
	 */
	public void startBleScan() {
		// Without an activity nothing can be scanned or shown, so the call does nothing.
		if (activity == null) {
			return;
		}
		boolean bleSupported = false;
		// On Android 12 and later the scan and connect permissions are required; earlier versions
		// need fine location instead. Both cases also need Bluetooth switched on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if (PermissionUtils.isGranted("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT") && PermissionChecker.isBluetoothEnabled()) {
				bleSupported = true;
			} else {
				bleSupported = false;
			}
		} else {
			bleSupported = PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION") && PermissionChecker.isBluetoothEnabled();
		}
		if (!bleSupported) {
			FunSDK.Log("蓝牙不可用");
			return;
		}
		// Disposing the previous interval means repeated calls do not stack several 30 s scan
		// loops.
		if (scanDisposable != null) {
			scanDisposable.dispose();
		}
		// Emits at once and then every 30 s; each tick runs searchBleDevices on the main thread.
		scanDisposable = Observable.interval(0L, 30L, TimeUnit.SECONDS)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						this::onConfigTick,
						BlueDeviceConfig::logError
				);
	}

	private void onConfigTick(Long ignored) throws Exception {
		searchBleDevices();
	}

	/**
	 * Returns without scanning when the user is not logged in. Each call starts a 30 s SDK scan
	 * and forwards every result to the main thread through an Observable that never completes.
	 */
	public final void searchBleDevices() {
		if (!DataCenter.getInstance().isLoggedIn(activity)) {
			return;
		}
		Log.d(TAG, "searchDevice: startSearchByBlue");
		Observable
			.create(new ObservableOnSubscribe<XMBleInfo>() {
				@Override
				public void subscribe(ObservableEmitter<XMBleInfo> emitter) throws Exception {
					BleSdkManager.getInstance().setScanTimeout(30 * 1000).startScan(activity, new BleCallback() {
						@Override
						public void onBleScanResult(XMBleInfo xmBleInfo) {
							super.onBleScanResult(xmBleInfo);
							Logger.info(BlueDeviceConfig.this.TAG, "onBleScanResult() called with: xmBleInfo = [" + xmBleInfo +
									"]" + " productId: [" + xmBleInfo.getProductId() + "]" +
									" name: [" + xmBleInfo.getName() + "]" + " mac: [" + xmBleInfo
									.getMac() + "]");
							emitter.onNext(xmBleInfo);
						}
					});
				}
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<XMBleInfo>() {
				@Override
				public void accept(XMBleInfo xmBleInfo) throws Exception {
					// Active devices are skipped, and so is every result once devicePojo holds the
					// chosen device.
					if (xmBleInfo.isActive()) {
						return;
					}
					if (devicePojo != null) {
						return;
					}
					String address = xmBleInfo.getMac();
					if (address != null) {
						// Repeat MAC: the first deviceList entry with this MAC and network type 1
						// is swapped for a type-2 entry, and nothing is shown.
						if (macList.contains(address)) {
							for (int i = 0; i < deviceList.size(); i++) {
								DevicePojo oldPojo = deviceList.get(i);
								if (StringUtils.contrast(oldPojo.getMac(), address)) {
									if (oldPojo.getNetWorkType() == 1) {
										deviceList.remove(oldPojo);
										DevicePojo newPojo = new DevicePojo("", xmBleInfo.getName(),
												xmBleInfo.getMac(), xmBleInfo.getProductId(), 2);
										Logger.info(TAG, "accept: devicepojo:" + newPojo.mac + newPojo
												.deviceId);
										deviceList.add(newPojo);
										break;
									}
								}
							}
						} else {
							// First sighting: the device is recorded, then shown unless the
							// presenter is missing, a device was already chosen, or configStep is
							// 1.
							macList.add(address);
							DevicePojo pojo = new DevicePojo("", xmBleInfo.getName(), xmBleInfo
									.getMac(), xmBleInfo.getProductId(), 2);
							Logger.info(TAG, "accept: devicepojo:" + pojo.toString());
							deviceList.add(pojo);
							if (presenter == null || presenterReady || configStep == 1) {
								return;
							}
							presenter.stopSearch();
							presenter.showDevice(pojo);
						}
					}
				}
			});
	}

	public static void logError(Throwable throwable) throws Exception {
		Logger.debug("tag1", "错误 ：" + throwable.getMessage());
	}

	public void setConfigCallback(ConfigCallback configCallback) {
		this.configCallback = configCallback;
	}

	/**
	 * Ignores null. The order matters: the scan is stopped before connecting, product properties
	 * load alongside the connect, and a 180000 ms countdown ticks once per second.
	 */
	@Override
	public void onDeviceAdded(DevicePojo pojo) {
		if (pojo == null) {
			return;
		}
		if (presenter != null) {
			presenterReady = true;
			presenter.dismissDialog();
		}
		pid = pojo.getPid();
		devicePojo = pojo;
		if (scanDisposable != null) {
			scanDisposable.dispose();
			scanDisposable = null;
		}
		BleSdkManager.getInstance().stopScan();
		Logger.info("tag1", "onAdd " + pojo.getDeviceName());
		connectBle(devicePojo.mac);

		/**
		 * 拿到产品类型的接口
		 */
		loadDeviceProps(devicePojo.getPid());

		configTimer = new ConfigCountdownTimer(timeoutSeconds * 1000, 1000);
		configTimer.start();
		if (configCallback != null) {
			configCallback.onConfigStart();
		}
	}

	/**
	 * 连接蓝牙设备
	 */
	public final void connectBle(String mac) {
		// Each call starts one connect attempt. On state 0 it subscribes to notifications and
		// sends the Wi-Fi details through startBleReconnect; any other state goes to
		// onBleConnectFailed.
		connectDisposable = Observable.create(new ObservableOnSubscribe<Integer>() {
			@Override
			public void subscribe(final ObservableEmitter<Integer> emitter) throws Exception {
				BleSdkManager.getInstance().connect(mac, new BleCallback() {
					@Override
					public void onConnectResult(String bleMac, int state) {
						super.onConnectResult(bleMac, state);
						emitter.onNext(state);
						FunSDK.Log("蓝牙配网 开始连接蓝牙 start_connect_blue_dev: " + state);
					}
				});
			}
		}).subscribeOn(Schedulers.io()).doOnSubscribe(new Consumer<Disposable>() {
			@Override
			public void accept(Disposable disposable) throws Exception {
			}
		}).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
			@Override
			public void accept(Integer errorCode) throws Exception {
				// Only the first state from this attempt is acted on; later callbacks from the
				// same connect find the subscription gone.
				if (connectDisposable != null) {
					connectDisposable.dispose();
					connectDisposable = null;
				}
				Log.d(TAG, "accept: " + errorCode);
				if (errorCode == 0) {
					BleSdkManager.getInstance().openNotify(mac, new BleCallback() {
						@Override
						public void onDataReceived(String bleMac, XMBleData xmBleData, int funId) {
							super.onDataReceived(bleMac, xmBleData, funId);
							if (xmBleData == null) {
								return;
							}
							// Only funId 2 frames carry provisioning replies, so other frames are
							// ignored.
							if (xmBleData.getFunId() == 2) {
								handleBleData(xmBleData);
							}
						}

						@Override
						public void onDataError(int errorCode, String data) {
							super.onDataError(errorCode, data);
							FunSDK.Log("蓝牙配网 数据错误:" + errorCode + "---data:" + data);
							new EventTracker(EventCode.BLUE_DATE_RECEVICE_DATE_ERROR)
									.put("error_code_str", errorCode + "")
									.put("info", data + "")
									.report();
						}
					});
					startBleReconnect();
				} else {
					onBleConnectFailed(errorCode);
				}
			}
		});
	}

	/**
	 * With more than 30 s left it reconnects, e.g. 45 s left gives a retry and 30 s gives up.
	 * Giving up stops both timers and records the failed device. Without a countdown timer it only
	 * logs and reports.
	 */
	public final void onBleConnectFailed(Integer errorCode) {
		DebugLog.log("[APP_BEL]->", "connectBLEFailed = " + errorCode);
		if (configTimer != null) {
			if (configTimer.getSecondsLeft() > 30) {
				FunSDK.Log("蓝牙配网 蓝牙连接失败 重试");
				connectBle(devicePojo.getMac());
			} else {
				cancelConfigTimer();
				closeReconnectTimer();
				checkFailedDevice();
			}
		}
		FunSDK.Log("蓝牙配网 蓝牙连接失败 blue_connect_failed " + errorCode);
		new EventTracker(EventCode.BLUE_CONNECT_FAILED)
				.put("error_code_str", errorCode + "")
				.report();
	}

	/**
	 * 开启蓝牙重连计时器并下发 WiFi 信息
	 */
	public final void startBleReconnect() {
		// The formatted password is kept in wifiKey so a later resend can repeat the same
		// scan-result lookup.
		String strPassword = ScreenUtils.formatWifiName(wifiPassword);
		wifiKey = strPassword;
		ScanResult scanResult = wifiManager.getScanResult(strPassword);
		// Scheduling happens only while no reconnect timer exists. Reconnects driven by the timer
		// end up here with the timer set, and the WiFi info is sent again on each of them.
		if (reconnectTimer == null) {
			reconnectTimer = new Timer();
			DebugLog.log("[APP_BEL]->", "reconnect Timer start");

			reconnectTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread. It clears cmdAcked so the next status frame is
					// read as an acknowledgement again, then reconnects, which brings the flow
					// back here.
					BleSdkManager.getInstance().disconnect(devicePojo.getMac());
					resetCmdAck();
					DebugLog.log("[APP_BEL]->", "reconnect ble send");
					connectBle(devicePojo.getMac());
				}
			}, 15 * 1000, 15 * 1000);
		}
		// Without a matching scan result, "0" is sent as the capabilities string.
		String capabilities = "0";
		if (scanResult != null) {
			capabilities = scanResult.capabilities;
		}

		sendWifiConfig(devicePojo.getMac(), strPassword, ssid, capabilities);
	}

	/**
	 * The fourth argument is the capabilities string, not a ScanResult. The DNS list holds at most
	 * one entry, from the cached H5 IP config. The send callback only logs; the device's answer
	 * arrives through the notify channel.
	 */
	public final void sendWifiConfig(String mac, String strPassword, String ssid, String scanResult) {
		this.wifiEncrypt = HexUtils.getEncryptType(scanResult);
		this.capabilities = scanResult;
		FunSDK.Log("wifiEncrypt = " + wifiEncrypt);
		FunSDK.Log("mCapabilities = " + this.capabilities);
		List<String> dnsList = new ArrayList<>();
		// getInstance is called with the application context before the static getH5IpConfig read.
		QuariMexCache.getInstance(MyApplication.getInstance());
		H5IPConfigBean h5IPConfigBean = QuariMexCache.getH5IpConfig();
		if (h5IPConfigBean != null && (!TextUtils.isEmpty(h5IPConfigBean.getDns()))) {
			dnsList.add(h5IPConfigBean.getDns());
		}
		BleSdkManager.getInstance().sendWifiInfo(mac, strPassword, ssid, scanResult, dnsList, new BleCallback() {
			@Override
			public void onSendWifiResult(String bleMac, int state) {
				super.onSendWifiResult(bleMac, state);
				FunSDK.Log("蓝牙配网 发送wifi信息回调 " + state);
			}
		});
		FunSDK.Log("蓝牙配网 连接蓝牙成功 后发送wifi账号密码到设备 START_SEND_WIFI_TO_BLUE_DEV");
	}

	/**
	 * Setting the field to null lets a later startBleReconnect schedule a new timer; repeat calls
	 * are harmless.
	 */
	public final void closeReconnectTimer() {
		Logger.debug("tag2", "关闭连接计时器");
		//关闭timer
		if (reconnectTimer != null) {
			reconnectTimer.cancel();
			reconnectTimer = null;
			DebugLog.log("[APP_BEL]->", "close bleReconnectTimer");
		}
	}

	/**
	 * 关闭计时器
	 */
	public final void cancelConfigTimer() {
		// Clearing the field also makes onBleConnectFailed skip its retry logic afterwards.
		if (configTimer != null) {
			configTimer.cancel();
			configTimer = null;
		}
	}

	/**
	 * 用户重置wifi密码后，重新下发wifi信息
	 *
	 * @param pwd
	 */
	public final void resendWifiPassword(String pwd) {
		// Repeats the send for the current device using the stored wifiKey and the new value, then
		// reports through onConfigStart that provisioning is running again.
		ScanResult scanResult = wifiManager.getScanResult(wifiKey);
		String capabilities = "0";
		if (scanResult != null) {
			capabilities = scanResult.capabilities;
		}
		sendWifiConfig(devicePojo.getMac(), wifiKey, pwd, capabilities);
		FunSDK.Log("蓝牙配网 重置密码：");
		if (configCallback != null) {
			configCallback.onConfigStart();
		}
	}

	/**
	 * Counts down the provisioning window. onTick keeps secondsLeft in whole seconds, and onFinish
	 * only reports a timeout event.
	 */
	public class ConfigCountdownTimer extends CountDownTimer {
		public int secondsLeft;

		public ConfigCountdownTimer(long millisInFuture, long interval) {
			super(millisInFuture, interval);
		}

		public int getSecondsLeft() {
			return secondsLeft;
		}

		@Override
		public void onFinish() {
			new EventTracker(EventCode.BLUETOOTH_CONFIG_TIMEOUT).report();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, e.g. 179400 ms left gives 179.
			secondsLeft = (int) (millisUntilFinished / 1000);
		}
	}

	/**
	 * set配网过程观察者
	 */
	public interface ConfigCallback {
		/**
		 * Called when a device is chosen in onDeviceAdded and again after a password resend.
		 */
		void onConfigStart();

		/**
		 * Called from handleBleData when a result frame arrives, unless configStep is 1.
		 */
		void onReceiveDevInfo();

		/**
		 * 密码错误回调
		 * true 支持重置密码错误
		 * false 未支持重置密码错误
		 */
		void onPasswordError(boolean flag);

		/**
		 * Called from the password dialog with the value the user entered, just before the resend.
		 */
		void onPasswordReset(String password);
	}

	/**
	 * Only closes the presenter's dialog; the scan and any running timers are left as they are.
	 */
	@Override
	public void onAddCancel() {
		if (presenter != null) {
			presenter.dismissDialog();
		}
	}

	/**
	 * 向设备发送应答数据
	 */
	public void sendAckToDevice(String deviceMac, boolean success) {
		// Builds a frame from a header (function "02"), a two-byte content length in hex, the
		// payload "01", and a checksum over everything before it; the uppercased hex is then
		// converted to bytes. The success argument does not change the payload.
		String funCode_management = "02";
		String payloadType_settings = "01";

		String hexData = payloadType_settings;
		StringBuilder builder = new StringBuilder();
		//协议头
		builder.append(HexUtils.buildHeader(funCode_management, "04", "0002"
				, "00"));

		//数据长度
		int contentLength = hexData.length() / 2;
		// Length is counted in bytes: "01" has 2 hex characters, so 1 byte, formatted as "0001".
		String contentLengthHex = String.format("%04x", contentLength);
		builder.append(contentLengthHex);
		//内容数据
		builder.append(hexData);
		//校验位
		String checkCode = HexUtils.getCheckCode(builder.toString());
		DebugLog.log("[APP_BEL]->", "checkCode:" + checkCode);
		builder.append(checkCode);
		DebugLog.log("[APP_BEL]->", "hexData:" + builder.toString().toUpperCase());
		BleSdkManager.getInstance().writeData(deviceMac, ConvertUtils.hexString2Bytes(builder.toString().toUpperCase()), new BleCallback() {
			@Override
			public void onWriteResult(String bleMac, int state) {
				super.onWriteResult(bleMac, state);
			}
		});

	}

	/**
	 * The first switch reports the four port errors whatever the message type. With no activity
	 * the method stops there; otherwise it dispatches on message.what and returns 0 on every path.
	 */
	@Override
	public int OnFunSDKResult(Message message, MsgContent content) {
		switch (message.arg1) {
			case -1600000:
				//34567端口连接网络错误
				FunSDK.Log("蓝牙配网 34567端口连接网络错误");
				new EventTracker(EventCode.BLUE_PORT_34567_ERROR)
						.put("error_code_str", message.arg1 + "")
						.report();
				break;
			case -1600001:
				//34567端口数据发送失败
				FunSDK.Log("蓝牙配网 34567端口数据发送失败");
				new EventTracker(EventCode.BLUE_PORT_34567_ERROR)
						.put("error_code_str", message.arg1 + "")
						.report();
				break;
			case -1600002:
				//34567端口数据接收失败
				FunSDK.Log("蓝牙配网 34567端口数据接收失败");
				new EventTracker(EventCode.BLUE_PORT_34567_ERROR)
						.put("error_code_str", message.arg1 + "")
						.report();
				break;
			case -1600003:
				//34567端口移动网络无法进行局域网搜索
				FunSDK.Log("蓝牙配网 34567端口移动网络无法进行局域网搜索");
				new EventTracker(EventCode.BLUE_PORT_34567_ERROR)
						.put("error_code_str", message.arg1 + "")
						.report();
				break;
		}
		if (activity == null) {
			return 0;
		}
		switch (message.what) {
			// Rebuilds deviceSn from devInfo and marks the device as added in preferences. Any
			// negative arg1 also records a failed device before the checks below.
			case 5004: {
				deviceSn = DataDecoder.bytesToString(devInfo.st_0_Devmac);
				PreferenceHelper.getInstance(activity).putBoolean("is_wifi_added" + deviceSn, true);
				if (message.arg1 < 0) {
					checkFailedDevice();
				}
				if (checkSnInvalid()) {
					FunSDK.Log("蓝牙配网 添加设备设备号不合法 bluetooth_sys_add_dev_failed_sn_error");
					new EventTracker(EventCode.BLUETOOTH_SYS_ADD_DEV_FAILED_SN_ERROR).report();
					return 0;
				}
				// Negative codes other than -604101, -200004 and -99992 are failures; -604126 and
				// -604128 end with a dialog that closes the activity.
				if (message.arg1 < 0 && message.arg1 != -604101) {
					if (message.arg1 != -200004 && message.arg1 != -99992) {
						if (message.arg1 == -604126) {
							new EventTracker(EventCode.BLUETOOTH_SYS_ADD_DEV_FAILED)
									.put("error_code_str", message.arg1 + "")
									.put("error_what", content.str + "")
									.report();
							addSuccess = false;
							CommonDialogs.showConfirm(activity, FunSDK.TS("TR_Add_Device_Error_Tip"), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.finish();
								}
							}, false);
							return 0;
						}
						if (message.arg1 == -604128) {
							new EventTracker(EventCode.BLUETOOTH_SYS_ADD_DEV_FAILED)
									.put("error_code_str", message.arg1 + "")
									.put("error_what", content.str + "")
									.report();
							CommonDialogs.showTip(activity, FunSDK.TS("TR_Error_Add_Device_Failed_Illegal_Verification_Code"), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.finish();
								}
							});
							return 0;
						}

						// Retries while seq is 0, 1 or 2, sending seq 1, 2 and 3, so up to three
						// retries. A failing reply with seq 3 goes to ErrorReporter.
						if (content.seq < 3) {
							if (DataCenter.getInstance().isLoggedIn(activity)) {
								if (adminTokenJson != null) {
									// Example plan: with cryNum "A1" and pid "P9" the result is
									// "ma=true&delOth=true&cryNum=A1&pid=P9".
									String cryPlan = "ma=true&delOth=true";
									if (!StringUtils.isStringNULL(cloudCryNum)) {
										cryPlan = "ma=true&delOth=true&cryNum=" + cloudCryNum;
									}
									String pid = ScreenUtils.getDevicePid(activity, deviceSn);
									if (!TextUtils.isEmpty(pid)) {
										cryPlan = cryPlan + "&pid=" + pid;
									}
									FunSDK.SysAddDevice(regHandle, DataDecoder.toBytes(devInfo), cryPlan, adminTokenJson.toJSONString(), content.seq + 1);
								} else {
									new EventTracker(EventCode.BLUETOOTH_SYS_ADD_DEV_FAILED)
											.put("error_code_str", message.arg1 + "")
											.put("error_what", content.str + "")
											.report();
									if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devInfo.getSN()))) {
										showMissTokenDialog();
										return 0;
									}
								}
							} else {
								// A logged-out user re-adds with an empty plan and empty token.
								FunSDK.SysAddDevice(regHandle, DataDecoder.toBytes(devInfo), "", "", content.seq + 1);
							}

						} else {
							FunSDK.Log("蓝牙配网 添加设备失败 bluetooth_sys_add_dev_failed");
							new EventTracker(EventCode.BLUETOOTH_SYS_ADD_DEV_FAILED)
									.put("error_code_str", message.arg1 + "")
									.put("error_what", content.str + "")
									.report();
							ErrorReporter errorReporter = ErrorReporter.getInstance();
							errorReporter.showError(message.what, message.arg1, content.str, true);
						}
						return 0;
					}
					// -200004 and -99992 are handled as an add that went through: it stores the
					// local user name when no credentials are known and sets the master account.
					addSuccess = true;
					if (TextUtils.isEmpty(loginName) && TextUtils.isEmpty(loginPwd)) {
						ScreenUtils.setLocalLoginInfo(deviceSn, FunSDK.DevGetLocalUserName(deviceSn), "");
					}
					FunSDK.SysSetDevMasterAccount(regHandle, deviceSn, FunSDK.GetFunStrAttr(12), 0);
					FunSDK.Log("蓝牙配网 添加设备失败 bluetooth_sys_add_dev_failed");
					new EventTracker(EventCode.BLUETOOTH_SYS_ADD_DEV_FAILED)
							.put("error_code_str", message.arg1 + "")
							.put("error_what", content.str + "")
							.report();
				} else if (message.arg1 != -604101 && !DataCenter.getInstance().isDeviceExist(deviceSn)) {
					FunSDK.Log("蓝牙配网 添加设备成功 bluetooth_sys_add_dev_success");
					addSuccess = true;
					DataCenter.getInstance().getDeviceList().add(devInfo);
					Log.d(TAG, "OnFunSDKResult: " + deviceSn);
					FunSDK.SysModifyCacheDevInfo(deviceSn, System.currentTimeMillis() / 1000, 0, 0, "");
					Intent intent = new Intent(activity, SetDevNameActivity.class);
					intent.putExtra("devId", deviceSn);
					intent.putExtra("isJustShowAlarmSet", false);
					activity.startActivity(intent);
				} else {
					// Reached for -604101, or when the device already exists: it returns to
					// MainActivity.
					addSuccess = true;
					FunSDK.Log("蓝牙配网 添加设备成功 bluetooth_sys_add_dev_success");
					activity.launchActivity(MainActivity.class);
					activity.finish();
				}
				// Every branch that did not return above updates the current device, refreshes its
				// capabilities, posts the event and asks for the location config.
				DataCenter.getInstance().setCurrentDevId(deviceSn);
				DataCenter.getInstance().setCurrentDevType(devInfo.st_7_nType);
				DeviceCapabilityHelper.refreshDevice(deviceSn);
				EventBus.getDefault().post(new MessageEvent(5, deviceSn, devInfo.st_7_nType));
				requestLocation();
				break;
			}
			// Only logs and reports when arg1 is positive and arg2 negative.
			case 5106: {
				if (message.arg1 > 0) {
					if (message.arg2 < 0) {
						FunSDK.Log("蓝牙配网 34567端口设备配网后无法通过信息进行通信 " + message.arg2);
						new EventTracker(EventCode.BLUE_AP_TCP_SERVICE_ERROR)
								.put("error_code_str", message.arg2 + "")
								.report();
					}
				}
				break;
			}
			case 5128: {
				if ("SystemInfo".equals(content.str)) {
					if (message.arg1 < 0) {
						// Codes in RETRY_ERROR_CODES are retried every 5 s while seq is below 5.
						// Example: a failure at seq 1 schedules seq 2, and if that failure is a
						// port error, the SN is blocklisted before the retry.
						if (DeviceSecurityUtil.RETRY_ERROR_CODES.contains(message.arg1)) {
							if (content.seq < 5) {
								int seq = content.seq + 1;
								FunSDK.Log("蓝牙配网 获取设备信息失败 重试 code: " + message.arg1 + " 次数: " + seq + "detectTCPService:" + detectTcpCode);
								if (seq == 2 && (message.arg1 == -1600000 || detectTcpCode == -1600000)) {
									FunSDK.Log("蓝牙配网 设置到黑名单: " + message.arg1);
									FunSDK.AddDevicesToLANIPBlocklist(regHandle, DataDecoder.bytesToString(devInfo.st_0_Devmac), 0);
								}
								handler.postDelayed(() -> requestSystemInfo(seq), 5000);
								return 0;
							}
						}
						// Once retries run out, or for other codes, the error is reported and
						// handleSystemInfo still runs, so the add flow continues.
						FunSDK.Log("蓝牙配网 获取设备信息失败 bluetooth_get_system_info_error: " + message.arg1);
						new EventTracker(EventCode.BLUETOOTH_GET_SYSTEM_INFO_ERROR)
								.put("error_code_str", message.arg1 + "")
								.put("error_what", content.str)
								.report();
					}
					handleSystemInfo(message, content);
				} else if ("General.Location".equals(content.str)) {
					// A reply that cannot be parsed falls back to the default location; either way
					// the activity is told the location step is done.
					HandleConfigData<LocationBean> devTimeLoc = new HandleConfigData<LocationBean>();

					String jsonTimeLoc = DataDecoder.bytesToString(content.pData);
					if (devTimeLoc.getDataObj(jsonTimeLoc, LocationBean.class)) {
						LocationBean bean = devTimeLoc.getObj();
						activity.setDeviceLocation(regHandle, deviceSn, bean);
						activity.onDeviceLocationHandled(regHandle, deviceSn);
					} else {
						activity.setDefaultDeviceLocation(regHandle, deviceSn);
						activity.onDeviceLocationHandled(regHandle, deviceSn);
					}
				}
				break;
			}
			case 5131: {
				// -11307 is retried up to seq 3. A reply that fails to parse leaves cloudCryNum as
				// it was, and the add still goes ahead with seq 0.
				if (content.str.equals("GetCloudCryNum")) {
					if (message.arg1 < 0) {
						if (message.arg1 == -11307 && content.seq < 3) {
							requestCloudCryNumCmd(deviceSn, content.seq + 1);
							return 0;
						}
					}

					String str = DataDecoder.bytesToString(content.pData);
					if (!StringUtils.isStringNULL(str)) {
						try {
							JSONObject json = JSON.parseObject(str);
							cloudCryNum = json.getJSONObject("GetCloudCryNum").getString("CloudCryNum");
							Log.d("devcfg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					Log.d("devcfg--->", "OnFunSDKResult: CloudCryNum" + cloudCryNum);
					// Adding needs the locally stored token; without it the missing-token dialog
					// offers to close the activity.
					if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devInfo.getSN()))) {
						showMissTokenDialog();
						FunSDK.Log("蓝牙配网 获取特征码Token为空 blue_get_cloud_cry_num_fail");
						new EventTracker(EventCode.BLUE_GET_CLOUD_CRY_NUM_FAIL)
								.put("error_code_str", message.arg1 + "")
								.report();
						return 0;
					}
					FunSDK.Log("蓝牙配网 获取特征码成功 开始添加设备");

					if (DataCenter.getInstance().isLoggedIn(activity)) {
						String cryPlan = "ma=true&delOth=true";
						if (!StringUtils.isStringNULL(cloudCryNum)) {
							cryPlan = "ma=true&delOth=true&cryNum=" + cloudCryNum;
						}
						String pid = ScreenUtils.getDevicePid(activity, deviceSn);
						if (!TextUtils.isEmpty(pid)) {
							cryPlan = cryPlan + "&pid=" + pid;
						}
						// The AdminToken JSON goes along only when adminToken is non-empty.
						FunSDK.SysAddDevice(regHandle, DataDecoder.toBytes(devInfo), cryPlan, StringUtils.isStringNULL(adminToken) ? "" : adminTokenJson.toJSONString(), 0);
					} else {
						FunSDK.SysAddDevice(regHandle, DataDecoder.toBytes(devInfo), "", StringUtils.isStringNULL(adminToken) ? "" : adminTokenJson.toJSONString(), 0);
					}
				}
				break;
			}
			case 5150: {
				// The do/while(false) lets each break skip to the SystemInfo request at the end;
				// every return leaves without it.
				if (StringUtils.contrast(content.str, "GetRandomUser")) {
					String str = DataDecoder.bytesToString(content.pData);
					JSONObject json;
					do {
						if (ScreenUtils.isBlank(str)) {
							break;
						}
						try {
							json = JSON.parseObject(str);
							if (json == null) {
								break;
							}
							json = json.getJSONObject("GetRandomUser");
							if (json == null) {
								break;
							}
							FunSDK.Log("蓝牙配网 获取随机用户名密码回调 blue_config_get_random_success_new " + message.arg1);
							if (json.containsKey("InfoUser")) {
								String infoUser = json.getString("InfoUser");
								// InfoUser is decrypted with the SN and split on spaces into
								// "key:value" fields. Example: "p1:5 p2:102" gives P2 = "102",
								// which ends the flow with a reboot tip and a failed-device
								// record.
								String decodeInfo = ScreenUtils.decrypt(devInfo.getSN(), infoUser);
								String[] infoSplit = decodeInfo.split(" ");
								String P2 = null;
								String[] splitFiled;
								for (int i = 0; i < infoSplit.length; ++i) {
									if (infoSplit[i].trim().contains(":")) {
										splitFiled = infoSplit[i].trim().split(":");
										if (splitFiled.length >= 2
												&& "p2".equals(splitFiled[0])) {
											P2 = splitFiled[1];
										}
									}
								}
								if ("102".equals(P2)) {
									new EventTracker(EventCode.BLE_CFG_NEED_REBOOT)
											.put("error_what", "102")
											.report();
									CommonDialogs.showTitleConfirm(activity, FunSDK.TS("tips"),
											FunSDK.TS("TR_Setting_Add_Device_Connect_Failed_Tip"),
											this::onCloseClick, false);
									checkFailedDevice();
									return 0;
								}
							}
							String Info = json.getString("Info");
							autoChangeRandomAcc = json.getBoolean(
									"AutoChangeRandomAcc");
							if (autoChangeRandomAcc != null) {
								PreferenceHelper.getInstance(activity).putBoolean(
										"support_AutoChangeRandomAcc" + deviceSn,
										autoChangeRandomAcc);
							}

							// An invalid SN shows the blocking dialog and stops before the
							// credentials are decrypted.
							if (checkSnInvalid()) {
								FunSDK.Log("蓝牙配网 设备号不合法 blue_get_random_account_pwd_sn_error");
								new EventTracker(EventCode.BLUE_GET_RANDOM_ACCOUNT_PWD_SN_ERROR).report();
								return 0;
							}
							// Info decrypts into PasswordBean credentials, which replace loginName
							// and loginPwd when present.
							String decodeInfo = ScreenUtils.decrypt(deviceSn, Info);
							if (!ScreenUtils.isBlank(decodeInfo)) {
								PasswordBean passwordBean = PasswordBean.decEncode(decodeInfo);
								if (passwordBean != null) {
									loginName = passwordBean.getUser();
									loginPwd = passwordBean.getPwd();
								}

								if (!TextUtils.isEmpty(loginName) && !TextUtils.isEmpty(loginPwd)) {
									ScreenUtils.setLocalLoginInfo(deviceSn, loginName, loginPwd);
								}
								Log.d(TAG, "OnFunSDKResult: " + EventCode
										.BLUE_CONFIG_GET_RANDOM_SUCCESS);
							}
							// When the device asks for it, an 8-character user name and a
							// 16-character password are drawn from letters and digits with
							// SecureRandom. SystemInfo is then requested after the
							// ChangeRandomUser reply instead of here.
							if (autoChangeRandomAcc != null && autoChangeRandomAcc) {
								SecureRandom secureRandom = new SecureRandom();
								randomUserName = RandomStringUtils.random(8, 0, 0, true, true, null, secureRandom);
								randomPwd = RandomStringUtils.random(16, 0, 0, true, true, null, secureRandom);
								changeRandomUser(deviceSn, randomUserName, randomPwd);
								FunSDK.Log("蓝牙配网 修改随机用户密码 blue_change_random_account_pwd");
								return 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} while (false);
					FunSDK.Log("蓝牙配网 蓝牙获取设备系统信息 blue_get_sys_info_start");
					FunSDK.DevGetConfigByJson(this.regHandle,
							DataDecoder.bytesToString(this.devInfo.st_0_Devmac),
							"SystemInfo", 1024, -1, 8000, 0);
				} else if (StringUtils.contrast(content.str, "ChangeRandomUser")) {
					String str = DataDecoder.bytesToString(content.pData);
					if (message.arg1 < 0) {
						FunSDK.Log("蓝牙配网 修改用户名密码失败 blue_change_random_account_pwd_fail");
						new EventTracker(EventCode.BLUE_CHANGE_RANDOM_ACCOUNT_PWD_FAIL)
								.put("error_code_str", message.arg1 + "")
								.report();
					} else {
						DeviceManager.getInstance().saveLoginInfo(deviceSn, randomUserName, randomPwd);
						String jsonToken = null;
						JSONObject json = JSON.parseObject(str);
						if (json.containsKey("AdminToken")) {
							jsonToken = json.getString("AdminToken");
						}

						if (jsonToken != null) {
							adminToken = jsonToken;
							adminTokenJson.put("AdminToken", jsonToken);
							ScreenUtils.setLocalLoginInfo(deviceSn, randomUserName, randomPwd);
							FunSDK.DevLogout(regHandle, deviceSn, 0);
							FunSDK.DevSetLocalEncToken(deviceSn, jsonToken);
							Log.e("SDK_LOG", "ChangeRandomUser jsonToken received");
						} else {
							String username = randomUserName;
							if (TextUtils.isEmpty(username)) {
								username = "admin";
							}
							ScreenUtils.setLocalLoginInfo(deviceSn, username, randomPwd);
							FunSDK.DevLogout(regHandle, deviceSn, 0);
						}
					}
					FunSDK.Log("蓝牙配网 修改用户名密码失败 blue_change_random_account_pwd_fail");
					FunSDK.DevGetConfigByJson(this.regHandle, DataDecoder.bytesToString(this.devInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, 0);
				}
				break;
			}
			// Any "wps" entry in serverType sets the flag and the fixed device type. Success and
			// failure both set sysInfoDone and may send GetCloudCryNum.
			case 8944: {
				Logger.debug("SYS_GET_DEV_SERVICE_INFO_BY_CFG", content.str + "    pdata:" + DataDecoder.bytesToString(content.pData));
				if (message.arg1 >= 0) {
					try {
						if (!StringUtils.isStringNULL(content.str)) {
							org.json.JSONObject json = new org.json.JSONObject(content.str);
							if (json.has("serverType")) {
								JSONArray serverType = json.getJSONArray("serverType");
								for (int i = 0; i < serverType.length(); i++) {
									if (StringUtils.contrast("wps", serverType.getString(i))) {
										serverTypeWps = true;
										if (devInfo != null) {
											devInfo.st_7_nType = 285409282;
										}
										break;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					sysInfoDone = true;
					// cryNumPending means handleSystemInfo already asked, and cryNumRequested
					// stops a second send when another lookup finishes later.
					if (serverTypeWps && !cryNumRequested && cryNumPending) {
						requestCloudCryNumCmd(deviceSn, 0);
					} else if (pidFetched && cryNumPending && !cryNumRequested) {
						requestCloudCryNumCmd(deviceSn, 0);
					}
				} else {
					sysInfoDone = true;
					if (serverTypeWps && !cryNumRequested && cryNumPending) {
						requestCloudCryNumCmd(deviceSn, 0);
					} else if (pidFetched && cryNumPending && !cryNumRequested) {
						requestCloudCryNumCmd(deviceSn, 0);
					}
				}
				break;
			}
		}
		return 0;
	}

	/**
	 * Sends {"ChangeRandomUser":{RandomName,RandomPwd,NewName,NewPwd},"Name":"ChangeRandomUser"}
	 * without login and with a 10 s timeout; an empty current name becomes "admin". The reply
	 * comes back in the 5150 branch.
	 */
	public void changeRandomUser(String devId, String username, String password) {
		try {
			String localUserName = FunSDK.DevGetLocalUserName(devId);
			String localPwd = FunSDK.DevGetLocalPwd(devId);
			// The credentials read on the first call are kept. A later call still sends those as
			// RandomName/RandomPwd, not whatever an accepted change stored with saveLoginInfo.
			if (originalPwd == null) {
				originalPwd = localPwd;
			} else {
				localPwd = originalPwd;
			}
			if (originalName == null) {
				originalName = localUserName;
			} else {
				localUserName = originalName;
			}
			if (TextUtils.isEmpty(localUserName)) {
				localUserName = "admin";
			}
			org.json.JSONObject json = new org.json.JSONObject();
			org.json.JSONObject param = new org.json.JSONObject();
			param.put("RandomName", localUserName);
			param.put("RandomPwd", localPwd);
			param.put("NewName", username);
			param.put("NewPwd", password);
			json.put("ChangeRandomUser", param);
			json.put("Name", "ChangeRandomUser");

			FunSDK.DevConfigJsonNotLoginPtl(regHandle, devId, "ChangeRandomUser", json.toString(), 1660, -1, 0, 10 * 1000, 0, 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备号不合法 弹出提示
	 */
	public final boolean checkSnInvalid() {
		// Shows a dialog that closes the activity; true tells the caller to stop.
		if (!ScreenUtils.isValidSn(deviceSn)) {
			CommonDialogs.showConfirm(activity, FunSDK.TS("sn_invalid"), new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					activity.finish();
				}
			}, false);
			return true;
		}
		return false;
	}

	public final void showMissTokenDialog() {
		CommonDialogs.showTip(activity, FunSDK.TS("TR_Blue_pairing_failed_miss_token"), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});
	}

	/**
	 * 获取设备定位配置
	 */
	public final void requestLocation() {
		// The reply is handled by the "General.Location" part of the 5128 branch.
		FunSDK.DevGetConfigByJson(regHandle, deviceSn, "General" + ".Location", 1024, -1, 8000, 0);
	}

	/**
	 * seq comes back as content.seq, which is how the 5128 branch counts retries.
	 */
	private void requestSystemInfo(int seq) {
		FunSDK.DevGetConfigByJson(regHandle, DataDecoder.bytesToString(devInfo.st_0_Devmac), "SystemInfo", 1024, -1, 8000, seq);
	}

	/**
	 * Sets cryNumPending first, then sends only if serverTypeWps is set or both pidFetched and
	 * sysInfoDone are true. Example: when SystemInfo finishes first, nothing is sent; the later
	 * property or service-info callback sees the pending flag and calls again.
	 */
	public final void requestCloudCryNumCmd(String deviceSn, int seq) {
		cryNumPending = true;
		if (this.serverTypeWps) {
			this.cryNumRequested = true;
			JSONObject json = new JSONObject();
			json.put("Name", "GetCloudCryNum");
			FunSDK.Log("蓝牙配网 获取特征码 blue_get_cloud_cry_num");
			FunSDK.DevCmdGeneral(regHandle, deviceSn, 1020, "GetCloudCryNum", 0, 8000, json.toJSONString().getBytes(), -1, seq);
		} else if (pidFetched && sysInfoDone) {
			this.cryNumRequested = true;
			JSONObject json = new JSONObject();
			json.put("Name", "GetCloudCryNum");
			FunSDK.Log("蓝牙配网 获取特征码 blue_get_cloud_cry_num");
			FunSDK.DevCmdGeneral(regHandle, deviceSn, 1020, "GetCloudCryNum", 0, 8000, json.toJSONString().getBytes(), -1, seq);
		}
	}

	/**
	 * A non-empty DEFAULT_DEVICE_NAME from the manifest wins; otherwise the device type picks a
	 * translated base name. A numeric suffix is then added, and the result is also saved as
	 * DataCenter's default name.
	 */
	public final String buildDefaultDeviceName(int deviceType) {
		defaultDeviceName = null;
		try {
			ApplicationInfo appInfo = this.activity.getPackageManager()
					.getApplicationInfo(this.activity.getPackageName(), PackageManager.GET_META_DATA);

			defaultDeviceName = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
			if (defaultDeviceName != null) {
				defaultDeviceName = defaultDeviceName.trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			defaultDeviceName = null;
		}

		// The empty branch keeps the manifest name.
		if (defaultDeviceName != null && defaultDeviceName.length() > 0) {
		} else if (deviceType == 6 || deviceType == 601) {
			defaultDeviceName = FunSDK.TS("xiao_yu_dian");
		} else if (deviceType == 7) {
			defaultDeviceName = FunSDK.TS("ji_qi_ren");
		} else if (deviceType == 11) {
			defaultDeviceName = FunSDK.TS("xiao_huang_ren");
		} else if (deviceType == 9) {
			defaultDeviceName = FunSDK.TS("device_feye");
		} else if (deviceType == 10) {
			defaultDeviceName = FunSDK.TS("device_fbulb");
		} else if (deviceType == 5) {
			defaultDeviceName = FunSDK.TS("device_beye");
		} else if (deviceType == 23) {
			defaultDeviceName = FunSDK.TS("device_drum");
		} else if (deviceType == 21) {
			defaultDeviceName = FunSDK.TS("Device_door_bell");
		} else if (deviceType == 26) {
			defaultDeviceName = FunSDK.TS("PEEPHOLE");
		} else if (deviceType == 286457857) {
			defaultDeviceName = FunSDK.TS("DEV_CZ_IDR");
		} else if (DeviceCapabilityHelper.isDoorLock(deviceType)) {
			defaultDeviceName = FunSDK.TS("DEV_DOORLOCK");
		} else if (deviceType == 22) {
			defaultDeviceName = FunSDK.TS("BULLET_ED");
		} else if (deviceType == 288423984) {
			defaultDeviceName = FunSDK.TS("BULLET_EB");
		} else if (deviceType == 288423977) {
			defaultDeviceName = FunSDK.TS("BULLET_EC");
		} else if (deviceType == 288423976) {
			defaultDeviceName = FunSDK.TS("BULLET_EG");
		} else {
			defaultDeviceName = FunSDK.TS("device");
		}
		int count = DataCenter.getInstance().getDeviceList().size();
		String newName = null;
		boolean increase = true;
		// Tries base1, base2, … up to count+1 and stops at the first name no other device uses; a
		// device with the same SN keeps its stored name. Example: "device1" and "device2" taken
		// gives "device3".
		for (int i = 1; increase && i <= count + 1; i++) {
			newName = defaultDeviceName + i;
			increase = false;
			for (int j = 0; j < count; j++) {
				SDBDeviceInfo devInfo = DataCenter.getInstance().getDevice(j);
				if (devInfo != null) {
					if (StringUtils.contrast(DataDecoder.bytesToString(devInfo.st_0_Devmac), deviceSn)) {
						newName = DataDecoder.bytesToString(devInfo.st_1_Devname);
						break;
					}
					if (newName.equals(DataDecoder.bytesToString(devInfo.st_1_Devname))) {
						increase = true;
						break;
					}
				}
			}
		}
		defaultDeviceName = newName;

		DataCenter.getInstance().setDefaultDevName(defaultDeviceName);
		return defaultDeviceName;
	}

	/**
	 * Sends the SN with data_center "1" and an 8000 ms timeout; the reply reaches the 8944 branch.
	 */
	public final void requestDevServiceInfo(String devMac) {
		org.json.JSONObject json = new org.json.JSONObject();
		try {
			json.put("sn", devMac);
			json.put("data_center", "1");
			json.put("timeout", 8 * 1000);
			FunSDK.SysGetDevServiceInfoByCfg(regHandle, json.toString(), 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty pid or a logged-out user sets pidFetched at once without a request. Otherwise every
	 * outcome (response, failure, or an exception while sending) sets pidFetched and may send
	 * GetCloudCryNum.
	 */
	public final void loadDeviceProps(String devPid) {
		if (StringUtils.isStringNULL(devPid)) {
			pidFetched = true;
			return;
		}
		if (!DataCenter.getInstance().isLoggedIn(activity)) {
			pidFetched = true;
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("pid", devPid);
		params.put("page", 1);
		params.put("limit", 999);
		params.put("styleKey", "iCSee");
		String secret = ScreenUtils.getRequestToken();
		CloudApi cloudApi = ApiFactory.create(CloudApi.class);
		try {
			cloudApi.getDeviceTypePropList("https://api.example/deviceTypeProp/getDeviceTypePropListByPageForApp", secret, params).enqueue(new Callback<BaseResponse>() {
				@Override
				public void onFailure(Call<BaseResponse> call, Throwable t) {
					pidFetched = true;
					if (sysInfoDone && cryNumPending && !cryNumRequested) {
						requestCloudCryNumCmd(deviceSn, 0);
					}
					FunSDK.Log("-----pid 信息：" + t.getMessage());
				}

				@Override
				public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
					try {
						String dataJson = JSON.toJSONString(response.body().getData());
						FunSDK.Log("-----pid 信息：" + dataJson);

						if (!StringUtils.isStringNULL(dataJson)) {
							com.alibaba.fastjson.JSONArray array = JSON.parseObject(dataJson).getJSONArray("data");
							for (int i = 0; i < array.size(); i++) {
								JSONObject jobj = (JSONObject) array.get(i);

								String id = jobj.getString("propCode");
								jobj.getJSONObject("propValue");
								// A propCode containing "sleepState" switches to the fixed device
								// type, the same as a "wps" service entry.
								if (id.contains("sleepState")) {
									serverTypeWps = true;
									if (devInfo != null) {
										devInfo.st_7_nType = 285409282;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					pidFetched = true;
					if (serverTypeWps && !cryNumRequested && cryNumPending) {
						requestCloudCryNumCmd(deviceSn, 0);
					} else if (sysInfoDone && cryNumPending && !cryNumRequested) {
						requestCloudCryNumCmd(deviceSn, 0);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			pidFetched = true;
			if (sysInfoDone && cryNumPending && !cryNumRequested) {
				requestCloudCryNumCmd(deviceSn, 0);
			}
			FunSDK.Log("-----pid 信息：错误");
		}
	}

	/**
	 * 配网失败时获取设备能力信息后记录失败设备
	 */
	public final void checkFailedDevice() {
		// With an SN, the forced OEM id from the ability lookup is stored on devicePojo before
		// recording; without an SN the device is recorded at once.
		if (activity == null) {
			return;
		}
		if (!StringUtils.isStringNULL(deviceSn)) {
			CloudManager.getInstance().getDevAbility(activity, deviceSn, true, new CloudDataCallback<SysDevAbilityInfoBean>() {
				@Override
				public void onSuccess(SysDevAbilityInfoBean bean) {
					if (bean != null) {
						String oemId=bean.getForceOemId();
						devicePojo.setOemId(oemId);
					}
					recordFailedDevice();
				}
			});
		} else {
			recordFailedDevice();
		}
	}
	/**
	 * 记录配网失败的设备
	 */
	public final void recordFailedDevice() {
		if (activity == null) {
			return;
		}
		// The preference holds a Gson-serialized Stack of DevicePojo JSON strings; an empty value
		// parses to null and starts a new stack.
		String json = PreferenceHelper.getInstance(activity).getString("config_failed_dev", "");
		if (StringUtils.isStringNULL(deviceSn)) {
			// Duplicates are found by a substring test on the stored JSON: by pid when there is no
			// SN (a null pid always adds), and by SN otherwise.
			if (devicePojo.getPid() == null || !json.contains(devicePojo.getPid())) {
				Type type = new TypeToken<Stack<String>>() {
				}.getType();

				Stack<String> deviceStack = new Gson().fromJson(json, type);
				if (deviceStack == null) {
					deviceStack = new Stack<>();
				}
				deviceStack.push(new Gson().toJson(devicePojo));
				PreferenceHelper.getInstance(activity).putString("config_failed_dev", new Gson().toJson
						(deviceStack));
				Logger.debug("devcfg", "set data:" + new Gson().toJson(deviceStack));
			}
		} else {
			if (!json.contains(deviceSn)) {
				Type type = new TypeToken<Stack<String>>() {
				}.getType();

				Stack<String> deviceStack = new Gson().fromJson(json, type);
				if (deviceStack == null) {
					deviceStack = new Stack<>();
				}
				deviceStack.push(new Gson().toJson(devicePojo));
				PreferenceHelper.getInstance(activity).putString("config_failed_dev", new Gson().toJson
						(deviceStack));
				Logger.debug("devcfg", "set data:" + new Gson().toJson(deviceStack));
			}
		}
	}

	private void onCloseClick(View v) {
		activity.finish();
	}

	/**
	 * A locally stored token takes priority over adminToken and goes into adminTokenJson for the
	 * add. The pid from SystemInfo overwrites the scanned one. GetCloudCryNum is then requested
	 * even after a failed SystemInfo.
	 */
	public final void handleSystemInfo(Message msg, MsgContent msgContent) {
		String strToken = FunSDK.DevGetLocalEncToken(deviceSn);
		if (!StringUtils.isStringNULL(strToken)) {
			adminToken = strToken;
		}

		FunSDK.Log("DEV_GET_JSON SYSTEM_INFO arg1:" + msg.arg1);
		if (!StringUtils.isStringNULL(adminToken)) {
			adminTokenJson.put("AdminToken", adminToken);
		}
		HandleConfigData<SystemInfoBean> msgContentData = new HandleConfigData<SystemInfoBean>();
		if (msgContent.pData != null && msgContentData.getDataObj(DataDecoder.bytesToString(msgContent.pData), SystemInfoBean.class)) {
			SystemInfoBean infoBean = msgContentData.getObj();
			if (!TextUtils.isEmpty(infoBean.getPid())) {
				ScreenUtils.saveDevicePid(activity, deviceSn, infoBean.getPid());
			}
		}
		FunSDK.Log("蓝牙配网 获取设备信息成功");
		requestCloudCryNumCmd(deviceSn, 0);
		Log.d(TAG, "OnFunSDKResult: "+ EventCode.BLUE_CONFIG_GET_SYSTEM_INFO_SUCCESS);

	}

	public final void resetCmdAck() {
		cmdAcked = false;
	}

	/**
	 * 配网失败处理，密码错误时可弹出重置密码对话框
	 */
	public final void onConfigFailed(String errorTip, int errorId, int errorCode, HashMap result) {
		// Reset is offered only for errorId 83 with resetPwdFlag true. Example: errorId 83 without
		// the flag stops both timers, records the device and shows a confirm dialog. errorId 86
		// stops nothing and shows nothing.
		boolean supportReset = true;
		boolean wrongPwd = errorId == 83;
		if (!wrongPwd || result == null || result.get("resetPwdFlag") == null || !(Boolean) result.get("resetPwdFlag")) {
			supportReset = false;
		}
		if (!supportReset && errorId != 86) {
			closeReconnectTimer();
			cancelConfigTimer();
			checkFailedDevice();
		}
		if (wrongPwd) {
			if (configCallback != null) {
				// configStep moves to 2 only when a callback is set.
				configStep = 2;
				configCallback.onPasswordError(supportReset);
			}
			if (supportReset) {
				FunSDK.Log("蓝牙配网 支持直接重置");
				Fragment fragment = pwdErrorDialog;
				// A dialog that is already visible is left alone.
				if (fragment == null || !fragment.isVisible()) {
					// cancel stops the ticks but secondsLeft keeps its last value, so onSelected
					// still sees it as positive and starts a fresh full-length timer.
					if (configTimer != null && configTimer.secondsLeft > 0) {
						configTimer.cancel();
					}
					pwdErrorDialog = new BluePwdErrorDialog(wifiPassword, ssid, new DialogCallback() {
						@Override
						public void onSelected(String newPwd) {
							ssid = newPwd;
							//重新计时
							if (configTimer != null && configTimer.secondsLeft > 0) {
								configTimer.cancel();
								configTimer = new ConfigCountdownTimer(timeoutSeconds * 1000, 1000);
								configTimer.start();
							}
							configCallback.onPasswordReset(newPwd);
							resendWifiPassword(newPwd);
						}

						@Override
						public void onCancel() {
							// Cancelling returns to MainActivity with CLEAR_TOP and closes this
							// screen.
							Intent intent = new Intent(activity, MainActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							activity.startActivity(intent);
							activity.finish();
						}
					});
					pwdErrorDialog.show(activity.getSupportFragmentManager(), "BluePwdErrorDialog");
				}
			} else {
				FunSDK.Log("蓝牙配网 不支持直接重置");
				CommonDialogs.showConfirm(activity, FunSDK.TS("TR_Device_Ddd_Connect_Network_Wrong_Pwd_Error_Tip"), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						activity.finish();
					}
				}, false);
			}
		}
	}

	/**
	 * An empty devId only logs; the exception path in handleBleData passes nulls to reach this
	 * case.
	 */
	public final void onConnectWifiSuccess(String devId, String userName, String password, String token) {
		if (!StringUtils.isStringNULL(devId)) {
			devicePojo.setToken(token);
			devicePojo.setDeviceId(devId);
			adminToken = token;
			DeviceManager.getInstance().saveLoginInfo(devId, userName, password);
			Log.d(TAG, "connectWiFiSuccess: " + devId);
			DeviceSyncManager.getInstance().sync(null, devId);
		} else {
			FunSDK.Log("蓝牙配网 设备序列号为空");
		}
	}

	/**
	 * 处理由设备发送回的数据
	 *
	 * @param xmBleData
	 */
	public final void handleBleData(XMBleData xmBleData) {
		if (xmBleData == null) {
			return;
		}
		DebugLog.log("[APP_BEL]->", "Received data from device:" + xmBleData.getContentDataHexString());
		int receiveState = 0;
		try {
			FunSDK.Log("version:" + xmBleData.getVersion());
			// Command 3 is always a result frame. Command 2 is a result once cmdAcked is set;
			// before that it is an acknowledgement, and each reconnect clears cmdAcked through
			// resetCmdAck.
			if (xmBleData.getCmdId() == 2 && cmdAcked
					|| xmBleData.getCmdId() == 3) {
				receiveState = 1;
				FunSDK.Log("蓝牙配网 接收到设备配网信息 blue_receive_wifi_dev_info");
				if (this.configCallback != null && configStep != 1) {
					configStep = 2;
					configCallback.onReceiveDevInfo();
				}
				parseBleHexData(xmBleData.getContentDataHexString(), xmBleData);
			} else if (xmBleData.getCmdId() == 2) {
				receiveState = 2;
				String strXpState = xmBleData.getContentDataHexString();
				// The first content byte is the status, e.g. "01…" gives 1 for accepted.
				int state = ConvertUtils.hexString2Int(strXpState.substring(0, 2));
				if (state == 1) {
					FunSDK.Log("蓝牙配网 接收到设备状态信息成功 dev_replay_receive_sended_data");
					if (firstCommand) {
						firstCommand = false;
						startTime = System.currentTimeMillis();
					}
					DebugLog.log("[APP_BEL]->", "Bluetooth distribution network command was sent,and the device responded successfully");
					cmdAcked = true;
					// Once the device accepts the command, the 15 s reconnect loop is no longer
					// needed.
					stopReconnectIfReady(true);
				} else {
					FunSDK.Log("蓝牙配网 接收到设备状态信息失败 blue_receive_wifi_state_error : " + strXpState);
					new EventTracker(EventCode.BLUE_RECEIVE_WIFI_STATE_ERROR)
							.put("error_code_str", state + "")
							.report();
					DebugLog.log("[APP_BEL]->", "Bluetooth distribution network command was sent,end the device " +
							" responded " + "" + "" + "failed");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			FunSDK.Log("蓝牙配网 接收到设备状态信息捕获 blue_receive_wifi_state_error:" + receiveState);
			new EventTracker(EventCode.BLUE_RECEIVE_WIFI_STATE_ERROR)
					.put("receiveState", receiveState + "")
					.report();
			onConnectWifiSuccess(null, null, null, null);
		}
	}

	/**
	 * 在子线程解析设备返回的配网数据，结果交由 handler 处理
	 */
	public final void parseBleHexData(String hexData, XMBleData bleData) {
		// Null data fails with id -1 and no result map, so no password reset can be offered.
		DebugLog.log("[APP_BEL]->", "BLEManger hexData : " + hexData);
		if (hexData == null) {
			FunSDK.Log("蓝牙配网 wifi连接设备数据返回解析为空");
			onConfigFailed("device_add_connect_wifi_failed_with_empty_data", -1, -1, null);
			return;
		}
		this.hexData = hexData;
		// Parsing runs on a new thread. The result reaches the UI only through the main-looper
		// handler. The first thing the thread does is drop the results still queued from earlier
		// frames; a pending SystemInfo retry stays.
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.removeMessages(1);
				HashMap result = BleSdkManager.parseConfigResult(devicePojo.getPid(), hexData);
				if (result != null) {
					boolean isSuccess = (Boolean) result.get("isSuccess");
					// The stored code lets the SystemInfo retry path blocklist the SN at seq 2
					// when this TCP check reported -1600000.
					if (result.containsKey("DetectTCPService")) {
						detectTcpCode = (Integer) result.get("DetectTCPService");
						FunSDK.Log("蓝牙配网 34567端口检测局域网设备TCP服务DevIsDetectTCPService " + detectTcpCode);
						new EventTracker(EventCode.BLUE_DETECT_TCP_SERVICE_ERROR)
								.put("error_code_str", detectTcpCode + "")
								.report();
					}
					// Frames above version 1 with command 3 are answered with an acknowledgement
					// frame.
					if (bleData.getVersion() > 1 && bleData.getCmdId() == 3) {
						FunSDK.Log("响应回调");
						sendAckToDevice(devicePojo.mac, isSuccess);
					}
					if (isSuccess) {
						// The lock on this object lets only the first successful result through;
						// nothing here sets sendingBle back to false.
						synchronized (BlueDeviceConfig.this) {
							if (sendingBle) {
								return;
							}
							sendingBle = true;
						}
						Message message = Message.obtain();
						message.obj = result;
						message.what = 1;
						handler.sendMessage(message);
					} else if (result.containsKey("errorId") && ((Integer) result.get("errorId")) >= 80) {
						Message message = Message.obtain();
						message.obj = result;
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}
		}).start();
	}

	/**
	 * force 为 true 时关闭重连计时器
	 */
	public final void stopReconnectIfReady(boolean force) {
		// With force false nothing happens; handleBleData passes true after a successful
		// acknowledgement.
		if (force) {
			closeReconnectTimer();
		}
	}
}
