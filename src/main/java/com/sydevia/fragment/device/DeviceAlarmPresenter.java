/*
 * Keeps a device's motion-detection alarm config and its local tip (voice/LED) switch in
 * per-device maps, and reports changes to one AlarmCallback. Queries are sent through FunSDK with
 * seq set to eid.hashCode(), and pendingDevNames maps that seq back to the device when
 * OnFunSDKResult receives the reply. updateAlarmPush either subscribes or unsubscribes push
 * directly, or edits the cached motion config and writes it back. If nothing is cached yet it asks
 * ConfigLoader to load one and sets needsConfigUpdate, so handleMotionDetectConfig repeats the
 * switch once the config arrives. The constructor registers with EventBus, so release() must be
 * called to unregister and to drop the SDK user.
 */
package com.sydevia.fragment.device;

import app.dorlario.AlarmDeviceManager;
import app.config.ConfigLoader;

import android.content.Context;
import android.os.Message;
import android.util.SparseArray;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.AlarmLocalTipSwitch;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import errors.ErrorReporter;

import util.PreferenceHelper;

import codec.DataDecoder;

import java.util.HashMap;

import app.common.DeviceSecurityUtil;

import lh.AlarmInfoChangeEvent;
import lh.LocalTipSwitchChangeEvent;

import org.greenrobot.eventbus.ThreadMode;

import qd.DeviceCapabilityHelper;

import cloud.CloudManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设备告警配置管理类
 * <p>
 * 管理设备的移动侦测告警和本地提示配置。支持推送告警开关、
 * 从设备获取告警配置、本地提示（声音/灯光）配置等功能。
 * 与设备状态交互支持通过EventBus接收告警信息和本地提示开关变更。
 * </p>
 *
 */
public class DeviceAlarmPresenter implements IFunSDKResult, ConfigLoader.ChannelMonitorListener {

    /**
     * 告警状态回调接口
     * <p>
     * 用于通知调用方告警配置状态变更。
     * </p>
     */
    public interface AlarmCallback {
        /**
         * 告警启用状态变化回调
         * <p>
         * 当设备的告警开关状态变更时触发。
         * </p>
         *
         * @param eid    设备 ID
         * @param enable 告警是否启用
         */
        void onAlarmEnableChanged(String eid, boolean enable);

        /**
         * 本地提示启用状态变化回调
         * <p>
         * 当设备的本地提示（声音/灯光）状态变更时触发。
         * </p>
         *
         * @param eid   设备 ID
         * @param enable 本地提示是否激活
         */
        void onLocalTipChanged(String eid, boolean enable);

        /**
         * 设置进度条显示状态
         * <p>
         * 通知调用方更新UI加载状态。
         * </p>
         *
         * @param visible 进度条是否可见
         */
        void setProgressVisible(boolean visible);

        /**
         * 获取 Android 环境上下文
         * <p>
         * 提供调用方的 Context 引用。
         * </p>
         *
         * @return Context 对象
         */
        Context getContext();
    }

    /** SDK 用户 ID，用于 FunSDK 接口调用标识 */
    public int sdkUserId;
    /** 待处理的设备名称缓存，key 为设备 ID hashCode，value 为设备 ID */
    public SparseArray<String> pendingDevNames;
    /** 设备告警信息缓存，key 为设备 ID，value 为告警信息 bean */
    public HashMap<String, AlarmInfoBean> alarmInfoMap;
    /** 设备本地提示开关缓存，key 为设备 ID，value 为本地提示开关 bean */
    public HashMap<String, AlarmLocalTipSwitch> localTipSwitchMap;
    /** 移动侦测配置加载完成后是否需要重新更新推送开关 */
    public boolean needsConfigUpdate;

    /** 告警回调实例 */
    public AlarmCallback callback;
    /** 配置加载器 */
    public ConfigLoader configLoader;
    /** 告警设备管理器 */
    public AlarmDeviceManager pushHelper;
    /** 告警启用状态标志 */
    public boolean alarmEnabled;
    /** 移动侦测配置请求缓存 key: 设备名, value: true/false */
    public HashMap<String, Boolean> motionRequested;
    /** 本地提示配置请求缓存 key: 设备名, value: true/false */
    public HashMap<String, Boolean> localTipRequested;
    /** 移动侦测请求记录缓存的同步时间 */
    public long motionCacheTime;
    /** 本地提示请求记录缓存的同步时间 */
    public long localTipCacheTime;

