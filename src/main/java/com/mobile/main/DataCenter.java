package com.mobile.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lib.FunSDK;
import com.lib.sdk.bean.DEV_SystemInfo_JSON;
import com.lib.sdk.bean.NetWorkWiFiBean;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.bean.XMUserInfoBean;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.sydevia.data.DownloadInfo;

import app.common.DeviceSecurityUtil;
import codec.DataDecoder;
import ib.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * App-wide state: the signed-in user and how they signed in, the device list the SDK returned,
 * the device and channel currently shown, and what screens pass to each other through it.
 *
 * Login types: 1 account, 2 local (no account), 3 direct AP connection, 5 WeChat, 6 other
 * third party, 7 Facebook, 8 LINE. The type is also kept in the app's preferences, so it is
 * known again after a restart.
 *
 * A device list arrives from the SDK as the pData of its result: SDBDeviceInfo structs one
 * after another, in the layout codec.DataDecoder reads.
 */
public class DataCenter {

    public static final int LOGIN_NONE = 0;
    public static final int LOGIN_ACCOUNT = 1;
    public static final int LOGIN_LOCAL = 2;
    public static final int LOGIN_AP = 3;
    public static final int LOGIN_WECHAT = 5;
    public static final int LOGIN_FACEBOOK = 7;
    public static final int LOGIN_LINE = 8;

    private static final String PREFS = "data_center";
    private static final String KEY_LOGIN_TYPE = "login_type";

    private static DataCenter instance;

    /** Devices of the signed-in user, in the order the SDK listed them. */
    private final List<SDBDeviceInfo> devices = Collections.synchronizedList(new ArrayList<SDBDeviceInfo>());
    /** Devices other users shared with this one, by serial number. */
    private final Map<String, OtherShareDevUserBean> sharedDevices = new LinkedHashMap<>();
    private final Map<String, SystemInfoBean> systemInfos = new HashMap<>();
    private final Map<String, Integer> systemInfoSeqs = new HashMap<>();
    private final Map<String, Integer> chipOemIds = new HashMap<>();
    private final Map<String, String> mfrsOemIds = new HashMap<>();
    private final Map<Object, Integer> upgradeStates = new HashMap<>();
    private final Set<String> openedDevices = new HashSet<>();
    private final ArrayList<DownloadInfo> downloadList = new ArrayList<>();
    private final TreeMap<Integer, Boolean> recordTimeMap = new TreeMap<>();

    private int loginType = LOGIN_NONE;
    private String userName;
    private String password;
    private String countryCode;
    private String loginParams;
    private XMUserInfoBean userInfo;
    private Object accountInfo;

    private String curDevId;
    private int curDevType;
    private int curChannel;
    private String defaultDevName;
    private String lastDevName;
    private String scanSn;
    private String pendingAddSn;
    private String deskDeviceId;
    private String linkDevId;
    private int playType;
    private int appState;
    private int mainTabIndex;
    private final int pushType = 1;

    private String[] monitorDevIds;
    private int[] monitorDevTypes;
    private int[] monitorChannels;

    private String curSystemInfoDevId;
    private DEV_SystemInfo_JSON curSystemInfoJson;
    private SystemInfo systemInfo;

    private SDK_CONFIG_NET_COMMON_V2 netConfig;
    private NetWorkWiFiBean wifiBean;
    private PushMsgBean pushMsgBean;

    private List<?> alarmInfoList;
    private Object alarmSearchCache;
    private Object alarmCallback;

    /** The current device's system info as the encode settings read it: the device id and its SystemInfo JSON. */
    public static class SystemInfo {
        public String devId;
        public DEV_SystemInfo_JSON deviceInfo;
        public int seq;
    }

    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    /** The signed-in user's id, or null when no account is signed in. */
    public static String getUserId() {
        XMUserInfoBean info = getInstance().userInfo;
        return info == null ? null : info.getUserId();
    }

    public static String getUid() {
        return getUserId();
    }

    // ---- login ------------------------------------------------------------------------------

