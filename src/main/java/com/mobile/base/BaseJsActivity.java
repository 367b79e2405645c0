/*
 * Serves as the shared base for WebView screens whose page calls native code through the
 * @JavascriptInterface methods. Page requests arrive as JSON or plain arguments, are matched
 * against the device list in DataCenter, and become activity launches, FunSDK config calls or JSON
 * strings returned to the page. initComponents creates the ConfigLoader and AlarmDeviceManager
 * that checkDevLogin and notifyOrderResult use, so it must run before those calls. The devId field
 * is shared state: openCloudMessage and openAlarmSettings overwrite it, and
 * getSupportCloudServerDevList filters by it. OnFunSDKResult handles replies for the same
 * detection config names that notifyOrderResult requests, switching detection on and writing the
 * config back.
 */
package com.mobile.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.H5DevListBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.sydevia.activity.adddevice.GoogleScanQRCodeActivity;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.OrderResultBean;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;
import com.sydevia.devset.alarm.view.DevPushSetActivity;
import com.sydevia.devset.alarm.view.DevSmartAlarmSetActivity;
import com.sydevia.devset.doorlock.notice.DoorLockNoticeActivity;
import com.sydevia.devset.wbs.smartalertset.view.WbsSmartAlertSetActivity;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.dialog.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.dorlario.AlarmDeviceManager;
import app.common.AppConfig;
import app.common.DeviceSecurityUtil;
import app.common.NotificationSettingsOpener;
import app.common.PermissionUtil;
import app.config.ConfigLoader;
import app.event.EventCode;
import app.event.EventTracker;
import crypto.AesKeyProvider;
import codec.DataDecoder;
import util.PreferenceHelper;
import ib.ScreenUtils;
import qd.DeviceCapabilityHelper;
import task.PlayTask;
import cloud.CloudDataCallback;
import cloud.CloudManager;
import org.greenrobot.eventbus.EventBus;

/**
 * js 交互基类
 */
public abstract class BaseJsActivity extends BaseActivity implements BaseJsInterface, ConfigLoader.ChannelMonitorListener, DatePickerDialog.DateSelectListener {
  /**
   * Set from "chnId" in openCloudMessage only when that key is present, so otherwise it keeps
   * whatever value it held before.
   */
  public int channelId;
  /**
   * Overwritten by openCloudMessage and openAlarmSettings. getSupportCloudServerDevList reports
   * only devices whose SN equals this value, so a null or empty value gives an empty device list.
   */
  public String devId;
  public String url;
  public String title;
  public int type;
  public ConfigLoader presenter;
  public AlarmDeviceManager pushManager;
  /**
   * Returned to the page by getFromByNative and attached to tracked events in notifyOrderResult
   * and eventLog. No code here assigns it, so it is null unless set elsewhere.
   */
  public String fromSource;

  @Override
  public void initComponents(Bundle bundle) {
    // The activity passes itself as the listener. checkDevLogin relies on presenter and
    // notifyOrderResult relies on pushManager, so both need this method to have run first.
    presenter = new ConfigLoader(this);
    pushManager = new AlarmDeviceManager(getContext(), this);
  }

