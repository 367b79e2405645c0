/*
 * Adds a device to the app's list, or to the logged-in account, from a serial that is typed in or
 * decoded from a scanned QR code. Scan results reach onActivityResult and go to parseScanResult,
 * handleShareQrUrl or handleLoginConfirmQr. Those fill snEditText, devPassword, lastDevType and
 * devName, then call startAddDevice either directly or through showDevNameDialog or the 4G check.
 * startAddDevice either opens the share-accept dialog, whose outcome returns through onShareEvent,
 * or sends SDK requests whose replies arrive in OnFunSDKResult, where each reply usually sends the
 * next request. Most reply cases read the shared deviceInfo, which only startAddDevice creates,
 * along with devSn, addDevType and hasWpsServer. fetchSnFromUrl queries a web service off the main
 * thread and reports back through messageHandler.
 */
package com.sydevia.activity.adddevice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.lib.sdk.bean.DevAppBindFlagBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LocationBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.share.DevShareQrCodeInfo;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.SnEditText;
import com.ui.controls.XMSnEditText;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.activity.account.LoginConfirmActivity;
import com.sydevia.activity.adddevice.guide.view.AfterAddDevGuideActivity;
import com.sydevia.activity.retrievepassword.view.RetrievePasswordActivity;
import com.sydevia.data.GroupDeviceListResp;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.eventbusbean.ScanQrCodeInfo;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.PhoneCodePopup;

import base.BaseActivity2;
import errors.ErrorReporter;

import util.PreferenceHelper;
import ib.ScreenUtils;
import ib.ViewClickHelper;

import codec.DataDecoder;
import crypto.AesKeyProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import permission.PermissionResult;
import app.common.AccountValidator;
import app.common.Logger;
import app.common.TokenParser;
import qd.DeviceCapabilityHelper;
import app.event.ShareEvent;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import zc.AesUtils;
import yc.FileTextReader;
import yc.UriPathResolver;
import app.share.ShareManager;
import app.dialog.ShareUserDialog;
import app.event.EventCode;
import app.event.EventTracker;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShareManager.ShareListener so that the outcome of accepting a shared device comes
 * back through onShareEvent. SDK replies arrive separately through the overridden OnFunSDKResult.
 */
public class SnAddDevActivity extends BaseActivity2 implements ShareManager.ShareListener {

    /**
     * Static reference to the most recently laid-out screen, assigned in initLayout.
     */
    public static SnAddDevActivity instance;
    public View rootLayout;
    public XTitleBar titleBar;
    public XMSnEditText xmSnEditText;
    public ImageView scanButton;
    public ButtonCheck devTypeButton;
    public ViewGroup serialContainer;
    public SnEditText snEditText;
    public PhoneCodePopup typePopup;
    public ExtraSpinner<Integer> deviceTypeSpinner;
    /**
     * Serial being added. startAddDevice and showDevNameDialog overwrite it from snEditText, and
     * postDeviceSupportCheck overwrites it with its productId argument. The reply handlers read it
     * afterwards.
     */
    public String devSn;
    /**
     * When empty, startAddDevice copies the serial bytes into the name field. Otherwise it is
     * filled by generateDefaultDevName or by the name dialog.
     */
    public String devName = "";
    public EditTextDialog devNameDialog;
    /**
     * Password taken from the scanned code; sv-style codes carry an MD5_ prefix. It is copied into
     * deviceInfo and saved with the login info once the add succeeds.
     */
    public String devPassword;
    /**
     * Holds the device name entered in the share-accept dialog, not a password; onShareEvent uses
     * it as the shared device's name.
     */
    public String sharePassword;
    public String loginName = "admin";
    /**
     * Device type from the scan or from the type spinner. -1 means unknown, and startAddDevice
     * clamps it to 0.
     */
    public int lastDevType;
    /**
     * Sixth comma field of a decoded device code. It is saved as the serial's pid and passed as
     * the lookup id to checkDeviceSupport4G.
     */
    public String extraDeviceId;
    /**
     * Entry mode. The default 3 is replaced in initFromIntent by the intent's Add_Dev_Type extra,
     * or by 0 when the extra is absent. The values 2, 6, 7 and 8 change routing throughout the add
     * flow.
     */
    public int addDevType = 3;
    public OtherShareDevUserBean shareUserBean;
    public SDBDeviceInfo deviceInfo;
    /**
     * Set when a new device is accepted or a share add succeeds. onDestroy then logs the device
     * out and broadcasts the addition.
     */
    public boolean devAdded;
    public AlertDialog offlineTipDialog;
    public boolean isSharedDevice;
    /**
     * Set by the service-info reply when its serverType list contains wps. While set, a device
     * type of 0 is replaced by 285409282 before each add request.
     */
    public boolean hasWpsServer = false;
    /**
     * Maps spinner type codes to their labels. initTypeSpinner fills it, and parseScanResult
     * checks a scanned type against it.
     */
    public Map<Integer, String> deviceTypeNames = new HashMap<>();
    /**
     * Raw text of the last camera scan; mode 2 broadcasts it as ScanQrCodeInfo after a successful
     * add.
     */
    public String scannedCode;
    /**
     * Decoded share payload. When its device id equals the serial being added, startAddDevice
     * takes the share path instead of a normal add.
     */
    public DevShareQrCodeInfo shareQrInfo;

    /**
     * True once a scanned code has filled the form, and false after the user confirms through the
     * name dialog. It is passed to ErrorReporter and to the already-exists tip.
     */
    public boolean autoAddMode;

