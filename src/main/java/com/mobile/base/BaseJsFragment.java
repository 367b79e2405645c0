/*
 * Serves as the native side of a web page bridge. Methods marked @JavascriptInterface are called
 * by page script. Some return JSON strings built from DataCenter, AppConfig and FunSDK lookups,
 * some parse a JSON argument and open a native screen, and several are empty. createContentView
 * registers the fragment with FunSDK and builds jsHelper and pushHelper, and onDetach releases
 * them, so calls that use funSdkId or pushHelper need that setup first. Several entry points write
 * devId, chnId and enableUserId on the fragment, so later calls see the last values stored. After
 * a finished order, notifyOrderResult requests device configs; the replies come back through
 * OnFunSDKResult, which turns the feature on and writes the config back.
 */
package com.mobile.base;

import app.dorlario.AlarmDeviceManager;
import app.common.AppConfig;
import app.common.DeviceSecurityUtil;
import app.common.NotificationSettingsOpener;
import app.common.PermissionUtil;
import app.config.ConfigLoader;
import app.event.EventCode;
import app.event.EventTracker;
import cloud.CloudDataCallback;
import cloud.CloudManager;
import codec.DataDecoder;
import context.AppContextProvider;
import crypto.AesKeyProvider;
import qd.DeviceCapabilityHelper;
import task.PlayTask;
import util.PreferenceHelper;
import ib.ScreenUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.ChannelInfoBean;
import com.lib.sdk.bean.HandleConfigData;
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
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.DatePickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;

/**
 * Abstract: a subclass supplies playTimeAlbumVideo and any interface methods not written here, and
 * createContentView chains to BaseFragment for the actual view.
 */
public abstract class BaseJsFragment extends BaseFragment implements BaseJsInterface, ConfigLoader.ChannelMonitorListener, DatePickerDialog.DatePickerListener, IFunSDKResult {
    public ConfigLoader jsHelper; // 设备管理
    public AlarmDeviceManager pushHelper;// 设备推送设置
    /**
     * Handle from FunSDK.GetId in createContentView; config requests and OnFunSDKResult replies
     * are tied to it, and onDetach resets it to 0 after UnRegUser.
     */
    public int funSdkId;
    /**
     * Last device id taken from the page by openAlarmSettings, openCloudMessage or
     * openCloudPlayBack; openCloudMessage falls back to it when its argument is null or fails to
     * parse.
     */
    public String devId;
    /**
     * Written only when the page's JSON carries chnId; otherwise the previous value stays.
     */
    public int chnId;
    /**
     * Written by openCloudPlayBack: the page's isEnableUserId, or 0 when that key is absent.
     */
    public int enableUserId;
    /**
     * Not assigned in this class; logEvent passes it as is, while the pay-success event
     * concatenates it, so a null becomes the text "null".
     */
    public String fromSource;

    /**
     * Returns the fragment's ConfigLoader, which is null until createContentView has run.
     */
    public static ConfigLoader getJsHelper(BaseJsFragment fragment) {
        return fragment.jsHelper;
    }

    /**
     * 打开设备监控界面
     */
    public static void openDeviceMonitor(BaseJsFragment monitorFragment, int chnId, SDBDeviceInfo info) {
        // Static entry used by the cloud-info callback in openCloudMessage; it forwards to the
        // private openDeviceView.
        monitorFragment.openDeviceView(chnId, info);
    }

    /**
     * Empty here; closeWindow calls it, so a subclass override decides what closing the page does.
     */
    public void onCloseWindow() {
    }

    @JavascriptInterface
    public void eventLog(String eventId) {
        // Queues the tracking call on the calling thread's own looper rather than the main one, so
        // it runs after this method has returned.
        new Handler(Looper.myLooper()).post(() -> {
            logEvent(eventId);
        });
    }

    private void logEvent(String eventId) {
        EventTracker.Companion.track(eventId, fromSource);
    }

    /**
     * Receives the cloud info map queried in notifyOrderResult; the map is dropped.
     */
    public static void onOrderCallback(Map map) {
        // 云服务回调(暂不处理)
    }