  @Override
  public int OnFunSDKResult(Message msg, MsgContent msgContent) {
    // A negative arg1 means the request failed, so only results of zero or more are acted on.
    int result = msg.arg1;
    switch (msg.what) {
      // Only this one message id is handled, and for it msgContent.str names the config that was
      // read.
      case 5128: {
        if (result >= 0) {
          if ("Detect.MotionDetect".equals(msgContent.str)) {
            //判断回调信息是否为空
            if (msgContent.pData != null) {
              HandleConfigData handleConfigData = new HandleConfigData();
              // If the reply bytes cannot be parsed into an AlarmInfoBean, nothing is written
              // back.
              if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData),
                      AlarmInfoBean.class)) {
                AlarmInfoBean info = (AlarmInfoBean) handleConfigData.getObj();
                // The config is written back only when detection is off, so a config that is
                // already enabled causes no second write. The device is found by the reply's seq,
                // and if no device matches, the write is skipped.
                if (!info.Enable) {
                  info.Enable = true;
                  SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceBySeq(msgContent.seq);
                  if (sdbDeviceInfo != null) {
                    FunSDK.DevSetConfigByJson(getHandleId(), sdbDeviceInfo.getSN(), "Detect.MotionDetect",
                            handleConfigData.getSendData(BaseActivity.getFullName("Detect.MotionDetect"), info),
                            0, 8000, -1);
                  }
                }
              }
            }
          } else if ("Detect.PetDetection".equals(msgContent.str)) {
            try {
              // Pet detection config comes as a list. Only its first element is enabled and sent
              // back as a one-item list. An empty list or a parse failure throws inside the try
              // and is caught, so no write happens.
              HandleConfigData<List<BaseInfoBean>> handleConfigData = new HandleConfigData();
              if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), BaseInfoBean.class)) {
                BaseInfoBean baseInfoBean = handleConfigData.getObj().get(0);
                baseInfoBean.Enable = true;
                List<BaseInfoBean> jsonList = new ArrayList<>();
                jsonList.add(baseInfoBean);
                SDBDeviceInfo sdbDeviceInfo = DataCenter.getInstance().getDeviceBySeq(msgContent.seq);
                if (sdbDeviceInfo != null) {
                  FunSDK.DevSetConfigByJson(getHandleId(), sdbDeviceInfo.getSN(), "Detect" +
                                  ".PetDetection",
                          HandleConfigData.getSendData("Detect.PetDetection", "0x1", jsonList), 0, 8000, -1);
                }
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        }
      }
      break;
    }
    // Returns 0 for every message, whether it was handled or not.
    return 0;
  }

  @Override
  @JavascriptInterface
  public void back() {
  }

  @Override
  @JavascriptInterface
  public void setTopBottomBar(String data) {

  }

  @Override
  @JavascriptInterface
  public void openCloudPlayBack(String data) {
  }

  @Override
  @JavascriptInterface
  public abstract void playTimeAlbumVideo(String data);

  @Override
  @JavascriptInterface
  public void accessTokenError(int errorId) {
    FunSDK.Log("token error accessTokenError errorId:" + errorId);
    // The dialog only posts MessageEvent(3) on EventBus once the user confirms it. Dismissing the
    // dialog any other way posts nothing.
    CommonDialog.showConfirmDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips")
            , new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(3));
              }
            });
  }

  @Override
  @JavascriptInterface
  public int checkDevLogin(String devId) {
    //判断设备是否登录
    if (DataCenter.getInstance().needLogin(getContext(), devId)) {
      //判断设备是否在线
      SDBDeviceInfo info = DataCenter.getInstance().getDevice(devId);
      if (info != null && info.isOnline) {
        // JavascriptInterface methods are invoked off the UI thread, so the login is posted to the
        // main looper instead of being run here.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
          @Override
          public void run() {
            presenter.loginDevice(devId);
          }
        });
      } else {
        Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") +
                "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
      }
    } else {
      return 1;
    }
    return 0;
  }

  @Override
  @JavascriptInterface
  public void closeWindow() {
    finish();
  }


  @Override
  @JavascriptInterface
  public String getDevInfo(String devId) {
    // Returns the fixed text "getDevInfo" for any devId.
    return "getDevInfo";
  }

  @Override
  @JavascriptInterface
  public void openDetectionArea(String devId) {

  }

  @Override
  @JavascriptInterface
  public void openCloudMessage(String json) {
    // When json is null, or when parsing throws before devId is set, the method goes on with the
    // devId left from an earlier call. JSON that parses but has no "devId" key ends the method at
    // once.
    if (json != null) {
      try {
        JSONObject js = JSON.parseObject(json);
        if (js == null) return;
        if (!js.containsKey("devId")) return;
        devId = js.getString("devId");
        if (js.containsKey("chnId")){
          channelId = js.getIntValue("chnId");
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevice(devId);
    if (deviceInfo == null) {
      return;
    }
    CloudManager.getInstance().queryCloudAbilities(this, deviceInfo.getSN(), false, new CloudDataCallback<Map<String, Object>>() {
      @Override
      public void onResult(Map<String, Object> map) {
        // Only a true "xmc.service.support" flag leads to the real cloud state. A missing map, a
        // missing key or false all open the monitor with cloud state 0.
        if(map!=null&&map.containsKey("xmc.service.support")&&(boolean)map.get("xmc.service.support")){
          int cloudState = CloudManager.getInstance().getCloudState(map);
          openDeviceMonitor(cloudState,deviceInfo);
        }else {
          openDeviceMonitor(0,deviceInfo);
        }
      }
    });
  }

  /**
   * Chooses the viewer for the device. The WBS viewer is used when the device is a WBS device and
   * not a normal monitor, the picture and video viewer is used for door locks, and the alarm
   * monitor is used for everything else. The device serial is taken from the st_0_Devmac bytes.
   */
  private void openDeviceMonitor(int cloudState, SDBDeviceInfo deviceInfo) {
    if (deviceInfo == null) return;
    int nType = deviceInfo.st_7_nType;
    String sn = DataDecoder.bytesToString(deviceInfo.st_0_Devmac);
    if (!DeviceSecurityUtil.isNormalMonitor(this, sn) && DeviceSecurityUtil.isWbsDevice(getContext(), sn)) {
      // The channel count comes from preferences and defaults to 0, which gives empty arrays. For
      // example, a stored count of 3 gives statuses {4,4,4} and indexes {0,1,2}.
      int chnCount = PreferenceHelper.getInstance(getContext()).getInt("device_chn_count" + sn, 0);
      int[] chnLocalStatus = new int[chnCount];
      int[] chnIndex = new int[chnCount];
      for (int j = 0; j < chnCount; j++) {
        chnLocalStatus[j] = 4;
        chnIndex[j] = j;
      }
      WbsMonitorActivity.launchMonitor(this, "", sn, nType, cloudState, chnLocalStatus, chnIndex, false);
    } else if (DeviceCapabilityHelper.isDoorLock(nType)) {
      Intent intent = new Intent(this, AlarmPicVideoShowActivity.class);
      intent.putExtra("devId", sn);
      intent.putExtra("devType", nType);
      intent.putExtra("cloudState", cloudState);
      startActivity(intent);
    } else {
      // Channel -1 is passed here, while the WBS path passes per-channel arrays instead.
      MonitorActivity.launchAlarmMonitor(this, "", sn, -1, nType, cloudState, false);
    }
  }

  @Override
  @JavascriptInterface
  public void openAlarmSettings(String json) {

    // A null json, JSON without "devId" or an unknown device ends the method silently. An offline
    // device shows a toast instead. Any exception inside is caught and printed.
    if (json != null) {
      try {
        JSONObject jsonObject = JSON.parseObject(json);
        if (jsonObject == null) return;
        if (!jsonObject.containsKey("devId")) return;
        devId = jsonObject.getString("devId");
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevice(devId);
        if (deviceInfo != null) {
          if (deviceInfo.isOnline) {
            // The device is recorded as current before branching, and the ability checks in the
            // last branch use getCurDevId().
            DataCenter.getInstance().setCurDevId(devId);
            // The WBS test runs first, so a WBS device that is also low power takes this branch.
            // Users without config permission get DevPushSetActivity here and in the last branch.
            if (DeviceSecurityUtil.isWbsDevType(deviceInfo.st_7_nType) || DeviceSecurityUtil.isWbsDevice(getContext(), deviceInfo
                    .getSN()) || CloudManager.getInstance().isSupportWbs(getContext(),
                    deviceInfo.getSN())) {
              if (deviceInfo.hasPermissionModifyConfig()) {
                startActivity(new Intent(getContext(), WbsSmartAlertSetActivity.class));
              } else {
                startActivity(new Intent(getContext(), DevPushSetActivity.class));
              }
            } else if (DeviceCapabilityHelper.isLowPowerDevice(deviceInfo.st_7_nType)) {
              // A low-power device in deep sleep cannot be woken from here, so the user only sees
              // a toast.
              if (PlayTask.isDeepSleep(deviceInfo.getSN())) {
                Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast
                        .LENGTH_SHORT).show();
              } else {
                if (DeviceCapabilityHelper.isDoorLock(deviceInfo.st_7_nType)) {
                  DoorLockNoticeActivity.start(getContext(), true);
                } else {
                  //设备智能报警
                  DevIntelligentAlertActivity.start(getContext(), true);
                }
              }
            } else {
              if (deviceInfo.hasPermissionModifyConfig()) {
                // Any one of the four abilities with a value above zero is enough to open the
                // smart alarm screen. Otherwise the plain alarm push screen opens.
                if (FunSDK.GetDevAbility(getCurDevId(), "AlarmFunction/CarShapeDetection") > 0 || FunSDK.GetDevAbility(getCurDevId(), "AlarmFunction/HumanBasedPetDetect") > 0
                        || FunSDK.GetDevAbility(getCurDevId(), "AlarmFunction/CryDetection") > 0 || FunSDK.GetDevAbility(getCurDevId(), "OtherFunction/SupportVolumeDetect") > 0) {
                  startActivity(new Intent(getContext(), DevSmartAlarmSetActivity.class));
                } else {
                  startActivity(new Intent(getContext(), DevAlarmPushSetActivity.class));
                }
              } else {
                startActivity(new Intent(getContext(), DevPushSetActivity.class));
              }
            }
          } else {
            Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"), Toast
                    .LENGTH_SHORT).show();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }


  @Override
  @JavascriptInterface
  public void openQRScan() {
    // The launch is posted to the main thread because this method runs on the JavaScript bridge
    // thread. The scan result returns with request code 8.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
        startActivityForResult(intent, 8);
      }
    });
  }

  @Override
  @JavascriptInterface
  public void setEnableRefresh(boolean enabled) {

  }


  @Override
  @JavascriptInterface
  public String getAppBaseMessage() {
    JSONObject json = new JSONObject();
    // Packs four values read from AppConfig under fixed keys into a JSON object for the page.
    json.put("uuid", AppConfig.getValue(this, "APP_UUID"));
    json.put("appKey", AppConfig.getValue(this, "APP_KEY"));
    json.put("secret", AppConfig.getValue(this, "APP_SECRET"));
    json.put("moveCard", AppConfig.getValue(this, "APP_MOVECARD"));
    return json.toString();
  }

  @Override
  @JavascriptInterface
  public String getDeviceBySn(String devId) {
    JSONObject json = new JSONObject();
    String name = FunSDK.DevGetLocalUserName(devId);
    if (TextUtils.isEmpty(name)) {
      // When no local user name is stored, "admin" is used so that the "u" field always has a
      // value.
      name = "admin";
    }
    // The name and the password are each encrypted with FunSDK.EncAesEcb128 using the key from
    // AesKeyProvider.
    String encryptedName = FunSDK.EncAesEcb128(name, AesKeyProvider.getKey());
    json.put("u", encryptedName);
    json.put("p", FunSDK.EncAesEcb128(FunSDK.DevGetLocalPwd(devId), AesKeyProvider.getKey()));
    String adminToken = FunSDK.DevGetLocalEncToken(devId);
    // adminToken is added only when it is non-empty, so the page must treat the field as optional.
    if (!TextUtils.isEmpty(adminToken)) {
      json.put("adminToken", adminToken);
    }
    return json.toString();
  }

  @JavascriptInterface
  public String getFromByNative() {
    return fromSource;
  }

  @JavascriptInterface
  public String getLoginUid() {
    XMUserInfoBean xmUserBean = DataCenter.getInstance().getUserInfo();
    JSONObject json = new JSONObject();
    // A missing user gives an empty uid here, while getSupportCloudServerDevList passes null in
    // the same case.
    json.put("uid", xmUserBean == null ? "" : xmUserBean.getUserId());
    return json.toString();
  }

  @Override
  @JavascriptInterface
  public String getSupportCloudServerDevList() {
    final H5DevListBean devListBean = new H5DevListBean();
    //set appName
    devListBean.setAppName(ScreenUtils.getAppName(this));
    //set appVersion with versionCode
    devListBean.setAppVersion(ScreenUtils.getVersionName(this) + "(" + ScreenUtils.getVersionCode(this) + ")");
    //set packageName
    devListBean.setPackageName(ScreenUtils.getPackageName(this));
    XMUserInfoBean xmUserBean = DataCenter.getInstance().getUserInfo();
    // Gson leaves null fields out by default, so a missing user means no userId key in the output.
    devListBean.setUserId(xmUserBean == null ? null : xmUserBean.getUserId());
    final List<H5DevListBean.DevBean> devList = new ArrayList<>();
    List<SDBDeviceInfo> devices = DataCenter.getInstance().getDeviceList();
    if (devices != null && devices.size() > 0) {
      for (final SDBDeviceInfo device : devices) {
        // Only a device whose SN equals the devId field is checked for cloud support. All other
        // devices are skipped.
        if (!StringUtils.isStringNULL(devId) && devId.equals(device.getSN())) {
          //过滤掉权限接口返回为空，或者返回云网状态为0的设备
          CloudDataCallback<Boolean> callback = new CloudDataCallback<Boolean>() {
            @Override
            public void onResult(Boolean isSupport) {
              System.out.println("SysAbilityManager:" + device.getSN() + " -> " + isSupport);
              if (isSupport) {
                H5DevListBean.DevBean devBean = new H5DevListBean.DevBean();
                devBean.setDevId(DataDecoder.bytesToString(device.st_0_Devmac));
                // Shared devices take their name from getDevName, and the rest take it from the
                // raw st_1_Devname bytes.
                devBean.setDevName(device.isSharedDev()?device.getDevName():DataDecoder.bytesToString(device.st_1_Devname));
                devBean.setDevType(device.st_7_nType);
                devBean.setOemId(DataCenter.getInstance().getOemId(DataDecoder.bytesToString(device.st_0_Devmac)));
                //设备在线状态
                devBean.setDevState(device.isOnline ? 1 : 0);
                List<ChannelInfoBean> channelInfoBeans = device.getChnInfos();
                // The channel list is set only when the device reports channels, and is left unset
                // otherwise.
                if (channelInfoBeans != null && !channelInfoBeans.isEmpty()) {
                  List<H5DevListBean.ChnBean> chnList = new ArrayList<>();
                  for (ChannelInfoBean channel : channelInfoBeans) {
                    chnList.add(new H5DevListBean.ChnBean(channel.getChnId(), channel.getChnState()));
                  }
                  devBean.setChnList(chnList);
                }
                devList.add(devBean);
              }
            }
          };
          // The answer is taken at once, as the list goes back to the page when this returns.
          callback.onResult(CloudManager.getInstance().isAbilitySupported(this, device.getSN(), "xmc.service.support", false, null));
        }
      }
    }
    devListBean.setDevList(devList);
    return new GsonBuilder().create().toJson(devListBean);
  }

  @Override
  @JavascriptInterface
  public void payPalCard(int cardId) {

  }

  @Override
  @JavascriptInterface
  public void notifyOrderResult(String json) {
    // The local devId hides the field of the same name, so this method never changes the shared
    // devId.
    JSONObject jsonObj = JSONObject.parseObject(json);
    if (jsonObj != null && jsonObj.containsKey("devId")) {
      String devId = jsonObj.getString("devId");
      FunSDK.Log("js activity notifyOrderResult devId:"+devId);
      // Cloud abilities are queried again for "xmc.service" after the order. The result goes to
      // onSubscribeResult, which does nothing in this class.
      CloudManager.getInstance().queryCloudAbilities(getContext(), devId, true, new CloudDataCallback<Map<String, Object>>() {
        @Override
        public void onResult(Map<String, Object> map) {
          onSubscribeResult(map);
        }
      }, "xmc.service");
      // The pay-success event is reported only for orders whose state is "finish".
      if(jsonObj.containsKey("orderState")&&"finish".equals(jsonObj.getString("orderState"))){
        new EventTracker(EventCode.WEBVIEW_PAY_SUCCESS).addParam("from",""+fromSource).report();
      }
      if(jsonObj.containsKey("orderState")&&"finish".equals(jsonObj.getString("orderState"))){
        SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDevice(devId);
        if(deviceInfo!=null){
          boolean isDoor = (DeviceSecurityUtil.isWbsDevType(deviceInfo.st_7_nType) || DeviceSecurityUtil
                  .isWbsDevice(this, deviceInfo.getSN()) || CloudManager.getInstance().isSupportWbs(this,
                  deviceInfo.getSN()));
          //获取移动侦测配置(门锁和有云的设备继承云移动侦测配置，普通设备获取本地移动侦测配置）
          if(DataCenter.getInstance().isDevOwner(deviceInfo.getSN())&&!isDoor){
            int msgId = devId.hashCode();
            FunSDK.DevGetConfigByJson(getHandleId(), devId, "Detect.MotionDetect", 1024, 0, 8000, msgId);
          }
          if(DataCenter.getInstance().isSupportPush(devId)){
            // Push counts as open only when the local flag is true and AlarmDeviceManager also
            // reports a subscription. If either is missing, the device is subscribed again, the
            // flag is set and the subscribe status is stored as 2.
            final boolean isPushOpend = PreferenceHelper.getInstance(getContext())
                    .getBoolean("device_push_" + devId, false) &&
                    AlarmDeviceManager.isSubscribed(devId);
            if (!isPushOpend) {
              pushManager.subscribe(devId, deviceInfo.getDevName(), 0);
              PreferenceHelper.getInstance(getContext())
                      .putBoolean("device_push_" + devId,true);
              //修改开启状态
              PreferenceHelper.getInstance(getContext())
                      .putInt("device_subscribe_status_" + devId, 2);
            }
          }
        }
      }
    }
    //购买云盘成功设置云盘开关按钮为开
    try {
      // This second parse runs even when the first found no devId. A missing classifyId or
      // orderState throws, and the catch below handles it.
      Gson gson = new Gson();
      OrderResultBean bean = gson.fromJson(json, OrderResultBean.class);
      if (bean.getClassifyId().equals("xmc.cloud.disk") && bean.getOrderState().equals("finish")) {
        // Records that a finished cloud disk order turns the cloud switch on.
        PreferenceHelper.getInstance(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", true);
        Log.e("tag1", "购买云盘成功");
      } else if (bean.getClassifyId().equals("xmc.ais.timealbum") && bean.getOrderState().equals("finish")) {
        // After a finished time album order, the pet detection config is requested only if the
        // device has the pet ability. OnFunSDKResult then enables it.
        boolean isSupportPetDetect = FunSDK.GetDevAbility(bean.getDevId(), "AlarmFunction/HumanBasedPetDetect") > 0;
        if (isSupportPetDetect) {
          FunSDK.DevGetConfigByJson(getHandleId(), bean.getDevId(), "Detect" +
                          ".PetDetection", 1024,
                  -1, 8000, bean.getDevId().hashCode());
        }
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Static and empty, so the cloud ability reply from notifyOrderResult is dropped in this class.
   */
  public static void onSubscribeResult(Map map) {

  }

  @Override
  @JavascriptInterface
  public String getAlarmPushInfo(String data) {
    // The data argument is ignored, and the answer reports only whether the app may show
    // notifications.
    boolean enabled = PermissionUtil.isNotificationEnabled(getContext());
    JSONObject json = new JSONObject();
    json.put("phonePushNotifyPermission",enabled);
    return json.toString();
  }

  @Override
  @JavascriptInterface
  public void openPhoneSysSettings(String json) {
    if (json != null) {
      try {
        JSONObject jsonObject = JSON.parseObject(json);
        // Only the "phonePushNotifyPermission" setting name opens a screen, and every other name
        // is ignored. Parse failures, including a null result from parseObject, are caught.
        if (jsonObject.containsKey("settingName")&& "phonePushNotifyPermission".equals(jsonObject
        .getString("settingName"))) {
          NotificationSettingsOpener.open(this);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  @JavascriptInterface
  public void eventLog(String tag){
    // Forwards the page's tag together with fromSource, so events logged before fromSource is set
    // carry null.
    EventTracker.Companion.logEvent(tag, fromSource);
  }

}