    /**
     * 构造告警配置管理实例
     * <p>
     * 初始化缓存集合、配置加载器和告警设备管理器，注册 EventBus 监听。
     * </p>
     *
     * @param callback 告警回调实例
     */
    public DeviceAlarmPresenter(AlarmCallback callback) {
        this.callback = callback;
        pendingDevNames = new SparseArray<>();
        alarmInfoMap = new HashMap<>();
        localTipSwitchMap = new HashMap<>();
        motionRequested = new HashMap<>();
        localTipRequested = new HashMap<>();
        configLoader = new ConfigLoader(this);
        // getContext() is called on the callback during construction, so the callback must already
        // be able to supply a Context here.
        pushHelper = new AlarmDeviceManager(callback.getContext(), null);
        // From this point EventBus can deliver AlarmInfoChangeEvent and LocalTipSwitchChangeEvent
        // on the main thread, and these rewrite the same maps that the SDK replies fill.
        EventBus.getDefault().register(this);
    }

    /**
     * 解析配置结果回调
     * <p>
     * 接收设备配置查询和设置的响应消息，处理移动侦测和本地提示配置信息。
     * 根据配置结果更新缓存并通知调用方。
     * </p>
     *
     * @param msg 消息对象
     * @param msgContent 消息内容对象
     * @return 返回 0 表示成功处理
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Each request uses eid.hashCode() as its seq, so this lookup finds the device the reply
        // belongs to.
        String eid = pendingDevNames.get(msgContent.seq);
        if (eid == null) {
            // Replies whose seq was never registered by requestMotionDetect or
            // requestLocalTipSwitch are ignored.
            return 0;
        }
        boolean isEnable = false;
        switch (msg.what) {
            // 配置查询结果
            case 5128:
                // Failed queries (negative arg1) are dropped without a callback, so the UI keeps
                // whatever it showed before.
                if (msg.arg1 >= 0) {
                    if (StringUtils.contrast("Detect.MotionDetect", msgContent.str)) {
                        handleMotionDetectConfig(DataDecoder.bytesToString(msgContent.pData), eid);
                    } else if (StringUtils.contrast("Alarm.LocalTipSwitch", msgContent.str)) {
                        HandleConfigData<AlarmLocalTipSwitch> alarmLocalTipSwitch = new HandleConfigData<>();
                        if (alarmLocalTipSwitch.getDataObj(DataDecoder.bytesToString(msgContent.pData), AlarmLocalTipSwitch.class)) {
                            AlarmLocalTipSwitch tipSwitch = alarmLocalTipSwitch.getObj();
                            if (tipSwitch != null && localTipSwitchMap != null) {
                                localTipSwitchMap.put(eid, tipSwitch);
                                // The tip is reported as off only when push is subscribed and both
                                // voice and LED tips are set; any other combination reports it as
                                // on. For example, subscribed with voice on and LED off reports
                                // true. isLocalTipOn and receiverLocalTipSwitchChange use the same
                                // rule.
                                if (AlarmDeviceManager.isSubscribed(eid) && tipSwitch.isVoiceTip() && tipSwitch.isLedTip()) {
                                    isEnable = false;
                                } else {
                                    isEnable = true;
                                }
                                if (callback != null) {
                                    callback.onLocalTipChanged(eid, isEnable);
                                }
                            }
                        }
                    }
                }
                break;
            // 配置设置结果，失败时恢复原开关状态
            case 5129:
                // The failure is reported, but the cached bean is still adjusted below.
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().report(msg.what, msg.arg1, msgContent.str, false, null);
                }

                AlarmInfoBean alarmInfoBean = alarmInfoMap.get(eid);
                if (alarmInfoBean != null) {
                    // updateAlarmPush has already written the requested value into the cached
                    // Enable before sending.
                    boolean localA = alarmInfoBean.Enable;
                    isEnable = msg.arg1 < 0 ? false : true;
                    // On success, isEnable is true, so the result equals the cached value: a
                    // cached true reports true. On failure, isEnable is false, so the result is
                    // the inverse: a cached true becomes false, which undoes the optimistic write.
                    isEnable = isEnable == localA;
                    alarmInfoBean.Enable = isEnable;
                }
                // The callback fires even when no bean is cached; isEnable then stays false.
                if (callback != null) {
                    callback.onAlarmEnableChanged(eid, isEnable);
                }
                break;
        }
        return 0;
    }

    /**
     * 获取 Android 上下文
     * <p>
     * 返回调用方的 Context，用于 SDK 调用等需要上下文的操作。
     * </p>
     *
     * @return 应用上下文 Context 对象
     */
    @Override
    public Context getContext() {
        // This getter is also what ConfigLoader sees through the listener interface.
        return callback.getContext();
    }