    // 获取devInfo
    @Override
    @JavascriptInterface
    public String getDevInfo(String sn) {
        // Returns the fixed text "getDevInfo" whatever sn is passed; the argument is never read.
        return "getDevInfo";
    }

    /**
     * Chooses one of three screens: the multi-channel monitor for WBS devices that are not local,
     * a picture/video page for door locks, and the alarm monitor otherwise; chnId travels along as
     * the channel or, for door locks, as cloudState.
     */
    private void openDeviceView(int chnId, SDBDeviceInfo info) {
        if (info == null) {
            return;
        }

        int devType = info.st_7_nType;//设备类型
        // The device id is decoded from the raw mac bytes of the SDK struct.
        String devId = DataDecoder.toText(info.st_0_Devmac);
        if (!DeviceSecurityUtil.isLocalDevice(getContext(), devId) && DeviceSecurityUtil.isWbsDevice(getContext(), devId)) {//除了本地有线设备外的报警设备
            // The count comes from preferences under "device_chn_count" plus the id; a missing
            // entry gives 0, so both arrays are empty and the monitor opens with no channels.
            int channelCount = PreferenceHelper.get(getContext()).getInt("device_chn_count" + devId, 0);
            // Parallel arrays: for a count of 3, status is {4,4,4} and chnIndex is {0,1,2}.
            int[] status = new int[channelCount];
            int[] chnIndex = new int[channelCount];
            for (int i = 0; i < channelCount; i++) {//设置未定义
                status[i] = 4;
                chnIndex[i] = i;
            }
            WbsMonitorActivity.launchWbsMonitor(getContext(), "", devId, devType, chnId, status, chnIndex, false);
        } else {
            if (DeviceCapabilityHelper.isDoorLock(devType)) {// 门锁
                Intent intent = new Intent(getContext(), AlarmPicVideoShowActivity.class);
                intent.putExtra("devId", devId);//设备id
                intent.putExtra("devType", devType);// 设备类型
                intent.putExtra("cloudState", chnId);// 云服务状态
                startIntent(intent);
            } else {// 报警视频界面
                MonitorActivity.launchAlarmMonitor(getContext(), "", devId, -1, devType, chnId, false);
            }
        }
    }