    public void setLoginType(int type) {
        loginType = type;
        MyApplication app = MyApplication.getInstance();
        if (app != null) {
            prefs(app).edit().putInt(KEY_LOGIN_TYPE, type).apply();
        }
    }

    public int getLoginType(Context context) {
        if (loginType == LOGIN_NONE && context != null) {
            loginType = prefs(context).getInt(KEY_LOGIN_TYPE, LOGIN_NONE);
        }
        return loginType;
    }

    public int getLoginState(Context context) {
        return getLoginType(context);
    }

    public int getAccountType(Context context) {
        return getLoginType(context);
    }

    /** Signed in with an account on the server (own account or a third party), not local or AP. */
    public boolean isLoginByAccount(Context context) {
        int type = getLoginType(context);
        return type != LOGIN_NONE && type != LOGIN_LOCAL && type != LOGIN_AP;
    }

    public boolean isAccountLogin(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isLoginAccount(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isAccountMode(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isOnlineMode(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isOnlineLogin(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isLoggedIn(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isThirdPartyLogin(Context context) {
        return getLoginType(context) > LOGIN_AP;
    }

    public boolean isWechatLogin(Context context) {
        return getLoginType(context) == LOGIN_WECHAT;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLoginParams(String loginParams) {
        this.loginParams = loginParams;
    }

    public String getLoginParams() {
        return loginParams;
    }

    /** The login params hold the access token; the token info is the same JSON text. */
    public String getAccessTokenInfo() {
        return loginParams;
    }

    public String getLoginTokenInfo() {
        return loginParams;
    }

    public void setUserInfo(XMUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public XMUserInfoBean getUserInfo() {
        return userInfo;
    }

    public XMUserInfoBean getLoginUserInfo() {
        return userInfo;
    }

    public void setLoginUser(XMUserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public void setAccountInfo(Object accountInfo) {
        this.accountInfo = accountInfo;
    }

    /** Key for the usage statistics upload: the user id, or the user name before it is known. */
    public String getStatisticsKey() {
        String uid = getUserId();
        return uid != null ? uid : userName;
    }

    /** Forgets the signed-in user and the devices, as before a new login. */
    public void reset() {
        loginType = LOGIN_NONE;
        userName = null;
        password = null;
        loginParams = null;
        userInfo = null;
        accountInfo = null;
        clearDeviceList();
        clearSharedDevices();
        clearCache();
    }

    // ---- device list ------------------------------------------------------------------------

    /** Parses a device list from the SDK's result data: SDBDeviceInfo structs one after another. */
    public static List<SDBDeviceInfo> parseDevices(byte[] pData) {
        List<SDBDeviceInfo> list = new ArrayList<>();
        if (pData == null) {
            return list;
        }
        int offset = 0;
        while (offset < pData.length) {
            SDBDeviceInfo info = new SDBDeviceInfo();
            int read = DataDecoder.bytesToObject(info, pData, offset);
            if (read <= 0) {
                break;
            }
            offset += read;
            if (!TextUtils.isEmpty(info.getSN())) {
                list.add(info);
            }
        }
        return list;
    }

    public void setDeviceList(byte[] pData) {
        List<SDBDeviceInfo> list = parseDevices(pData);
        synchronized (devices) {
            devices.clear();
            devices.addAll(list);
        }
    }

    public void setLocalDevices(byte[] pData) {
        setDeviceList(pData);
    }

    /**
     * Replaces the device list with the one in pData and returns it. Devices that were not in
     * the list before go into newDevices. fishEyeDevices gets those of them already known to be
     * fish-eye cameras (their lens was reported before).
     */
    public List<SDBDeviceInfo> parseDeviceList(byte[] pData, List<SDBDeviceInfo> newDevices, List<SDBDeviceInfo> fishEyeDevices) {
        List<SDBDeviceInfo> list = parseDevices(pData);
        synchronized (devices) {
            Set<String> known = new HashSet<>();
            for (SDBDeviceInfo info : devices) {
                known.add(info.getSN());
            }
            for (SDBDeviceInfo info : list) {
                if (!known.contains(info.getSN())) {
                    if (newDevices != null) {
                        newDevices.add(info);
                    }
                    if (fishEyeDevices != null && isFishEye(info.getSN())) {
                        fishEyeDevices.add(info);
                    }
                }
            }
            devices.clear();
            devices.addAll(list);
        }
        return devices;
    }

    private boolean isFishEye(String sn) {
        MyApplication app = MyApplication.getInstance();
        return app != null && DeviceSecurityUtil.isFishDevice(app, sn);
    }

    public List<SDBDeviceInfo> getDeviceList() {
        return devices;
    }

    public List<SDBDeviceInfo> getDevList() {
        return devices;
    }

    public void clearDeviceList() {
        devices.clear();
        curDevId = null;
        curDevType = 0;
        curChannel = 0;
    }

    /** Devices by their place in the list. */
    public Map<Integer, SDBDeviceInfo> getDeviceMap() {
        Map<Integer, SDBDeviceInfo> map = new LinkedHashMap<>();
        synchronized (devices) {
            for (int i = 0; i < devices.size(); i++) {
                map.put(i, devices.get(i));
            }
        }
        return map;
    }

    public void addDevice(SDBDeviceInfo info) {
        if (info == null) {
            return;
        }
        synchronized (devices) {
            removeDevice(info.getSN());
            devices.add(info);
        }
    }

    public void addDev(SDBDeviceInfo info) {
        addDevice(info);
    }

    private void removeDevice(String sn) {
        synchronized (devices) {
            for (Iterator<SDBDeviceInfo> it = devices.iterator(); it.hasNext(); ) {
                if (TextUtils.equals(it.next().getSN(), sn)) {
                    it.remove();
                }
            }
        }
    }

    /** The seq of a delete or add result is the device's place in the list. */
    public SDBDeviceInfo getDeviceByIndex(int index) {
        synchronized (devices) {
            return index >= 0 && index < devices.size() ? devices.get(index) : null;
        }
    }

    public SDBDeviceInfo getDeviceBySeq(int seq) {
        return getDeviceByIndex(seq);
    }

    public SDBDeviceInfo getDeviceInfoBySeq(int seq) {
        return getDeviceByIndex(seq);
    }

    public SDBDeviceInfo getDevInfoBySeq(int seq) {
        return getDeviceByIndex(seq);
    }

    public SDBDeviceInfo getDevInfoAt(int index) {
        return getDeviceByIndex(index);
    }

    public SDBDeviceInfo getDevice(int index) {
        return getDeviceByIndex(index);
    }

    public SDBDeviceInfo getDevInfo(int index) {
        return getDeviceByIndex(index);
    }

    public SDBDeviceInfo getDeviceInfo(int index) {
        return getDeviceByIndex(index);
    }

    public void removeDeviceByIndex(int index) {
        synchronized (devices) {
            if (index >= 0 && index < devices.size()) {
                devices.remove(index);
            }
        }
    }

    /** The device with this serial number, or null. */
    public SDBDeviceInfo getDevice(String sn) {
        if (sn == null) {
            return null;
        }
        synchronized (devices) {
            for (SDBDeviceInfo info : devices) {
                if (sn.equals(info.getSN())) {
                    return info;
                }
            }
        }
        return null;
    }

    public SDBDeviceInfo getDeviceInfo(String sn) {
        return getDevice(sn);
    }

    public SDBDeviceInfo getDevInfo(String sn) {
        return getDevice(sn);
    }

    public boolean containsDevice(String sn) {
        return getDevice(sn) != null;
    }

    public boolean hasDevice(String sn) {
        return containsDevice(sn);
    }

    public boolean isDeviceExist(String sn) {
        return containsDevice(sn);
    }

    public boolean isDevExist(String sn) {
        return containsDevice(sn);
    }

    /** The device's type, or 0 when it is not in the list. */
    public int getDeviceType(String sn) {
        SDBDeviceInfo info = getDevice(sn);
        return info == null ? 0 : info.st_7_nType;
    }

    public int getDevType(String sn) {
        return getDeviceType(sn);
    }

    /** The type of the device the screens are on (getDevId). */
    public int getDevType() {
        return getDeviceType(getDevId());
    }

    public String getDeviceUuid(String sn) {
        SystemInfoBean info = systemInfos.get(sn);
        return info != null ? info.getSerialNo() : sn;
    }

    /** Reads the device's online state again from the SDK (state kind 3, as the channel list asks). */
    public void refreshDevice(String sn) {
        SDBDeviceInfo info = getDevice(sn);
        if (info != null) {
            info.isOnline = FunSDK.GetDevState(sn, 3) > 0;
        }
    }

    public void setDefaultDevName(String name) {
        defaultDevName = name;
    }

    public void setDevName(String name) {
        defaultDevName = name;
    }

    public void setLastDevName(String name) {
        lastDevName = name;
    }

    /** A newly added device still has the default name it was added with. */
    public boolean needModifyDevName(String sn) {
        SDBDeviceInfo info = getDevice(sn);
        if (info == null) {
            return false;
        }
        String name = info.getDevName();
        return TextUtils.isEmpty(name) || name.equals(defaultDevName) || name.equals(sn);
    }

    // ---- shared devices ---------------------------------------------------------------------

    /**
     * Keeps the share the user was offered or took; a taken one (state 1) is a device of the list,
     * marked as shared, and added to the list when the list doesn't hold it yet.
     */
    public void addSharedDevice(Context context, OtherShareDevUserBean bean) {
        if (bean != null) {
            synchronized (sharedDevices) {
                sharedDevices.put(bean.getDevId(), bean);
            }
            if (bean.getShareState() == 1) {
                SDBDeviceInfo info = getDevice(bean.getDevId());
                if (info == null) {
                    info = new SDBDeviceInfo();
                    DataDecoder.copyString(info.st_0_Devmac, bean.getDevId());
                    DataDecoder.copyString(info.st_1_Devname, bean.getDevName());
                    DataDecoder.copyString(info.st_4_loginName, bean.getLoginName());
                    DataDecoder.copyString(info.st_5_loginPsw, bean.getPassword());
                    info.st_7_nType = ScreenUtils.isNumeric(bean.getDevType()) ? Integer.parseInt(bean.getDevType()) : 0;
                    addDevice(info);
                }
                info.setOtherShareDevUserBean(bean);
            }
        }
    }

    public void addShareDevice(Context context, OtherShareDevUserBean bean) {
        addSharedDevice(context, bean);
    }

    public void clearSharedDevices() {
        synchronized (sharedDevices) {
            sharedDevices.clear();
        }
    }

    /** A share of this device was offered and not yet answered, and it is not in the list yet. */
    public boolean isSharedDevicePending(String sn) {
        OtherShareDevUserBean bean;
        synchronized (sharedDevices) {
            bean = sharedDevices.get(sn);
        }
        return bean != null && bean.getShareState() == 0 && !containsDevice(sn);
    }

    // ---- current device and channel ---------------------------------------------------------

    public void setCurDevId(String sn) {
        if (curDevId == null || !curDevId.equals(sn)) {
            // Another device: how it is reached is not known until the SDK reports it.
            connectConfig.connectType = -1;
        }
        curDevId = sn;
        SDBDeviceInfo info = getDevice(sn);
        if (info != null) {
            curDevType = info.st_7_nType;
        }
    }

    public void setCurrentDevId(String sn) {
        setCurDevId(sn);
    }

    public void setCurDevSn(String sn) {
        setCurDevId(sn);
    }

    public String getCurDevId() {
        return curDevId;
    }

    public String getCurrentDevId() {
        return curDevId;
    }

    public String getCurrentDeviceId() {
        return curDevId;
    }

    public String getCurrentDevSn() {
        return curDevId;
    }

    public String getDevId() {
        return curDevId;
    }

    public String getDeviceId() {
        return curDevId;
    }

    public SDBDeviceInfo getCurrentDevice() {
        return getDevice(curDevId);
    }

    public String getCurDevName() {
        SDBDeviceInfo info = getCurrentDevice();
        return info == null ? null : info.getDevName();
    }

    public void setCurDevType(int type) {
        curDevType = type;
    }

    public void setCurrentDevType(int type) {
        curDevType = type;
    }

    public int getCurDevType() {
        return curDevType;
    }

    public int getCurrentDevType() {
        return curDevType;
    }

    public int getDeviceType() {
        return curDevType;
    }

    public void setCurrentChannel(int channel) {
        curChannel = channel;
    }

    public void setCurChnId(int channel) {
        curChannel = channel;
    }

    public int getCurrentChannel() {
        return curChannel;
    }

    public int getCurChnId() {
        return curChannel;
    }

    public int getCurChannel() {
        return curChannel;
    }

    public int getChannel() {
        return curChannel;
    }

    public int getChannelId() {
        return curChannel;
    }

    public int getChannelIndex() {
        return curChannel;
    }

    /** The devices and their channels shown together in the live view's windows. */
    public void setDevices(String[] devIds, int[] channels) {
        monitorDevIds = devIds;
        monitorChannels = channels;
        if (devIds != null && devIds.length > 0) {
            setCurDevId(devIds[0]);
        }
    }

    public void setDevIdsAndTypes(String[] devIds, int[] devTypes) {
        monitorDevIds = devIds;
        monitorDevTypes = devTypes;
        if (devIds != null && devIds.length > 0) {
            setCurDevId(devIds[0]);
            if (devTypes != null && devTypes.length > 0) {
                curDevType = devTypes[0];
            }
        }
    }

    public String[] getMonitorDevIds() {
        return monitorDevIds;
    }

    public int[] getMonitorDevTypes() {
        if (monitorDevTypes == null && monitorDevIds != null) {
            int[] types = new int[monitorDevIds.length];
            for (int i = 0; i < types.length; i++) {
                types[i] = getDeviceType(monitorDevIds[i]);
            }
            return types;
        }
        return monitorDevTypes;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /** Decode mode of local playback: the play type the live view last set (0 real time). */
    public int getDecodeMode() {
        return playType;
    }

    public void setLinkDevId(String sn) {
        linkDevId = sn;
    }

    public void setDeskDeviceId(String sn) {
        deskDeviceId = sn;
    }

    public void recordDeviceOpened(String sn) {
        openedDevices.add(sn);
    }

    // ---- what pages pass on -------------------------------------------------------------------

    public void setScanSn(String sn) {
        scanSn = sn;
    }

    public String getScanSn() {
        return scanSn;
    }

    public void setAddDevSn(String sn) {
        pendingAddSn = sn;
        scanSn = sn;
    }

    public String getPendingAddSn() {
        return pendingAddSn;
    }

    public void setAppState(int state) {
        appState = state;
    }

    public void setMainTabIndex(int index) {
        mainTabIndex = index;
    }

    public void setMainPageIndex(int index) {
        mainTabIndex = index;
    }

    public void setTabIndex(int index) {
        mainTabIndex = index;
    }

    public void setStartPage(int index) {
        mainTabIndex = index;
    }

    public void setNetConfig(SDK_CONFIG_NET_COMMON_V2 netConfig) {
        this.netConfig = netConfig;
    }

    public SDK_CONFIG_NET_COMMON_V2 getNetConfig() {
        return netConfig;
    }

    public NetWorkWiFiBean getWifiBean() {
        return wifiBean;
    }

    public void setPushMsgBean(PushMsgBean bean) {
        pushMsgBean = bean;
    }

    public void setPushMsg(PushMsgBean bean) {
        pushMsgBean = bean;
    }

    /**
     * The product group of a device (model, connection types) for the adding page. No product
     * service is reachable from this app's servers, so no group is known: the listener gets null
     * on the main thread.
     */
    public void queryDevGroupInfo(String devId, com.sydevia.activity.adddevice.GroupDeviceHelper.OnGroupDeviceListListener listener) {
        if (listener != null) {
            new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onResult(null));
        }
    }

    /** How the app reaches the current device: one object, filled in by the page that asks the SDK. */
    private final ConnectConfig connectConfig = new ConnectConfig();

    /**
     * How the app reaches the current device (connect type -1 until a page has asked the SDK,
     * and again after the current device changes).
     */
    public ConnectConfig getConnectConfig() {
        return connectConfig;
    }

    /** The alarm push the user opened, until the device list shows it. */
    public PushMsgBean getPushMsg() {
        return pushMsgBean;
    }

    /**
     * Which push channels deliver alarms: 1 the app's own push service alone; 2, 3 and 4 add a
     * phone maker's or Google's channel. This build ships only the app's own service.
     */
    public int getPushType() {
        return pushType;
    }

    /** The downloads of this session (callers lock on the list while they walk it). */
    public List<DownloadInfo> getDownloadList() {
        return downloadList;
    }

    public TreeMap<Integer, Boolean> getRecordTimeMap() {
        return recordTimeMap;
    }

    // ---- alarms -------------------------------------------------------------------------------

    /** The alarm list the live view loaded, handed on to the alarm screens. */
    public void setAlarmInfoList(List<?> list) {
        alarmInfoList = list;
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getAlarmInfos() {
        return (List<T>) alarmInfoList;
    }

    public <T> List<T> getAlarmList() {
        return getAlarmInfos();
    }

    public boolean hasAlarms(String sn) {
        return alarmInfoList != null && !alarmInfoList.isEmpty() && containsDevice(sn);
    }

    public void setAlarmSearchCache(Object cache) {
        alarmSearchCache = cache;
    }

    @SuppressWarnings("unchecked")
    public <T> T getAlarmCache() {
        return (T) alarmSearchCache;
    }

    public void setAlarmCallback(Object callback) {
        alarmCallback = callback;
    }

    // ---- system info --------------------------------------------------------------------------

    public void putSystemInfo(String sn, SystemInfoBean info, int seq) {
        if (sn == null || info == null) {
            return;
        }
        synchronized (systemInfos) {
            systemInfos.put(sn, info);
            systemInfoSeqs.put(sn, seq);
        }
    }

    public void setSystemInfo(String sn, SystemInfoBean info, int seq) {
        putSystemInfo(sn, info, seq);
    }

    public void saveSystemInfo(String sn, SystemInfoBean info, int seq) {
        putSystemInfo(sn, info, seq);
    }

    public void updateSystemInfo(String sn, DEV_SystemInfo_JSON json, int seq) {
        SystemInfo info = new SystemInfo();
        info.devId = sn;
        info.deviceInfo = json;
        info.seq = seq;
        systemInfo = info;
    }

    /** The system info JSON last read for the current device (see updateSystemInfo). */
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public void setChipOemId(String sn, int oemId) {
        chipOemIds.put(sn, oemId);
    }

    public void setChipOemId(String sn, String oemId) {
        try {
            chipOemIds.put(sn, Integer.parseInt(oemId.trim()));
        } catch (RuntimeException e) {
            chipOemIds.remove(sn);
        }
    }

    public int getChipOemId(String sn) {
        Integer id = chipOemIds.get(sn);
        return id == null ? 0 : id;
    }

    public void setMfrsOemId(String sn, String oemId) {
        mfrsOemIds.put(sn, oemId);
    }

    public String getOemId(String sn) {
        return mfrsOemIds.get(sn);
    }

    public void setUpgradeState(Object devKey, int state) {
        upgradeStates.put(devKey, state);
    }

    /** Forgets what was read from devices (system info, oem ids, downloads, alarms). */
    public void clearCache() {
        synchronized (systemInfos) {
            systemInfos.clear();
            systemInfoSeqs.clear();
        }
        chipOemIds.clear();
        mfrsOemIds.clear();
        upgradeStates.clear();
        openedDevices.clear();
        recordTimeMap.clear();
        alarmInfoList = null;
        alarmSearchCache = null;
        systemInfo = null;
    }

    // ---- device state and rights ------------------------------------------------------------

    public boolean isDeviceOnline(String sn) {
        SDBDeviceInfo info = getDevice(sn);
        return info != null && info.isOnline;
    }

    public boolean isDevOnline(String sn) {
        return isDeviceOnline(sn);
    }

    public boolean isOnline(String sn) {
        return isDeviceOnline(sn);
    }

    public boolean isDeviceAvailable(String sn) {
        return isDeviceOnline(sn);
    }

    public boolean isDevAvailable(String sn) {
        return isDeviceOnline(sn);
    }

    /** A device counts as logged in once the SDK holds a login name for it. */
    public boolean isDeviceLogin(String sn) {
        return containsDevice(sn) && !TextUtils.isEmpty(FunSDK.DevGetLocalUserName(sn));
    }

    public boolean isDevLoggedIn(String sn) {
        return isDeviceLogin(sn);
    }

    public boolean isDevLogin(Context context, String sn) {
        return isDeviceLogin(sn);
    }

    public boolean needLogin(Context context, String sn) {
        return !isDeviceLogin(sn);
    }

    public boolean isNeedLogin(Context context, String sn) {
        return needLogin(context, sn);
    }

    private boolean isShared(SDBDeviceInfo info) {
        return info != null && info.isSharedDev();
    }

    /** The device is the user's own, not one shared by someone else. */
    public boolean isOwnDevice(String sn) {
        SDBDeviceInfo info = getDevice(sn);
        return info != null && !info.isSharedDev();
    }

    public boolean isDevOwner(String sn) {
        return isOwnDevice(sn);
    }

    public boolean hasDevManageRight(String sn) {
        return isOwnDevice(sn);
    }

    public boolean hasConfigPermission(String sn) {
        return permits(sn, "DP_ModifyConfig");
    }

    /**
     * The user's own device allows everything; a shared one what its share's permission list
     * names (DP_ModifyConfig, DP_PTZ, DP_Intercom, DP_AlarmPush, DP_LocalStorage,
     * DP_ViewCloudVideo).
     */
    private boolean permits(String sn, String permission) {
        SDBDeviceInfo info = getDevice(sn);
        if (info == null) {
            return false;
        }
        OtherShareDevUserBean share = info.getOtherShareDevUserBean();
        if (share == null) {
            return true;
        }
        String list = share.getDevPermissions();
        if (list == null) {
            return false;
        }
        for (String p : list.split(",")) {
            if (p.trim().equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPtzPermission(String sn) {
        return permits(sn, "DP_PTZ");
    }

    public boolean hasTalkPermission(String sn) {
        return permits(sn, "DP_Intercom");
    }

    public boolean hasPreviewPermission(String sn) {
        return containsDevice(sn);
    }

    public boolean hasPushPermission(String sn) {
        return permits(sn, "DP_AlarmPush");
    }

    public boolean isPushSupported(String sn) {
        return hasPushPermission(sn);
    }

    public boolean isSupportPush(String sn) {
        return hasPushPermission(sn);
    }

    public boolean isPushBlocked(String sn) {
        return !hasPushPermission(sn);
    }

    public boolean isPushAllowed(String sn) {
        return hasPushPermission(sn);
    }

    public boolean isAlarmSupported(String sn) {
        return hasPushPermission(sn);
    }

    public boolean isSupportAlarmMsg(String sn) {
        return hasPushPermission(sn);
    }

    public boolean isAlarmMsgEnabled(String sn) {
        return hasPushPermission(sn);
    }

    public boolean isSubscribeSupported(String sn) {
        return hasPushPermission(sn);
    }

    public boolean canDeleteAlarm(String sn) {
        return isOwnDevice(sn);
    }

    public boolean isDeleteAllowed(String sn) {
        return isOwnDevice(sn);
    }

    public boolean hasPermissionLocalStorage(String sn) {
        return permits(sn, "DP_LocalStorage");
    }

    public boolean hasLocalStoragePermission(String sn) {
        return hasPermissionLocalStorage(sn);
    }

    public boolean isPlaybackSupported(String sn) {
        return hasPermissionLocalStorage(sn);
    }

    public boolean hasPermissionViewCloudVideo(String sn) {
        return permits(sn, "DP_ViewCloudVideo");
    }

    public boolean hasCloudVideo(String sn) {
        return hasPermissionViewCloudVideo(sn);
    }

    public boolean isSupportCloudPlayBack(String sn) {
        return hasPermissionViewCloudVideo(sn);
    }

    public boolean supportsCloudPlayback(String sn) {
        return hasPermissionViewCloudVideo(sn);
    }

    public boolean isCloudPlaybackDevice(String sn) {
        return hasPermissionViewCloudVideo(sn);
    }

    /** Cloud plans are the owner's to manage and buy. */
    public boolean hasPermissionCloudService(String sn) {
        return isOwnDevice(sn);
    }

    public boolean isCloudSupported(String sn) {
        return hasPermissionCloudService(sn);
    }

    public boolean hasPermissionBuyCloud(String sn) {
        return isOwnDevice(sn);
    }

    /** Cloud pages need a server account; local and AP logins have none. */
    public boolean hasCloudPermission(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isMediaCloudEnabled(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isShareCloudSupported(Context context) {
        return isLoginByAccount(context);
    }

    public boolean isPushEnabled(Context context) {
        return isLoginByAccount(context);
    }

    public boolean needsDeviceCheck(Context context, String sn) {
        return !isLoginByAccount(context) && !containsDevice(sn);
    }

    public boolean isLinkedToAlexa(Context context, String sn) {
        return context != null && prefs(context).getBoolean("alexa_linked_" + sn, false);
    }

    /** Login details of a shared device are hidden from the one it was shared with. */
    public boolean isHideLoginInfo(String sn) {
        return isShared(getDevice(sn));
    }

    public boolean isFaceDisabled(String sn) {
        return FunSDK.GetDevAbility(sn, "AlarmFunction/FaceDetection") <= 0;
    }

    public boolean isMotionSupported(String sn) {
        return FunSDK.GetDevAbility(sn, "AlarmFunction/MotionDetect") > 0;
    }

    public boolean isTalkSupported(String sn) {
        return FunSDK.GetDevAbility(sn, "OtherFunction/NOTSupportTalk") <= 0;
    }

    public boolean isSupportPanorama(String sn) {
        return FunSDK.GetDevAbility(sn, "OtherFunction/SupportPanoramicPTZ") > 0;
    }

    public boolean isSupportPtzLocate(String sn) {
        return FunSDK.GetDevAbility(sn, "OtherFunction/SupportPTZLocate") > 0;
    }

    public boolean isSupportExtraFunc(String sn) {
        return FunSDK.GetDevAbility(sn, "OtherFunction/SupportExtraFunction") > 0;
    }

    public boolean supportsAov(String sn) {
        return FunSDK.GetDevAbility(sn, "OtherFunction/AovMode") > 0;
    }

    public boolean checkDevAbility(String sn) {
        return containsDevice(sn) && isDeviceOnline(sn);
    }

    public boolean checkDevAbility(Context context, String sn) {
        return checkDevAbility(sn);
    }

    /** Cameras (not recorders): no video input channels beyond the first. */
    public boolean isIpcDevice(String sn) {
        SDBDeviceInfo info = getDevice(sn);
        return info != null && info.getChnCount() <= 1;
    }

    /** Snapshots of devices whose stream is taller than wide, or panoramic, are rescaled. */
    public boolean needResizeCapture(Context context, String sn) {
        return context != null && prefs(context).getBoolean("resize_capture_" + sn, false);
    }

    public boolean needResizeSnapshot(Context context, String sn) {
        return needResizeCapture(context, sn);
    }

    /** Images of devices that encrypt their media must be decoded before they are shown. */
    public boolean needDecodeImage(Context context, String sn) {
        return !TextUtils.isEmpty(FunSDK.DevGetLocalEncToken(sn));
    }

    public boolean isNetworkAvailable(Context context) {
        return getNetworkType(context) != 0;
    }

    /** 0 none, 1 Wi-Fi, 2 mobile data, 3 other. */
    public int getNetworkType(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