    /**
     * 打开或关闭设备的告警推送
     * <p>
     * 部分设备直接订阅/取消推送；其余设备通过移动侦测配置控制，
     * 配置未缓存时先加载配置，加载完成后再更新。
     * </p>
     *
     * @param eid       设备 ID
     * @param switchVal 是否开启
     */
    public void updateAlarmPush(String eid, boolean switchVal) {
        if (eid == null) {
            return;
        }

        // Devices unknown to DataCenter or of unsupported type are skipped silently, with no
        // callback.
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(eid);
        if (devInfo == null) {
            return;
        }

        if (DeviceCapabilityHelper.isUnsupportedType(devInfo.st_7_nType)) {
            return;
        }

        String deviceName = DataDecoder.bytesToString(devInfo.st_1_Devname);

        try {
            // The requested value is kept here so that handleMotionDetectConfig can replay it
            // after loading the config.
            alarmEnabled = switchVal;
            // This is the same condition isAlarmEnabled uses, minus the cloud check. These devices
            // are switched only by the push subscription and the stored preferences, without
            // touching the device's config.
            if (DeviceSecurityUtil.isExcludedType(devInfo.st_7_nType)
                    || DeviceSecurityUtil.isExcludedDevice(callback.getContext(), eid)
                    || (devInfo.hasPermissionAlarmPush() && !devInfo.hasPermissionModifyConfig())) {
                if (switchVal){
                    pushHelper.subscribe(eid,deviceName,-1);
                    PreferenceHelper.getInstance(callback.getContext()).putBoolean("device_push_" + eid,true);
                    PreferenceHelper.getInstance(callback.getContext()).putInt("device_subscribe_status_" + eid, 2);
                }else{
                    pushHelper.unsubscribe(eid,-1);
                    PreferenceHelper.getInstance(callback.getContext()).putBoolean("device_push_" + eid,false);
                    PreferenceHelper.getInstance(callback.getContext()).putInt("device_subscribe_status_" + eid, 1);
                }

                if (callback != null){
                    callback.onAlarmEnableChanged(eid,switchVal);
                }
            } else {
                // 通过设备的移动侦测配置控制推送状态
                needsConfigUpdate = true;

                if (alarmInfoMap != null && alarmInfoMap.containsKey(eid)) {
                    AlarmInfoBean alarmInfoBean = alarmInfoMap.get(eid);
                    // 开启告警
                    if (switchVal) {
                        // Enabling always ensures the subscription exists, even when the device
                        // config is already on.
                        if (!AlarmDeviceManager.isSubscribed(eid)){
                            pushHelper.subscribe(eid,deviceName,-1);
                            PreferenceHelper.getInstance(callback.getContext()).putBoolean("device_push_" + eid,true);
                            PreferenceHelper.getInstance(callback.getContext()).putInt("device_subscribe_status_" + eid, 2);
                        }
                        // The config is written only if Enable or MessageEnable is off. If both
                        // are already on, the UI is told right away, because no 5129 reply will
                        // come.
                        if (alarmInfoBean != null && (!alarmInfoBean.Enable || !alarmInfoBean.EventHandler.MessageEnable)) {
                            alarmInfoBean.Enable = true;
                            alarmInfoBean.EventHandler.MessageEnable = true;

                            String strData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08",
                                    alarmInfoBean);
                            // seq eid.hashCode() matches pendingDevNames, so the 5129 reply in
                            // OnFunSDKResult can find this device and confirm or revert Enable.
                            FunSDK.DevSetConfigByJson(sdkUserId, eid, "Detect.MotionDetect",
                                    strData, 0, 8000, eid.hashCode());
                        } else {
                            if (callback != null) {
                                callback.onAlarmEnableChanged(eid, switchVal);
                            }
                        }
                    } else {
                        // 关闭告警
                        if (alarmInfoBean != null) {
                            // Disabling clears only Enable. MessageEnable, the push subscription
                            // and the push preferences are left unchanged.
                            alarmInfoBean.Enable = false;
                            String strData = HandleConfigData.getSendData(HandleConfigData.getFullName("Detect.MotionDetect", 0), "0x08",
                                    alarmInfoBean);
                            FunSDK.DevSetConfigByJson(sdkUserId, eid, "Detect.MotionDetect",
                                    strData, 0, 8000, eid.hashCode());
                        }
                    }
                } else {
                    // With no cached config, nothing is sent now. The switch is applied when the
                    // loaded config reaches handleMotionDetectConfig with needsConfigUpdate still
                    // true.
                    configLoader.loadConfig(eid, true);

                }
            }
        } catch (Exception ex) {
            // Any exception is only printed, so the caller gets no callback in that case.
            ex.printStackTrace();
        }
    }

    /**
     * 清除告警通知信息缓存
     * <p>
     * 清空已缓存的设备告警通知信息。
     * </p>
     */
    public void clearAlarmInfo() {
        // After clearing, the next updateAlarmPush for any device goes through the load-config
        // path again.
        if (alarmInfoMap != null) {
            alarmInfoMap.clear();
        }
    }

    /**
     * Parses a Detect.MotionDetect reply into AlarmInfoBean, caches it, reports the effective
     * alarm state, and then replays a pending updateAlarmPush if needsConfigUpdate is set.
     */
    public final void handleMotionDetectConfig(String info, String eid) {
        boolean requestedEnable = alarmEnabled;
        HandleConfigData<AlarmInfoBean> result = new HandleConfigData<>();
        // If parsing fails, nothing is cached, but the pending replay below still runs; it will
        // take the load path again because the map still lacks this device.
        if (result.getDataObj(info, AlarmInfoBean.class)) {
            AlarmInfoBean alarmInfoBean = result.getObj();
            if (alarmInfoBean != null) {
                if (alarmInfoMap != null) {
                    alarmInfoMap.put(eid, alarmInfoBean);

                    boolean enable = alarmInfoBean.Enable;
                    boolean msgEnable = alarmInfoBean.EventHandler.MessageEnable;
                    boolean isPushEnabled = AlarmDeviceManager.isSubscribed(eid);
                    alarmEnabled = enable && msgEnable && isPushEnabled;

                    if (callback != null) {
                        // isAlarmEnabled also rewrites alarmEnabled with its stricter check, which
                        // adds the preference flag and isPushAllowed. updateAlarmPush below still
                        // receives the value requested before the config was loaded.
                        callback.onAlarmEnableChanged(eid, this.isAlarmEnabled(eid));
                    }
                }
            }
        }

        // The nested updateAlarmPush finds the config now cached and sets needsConfigUpdate to
        // true again. The flag is cleared only after it returns, which stops a second replay.
        if (needsConfigUpdate) {
            // 更新本地的Push报警信息
            updateAlarmPush(eid, requestedEnable);
            needsConfigUpdate = false;
        }
    }

    /**
     * 判断指定设备的推送功能是否启用
     * <p>
     * 检查本地推送开关、推送订阅状态和设备推送状态。
     * </p>
     *
     * @param eid 设备 ID
     * @return true 表示推送已启用，false 表示未启用或未配置
     */
    public boolean isPushEnabled(String eid) {
        // The preference defaults to false, so a device never switched on here counts as not
        // pushed.
        boolean isPush = PreferenceHelper.getInstance(getContext()).getBoolean("device_push_" + eid,false);
        boolean isSubscribe = AlarmDeviceManager.isSubscribed(eid);
        // All three checks must pass: the stored flag, a live subscription and DataCenter's
        // permission.
        return isPush && isSubscribe && DataCenter.getInstance().isPushAllowed(eid);
    }

    /**
     * 判断指定设备的告警功能是否启用
     * <p>
     * 综合检查设备配置（Enable）、订阅状态、云服务状态和设备权限。
     * </p>
     *
     * @param eid 设备 ID
     * @return true 表示告警功能已启用，false 表示未启用或无权限
     */
    public boolean isAlarmEnabled(String eid) {
        // Besides returning the state, this method also overwrites alarmEnabled on every path
        // except a missing device or a missing cached bean.
        SDBDeviceInfo devInfo = DataCenter.getInstance().getDeviceInfo(eid);
        if (devInfo == null) {
            return false;
        }

        // Devices outside the config path, including those with cloud enabled, are judged by the
        // subscription alone.
        if (DeviceSecurityUtil.isExcludedType(devInfo.st_7_nType)
                || DeviceSecurityUtil.isExcludedDevice(callback.getContext(), eid)
                || (devInfo.hasPermissionAlarmPush() && !devInfo.hasPermissionModifyConfig())
                || CloudManager.getInstance().isCloudEnabled(callback.getContext(), eid)) {
            alarmEnabled = AlarmDeviceManager.isSubscribed(eid);
            return alarmEnabled;
        }

        boolean enabled = false;
        // With no cached bean this returns false and leaves alarmEnabled as it was.
        if (alarmInfoMap != null && alarmInfoMap.containsKey(eid)) {
            AlarmInfoBean alarmInfoBean = alarmInfoMap.get(eid);
            if (alarmInfoBean != null) {
                boolean enable = alarmInfoBean.Enable;
                boolean msgEnable = alarmInfoBean.EventHandler.MessageEnable;
                boolean isPushEnabled = isPushEnabled(eid);
                // Example: Enable true and MessageEnable true, but the preference flag false,
                // gives false.
                enabled = enable && msgEnable && isPushEnabled;
                alarmEnabled = enabled;
            }
        }

        return enabled;
    }

    /**
     * 判断指定设备是否有告警配置信息
     * <p>
     * 检查设备告警信息缓存中是否存在该设备的配置数据。
     * </p>
     *
     * @param eid 设备 ID
     * @return true 表示有告警配置信息，false 表示无配置信息
     */
    public final boolean hasAlarmInfo(String eid) {
        // A key mapped to null counts as no info.
        return alarmInfoMap != null && alarmInfoMap.containsKey(eid) && alarmInfoMap.get(eid) != null;
    }


    /**
     * 设置进度条显示状态
     * <p>
     * 通过回调通知调用方更新 UI 的加载进度状态。
     * </p>
     *
     * @param visible 进度条是否可见
     */
    @Override
    public void setProgressVisible(boolean visible) {
        // This also satisfies ConfigLoader's listener, so ConfigLoader can drive the caller's
        // progress bar directly.
        callback.setProgressVisible(visible);
    }

    /**
     * 判断是否应显示未开启告警提示
     * <p>
     * 综合判断告警配置缓存、设备类型和告警开启状态，
     * 决定是否向用户显示"告警未开启"的提示信息。
     * </p>
     *
     * @param context Android 上下文
     * @param devMac 设备 ID
     * @return true 表示应显示告警未开启提示，false 表示不应显示
     */
    public boolean shouldShowAlarmNotOpenTips(Context context, String devMac) {
        // Without cached motion config the state is unknown, so no tip is shown.
        if (StringUtils.isStringNULL(devMac) ||
                !hasAlarmInfo(devMac)) {
            return false;
        }

        if (DeviceCapabilityHelper.isUnsupportedType(DataCenter.getInstance().getDeviceType(devMac))) {
            return false;
        }

        if (!isAlarmEnabled(devMac)) {
            // The preference defaults to true, so the tip keeps showing for a disabled device
            // until clearNotOpenTip stores false for it.
            return PreferenceHelper.getInstance(context).getBoolean("is_show_alarm_not_open_tips" + devMac, true) ? true : false;
        }

        return false;
    }

    /**
     * 判断本地告警提示（声音/灯光）是否开启
     * <p>
     * 检查设备本地提示开关配置，支持同时检查声音提示和灯光提示的状态。
     * </p>
     *
     * @param eid 设备 ID
     * @return true 表示本地告警提示已开启，false 表示已关闭
     */
    public boolean isLocalTipOn(String eid) {
        // With no cached switch this returns false, even though a cached switch with the tips off
        // reports true.
        boolean on = false;
        if (localTipSwitchMap != null) {
            if (localTipSwitchMap.containsKey(eid)) {
                AlarmLocalTipSwitch alarmLocalTipSwitch = localTipSwitchMap.get(eid);
                if (alarmLocalTipSwitch != null) {
                    on = AlarmDeviceManager.isSubscribed(eid) && alarmLocalTipSwitch.isVoiceTip() && alarmLocalTipSwitch.isLedTip() ? false : true;
                }
            }
        }

        return on;
    }

    /**
     * 判断是否可以设置本地告警提示
     * <p>
     * 检查设备状态、能力集配置和在线状态，确保设备支持本地提示配置。
     * </p>
     *
     * @param eid 设备 ID
     * @return true 表示可以设置本地告警提示，false 表示不可设置
     */
    public final boolean canSetLocalTip(String eid) {
        if (eid == null || !DataCenter.getInstance().isNetworkAvailable(getContext())) {
            return false;
        }

        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(eid);
        if (info == null || !info.isOnline) {
            return false;
        }

        if (DeviceCapabilityHelper.isUnsupportedType(info.st_7_nType)) {
            return false;
        }

        if (!info.hasPermissionModifyConfig()) {
            return false;
        }

        // GetDevAbility results of zero or below count as unsupported.
        if (FunSDK.GetDevAbility(eid, "OtherFunction/SupportLocalTipSwitch") <= 0) {
            return false;
        }

        return true;
    }

    /**
     * 清除过期的JSON配置请求记录
     * <p>
     * 检查缓存时间，超过 10 秒则清空移动侦测配置请求记录，防止重复请求。
     * </p>
     */
    public void clearJsonCacheIfExpired() {
        // motionRequested blocks repeat queries in requestMotionDetect, and only this method
        // clears it. The first call clears it at once, because motionCacheTime starts at 0. After
        // that it clears at most once per 10000 ms.
        if (System.currentTimeMillis() - motionCacheTime > 10 * 1000) {
            motionRequested.clear();
            motionCacheTime = System.currentTimeMillis();
        }
    }

    /**
     * 清除过期的本地提示配置请求记录
     * <p>
     * 检查缓存时间，超过 10 秒则清空本地提示配置请求记录，防止重复请求。
     * </p>
     */
    public void clearLocalTipCacheIfExpired() {
        // This does the same for localTipRequested, which gates requestLocalTipSwitch.
        if (System.currentTimeMillis() - localTipCacheTime > 10 * 1000) {
            localTipRequested.clear();
            localTipCacheTime = System.currentTimeMillis();
        }
    }

    /**
     * 清除未开启告警提示标志
     * <p>
     * 清除指定设备的"未开启告警"提示显示标志。
     * </p>
     *
     * @param context Android 上下文
     * @param devMac  设备 ID
     */
    public void clearNotOpenTip(Context context, String devMac) {
        if (context == null || devMac == null) {
            return;
        }
        // Storing false makes shouldShowAlarmNotOpenTips return false for this device from then
        // on.
        PreferenceHelper.getInstance(context).putBoolean("is_show_alarm_not_open_tips" + devMac, false);
    }

    /**
     * 请求本地提示开关配置
     * <p>
     * 向设备查询本地提示（声音/灯光）的开关配置。
     * 仅当设备在线且类型支持时才发起请求，已有缓存或近期已请求则跳过。
     * </p>
     *
     * @param eid 设备 ID
     */
    public void requestLocalTipSwitch(String eid) {
        if (eid == null || !DataCenter.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(eid);
        if (info == null || !info.isOnline) {
            return;
        }

        if (DeviceCapabilityHelper.isUnsupportedType(info.st_7_nType)) {
            return;
        }

        // GetId is passed this presenter as the IFunSDKResult, and its id is reused as the user
        // for the queries below.
        sdkUserId = FunSDK.GetId(sdkUserId, this);

        // The seq-to-device entry is added before sending, so the reply can be mapped back in
        // OnFunSDKResult.
        if (pendingDevNames != null && pendingDevNames.get(eid.hashCode()) == null) {
            pendingDevNames.append(eid.hashCode(), eid);
        }

        // The query is skipped when a switch is already cached or a query was sent since the last
        // clearLocalTipCacheIfExpired.
        if (localTipSwitchMap != null && !localTipSwitchMap.containsKey(eid) && !localTipRequested.containsKey(eid)) {
            FunSDK.DevGetConfigByJson(sdkUserId, eid, "Alarm.LocalTipSwitch",
                    1024, -1, 8000, eid.hashCode());
            localTipRequested.put(eid, true);
        }
    }

    /**
     * 请求移动侦测配置
     * <p>
     * 向设备查询移动侦测的告警配置信息。
     * 仅当设备在线且类型支持时才发起请求，已有缓存或近期已请求则跳过。
     * 同时也会请求本地提示配置（如果设备支持）。
     * </p>
     *
     * @param eid 设备 ID
     */
    public void requestMotionDetect(String eid) {
        if (eid == null || !DataCenter.getInstance().isNetworkAvailable(getContext())) {
            return;
        }

        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(eid);
        if (info == null || !info.isOnline) {
            return;
        }

        if (DeviceCapabilityHelper.isUnsupportedType(info.st_7_nType)) {
            return;
        }

        // The user id and seq mapping are refreshed on every call, even when no query ends up
        // being sent.
        sdkUserId = FunSDK.GetId(sdkUserId, this);

        if (pendingDevNames != null && pendingDevNames.get(eid.hashCode()) == null) {
            pendingDevNames.append(eid.hashCode(), eid);
        }

        if (alarmInfoMap != null && !alarmInfoMap.containsKey(eid) && !motionRequested.containsKey(eid)) {
            FunSDK.DevGetConfigByJson(sdkUserId, eid, "Detect.MotionDetect",
                    1024, 0, 8000, eid.hashCode());
            motionRequested.put(eid, true);
        }

        // Devices that cannot set local tips are reported as off right away, instead of being
        // queried.
        if (!canSetLocalTip(eid)) {
            if (callback != null) {
                callback.onLocalTipChanged(eid, false);
            }
        } else {
            requestLocalTipSwitch(eid);
        }
    }

    /**
     * Hides progress on any result, and queries the config again only when ConfigLoader reports
     * success.
     */
    @Override
    public void onMotionConfigResult(String eid, boolean b, int code) {
        callback.setProgressVisible(false);
        if (b) {
            requestMotionDetect(eid);
        }
    }

    /**
     * EventBus 订阅方法 - 接收告警信息变更事件
     * <p>
     * 接收告警信息更新事件，更新本地缓存并通知 UI。
     * </p>
     *
     * @param event 告警信息变更事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverAlarmInfoChange(AlarmInfoChangeEvent event) {
        // Events without a bean are ignored, so a null can never replace a cached config.
        if (event == null || event.getAlarmInfo() == null) {
            return;
        }

        if (alarmInfoMap != null) {
            alarmInfoMap.put(event.getDevId(), event.getAlarmInfo());

            if (callback != null) {
                AlarmInfoBean alarmInfoBean = event.getAlarmInfo();
                // Only Enable is reported here; MessageEnable and the subscription are not
                // combined as in isAlarmEnabled.
                callback.onAlarmEnableChanged(event.getDevId(), alarmInfoBean.Enable);
            }
        }
    }

    /**
     * EventBus 订阅方法 - 接收本地提示开关变更事件
     * <p>
     * 接收本地提示开关更新事件，更新本地缓存并通知 UI。
     * </p>
     *
     * @param event 本地提示开关变更事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverLocalTipSwitchChange(LocalTipSwitchChangeEvent event) {
        if (event == null || event.getLocalTipSwitch() == null) {
            return;
        }

        if (localTipSwitchMap != null) {
            localTipSwitchMap.put(event.getDevId(), event.getLocalTipSwitch());
            boolean on = AlarmDeviceManager.isSubscribed(event.getDevId()) && event.getLocalTipSwitch().isVoiceTip() && event.getLocalTipSwitch().isLedTip() ? false : true;
            if (callback != null) {
                callback.onLocalTipChanged(event.getDevId(), on);
            }
        }
    }

    /**
     * 释放资源
     * <p>
     * 注销 EventBus 监听、清空缓存集合和取消用户注册。
     * </p>
     */
    public void release() {
        // This is unregistered first, so no event can repopulate the maps after they are cleared
        // below.
        EventBus.getDefault().unregister(this);
        if (pendingDevNames != null) {
            pendingDevNames.clear();
        }
        if (alarmInfoMap != null) {
            alarmInfoMap.clear();
        }
        if (localTipSwitchMap != null) {
            localTipSwitchMap.clear();
        }

        // sdkUserId is the id obtained from FunSDK.GetId in the request methods.
        FunSDK.UnRegUser(sdkUserId);
    }
}