    /**
     * Created in initFromIntent and unregistered from the event bus in onDestroy.
     */
    public ShareManager sharePresenter;
    /**
     * Subscription that reads a QR code from a picked image; it is disposed when its first value
     * arrives.
     */
    public Disposable scanDisposable;

    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every sender in fetchSnFromUrl puts a SnQueryResult in obj, so this cast before the
            // switch holds for all four codes.
            RetrievePasswordActivity.SnQueryResult result = (RetrievePasswordActivity.SnQueryResult) msg.obj;
            switch (msg.what) {
                case 0:
                case 1: {
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("RegCode_Send_To") + " " + result.getInfo(), Toast.LENGTH_LONG).show();
                    SnAddDevActivity.this.finish();
                    break;
                }
                case 2:
                    CommonDialogs.showSingleButtonDialog(SnAddDevActivity.this, FunSDK.TS("TR_Verification_Code") + "\n" + result.getInfo(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SnAddDevActivity.this.finish();
                        }
                    }, false);
                    break;
                case 3:
                    // fetchSnFromUrl is only called from parseScanResult in mode 7, for a code
                    // that did not decode to a device. That mode gets the invalid-QR text; any
                    // other mode gets the generic failure text.
                    if (SnAddDevActivity.this.addDevType == 7) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_LONG).show();
                        SnAddDevActivity.this.finish();
                    } else {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Get_Code_Failed"), Toast.LENGTH_LONG).show();
                        SnAddDevActivity.this.finish();
                    }
                    break;
            }
        }
    };

    /**
     * Builds an &-separated query string one pair at a time. Example: appendParam("", "ma",
     * "true") gives "ma=true", and adding delOth then gives "ma=true&delOth=true". A null base
     * returns an empty string, and values are appended without URL encoding.
     */
    public static String appendParam(String params, String paramName, String paramValue) {
        if (params == null) {
            return "";
        }
        // The presence check is a plain substring search for name=, so the first value for a name
        // wins. A longer name that ends with this one, such as pid for id, also counts as present.
        if (params.indexOf(paramName + "=") >= 0) {
            Logger.d("lmy", "addDev parameter repeat:" + paramName);
            return params;
        }
        if (params.length() > 0) {
            params += "&";
        }
        params += paramName + "=" + paramValue;
        return params;
    }

    /**
     * Looks up group info for the pid passed as deviceId and stores, per serial (productId),
     * whether connectType contains "4". With showDialog false it only records that flag. With
     * showDialog true, a 4G device gets an online check whose reply continues in the 5009 case.
     * Otherwise, or on a null result, mode 2 opens the name dialog and other modes start the add
     * at once.
     */
    private void checkDeviceSupport4G(String deviceId, String productId, boolean showDialog) {
        DataCenter.getInstance().queryDevGroupInfo(deviceId, new GroupDeviceHelper.OnGroupDeviceListListener() {

            @Override
            public void onResult(GroupDeviceListResp data) {
                if (data != null) {
                    boolean isSupport4g = data.connectType.contains("4");
                    // Stored under find_is_support_4g_by_pid followed by the lower-cased serial; a
                    // serial AbC12 gives the suffix abc12.
                    PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean(("find_is_support_4g_by_pid" + productId.toLowerCase()), isSupport4g);
                    // A mode-7 scan of a 4G device continues as mode 2. After the add, mode 2
                    // skips the name dialog and requests the encryption token.
                    if (isSupport4g && addDevType == 7 && showDialog) {
                        addDevType = 2;
                    }

                    if (isSupport4g && showDialog) {
                        getLoadingDialog().show();
                        // The third argument is 392 when DeviceCapabilityHelper allows a pre-check
                        // for lastDevType, and -1 otherwise. The final 1 matches the seq == 1
                        // branch of the 5009 case, which tells this check apart from the state
                        // query made after an add.
                        if (DeviceCapabilityHelper.supportAddPreCheck(lastDevType)) {
                            FunSDK.SysBatchGetDevsStatus(getHandle(), productId.toLowerCase(), 392, 1);
                        } else {
                            FunSDK.SysBatchGetDevsStatus(getHandle(), productId.toLowerCase(), -1, 1);
                        }
                    } else if (showDialog) {
                        if (addDevType == 2) {
                            showDevNameDialog(ScreenUtils.formatDevId(productId.toLowerCase()));
                        } else {
                            startAddDevice();
                        }
                    }
                } else if (showDialog) {
                    if (addDevType == 2) {
                        showDevNameDialog(ScreenUtils.formatDevId(productId.toLowerCase()));
                    } else {
                        startAddDevice();
                    }
                }
            }
        });
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sn_add_device);
        instance = this;
        findViews();
        initFromIntent();
        bindListeners();
    }

    @Override
    public void onPermissionDenied(PermissionResult result) {

    }

    @Override
    public void onPermissionGranted(PermissionResult result) {

    }

    @Override
    public void onPermissionResult(boolean isQuery, PermissionResult pr) {

    }

    @Override
    public void onViewClicked(int viewId) {
        //防重复点击操作
        if (ViewClickHelper.getInstance().isFastClick(viewId)) {
            return;
        }

        switch (viewId) {
            // Manual add: shows the name dialog seeded with the current devName. showDevNameDialog
            // validates the serial before anything is sent.
            case R.id.add_device:
                new EventTracker(EventCode.CLICK_SCAN_QRCODE_ADD_DEV).put("type", addDevType).track();
                showDevNameDialog(devName);
                break;
            case R.id.scan_btn: {
                // Request code 1 is what onActivityResult treats as a camera scan.
                Intent intent = new Intent(this, GoogleScanQRCodeActivity.class);
                intent.putExtra("Add_Dev_Type", addDevType);
                startActivityForResult(intent, 1);
                break;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {

        switch (msg.what) {
            // Device state reply. seq 0 follows the state query sent after an add and completes
            // registration; seq 1 follows the online check from checkDeviceSupport4G.
            case 5009: {
                // An arg1 greater than zero is read as online.
                boolean isOnline = msg.arg1 > 0;
                if (msgContent.seq == 0) {
                    DataCenter.getInstance().refreshDevice(this.devSn);
                    ScreenUtils.saveDevLoginInfo(this.devSn, "admin", this.devPassword);// 这里的登录名固定为admin
                    // After the admin entry above, and only when deviceInfo exists, a second save
                    // uses deviceInfo's own login name. The online flag is stored on the record
                    // before it is added to DataCenter.
                    if (deviceInfo != null) {
                        deviceInfo.isOnline = isOnline;
                        ScreenUtils.saveDevLoginInfo(this.devSn, DataDecoder.toStr(deviceInfo.st_4_loginName), this.devPassword);
                        // Same rule as before each add request: a type still at 0 becomes
                        // 285409282 once the wps server was found.
                        if (deviceInfo.st_7_nType == 0 && hasWpsServer) {
                            deviceInfo.st_7_nType = 285409282;
                        }
                        DataCenter.getInstance().addDevice(deviceInfo);
                    }

                    // 如果有Admin token，就设置
                    if (null != shareQrInfo && !TextUtils.isEmpty(shareQrInfo.getDt()) && DataCenter.getInstance().isLoginByAccount(this)) {
                        FunSDK.DevSetLocalEncToken(this.devSn, shareQrInfo.getDt());
                    }
                    // Modes 2 and 8 with no password, and mode 6 in every case, first fetch
                    // SystemInfo; its reply in the 5128 case picks the next screen. All other
                    // cases finish here: dismiss, toast, post MessageEvent 5 and return to the
                    // main screen.
                    if (((addDevType == 2 || addDevType == 8) && StringUtils.isStringNULL(this.devPassword)) || addDevType == 6) {
                        FunSDK.DevGetConfigByJson(this.getHandle(), this.devSn, "SystemInfo", 1024, -1, 8000, 0);
                    } else {
                        getLoadingDialog().dismiss();
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new MessageEvent(5, this.devSn, deviceInfo.st_7_nType));
                        backToActivity(MainActivity.class);
                    }
                } else if (msgContent.seq == 1) {
                    // Only an online device proceeds to the add. An offline one gets the tip
                    // dialog, whose dismissal opens the main screen.
                    if (isOnline) {
                        startAddDevice();
                    } else {
                        showOfflineTip();
                    }
                }
                break;
            }
            // Opens password setup for the device in deviceInfo, so it relies on startAddDevice
            // having created that record.
            case 5005: {
                Intent intent = new Intent(this, SetDevPsdActivity.class);
                intent.putExtra("devId", DataDecoder.toStr(deviceInfo.st_0_Devmac));
                intent.putExtra("isFromSnAddActivity", true);
                startActivity(intent);
                break;
            }
            // Add reply. A negative arg1 is a failure: the loading dialog closes, and codes
            // -604101 and -99992 also post MessageEvent 1 with the device id. Every failure is
            // tracked and reported along with autoAddMode.
            case 5004: {
                if (msg.arg1 < 0) {
                    this.getLoadingDialog().dismiss();
                    if (msg.arg1 == -604101 || msg.arg1 == -99992) {
                        EventBus.getDefault().post(new MessageEvent(1, DataDecoder.toStr(deviceInfo.st_0_Devmac)));
                    }
                    new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).track();
                    //后台添加设备错误日志
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, autoAddMode);
                } else {
                    // A serial already in the local list shows the already-exists tip instead of
                    // continuing. On both branches the cached info timestamp is refreshed with the
                    // current time in seconds.
                    if (!DataCenter.getInstance().isDeviceExist(this.devSn)) {
                        FunSDK.SysModifyCacheDevInfo(this.devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                        // With a pid from the scan and an account login, the 4G check runs with
                        // showDialog false. It therefore only stores the capability flag and
                        // starts no second add.
                        if (!StringUtils.isStringNULL(extraDeviceId) && DataCenter.getInstance().isLoginByAccount(this)) {
                            postDeviceSupportCheck(extraDeviceId, devSn, false);
                        }
                        new EventTracker(EventCode.SCAN_QRCODE_SYS_ADD_DEV_SUCCESS).put("type", addDevType).track();

                        devAdded = true;
                        // Modes 2 and 7 next request the encryption token, and mode 2 also
                        // broadcasts the raw scanned code. Other modes query device state with seq
                        // 0, and the 5009 case completes registration from that reply.
                        if (addDevType == 2 || addDevType == 7) {
                            if (addDevType == 2) {
                                EventBus.getDefault().post(new ScanQrCodeInfo(scannedCode));
                            }
                            FunSDK.SysGetDevEncToken(this.getHandle(), this.devSn, 0);
                        } else {
                            FunSDK.SysGetDevState(this.getHandle(), DataDecoder.toStr(deviceInfo.st_0_Devmac), 0);
                            FunSDK.SysModifyCacheDevInfo(this.devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                        }
                    } else {
                        this.getLoadingDialog().dismiss();
                        CommonDialogs.showTipDialog(this, FunSDK.TS("EE_ADD_DEVICE_EXSIT_ERROR"), autoAddMode);
                        FunSDK.SysModifyCacheDevInfo(this.devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                    }
                }
                break;
            }
            case 5094: {
                // Queries state with seq 0, the same as the non-token path after an add, so
                // registration still completes in the 5009 case.
                FunSDK.SysGetDevState(this.getHandle(), DataDecoder.toStr(this.deviceInfo.st_0_Devmac), 0);
                FunSDK.SysModifyCacheDevInfo(this.devSn, System.currentTimeMillis() / 1000, 0, 0, "");
                break;
            }
            // Service-info reply, logged under the SYS_GET_DEV_SERVICE_INFO_BY_CFG tag. When arg1
            // is not negative and the JSON has a serverType array containing wps, hasWpsServer is
            // set and any existing deviceInfo is retyped. Parse errors are printed and leave the
            // flag as it was.
            case 8944: {
                Logger.d("SYS_GET_DEV_SERVICE_INFO_BY_CFG", msgContent.str + "    pdata:" + DataDecoder.toStr(msgContent.pData));
                if (msg.arg1 >= 0) {
                    try {
                        if (!StringUtils.isStringNULL(msgContent.str)) {
                            JSONObject jsonObject = new JSONObject(msgContent.str);
                            if (jsonObject.has("serverType")) {

                                JSONArray serverTypeArr = jsonObject.getJSONArray("serverType");
                                for (int i = 0; i < serverTypeArr.length(); i++) {
                                    if (StringUtils.contrast("wps", serverTypeArr.getString(i))) {
                                        hasWpsServer = true;
                                        if (null != deviceInfo) {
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
                }
                break;
            }
            // Share-key reply. -605017 and -619021 close the screen with their own messages, and
            // other failures are reported. On success, the data string is wrapped into a
            // share-host URL as the shareInfo parameter and passed back into handleShareQrUrl,
            // which then takes its shareInfo branch.
            case 5204: {
                if (msg.arg1 < 0) {
                    new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_code_str", "" + msg.arg1).put("error_what", msgContent.str).track();

                    if (msg.arg1 == -605017) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_SHORT).show();
                        new EventTracker(EventCode.SCAN_SHARE_QRCODE_MSG_CODE_INVALID).track();
                        finish();
                    } else if (msg.arg1 == -619021) {
                        Toast.makeText(SnAddDevActivity.this, FunSDK.TS("TR_Share_Device_Sharing_Has_Been_Used"), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    Logger.d("lmy", "SYS_APP_INFO_QUERY result:" + msgContent.str);
                    try {
                        JSONObject obj = new JSONObject(msgContent.str);
                        if (obj.has("data")) {
                            String shareInfo = obj.getString("data");
                            String url = "https://d.share-host.example/com.see.iot?shareInfo=" + shareInfo;
                            handleShareQrUrl(url);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Config reply keyed by the config name in msgContent.str. SystemFunction and
            // General.AppBindFlag both end in SysAddDevice unless the bind step takes over.
            // SystemInfo chooses the screen shown after the add, and General.Location applies the
            // device's location.
            case 5128: {
                if ("SystemFunction".equals(msgContent.str)) {
                    // If the device reports SupportAppBindFlag, the add waits for the
                    // General.AppBindFlag reply. The break leaves the switch before SysAddDevice,
                    // so no add is sent from this reply.
                    if (msg.arg1 >= 0 && msgContent.pData != null) {
                        HandleConfigData configData = new HandleConfigData();
                        if (configData.getDataObj(DataDecoder.toStr(msgContent.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean bean = (SystemFunctionBean) configData.getObj();
                            if (bean != null && bean.OtherFunction.SupportAppBindFlag) {
                                FunSDK.DevGetConfigByJson(this.getHandle(), DataDecoder.toStr(deviceInfo.st_0_Devmac), "General.AppBindFlag", 1024, -1, 8000, 0);
                                break;
                            }
                        }
                    }
                    // ext is a query string: mode 2 adds ma=true, and an account login with a
                    // stored pid adds pid. Mode 2 with a pid therefore sends "ma=true&pid="
                    // followed by the pid.
                    String pid = ScreenUtils.getDevPid(this, deviceInfo.getSN());
                    String ext = "";
                    if (addDevType == 2) {
                        ext = appendParam(ext, "ma", "true");
                    }
                    if (DataCenter.getInstance().isLoginByAccount(this) && !TextUtils.isEmpty(pid)) {
                        ext = appendParam(ext, "pid", pid);
                    }
                    if (deviceInfo.st_7_nType == 0) {
                        if (hasWpsServer) {
                            deviceInfo.st_7_nType = 285409282;
                        }
                    }
                    FunSDK.SysAddDevice(this.getHandle(), DataDecoder.toDeviceJson(this.deviceInfo), ext, "", 0);
                } else if ("General.AppBindFlag".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData configData = new HandleConfigData();
                        if (configData.getDataObj(DataDecoder.toStr(msgContent.pData), DevAppBindFlagBean.class)) {
                            DevAppBindFlagBean bean = (DevAppBindFlagBean) configData.getObj();
                            if (bean != null && !bean.isBeBinded()) {
                                bean.setBeBinded(true);
                                FunSDK.DevSetConfigByJson(this.getHandle(), DataDecoder.toStr(deviceInfo.st_0_Devmac), "General.AppBindFlag", HandleConfigData.getSendData("General.AppBindFlag", "0x08", bean), -1, 8000, 0);
                                MpsClient.UnlinkAllAccountsOfDev(this.getHandle(), DataDecoder.toStr(deviceInfo.st_0_Devmac), 0);
                                break;
                            }
                        }
                    }
                    String pid = ScreenUtils.getDevPid(this, deviceInfo.getSN());
                    String ext = "";
                    if (addDevType == 2) {
                        ext = appendParam(ext, "ma", "true");
                    }
                    if (DataCenter.getInstance().isLoginByAccount(this) && !TextUtils.isEmpty(pid)) {
                        ext = appendParam(ext, "pid", pid);
                    }
                    if (deviceInfo.st_7_nType == 0) {
                        if (hasWpsServer) {
                            deviceInfo.st_7_nType = 285409282;
                        }
                    }
                    FunSDK.SysAddDevice(this.getHandle(), DataDecoder.toDeviceJson(this.deviceInfo), ext, "", 0);
                } else if ("SystemInfo".equals(msgContent.str)) {
                    if (msg.arg1 >= 0) {
                        SystemInfoBean systemInfoBean = null;
                        HandleConfigData configData = new HandleConfigData();
                        if (msgContent.pData != null && configData.getDataObj(DataDecoder.toStr(msgContent.pData), SystemInfoBean.class)) {
                            systemInfoBean = (SystemInfoBean) configData.getObj();
                            if (!TextUtils.isEmpty(systemInfoBean.getPid())) {
                                ScreenUtils.saveDevPid(this, deviceInfo.getSN(), systemInfoBean.getPid());
                            }
                            DataCenter.getInstance().putSystemInfo(systemInfoBean.getSerialNo(), systemInfoBean, msg.arg2);
                            PreferenceHelper.getInstance(this).putString("device_hardware" + systemInfoBean.getSerialNo(), systemInfoBean.getHardWare());
                            PreferenceHelper.getInstance(this).putString("device_software" + systemInfoBean.getSerialNo(), systemInfoBean.getSoftWareVersion());
                        }

                        requestDeviceLocation();

                        if (addDevType == 6 && null != systemInfoBean &&
                                deviceInfo.st_7_nType != systemInfoBean.getDeviceType()) {
                            deviceInfo.st_7_nType = systemInfoBean.getDeviceType();
                            FunSDK.SysChangeDevInfo(this.getHandle(), DataDecoder.toDeviceJson(deviceInfo), "", "", 0);
                        } else if (TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(devSn)) && addDevType != 2) {
                            Intent intent = new Intent(this, SetDevPsdActivity.class);
                            intent.putExtra("devId", DataDecoder.toStr(deviceInfo.st_0_Devmac));
                            intent.putExtra("isFromSnAddActivity", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, SetDevNameActivity.class);
                            intent.putExtra("devId", devSn);
                            startActivity(intent);
                        }
                    } else if (msg.arg1 == -11301 || msg.arg1 == -11318) {
                        Intent intent = new Intent(this, InputDevicePsdActivity.class);
                        intent.putExtra("devId", DataDecoder.toStr(deviceInfo.st_0_Devmac));
                        intent.putExtra("isFromSnAddActivity", true);
                        if (addDevType == 2) {
                            intent.putExtra("isNeedBackMain", true);
                        }
                        intent.putExtra("Add_Dev_Type", addDevType);
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                        if (null != deviceInfo && deviceInfo.isOnline) {
                            Intent intent = new Intent(this, AfterAddDevGuideActivity.class);
                            intent.putExtra("devId", DataDecoder.toStr(deviceInfo.st_0_Devmac));
                            intent.putExtra("isJustShowAlarmSet", true);
                            startActivity(intent);
                        } else {
                            this.backToActivity(MainActivity.class);
                        }
                    }

                    // Runs for every SystemInfo reply, whichever branch above was taken.
                    getLoadingDialog().dismiss();
                } else if ("General.Location".equals(msgContent.str)) {
                    HandleConfigData<LocationBean> locationBean = new HandleConfigData<>();
                    if (locationBean.getDataObj(DataDecoder.toStr(msgContent.pData), LocationBean.class)) {
                        LocationBean bean = locationBean.getObj();
                        setDeviceLocation(getHandle(), devSn, bean);
                        onDeviceLocationHandled(getHandle(), devSn);
                    } else {
                        setDefaultDeviceLocation(getHandle(), devSn);
                        onDeviceLocationHandled(getHandle(), devSn);
                    }
                }
                break;
            }
            // Sends the add with ma=true&delOth=true, plus pid for an account login with a stored
            // pid. The string is built fresh here, so ma is set whatever the mode.
            case 6001: {
                String pid = ScreenUtils.getDevPid(this, deviceInfo.getSN());
                String ext = appendParam(appendParam("", "ma", "true"), "delOth", "true");
                if (DataCenter.getInstance().isLoginByAccount(this) && !TextUtils.isEmpty(pid)) {
                    ext = appendParam(ext, "pid", pid);
                }
                if (deviceInfo.st_7_nType == 0 && hasWpsServer) {
                    deviceInfo.st_7_nType = 285409282;
                }
                FunSDK.SysAddDevice(this.getHandle(), DataDecoder.toDeviceJson(this.deviceInfo), ext, "", 0);
                break;
            }
            default:
                break;
        }
        return 0;
    }

    /**
     * Starts the add for the serial held in snEditText; an invalid serial closes the screen. A
     * share code for the same serial goes through the share dialog, for account logins only and
     * only when the device is not already present. Otherwise a new SDBDeviceInfo is filled from
     * the fields. Account logins fetch SystemFunction first so the 5128 case can handle binding;
     * local logins add immediately with no extra parameters.
     */
    public final void startAddDevice() {
        devSn = snEditText.getDevSn();
        if (!ScreenUtils.isValidSn(devSn)) {
            new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The user cannot dismiss the loading dialog; it is closed by the reply handlers or by the
        // share callbacks.
        this.getLoadingDialog().setCancelable(false);
        this.getLoadingDialog().showMessage(FunSDK.TS("Adding_device"));
        // 如果当前是分享设备，则显示邀请用户界面
        if (null != this.shareQrInfo && StringUtils.contrast(devSn, shareQrInfo.getDevId())) {
            // Sharing needs an account login. The admin token from the code is stored locally
            // before the dialog opens.
            if (DataCenter.getInstance().isLoginByAccount(this)) {
                if (!TextUtils.isEmpty(this.shareQrInfo.getDt())) {
                    FunSDK.DevSetLocalEncToken(this.devSn, this.shareQrInfo.getDt());
                }
                if (!DataCenter.getInstance().hasDevice(this.shareQrInfo.getDevId())) {

                    ShareUserDialog dialog = new ShareUserDialog(this);
                    dialog.setCallback(new ShareUserDialog.ShareUserCallback() {
                        @Override
                        public void onCancel(OtherShareDevUserBean userBean) {
                            new EventTracker(EventCode.CLICK_SHARE_DENIED_BUTTON).track();
                            SnAddDevActivity.this.getLoadingDialog().dismiss();
                            finish();
                        }

                        @Override
                        public void onConfirm(OtherShareDevUserBean userBean, String devName) {

                            new EventTracker(EventCode.CLICK_SHARE_ACCEPT_BUTTON).track();

                            // The dialog's second argument is the chosen device name, kept in
                            // sharePassword for onShareEvent. ShareManager reports the outcome
                            // through onShareEvent.
                            sharePassword = devName;
                            sharePresenter.addDeviceFromShared(devSn, shareQrInfo.getUserId(), shareQrInfo.getLoginName(), shareQrInfo.getPwd(), shareQrInfo.getDevType(), shareQrInfo.getPermissions(), devName);
                        }
                    });

                    // The inviter is shown by username, or by user id when the username is empty.
                    String accountName = TextUtils.isEmpty(shareQrInfo.getUsername()) ? shareQrInfo.getUserId() : shareQrInfo.getUsername();
                    dialog.setTitleText(String.format(FunSDK.TS("TR_Is_Accpet_Or_Reject"), ScreenUtils.formatAccount(accountName)));
                    dialog.setDevSn(ScreenUtils.formatDevId(this.shareQrInfo.getDevId()));
                    dialog.setNickName(TextUtils.isEmpty(this.shareQrInfo.getDevName()) ? ScreenUtils.formatDevId(this.shareQrInfo.getDevId()) : this.shareQrInfo.getDevName());
                    dialog.showDialog();
                } else {
                    EventBus.getDefault().post(new MessageEvent(1, this.shareQrInfo.getDevId()));
                    Toast.makeText(this, FunSDK.TS("search_dev_result_exist"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                Toast.makeText(this, FunSDK.TS("TR_Local_Login_Not_Add_Shared_Dev_Tip"), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            // A new record on every call, so the later reply cases work on the latest attempt.
            deviceInfo = new SDBDeviceInfo();
            DataDecoder.copyString(deviceInfo.st_0_Devmac, this.devSn);
            // An empty loginName falls back to admin.
            DataDecoder.copyString(deviceInfo.st_4_loginName, TextUtils.isEmpty(loginName) ? "admin" : loginName);
            if (devName.equals("")) {
                DataDecoder.copyBytes(deviceInfo.st_1_Devname, deviceInfo.st_0_Devmac);
            } else {
                DataDecoder.copyString(deviceInfo.st_1_Devname, devName);
            }
            DataDecoder.copyString(deviceInfo.st_5_loginPsw, devPassword);
            // An unknown type of -1 becomes 0. The wps rule below, or in the reply handlers, may
            // then replace it.
            deviceInfo.st_7_nType = Math.max(lastDevType, 0);
            if (DataCenter.getInstance().isLoginByAccount(this)) {
                FunSDK.DevGetConfigByJson(this.getHandle(), this.devSn, "SystemFunction", 1024, -1, 8000, 0);
            } else {
                if (deviceInfo.st_7_nType == 0) {
                    if (hasWpsServer) {
                        deviceInfo.st_7_nType = 285409282;
                    }
                }
                FunSDK.SysAddDevice(this.getHandle(), DataDecoder.toDeviceJson(this.deviceInfo), "", "", 0);
            }
        }
    }

    /**
     * Handles login-approval codes. The text between the first and second '=' is AES-decrypted
     * with AesKeyProvider's key and parsed as JSON with a loginOs field. Account users go to
     * LoginConfirmActivity with the raw code, and local users are told to log in. Any exception,
     * such as a code without '=' or a missing loginOs key, shows the invalid-QR toast and closes;
     * an empty loginOs leaves the screen as it is.
     */
    public final void handleLoginConfirmQr(String scanResult) {
        try {
            String code = scanResult.split("=")[1];
            String loginInfo = AesUtils.decrypt(code, AesKeyProvider.getKey(), false);
            JSONObject json = new JSONObject(loginInfo);
            String loginOs = json.getString("loginOs");
            if (!TextUtils.isEmpty(loginOs)) {
                if (DataCenter.getInstance().isLoginByAccount(this)) {
                    Intent intent = new Intent(this, LoginConfirmActivity.class);
                    intent.putExtra("loginOs", loginOs);
                    intent.putExtra("code", scanResult);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_Authorize_need_login_tips"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, FunSDK.TS("TR_Invalid_QR_code_information"), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Reads URL parameters from a scanned link. shareInfo carries an encoded share payload, and sv
     * carries an encoded sn/user/pwd query string. shareKey is a key resolved by SysAppInfoQuery,
     * whose reply arrives in the 5204 case. The chosen serial, password and type then fill the
     * form, and the add starts only when the type is 0 or more.
     */
    public final void handleShareQrUrl(String scanResult) {
        String password = "";
        String devSn = "";
        int type = -1;
        Map<String, String> params = TokenParser.parse(scanResult);
        if (params.containsKey("shareInfo")) {
            String jsonData = FunSDK.DecGeneralDevInfo(params.get("shareInfo"));
            try {
                shareQrInfo = JSON.parseObject(jsonData, DevShareQrCodeInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                shareQrInfo = null;
            }

            if (null != shareQrInfo) {
                if (DataCenter.getInstance().isLoginByAccount(this)) {
                    long currentDate = System.currentTimeMillis() / 1000;
                    long shareTimes = shareQrInfo.getShareTimes();
                    // Share codes expire 1800 seconds after their shareTimes stamp. A stamp of
                    // 1000 with a current time of 2900 gives 1900 > 1800, so the code is rejected;
                    // a stamp of 0 or less is not checked here.
                    if (shareTimes > 0 && currentDate - shareTimes > 1800) {
                        Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                        new EventTracker(EventCode.SCAN_SHARE_QRCODE_MSG_CODE_INVALID).track();
                        finish();
                        return;
                    }
                    devSn = shareQrInfo.getDevId();
                    password = shareQrInfo.getPwd();
                    type = shareQrInfo.getDevType();
                    isSharedDevice = true;
                } else {
                    // Without an account login, the user may log in (MessageEvent 3) or leave;
                    // nothing is filled in.
                    CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    EventBus.getDefault().post(new MessageEvent(3));
                                }
                            },
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    SnAddDevActivity.this.finish();
                                }
                            }, false);
                    return;
                }
            } else {
                new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
                Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        } else if (params.containsKey("sv")) {
            String devInfo = params.get("sv");
            devInfo = FunSDK.DecQRCodeDevInfo(devInfo);
            String sn = null;
            String user = null;
            String pwd = null;
            Map<String, String> svParams = TokenParser.parse(devInfo);
            if (null != svParams) {
                sn = svParams.get("sn");
                user = svParams.get("user");
                pwd = svParams.get("pwd");
            }
            if (sn == null || sn.length() <= 0 || !ScreenUtils.isValidSn(sn)) {
                new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
                Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                if (!TextUtils.isEmpty(user)) {
                    loginName = user;
                }
                if (!StringUtils.isStringNULL(pwd)) {
                    // sv passwords are stored with an MD5_ prefix, so pwd abc becomes MD5_abc.
                    password = "MD5_" + pwd;
                }
                // A dt parameter on the outer URL sets the type; a non-numeric dt keeps -1.
                if (params.containsKey("dt")) {
                    try {
                        type = Integer.parseInt(params.get("dt"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                devSn = sn;
            }
        } else if (params.containsKey("shareKey")) {
            if (DataCenter.getInstance().isLoginByAccount(this)) {
                String key = params.get("shareKey");
                if (!TextUtils.isEmpty(key)) {
                    // Returns here. The rest happens when the 5204 reply calls this method again
                    // with a shareInfo URL.
                    FunSDK.SysAppInfoQuery(getHandle(), key, 0);
                    return;
                }
            } else {
                CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EventBus.getDefault().post(new MessageEvent(3));
                            }
                        },
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                SnAddDevActivity.this.finish();
                            }
                        }, false);
                return;
            }
        } else {
            new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        devPassword = password;
        // The serial is lower-cased before it is stored and shown.
        snEditText.setDevSn(devSn.toLowerCase());
        snEditText.setText(snEditText.getDevSn());
        String encodePassword = password;
        snEditText.setDevPsd(encodePassword);
        // Mode 6 with no known type falls back to 305201153, for both the field and the edit text.
        if (type < 0 && addDevType == 6) {
            lastDevType = 305201153;
            snEditText.setType(305201153);
        } else {
            lastDevType = type;
            snEditText.setType(type);
        }
        // generateDefaultDevName also records the chosen name in DataCenter.
        this.devName = generateDefaultDevName(snEditText.getDevSn(), snEditText.getType());
        this.autoAddMode = true;
        // Only a known type starts the add here. With -1 the form is filled and waits for the
        // user's button press.
        if (type >= 0) {
            setViewVisibility(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
            startAddDevice();
        }
    }

    /**
     * Handles scanned text that is neither a bare serial nor an http link, and text read from an
     * image. With spaces and newlines removed, FunSDK.DecDevInfo decodes it into comma fields:
     * serial, login name, password, type, then an optional share time and an optional pid. A valid
     * code fills the form and then starts the add, opens the name dialog or runs the 4G check. In
     * mode 7 an undecodable code goes to fetchSnFromUrl, and any exception closes the screen with
     * the invalid toast.
     */
    public final void parseScanResult(String scanResult) {
        String password = "";
        String devSn = "";
        int type = -1;

        if (StringUtils.isStringNULL(scanResult)) {
            new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Reset so that a previous scan's login name does not carry over into this one.
        this.loginName = "admin";
        try {
            String subString = scanResult.replace(" ", "").replace("\n", "");
            String jsonData = FunSDK.DecDevInfo(subString);
            String devInfo[] = jsonData.split(",");
            // Needs at least four fields and a valid first field. For example,
            // "<serial>,admin,1234,7" gives login admin, password 1234, type 7, and no share-time
            // check.
            if (devInfo.length >= 4 && ScreenUtils.isValidSn(devInfo[0])) {

                if (devInfo.length >= 5) {
                    String shareTimes = devInfo[4];
                    if (ScreenUtils.isNumber(shareTimes)) {
                        long currentDate = System.currentTimeMillis() / 1000;
                        // Same 1800-second expiry as share links, applied only when the fifth
                        // field is numeric.
                        if (Long.parseLong(shareTimes) > 0 && currentDate - Long.parseLong(shareTimes) > 1800) {
                            Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        }
                    }
                }

                devSn = devInfo[0];

                // A non-empty sixth field is saved as the serial's pid and later drives the 4G
                // check.
                if (devInfo.length >= 6 && !StringUtils.isStringNULL(devInfo[5])) {
                    extraDeviceId = devInfo[5];
                    ScreenUtils.saveDevPid(this, devSn, extraDeviceId);
                }

                if (devInfo.length > 2) {
                    loginName = devInfo[1];
                    password = devInfo[2];
                }
                if (devInfo.length > 3) {
                    try {
                        type = Integer.parseInt(devInfo[3]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A type of -1 asks for service info; its 8944 reply may set hasWpsServer, which
                // changes the type stored before the add.
                if (type < 0) {
                    // 如果返回的是-1,则通过SysGetDevServiceInfoByCfg去查询设备类型
                    queryServiceInfoBySn(devSn);
                }

                // Share-host links are parsed again for their shareInfo or sv parameters, in the
                // same way as handleShareQrUrl. Any other text closes the screen.
                if (TextUtils.isEmpty(jsonData) || !ScreenUtils.isValidSn(devSn)) {
                    if (!subString.startsWith("https://d.share-host.example") &&
                            !subString.startsWith("http://d.share-host.example")) {
                        new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
                        Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }

                    Map<String, String> params = TokenParser.parse(subString);
                    if (params.containsKey("shareInfo")) {
                        String jsonInfo = FunSDK.DecGeneralDevInfo(params.get("shareInfo"));
                        shareQrInfo = JSON.parseObject(jsonInfo, DevShareQrCodeInfo.class);
                        if (null == shareQrInfo) {
                            new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
                            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                            finish();
                            return;
                        } else {
                            if (DataCenter.getInstance().isLoginByAccount(this)) {
                                long currentDate = System.currentTimeMillis() / 1000;
                                long shareTimes = shareQrInfo.getShareTimes();
                                if ((currentDate - shareTimes) > 1800) {
                                    Toast.makeText(this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                                    finish();
                                    return;
                                }
                                devSn = shareQrInfo.getDevId();
                                password = shareQrInfo.getPwd();
                                type = shareQrInfo.getDevType();
                                isSharedDevice = true;
                            } else {
                                CommonDialogs.showTwoButtonDialog(this, FunSDK.TS("TR_Add_Shared_Dev_QrCode_For_Account"),
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                EventBus.getDefault().post(new MessageEvent(3));
                                            }
                                        },
                                        new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                SnAddDevActivity.this.finish();
                                            }
                                        }, false);
                                return;
                            }
                        }

                    } else if (params.containsKey("sv")) {
                        String svInfo = params.get("sv");
                        svInfo = FunSDK.DecQRCodeDevInfo(svInfo);
                        String sn = null;
                        String user = null;
                        String pwd = null;
                        Map<String, String> svParams = TokenParser.parse(svInfo);
                        if (null != svParams) {
                            sn = svParams.get("sn");
                            user = svParams.get("user");
                            pwd = svParams.get("pwd");
                        }
                        // An invalid sv serial closes the screen only in mode 7; other modes stay
                        // open after the toast.
                        if (sn == null || sn.length() <= 0 || !ScreenUtils.isValidSn(sn)) {
                            new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
                            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
                            if (addDevType == 7) {
                                finish();
                            }
                        } else {
                            if (!TextUtils.isEmpty(user)) {
                                loginName = user;
                            }
                            if (!StringUtils.isStringNULL(pwd)) {
                                password = "MD5_" + pwd;
                            }
                            if (params.containsKey("dt")) {
                                try {
                                    type = Integer.parseInt(params.get("dt"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            devSn = sn;
                        }
                    } else {
                        new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
                        Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                }

                // As in handleShareQrUrl, this path keeps devPassword and lastDevType in step
                // with the edit text, because startAddDevice reads both fields.
                devPassword = password;
                snEditText.setDevSn(devSn.toLowerCase());
                snEditText.setText(snEditText.getDevSn());
                String encodePassword = password;
                snEditText.setDevPsd(encodePassword);
                if (type < 0 && addDevType == 6) {
                    lastDevType = 305201153;
                    snEditText.setType(305201153);
                } else {
                    lastDevType = type;
                    snEditText.setType(type);
                }
                this.devName = generateDefaultDevName(snEditText.getDevSn(), snEditText.getType());
                this.autoAddMode = true;
                if (type >= 0) {
                    setViewVisibility(R.id.connect_fast_config_pwd_ll, View.INVISIBLE);
                    // Applies the type again only when it is one of the spinner's codes; the edit
                    // text was already given the type above.
                    for (Map.Entry<Integer, String> entry : deviceTypeNames.entrySet()) {
                        if (entry.getKey() == type) {
                            snEditText.setType(type);
                            break;
                        }
                    }
                    // Modes 2 and 7 wait for the user. With a pid and an account login, the 4G
                    // check decides the next step; otherwise the name dialog opens with the
                    // formatted serial. Other modes add at once and run the 4G check only to
                    // record the flag.
                    if (addDevType == 2 || addDevType == 7) {
                        if (!StringUtils.isStringNULL(extraDeviceId) && DataCenter.getInstance().isLoginByAccount(this)) {
                            postDeviceSupportCheck(extraDeviceId, devSn, true);
                        } else {
                            showDevNameDialog(ScreenUtils.formatDevId(devSn.toLowerCase()));
                        }
                    } else {
                        startAddDevice();
                        if (!StringUtils.isStringNULL(extraDeviceId) && DataCenter.getInstance().isLoginByAccount(this)) {
                            postDeviceSupportCheck(extraDeviceId, devSn, false);
                        }
                    }
                }
            } else {

                // In mode 7 an undecodable code is sent to the SN lookup service, and
                // messageHandler reports the outcome and closes the screen.
                if (addDevType == 7) {
                    Intent intent = new Intent();
                    intent.putExtra("Scan_QrCode_Result", subString);
                    // 根据二维码地址，去获取SN
                    fetchSnFromUrl(subString);
                    return;
                } else {
                    new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
                    Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                    Log.d(BaseActivity.TAG, "dealWithQRCodeInfo: 1111");
                    finish();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
            Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * The base name comes from the DEFAULT_DEVICE_NAME manifest meta-data, or else from a
     * translated word chosen by type. A number starting at 1 is appended until no listed device
     * has that name; with device1 and device2 already present the result is device3. A serial
     * already in the list keeps its current name. The result is also stored through
     * setLastDevName.
     */
    public final String generateDefaultDevName(String devSn, int type) {

        String name = "";
        String appName = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // If metaData is null the call throws, the catch leaves appName empty, and the
            // type-based name is used instead.
            appName = appInfo.metaData.getString("DEFAULT_DEVICE_NAME");
            if (null != appName) {
                appName = appName.trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isStringNULL(appName)) {
            if (type == 6 || type == 601) {
                name = FunSDK.TS("xiao_yu_dian");
            } else if (type == 7) {
                name = FunSDK.TS("ji_qi_ren");
            } else if (type == 11) {
                name = FunSDK.TS("xiao_huang_ren");
            } else if (type == 9) {
                name = FunSDK.TS("device_feye");
            } else if (type == 10) {
                name = FunSDK.TS("device_fbulb");
            } else if (type == 5) {
                name = FunSDK.TS("device_beye");
            } else if (type == 23) {
                name = FunSDK.TS("device_drum");
            } else if (type == 21) {
                name = FunSDK.TS("Device_door_bell");
            } else if (type == 26) {
                name = FunSDK.TS("PEEPHOLE");
            } else if (type == 286457857) {
                name = FunSDK.TS("DEV_CZ_IDR");
            } else if (DeviceCapabilityHelper.isDoorLock(type)) {
                name = FunSDK.TS("DEV_DOORLOCK");
            } else if (type == 22) {
                name = FunSDK.TS("BULLET_ED");
            } else if (type == 288423984) {
                name = FunSDK.TS("BULLET_EB");
            } else if (type == 288423977) {
                name = FunSDK.TS("BULLET_EC");
            } else if (type == 288423976) {
                name = FunSDK.TS("BULLET_EG");
            } else {
                name = FunSDK.TS("device");
            }
        } else {
            name = appName;
        }

        boolean isExist = true;
        int size = DataCenter.getInstance().getDeviceList().size();
        String resultName = null;
        // At most size + 1 candidates are tried. With size names in the list, one of name1 to
        // name(size+1) must be free.
        for (int i = 1; isExist && i <= size + 1; i++) {
            resultName = name + i;
            isExist = false;
            for (int j = 0; j < size; j++) {
                // 设备ID存在，设备名不用修改
                if (devSn.equals(DataDecoder.toStr(DataCenter.getInstance().getDeviceList().get(j).st_0_Devmac))) {
                    resultName = DataDecoder.toStr(DataCenter.getInstance().getDeviceList().get(j).st_1_Devname);
                    break;
                }

                // 设备名已经存在，自动加1直到设备名没有使用
                if (resultName.equals(DataDecoder.toStr(DataCenter.getInstance().getDeviceList().get(j).st_1_Devname))) {
                    isExist = true;
                    break;
                }
            }
        }

        DataCenter.getInstance().setLastDevName(resultName);
        return resultName;
    }

    /**
     * Sets devSn to the serial passed as productId, then posts the check to a Handler on the
     * calling thread's looper. The check therefore runs after the current message completes.
     */
    public final void postDeviceSupportCheck(String deviceId, String productId, boolean isNeedCheck4G) {
        devSn = productId;
        Handler handler = new Handler();
        handler.post(() -> {
            checkDeviceSupport4G(deviceId, productId, isNeedCheck4G);
        });
    }

    /**
     * Request 1 is the camera scanner. A bare serial fills the edit text and requests service
     * info. http links go to handleShareQrUrl, except /CSee?qrLogin links, which go to
     * handleLoginConfirmQr only in mode 7. Other text goes to parseScanResult. Result code 3 from
     * the scanner closes this screen, and request 2 reads a QR code from a picked image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String scanResult = data.getStringExtra("Scan_QrCode_Result");
                scannedCode = scanResult;
                if (scanResult != null) {
                    if (ScreenUtils.isValidSn(scanResult)) {
                        snEditText.setText(scanResult.toLowerCase());
                        devTypeButton.setVisibility(View.VISIBLE);
                        queryServiceInfoBySn(scanResult.toLowerCase());
                    } else if (scanResult.contains("http")) {
                        if (!scanResult.contains("/CSee?qrLogin")) {
                            handleShareQrUrl(scanResult);
                        } else {
                            if (addDevType == 7) {
                                handleLoginConfirmQr(scanResult);
                            } else {
                                new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
                                Toast.makeText(SnAddDevActivity.this, FunSDK.TS("sn_invalid"), Toast.LENGTH_LONG).show();
                                finish();
                                return;
                            }
                        }
                    } else {
                        parseScanResult(scanResult);
                    }
                }
            } else if (resultCode == 3) {
                this.finish();
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // No subscribeOn is set, so readQrFromImage runs on the thread that subscribes
                // here; the result is delivered on the main thread.
                scanDisposable = Observable.<String>create(
                        emitter -> readQrFromImage(data, emitter)
                ).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String text) throws Exception {
                                // Disposed on the first value. readQrFromImage emits an empty
                                // string when nothing was read, and parseScanResult rejects that
                                // as invalid.
                                if (scanDisposable != null) {
                                    scanDisposable.dispose();
                                    scanDisposable = null;
                                }

                                parseScanResult(text);
                            }
                        });
            }
        }
    }

    private void readQrFromImage(Intent data, ObservableEmitter<String> emitter) throws Exception {
        String text = FileTextReader.read(UriPathResolver.resolve(SnAddDevActivity.this, ScreenUtils.getPathFromUri(SnAddDevActivity.this, data.getData())));
        if (text != null) {
            emitter.onNext(text);
        } else {
            emitter.onNext("");
        }
        emitter.onComplete();
    }


    /**
     * Asks a lookup service for the serial behind a QR link; the URL comes from
     * ScreenUtils.getSnQueryUrl with the scanned text URL-encoded. A network failure, an invalid
     * sn or sendStatus false map to message 3. Otherwise notifyPhone gives 0, notifyEmail 1 and
     * securityCode 2, checked in that order. With a valid sn and none of those keys, or a
     * JSONException, no message is sent.
     */
    public void fetchSnFromUrl(String url) {
        try {
            url = ScreenUtils.getSnQueryUrl(this, URLEncoder.encode(url, "UTF-8"));
            OkHttpClient client = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .get()
                    .url(url)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp runs this callback off the main thread, so the outcome is handed to
                    // messageHandler.
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = new RetrievePasswordActivity.SnQueryResult("", "");
                    messageHandler.sendMessage(msg);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Called for any HTTP status, so an error page body is also parsed as JSON
                    // here.
                    String body = response.body().string();
                    try {
                        JSONObject json = new JSONObject(body);
                        String sn = json.optString("sn");
                        if (ScreenUtils.isValidSn(sn)) {
                            if (json.has("sendStatus")) {
                                boolean isSendStatus = json.optBoolean("sendStatus");
                                if (!isSendStatus) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    msg.obj = new RetrievePasswordActivity.SnQueryResult(sn, "");
                                    messageHandler.sendMessage(msg);
                                    return;
                                }
                            }
                            if (json.has("notifyPhone")) {
                                String value = json.optString("notifyPhone");
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = new RetrievePasswordActivity.SnQueryResult(sn, value);
                                messageHandler.sendMessage(msg);
                            } else if (json.has("notifyEmail")) {
                                String value = json.optString("notifyEmail");

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = new RetrievePasswordActivity.SnQueryResult(sn, value);
                                messageHandler.sendMessage(msg);
                            } else if (json.has("securityCode")) {

                                String value = json.optString("securityCode");
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = new RetrievePasswordActivity.SnQueryResult(sn, value);
                                messageHandler.sendMessage(msg);
                            }
                        } else {

                            Message msg = new Message();
                            msg.what = 3;
                            msg.obj = new RetrievePasswordActivity.SnQueryResult(sn, "");
                            messageHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * After a successful add, logs the device session out and notifies listeners: MessageEvent 10
     * for shared devices and 5 otherwise, with the edit text's type.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.devAdded) {
            FunSDK.DevLogout(-1, this.devSn, 0);
            EventBus.getDefault().post(new MessageEvent(isSharedDevice ? 10 : 5, this.devSn, snEditText.getType()));
        }
        if (sharePresenter != null) {
            sharePresenter.unregisterEventBus();
        }
    }

    /**
     * Requests service info for a serial with data_center 1 and an 8000 ms timeout. The reply
     * arrives in the 8944 case, which may set hasWpsServer.
     */
    public final void queryServiceInfoBySn(String devId) {
        JSONObject json = new JSONObject();
        try {
            json.put("sn", devId);
            json.put("data_center", "1");
            json.put("timeout", 8000);
            FunSDK.SysGetDevServiceInfoByCfg(this.getHandle(), json.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The reply arrives in the General.Location branch of the 5128 case.
     */
    public final void requestDeviceLocation() {
        FunSDK.DevGetConfigByJson(getHandle(), devSn, "General.Location", 1 * 1024, -1, 8 * 1000, 0);
    }

    /**
     * A serial that an earlier scan left in DataCenter is used once and then cleared. A nonzero
     * Add_Dev_Type sets the type button's visibility, presets type 305201153 for modes 6 and 8,
     * and opens the scanner at once with request code 1. Mode 0 uses a valid devId extra instead,
     * and the ShareManager is created last in both cases.
     */
    public final void initFromIntent() {
        if (DataCenter.getInstance().getScanSn() != null && ScreenUtils.isValidSn(DataCenter.getInstance().getScanSn())) {
            snEditText.setText(DataCenter.getInstance().getScanSn());
            //使用后重置为空
            DataCenter.getInstance().setScanSn(null);
        }
        Intent intent = getIntent();
        addDevType = intent.getIntExtra("Add_Dev_Type", 0);
        if (addDevType != 0) {
            if (addDevType == 2) {
                devTypeButton.setVisibility(View.GONE);
            } else if (addDevType == 3) {
                devTypeButton.setVisibility(View.VISIBLE);
            } else if (addDevType == 6) {
                devTypeButton.setVisibility(View.GONE);
                snEditText.setType(305201153);
            } else if (addDevType == 8) {
                devTypeButton.setVisibility(View.GONE);
                snEditText.setType(305201153);
            } else if (addDevType == 7) {
                devTypeButton.setVisibility(View.GONE);
            }
            // 直接跳转到扫码界面
            Intent intentScan = new Intent(this, GoogleScanQRCodeActivity.class);
            intentScan.putExtra("Add_Dev_Type", addDevType);
            startActivityForResult(intentScan, 1);
        } else {
            String deviceId = intent.getStringExtra("devId");
            if(ScreenUtils.isValidSn(deviceId)){
                snEditText.setText(deviceId);
            }
        }

        sharePresenter = new ShareManager(this, this);

    }

    /**
     * Ten labels paired by index with ten type codes; picking one updates lastDevType, the edit
     * text's type and the button label. The spinner starts on the first code, 0, and
     * deviceTypeNames receives the same pairs.
     */
    public final void initTypeSpinner() {
        deviceTypeSpinner = new ExtraSpinner<>(this);
        String[] types = new String[10];
        types[0] = FunSDK.TS("DEV_MONITOR");
        types[1] = FunSDK.TS("DEV_ROBOT");
        types[2] = FunSDK.TS("DEV_WBS");
        types[3] = FunSDK.TS("TR_IOT_Base_station");
        types[4] = FunSDK.TS("DEV_IDR");
        types[5] = FunSDK.TS("DEV_BULLET");
        types[6] = FunSDK.TS("DEV_CAMERA");
        types[7] = FunSDK.TS("DEV_PEEPHOLE");
        types[8] = FunSDK.TS("DEV_LOW_POWER");
        types[9] = FunSDK.TS("DEV_DOORLOCK");
        Integer[] typeCode = {0, 7, 305201153, 305201155, 21, 22, 24, 26, 285409282, 286326823};
        deviceTypeSpinner.setData(types, typeCode);
        deviceTypeSpinner.setOnExtraSpinnerItemListener((position, value, id) -> {
            typePopup.dismissPopup();
            lastDevType = id;
            snEditText.setType(id);
            devTypeButton.setLeftText(value);
        });

        deviceTypeSpinner.setValue(typeCode[0]);
        devTypeButton.setLeftText(deviceTypeSpinner.getSelectedName());

        for (int i = 0; i < types.length; i++) {
            deviceTypeNames.put(typeCode[i], types[i]);
        }
    }

    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        findViewById(R.id.add_device).setOnClickListener(this);
        scanButton.setOnClickListener(this);

        snEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // When the text is valid, the edit text's current type is mirrored in the spinner,
                // with 286457857 shown as entry 21. Invalid text clears the invalid mark and shows
                // a toast.
                if (snEditText.isValidText()) {
                    int type = snEditText.getType();
                    snEditText.setDevSn(text.toString());
                    if (type == 286457857) {
                        deviceTypeSpinner.setValue(21);
                    } else {
                        deviceTypeSpinner.setValue(type);
                    }
                    devTypeButton.setLeftText(deviceTypeSpinner.getSelectedName());
                } else {
                    snEditText.setInvalid(false);
                    Toast.makeText(SnAddDevActivity.this, FunSDK.TS("Msg_Code_Invalid"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable text) {
            }
        });

        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed first so that this runs once, after the first layout pass, when the
                // measured width is known.
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = xmSnEditText.getMeasuredWidth();
                ViewGroup.LayoutParams param = xmSnEditText.getLayoutParams();
                param.width = width;
                snEditText.setHint(FunSDK.TS("input_add_device"));
            }
        });

        devTypeButton.setOnButtonClick(new ButtonCheck.ButtonCheckListener() {

            @Override
            public boolean onButtonClick(ButtonCheck bt, boolean check) {

                // The popup is built on the first click and reused afterwards. Showing it sets the
                // button value to 1, and dismissing it resets the value to 0.
                if (typePopup == null) {
                    typePopup = new PhoneCodePopup.PhoneCodePopupBuilder(SnAddDevActivity.this)
                            .setSpinner(deviceTypeSpinner)
                            .setOnDismiss(this::resetBtnValue)
                            .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            .build();
                }

                if (typePopup != null) {
                    typePopup.showAtView(serialContainer, 0, 0);
                    devTypeButton.setBtnValue(1);
                }

                return false;
            }

            private void resetBtnValue() {
                devTypeButton.setBtnValue(0);
            }
        });
    }

    /**
     * Must run before initFromIntent and bindListeners. The inner edit text is disabled, so the
     * serial only arrives from scans, intents or code. initTypeSpinner relies on devTypeButton
     * already being found.
     */
    public final void findViews() {
        rootLayout = findViewById(R.id.layoutRoot);
        titleBar = (XTitleBar) findViewById(R.id.sn_add_title);
        xmSnEditText = (XMSnEditText) findViewById(R.id.edit_serial);
        scanButton = (ImageView) findViewById(R.id.scan_btn);
        devTypeButton = (ButtonCheck) findViewById(R.id.btn_show_dev_type);
        serialContainer = (ViewGroup) findViewById(R.id.rl_edit_serial);
        snEditText = xmSnEditText.getEditView();
        snEditText.setEnabled(false);
        initTypeSpinner();
    }

    /**
     * Handles only ADD_DEVICE_FROM_SHARED events. Success marks devAdded, stores a share record
     * built from shareQrInfo (with the code's token under AdminToken when present) and returns to
     * the main screen. Adding your own device, or a share that was removed, shows a dialog leading
     * to the main screen; other errors only show a toast.
     */
    @Override
    public void onShareEvent(ShareEvent event) {
        getLoadingDialog().dismiss();
        if (event != null && ShareManager.ShareAction.ADD_DEVICE_FROM_SHARED == event.getAction()) {
            if (event.isSuccess()) {
                devAdded = true;
                if (null != shareQrInfo) {
                    shareUserBean = new OtherShareDevUserBean();
                    shareUserBean.setDevId(shareQrInfo.getDevId());
                    shareUserBean.setDevType("" + shareQrInfo.getDevType());
                    shareUserBean.setPassword(shareQrInfo.getPwd());
                    shareUserBean.setLoginName(shareQrInfo.getLoginName());
                    shareUserBean.setShareState(1);
                    // The name chosen in the share dialog (kept as sharePassword).
                    shareUserBean.setDevName(sharePassword);
                    shareUserBean.setDevPermissions(shareQrInfo.getPermissions());

                    if (!StringUtils.isStringNULL(shareQrInfo.getDt())) {
                        com.alibaba.fastjson.JSONObject adminTokenJson = new com.alibaba.fastjson.JSONObject();
                        try {
                            adminTokenJson.put("AdminToken", shareQrInfo.getDt());
                            shareUserBean.setDeviceToken(adminTokenJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                    DataCenter.getInstance().addShareDevice(this, shareUserBean);
                }


                Toast.makeText(this, FunSDK.TS("Add_dev_s"), Toast.LENGTH_SHORT).show();
                backToActivity(MainActivity.class);
            } else {
                if (event.getError() == ShareManager.ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF) {
                    CommonDialogs.showAlertDialog(this, FunSDK.TS("CAN_NOT_ADD_DEV_FOR_YOURSELF"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backToActivity(MainActivity.class);
                        }
                    });
                    EventBus.getDefault().post(new MessageEvent(1, shareQrInfo.getDevId()));
                } else if (event.getError() == ShareManager.ShareError.DELETE_FROM_SHARED) {
                    CommonDialogs.showAlertDialog(SnAddDevActivity.this, FunSDK.TS("TR_Delete_From_Shared"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            backToActivity(MainActivity.class);
                        }
                    });
                } else {
                    Toast.makeText(this, FunSDK.TS("Add_dev_f"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Reads the serial from snEditText and stops on an invalid one without closing the screen.
     * Modes 2 and 6 and shared devices skip naming and add at once. Otherwise names are limited to
     * 32 characters when ASCII and 21 when not: a default of Cam1 allows 32, and an empty default
     * allows 21.
     */
    public final void showDevNameDialog(String defalutName) {

        devSn = snEditText.getDevSn();
        if (!ScreenUtils.isValidSn(devSn)) {
            new EventTracker(EventCode.SCAN_4G_WBS_DVR_QRCODE_ADD_FAILED).put("type", addDevType).put("error_what", "sn_invalid").track();
            Toast.makeText(this, FunSDK.TS("sn_invalid"), Toast.LENGTH_SHORT).show();
            return;
        }

        if (addDevType == 2 || addDevType == 6 || isSharedDevice) {
            autoAddMode = false;
            startAddDevice();
            return;
        }

        // The initial limit comes from the default name. afterTextChanged then adjusts it as the
        // user types, and the limit is checked again on confirm.
        int limitReLength = defalutName == null || StringUtils.isStringNULL(defalutName) || !AccountValidator.isAsciiText(defalutName) ? 21 : 32;
        devNameDialog = CommonDialogs.showEditTextDialog(this, FunSDK.TS("set_dev_name"), "", defalutName, defalutName, limitReLength, new EditTextDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String inputText) {
                if (AccountValidator.isAsciiText(inputText)) {
                    if (inputText.length() > 32) {
                        Toast.makeText(SnAddDevActivity.this, String.format(FunSDK.TS("devname_null"), 32), Toast.LENGTH_LONG).show();
                        return;
                    }
                } else {
                    if (inputText.length() > 21) {
                        Toast.makeText(SnAddDevActivity.this, String.format(FunSDK.TS("devname_null"), 21), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // A blank or all-space entry keeps the default name passed in.
                if (StringUtils.isStringNULL(inputText) || StringUtils.isStringNULL(inputText.trim())) {
                    devName = defalutName;
                } else {
                    devName = inputText;
                }

                autoAddMode = false;
                startAddDevice();
            }
        }, new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (AccountValidator.isAsciiText(s.toString())) {
                    devNameDialog.setMaxLength(32);
                    devNameDialog.setTip(String.format(FunSDK.TS("devname_null"), 32));
                } else {
                    devNameDialog.setMaxLength(21);
                    devNameDialog.setTip(String.format(FunSDK.TS("devname_null"), 21));
                }
            }

        });
    }


    /**
     * Closes the loading dialog and shows a centered tip with a transparent background. Its close
     * icon dismisses the tip, and any dismissal opens the main screen.
     */
    public final void showOfflineTip() {
        this.getLoadingDialog().dismiss();
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.add_4gdev_offline_tip_layout, null);
        BaseActivity.prepareLayout(layout);
        offlineTipDialog = new AlertDialog.Builder(this).create();
        offlineTipDialog.setView(layout);
        offlineTipDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        offlineTipDialog.getWindow().setGravity(Gravity.CENTER);
        offlineTipDialog.show();
        ImageView cancel = (ImageView) layout.findViewById(R.id.cancel_que);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineTipDialog.dismiss();
            }
        });
        offlineTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                openActivity(MainActivity.class);
            }
        });
    }
}