    /**
     * Returns 0 when DataCenter reports a login to the device, whether it is online or not, and 1
     * otherwise; an online logged-in device gets loginDevice, while an offline or unknown one only
     * gets a toast.
     */
    @Override
    @JavascriptInterface
    public int checkDevLogin(String devId) {
        // 是否已经登陆到设备
        if (DataCenter.getInstance().isDevLogin(getContext(), devId)) {// 登陆到设备
            SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devId);
            if (info != null && info.isOnline) {// 设备在线
                // JavaScript interface calls arrive off the main thread, so the login is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(() -> {
                    getJsHelper(BaseJsFragment.this).loginDevice(devId);
                });
            } else {
                Toast.makeText(getContext(), FunSDK.TS("TR_First_to_login_tips") + "\n" + FunSDK.TS("Device_NotExist"), Toast.LENGTH_LONG).show();
            }
            return 0;
        }

        return 1;
    }

    /**
     * 设置导航栏按钮功能
     */
    @Override
    @JavascriptInterface
    public void setTopBottomBar(String type) {
        // 暂不处理
    }

    @Override
    @JavascriptInterface
    public void setEnableRefresh(boolean enableRefresh) {
        // 暂不处理
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    @Override
    public void back() {
        // 暂不处理
    }

    /**
     * 关闭app页
     */
    @Override
    @JavascriptInterface
    public void closeWindow() {
        onCloseWindow();
    }

    /**
     * 获取uid
     */
    @JavascriptInterface
    public String getLoginUid() {
        // Missing user info yields {"uid":""} rather than a null uid.
        XMUserInfoBean xmUserInfoBean = DataCenter.getInstance().getUserInfo();
        JSONObject object = new JSONObject();
        object.put("uid", xmUserInfoBean == null ? "" : xmUserInfoBean.getUserId());
        return object.toString();
    }

    /**
     * 获取来源标记
     */
    @JavascriptInterface
    public String getFromByNative() {
        return fromSource;
    }

    @Override
    @JavascriptInterface
    public void payPalCard(int payWay) {
        // 暂不处理
    }

    /**
     * 获取手机推送通知权限状态
     */
    @Override
    @JavascriptInterface
    public String getAlarmPushInfo(String devInfo) {
        // Reports only the phone's notification permission, and devInfo is not read; the fastjson
        // object is serialized with Gson, for example {"phonePushNotifyPermission":false} when
        // notifications are off.
        boolean notifyEnabled = PermissionUtil.isNotificationEnabled(getContext());
        JSONObject object = new JSONObject();
        object.put("phonePushNotifyPermission", Boolean.valueOf(notifyEnabled));
        return new GsonBuilder().create().toJson(object);
    }

    @Override
    @JavascriptInterface
    public String getAppBaseMessage() {
        // Copies four APP_* entries from AppConfig into one JSON object under the key names the
        // page reads.
        JSONObject object = new JSONObject();
        object.put("uuid", AppConfig.getValue(getContext(), "APP_UUID"));
        object.put("appKey", AppConfig.getValue(getContext(), "APP_KEY"));
        object.put("secret", AppConfig.getValue(getContext(), "APP_SECRET"));
        object.put("moveCard", AppConfig.getValue(getContext(), "APP_MOVECARD"));
        return object.toString();
    }


    /**
     * @param devId sn
     */
    @Override
    @JavascriptInterface
    public String getDeviceBySn(String devId) {
        // Returns the device's stored login: the user name (or "admin" when none is stored) and
        // the password, each passed through FunSDK.EncAesEcb128 with the key from AesKeyProvider.
        JSONObject object = new JSONObject();
        String userName = FunSDK.DevGetLocalUserName(devId);
        String text = TextUtils.isEmpty(userName) ? "admin" : userName;
        String encryptedUser = FunSDK.EncAesEcb128(text, AesKeyProvider.getKey());
        object.put("u", encryptedUser);

        String pwd = FunSDK.DevGetLocalPwd(devId);
        String encryptedPwd = FunSDK.EncAesEcb128(pwd, AesKeyProvider.getKey());
        object.put("p", encryptedPwd);

        // adminToken is left out of the JSON entirely when empty, so the page must treat that key
        // as optional.
        String adminToken = FunSDK.DevGetLocalEncToken(devId);
        if (!TextUtils.isEmpty(adminToken)) {
            object.put("adminToken", adminToken);
        }
        return object.toString();
    }

    /**
     * 打开云相册时间轴
     */
    @Override
    @JavascriptInterface
    public abstract void playTimeAlbumVideo(String serviceId);

    /**
     * 由javascript调用
     */
    @JavascriptInterface
    @Override
    public void notifyOrderResult(String orderInfo) {
        // Reads the same JSON twice: fastjson drives the device steps, then Gson fills
        // OrderResultBean for service steps. parseObject sits outside the try, so text it cannot
        // parse throws from this method and the Gson pass is never reached; null or empty text
        // gives null and goes straight to the Gson pass.
        JSONObject orderResult = JSON.parseObject(orderInfo);
        if (orderResult != null && orderResult.containsKey("devId")) {
            String devId = orderResult.getString("devId");
            FunSDK.Log("js fragment notifyOrderResult devId:" + devId);
            // Cloud info is refreshed for any order result that carries devId, finished or not;
            // the answer goes to onOrderCallback.
            CloudManager.getInstance().queryCloudInfo(activity, devId, true, map -> onOrderCallback(map), "xmc.service");
            if (orderResult.containsKey("orderState") && "finish".equals(orderResult.getString("orderState"))) {
                new EventTracker(EventCode.WEBVIEW_PAY_SUCCESS).addParam("from", "" + fromSource).send();
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devId);
                if (info != null) {
                    // supportCloud is 1 when the device is a special type, a WBS device or
                    // cloud-capable, and 0 otherwise.
                    int supportCloud = (DeviceSecurityUtil.isSpecialType(info.st_7_nType)
                            || DeviceSecurityUtil.isWbsDevice(activity, info.getSN())
                            || CloudManager.getInstance().isCloudSupported(activity, info.getSN())) ? 1 : 0;

                    // Motion detection is read only for motion-capable devices outside those three
                    // groups; the sequence is devId.hashCode(), which OnFunSDKResult maps back to
                    // the device before it turns detection on.
                    if (DataCenter.getInstance().isMotionSupported(info.getSN()) && supportCloud == 0) {
                        FunSDK.DevGetConfigByJson(funSdkId, devId, "Detect.MotionDetect", 1024, 0, 8000, devId.hashCode());
                    }
                    boolean isSupportPush = DataCenter.getInstance().isPushSupported(devId);
                    if (isSupportPush) {
                        // Subscribes when either the local "device_push_" flag is unset or
                        // AlarmDeviceManager reports no subscription, then stores the flag and a
                        // subscribe status of 2, so a repeat finished order with both in place
                        // skips subscribing.
                        if (!PreferenceHelper.get(getContext()).getBoolean("device_push_" + devId, false)
                                || !AlarmDeviceManager.isSubscribed(devId)) {
                            pushHelper.subscribePush(devId, info.getDevName(), 0);
                            PreferenceHelper.get(getContext()).putBoolean("device_push_" + devId, true);
                            PreferenceHelper.get(getContext()).putInt("device_subscribe_status_" + devId, 2);
                        }
                    }
                }
            }
        }
        // 支付回调处理
        try {
            Gson gson = new Gson();
            OrderResultBean result = gson.fromJson(orderInfo, OrderResultBean.class);
            // A finished cloud disk order turns on the cloud_enable_swtich preference; a finished
            // time album order requests the pet detection config when the device reports that
            // ability. A null bean or field, or a parse failure, ends in the catch.
            if (result.getClassifyId().equals("xmc.cloud.disk") && result.getOrderState().equals("finish")) {
                PreferenceHelper.get(MyApplication.getInstance()).putBoolean("cloud_enable_swtich", true);
                Log.e("tag1", "购买云盘成功");
            } else if (result.getClassifyId().equals("xmc.ais.timealbum") && result.getOrderState().equals("finish")) {
                if (FunSDK.GetDevAbility(result.getDevId(), "AlarmFunction/HumanBasedPetDetect") > 0) {
                    // The reply goes to the Detect.PetDetection branch of OnFunSDKResult, with the
                    // device id's hashCode as its sequence.
                    FunSDK.DevGetConfigByJson(funSdkId, result.getDevId(), "Detect.PetDetection", 1024, -1, 8000, result.getDevId().hashCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取云服务列表的json数据
     */
    @JavascriptInterface
    @Override
    public String getSupportCloudServerDevList() {
        // Builds the JSON for the cloud service page: app name, version as
        // versionName(versionCode), package, user id, and one entry for each owned device whose
        // "xmc.service.support" ability is true; shared devices are skipped.
        H5DevListBean baseBean = new H5DevListBean();
        baseBean.setAppName(ScreenUtils.getAppName(getContext()));
        baseBean.setAppVersion(ScreenUtils.getVersionName(getContext()) + "(" + ScreenUtils.getVersionCode(getContext()) + ")");
        baseBean.setPackageName(ScreenUtils.getPackageName(getContext()));
        XMUserInfoBean userInfo = DataCenter.getInstance().getUserInfo();
        baseBean.setUserId(userInfo == null ? null : userInfo.getUserId());
        final List<H5DevListBean.DevBean> devList = new ArrayList<>();
        List<SDBDeviceInfo> infos = DataCenter.getInstance().getDeviceList();
        // Only feeds the log line; each included id is followed by ";", so devices A and B log
        // "H5Cloud:A;B;".
        StringBuffer buffer = new StringBuffer();
        if (infos != null && infos.size() > 0) {
            for (SDBDeviceInfo info : infos) {
                if (info.isSharedDev()) {
                    continue;
                }
                CloudDataCallback<Boolean> callback = new CloudDataCallback<Boolean>() {
                    @Override
                    public void onResult(Boolean supportCloud) {
                        System.out.println("SysAbilityManager:" + info.getSN() + " -> " + supportCloud);
                        if (supportCloud) {
                            // An entry holds the id, name, type and OEM id, a state of 1 for
                            // online or 0 for offline, and channels when the device has any.
                            H5DevListBean.DevBean bean = new H5DevListBean.DevBean();
                            bean.setDevId(DataDecoder.toText(info.st_0_Devmac));
                            bean.setDevName(DataDecoder.toText(info.st_1_Devname));
                            bean.setDevType(info.st_7_nType);
                            bean.setOemId(DataCenter.getInstance().getOemId(DataDecoder.toText(info.st_0_Devmac)));
                            bean.setDevState(info.isOnline ? 1 : 0);
                            List<ChannelInfoBean> chnList = info.getChnInfos();
                            // A device without channel info gets no chnList at all rather than an
                            // empty one.
                            if (chnList != null && !chnList.isEmpty()) {
                                List<H5DevListBean.ChnBean> chnBeanList = new ArrayList<>();
                                for (ChannelInfoBean infoBean : chnList) {
                                    chnBeanList.add(new H5DevListBean.ChnBean(infoBean.getChnId(), infoBean.getChnState()));
                                }
                                bean.setChnList(chnBeanList);
                            }
                            devList.add(bean);
                            buffer.append(bean.getDevId()).append(";");
                        }
                    }
                };
                // The answer is taken at once, as the list goes back to the page when this returns.
                callback.onResult(CloudManager.getInstance().isAbilitySupported(getContext(), info.getSN(), "xmc.service.support", false, null));
            }
        }
        baseBean.setDevList(devList);
        Gson gson = new GsonBuilder().create();
        FunSDK.Log("H5Cloud:" + (buffer));
        return gson.toJson(baseBean);
    }


    /**
     * js告诉app打开设备告警设置界面
     */
    @JavascriptInterface
    @Override
    public void openAlarmSettings(String devInfo) {
        // Picks an alarm settings screen for an online device. Special, WBS or cloud-capable
        // devices go to the smart alert page with config permission and the push page without it.
        // Wakeable devices go to the door-lock or intelligent alert page unless they are still
        // waking. Other devices with permission go to the smart alarm page when any of four
        // abilities is present, else the unified page; without permission they get the push page.
        // Offline devices get a toast, and unknown ids do nothing.
        if (devInfo != null) {
            try {
                JSONObject data = JSON.parseObject(devInfo);// 解析从h5传过来jsObject
                if (data == null) {
                    return;
                }
                boolean contains = data.containsKey("devId");
                if (!contains) {
                    return;
                }
                // Overwrites the shared devId even when the device turns out to be unknown or
                // offline.
                this.devId = data.getString("devId");
                SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devId);
                if (info != null) {
                    if (info.isOnline) {
                        // Records the device as opened before any screen starts; the intents below
                        // carry no device extras.
                        DataCenter.getInstance().recordDeviceOpened(devId);
                        if (DeviceSecurityUtil.isSpecialType(info.st_7_nType)
                                || DeviceSecurityUtil.isWbsDevice(getContext(), info.getSN())
                                || CloudManager.getInstance().isCloudSupported(getContext(), info.getSN())) {
                            if (info.hasPermissionModifyConfig()) {// 系统权限
                                Intent intent = new Intent(getContext(), WbsSmartAlertSetActivity.class);
                                startIntent(intent);
                            } else {// 设备推送设置界面
                                Intent intent = new Intent(getContext(), DevPushSetActivity.class);
                                startIntent(intent);
                            }
                        } else if (DeviceCapabilityHelper.isWakeable(info.st_7_nType)) {
                            // A device that is still waking blocks both wakeable settings pages.
                            if (PlayTask.isWakingUp(info.getSN())) {// 断电唤醒中
                                Toast.makeText(getContext(), FunSDK.TS("Can_Not_Wake_Up"), Toast.LENGTH_SHORT).show();
                            } else {
                                if (DeviceCapabilityHelper.isDoorLock(info.st_7_nType)) {
                                    DoorLockNoticeActivity.start(getContext(), true);// 门锁通知的设置页面
                                } else {
                                    DevIntelligentAlertActivity.start(getContext(), true);// 设备高级通知(断电唤醒设备报警设置界面)
                                }
                            }
                        } else {
                            if (info.hasPermissionModifyConfig()) {// 设备权限
                                // Any one of these abilities above 0 selects the smart alarm page.
                                if (FunSDK.GetDevAbility(info.getSN(), "AlarmFunction/CarShapeDetection") > 0
                                        || FunSDK.GetDevAbility(info.getSN(), "AlarmFunction/HumanBasedPetDetect") > 0
                                        || FunSDK.GetDevAbility(info.getSN(), "AlarmFunction/CryDetection") > 0
                                        || FunSDK.GetDevAbility(info.getSN(), "OtherFunction/SupportVolumeDetect") > 0) {// 智能报警设置
                                    Intent intent = new Intent(getContext(), DevSmartAlarmSetActivity.class);
                                    startIntent(intent);
                                } else {// 设备统一报警设置界面
                                    Intent intent = new Intent(getContext(), DevAlarmPushSetActivity.class);
                                    startIntent(intent);
                                }
                            } else {
                                Intent intent = new Intent(getContext(), DevPushSetActivity.class);
                                startIntent(intent);
                            }
                        }
                    } else {
                        Toast.makeText(getContext(), FunSDK.TS("EE_DVR_CONNECT_DEVICE_ERROR"), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开消息中心
     */

    @JavascriptInterface
    @Override
    public void openCloudMessage(String chnInfo) {

        // Stores devId and an optional chnId, then queries cloud info and opens the device view.
        // When chnInfo is null or fails to parse, the devId from an earlier call is used; a parsed
        // object without devId returns early.
        if (chnInfo != null) {
            try {
                JSONObject data = JSON.parseObject(chnInfo);
                if (data == null) {
                    return;
                }
                boolean contains = data.containsKey("devId");
                if (!contains) {
                    return;
                }
                this.devId = data.getString("devId");
                if (data.containsKey("chnId")) {
                    chnId = data.getIntValue("chnId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(devId);
        if (info != null) {
            CloudManager.getInstance().queryCloudInfo(getContext(), info.getSN(), false, new CloudDataCallback<Map<String, Object>>() {
                @Override
                public void onResult(Map<String, Object> result) {
                    // Falls back to channel 0 when no map arrives or the support key is absent or
                    // false; otherwise CloudManager.getChannelId takes the channel from the map.
                    if (result == null || !result.containsKey("xmc.service.support") || !(boolean) result.get("xmc.service.support")) {
                        openDeviceMonitor(BaseJsFragment.this, 0, info);
                        return;
                    }
                    int supportCloud = CloudManager.getInstance().getChannelId(result);
                    openDeviceMonitor(BaseJsFragment.this, supportCloud, info);
                }
            });
        }
    }


    /**
     * js告诉app打开云录像回放界面
     */
    @Override
    @JavascriptInterface
    public void openCloudPlayBack(String devInfo) {
        // Only stores devId, chnId and enableUserId from the page; no screen is opened here.
        // enableUserId resets to 0 when absent, while chnId keeps its old value.
        if (devInfo != null) {
            try {
                JSONObject data = JSON.parseObject(devInfo);
                if (data == null) {
                    return;
                }
                boolean contains = data.containsKey("devId");
                if (!contains) {
                    return;
                }
                this.devId = data.getString("devId");
                if (data.containsKey("chnId")) {
                    chnId = data.getIntValue("chnId");
                }

                boolean containa = data.containsKey("isEnableUserId");
                if (containa) {
                    enableUserId = data.getIntValue("isEnableUserId");
                } else {
                    enableUserId = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开手机系统设置
     */
    @Override
    @JavascriptInterface
    public void openPhoneSysSettings(String data) {
        // Only the settingName phonePushNotifyPermission has an effect, opening notification
        // settings through the application context; other names, null JSON and parse errors end
        // without any action.
        if (data != null) {
            try {
                JSONObject json = JSON.parseObject(data);
                if (json.containsKey("settingName") && "phonePushNotifyPermission".equals(json.getString("settingName"))) {
                    NotificationSettingsOpener.open(AppContextProvider.getAppContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    @JavascriptInterface
    public void openDetectionArea(String devId) {
        // 暂不支持
    }

    /**
     *  监控扫码
     */
    @JavascriptInterface
    @Override
    public void openQRScan() {
        // Posted to the main looper because page calls arrive off it; the scan result returns to
        // this fragment under request code 0x08.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), GoogleScanQRCodeActivity.class);
                startActivityForResult(intent, 0x08);
            }
        });
    }

    /**
     * 解析SDK返回的结果
     */
    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // Handles replies to the config reads sent from notifyOrderResult, but only for message
        // 5128 with a non-negative arg1. Motion detection is written back enabled only when it was
        // off; after a successful parse, the first pet detection entry is enabled and written
        // back. The device is found from the reply's sequence, and nothing is sent when it is
        // unknown. Returns 0 in all cases.
        if (message.what == 5128) {
            if (message.arg1 >= 0) {
                if ("Detect.MotionDetect".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        HandleConfigData<AlarmInfoBean> motionDetect = new HandleConfigData<>();
                        if (motionDetect.getDataObj(DataDecoder.toText(msgContent.pData), AlarmInfoBean.class)) {
                            AlarmInfoBean info = motionDetect.getObj();
                            if (info.Enable == false) {
                                info.Enable = true;
                                SDBDeviceInfo deviceInfo =
                                        DataCenter.getInstance().getDeviceBySeq(msgContent.seq);
                                if (deviceInfo != null) {
                                    // The modified bean is serialized with the send key that
                                    // BaseActivity gives for Detect.MotionDetect.
                                    FunSDK.DevSetConfigByJson(funSdkId,
                                            deviceInfo.getSN(), "Detect.MotionDetect",
                                            motionDetect.getSendData(BaseActivity.getSendKey("Detect.MotionDetect"), info), 0, 8000,
                                            -1);
                                }
                            }
                        }
                    }
                } else if ("Detect.PetDetection".equals(msgContent.str)) {
                    try {
                        HandleConfigData<List<BaseInfoBean>> data = new HandleConfigData<>();
                        if (data.getDataObj(DataDecoder.toText(msgContent.pData), BaseInfoBean.class)) {
                            List<BaseInfoBean> infos = data.getObj();
                            // Only the first entry is kept and sent back; an empty list throws and
                            // lands in the catch below.
                            BaseInfoBean bean = infos.get(0);
                            bean.Enable = true;
                            List<BaseInfoBean> beanList = new ArrayList<>();
                            beanList.add(bean);
                            SDBDeviceInfo deviceInfo = DataCenter.getInstance().getDeviceBySeq(msgContent.seq);
                            if (deviceInfo != null) {
                                FunSDK.DevSetConfigByJson(funSdkId,
                                        deviceInfo.getSN(), "Detect.PetDetection",
                                        HandleConfigData.getSendData("Detect.PetDetection", "0x1", beanList), 0, 8000,
                                        -1);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Registers with FunSDK and builds both helpers before the view exists, so bridge calls from
     * the loaded page find them; GetId receives the current funSdkId, which is 0 on first use.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        funSdkId = FunSDK.GetId(funSdkId, this);
        jsHelper = new ConfigLoader(this);
        pushHelper = new AlarmDeviceManager(getContext(), this);
        return super.createContentView(inflater, container, savedInstanceState);
    }

    // 释放推送和设备助手
    @Override
    public void onDetach() {
        // Zeroing funSdkId after UnRegUser makes a later createContentView register afresh.
        super.onDetach();
        if (pushHelper != null) {
            pushHelper.release();
        }
        if (jsHelper != null) {
            jsHelper.release();
        }
        FunSDK.UnRegUser(funSdkId);
        funSdkId = 0;
    }

    @JavascriptInterface
    @Override
    public void accessTokenError(int errorCode) {
        // Logs the code and shows a confirm dialog; confirming posts MessageEvent(3) on the
        // default EventBus.
        FunSDK.Log("token error accessTokenError errorId:" + errorCode);
        CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Login_token_error_tips"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new MessageEvent(3));
            }
        });
    }

}
