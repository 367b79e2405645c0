package qd;

import android.content.Context;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import util.PreferenceHelper;

/**
 * What a device can do, told by its type code (the {@code st_7_nType} of its entry), and the
 * per-device choices the user made (talk mode, ring, shock alarm, low-battery push) kept in the
 * settings. It also keeps which battery devices a page is watching, so they are kept awake while
 * it shows them.
 */
public final class DeviceCapabilityHelper {

    /** Device type codes, as the add-device page offers them. */
    public static final int TYPE_MONITOR = 0;
    public static final int TYPE_ROBOT = 7;
    public static final int TYPE_IDR = 21;
    public static final int TYPE_BULLET = 22;
    public static final int TYPE_CAMERA = 24;
    public static final int TYPE_PEEPHOLE = 26;
    public static final int TYPE_WBS = 305201153;
    public static final int TYPE_IOT_BASE_STATION = 305201155;
    public static final int TYPE_LOW_POWER = 285409282;
    public static final int TYPE_DOOR_LOCK = 286326823;

    private static final Set<String> AWAKE = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final Set<String> JUST_ADDED = Collections.synchronizedSet(new HashSet<>());

    private DeviceCapabilityHelper() {
    }

    // ------------------------------------------------------------ by type

    public static boolean isDoorLock(int type) {
        return type == TYPE_DOOR_LOCK;
    }

    public static boolean isDoorLockDevice(int type) {
        return isDoorLock(type);
    }

    /**
     * Doorbells, peepholes and door locks (the intelligent door range) and other battery cameras;
     * the live view opens a door lock's settings inside this range.
     */
    public static boolean isIdrDevice(int type) {
        return type == TYPE_IDR || type == TYPE_PEEPHOLE || type == TYPE_LOW_POWER || isDoorLock(type);
    }

    /** Battery devices that sleep when nobody watches them. */
    public static boolean isLowPowerDevice(int type) {
        return isIdrDevice(type) || isDoorLock(type);
    }

    public static boolean isLowPowerDevice(SDBDeviceInfo info) {
        return info != null && isLowPowerDevice(info.st_7_nType);
    }

    /** Base stations, which record several wireless cameras as channels. */
    public static boolean isNvrType(int type) {
        return type == TYPE_WBS || type == TYPE_IOT_BASE_STATION;
    }

    public static boolean isSleepOnDestroy(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean needWakeUp(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean needWakeUp(SDBDeviceInfo info) {
        return info != null && needWakeUp(info.st_7_nType);
    }

    public static boolean needsWakeUp(int type) {
        return needWakeUp(type);
    }

    public static boolean isWakeable(int type) {
        return needWakeUp(type);
    }

    /** Battery devices are logged out when left, so they can sleep. */
    public static boolean needsDevLogout(int type) {
        return isLowPowerDevice(type);
    }

    /** Battery devices are woken and configured right after they are added. */
    public static boolean needRunAfterAdd(int type) {
        return isLowPowerDevice(type);
    }

    /** Whether the device type is checked before it is added (battery devices must be awake). */
    public static boolean supportAddPreCheck(int type) {
        return isLowPowerDevice(type);
    }

    /** Robots have no live view in this app. */
    public static boolean isUnsupportedType(int type) {
        return type == TYPE_ROBOT;
    }

    public static boolean isSupported(int type) {
        return !isUnsupportedType(type);
    }

    public static boolean isSupportedType(int type) {
        return isLowPowerDevice(type);
    }

    public static boolean isSupported(SDBDeviceInfo info) {
        return info != null && isSupported(info.st_7_nType);
    }

    public static boolean checkDevice(SDBDeviceInfo info) {
        return isSupported(info);
    }

    /** Whether pages keep the device awake while showing it. */
    public static boolean isActive(int type) {
        return isLowPowerDevice(type);
    }

    /** Door locks and base stations have no microphone to talk through. */
    public static boolean isTalkDevType(int type) {
        return !isDoorLock(type) && !isNvrType(type);
    }

    public static boolean isTalkChannel(int type) {
        return isTalkDevType(type);
    }

    /** Doorbells and peepholes talk both ways at once. */
    public static boolean isTwoWayTalkType(int type) {
        return type == TYPE_IDR || type == TYPE_PEEPHOLE;
    }

    public static boolean isSpecialDevice(int type) {
        return isTwoWayTalkType(type);
    }

    public static boolean hasNoTalkMode(SDBDeviceInfo info) {
        return info == null || !isTwoWayTalkType(info.st_7_nType);
    }

    /** Battery devices restart by themselves after a factory reset. */
    public static boolean isSelfRebootAfterReset(SDBDeviceInfo info) {
        return info != null && isLowPowerDevice(info.st_7_nType);
    }

    /** Battery devices need the background pop-up permission to ring the phone. */
    public static boolean needBgPopTips(String devId) {
        SDBDeviceInfo info = devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
        return info != null && isTwoWayTalkType(info.st_7_nType);
    }

    // ------------------------------------------------------------ user's choices per device

    private static PreferenceHelper prefs(Context context) {
        return PreferenceHelper.getInstance(context);
    }

    /** Whether the user set full-duplex talk for the device (default as given). */
    public static boolean getTalkModeState(Context context, String devId, boolean defValue) {
        return prefs(context).getBoolean("talk_mode_full_duplex" + devId, defValue);
    }

    /** Keeps the choice on the phone (the device is not told); true once it is kept. */
    public static boolean setTalkModeState(Context context, String devId, boolean fullDuplex) {
        prefs(context).putBoolean("talk_mode_full_duplex" + devId, fullDuplex);
        return true;
    }

    public static void updateTalkMode(Context context, String devId, boolean fullDuplex) {
        setTalkModeState(context, devId, fullDuplex);
    }

    /** The talk-mode switch state to show: 1 on, 0 off (two-way devices start on). */
    public static int checkTalkEnabled(Context context, String devId, boolean twoWayDevice) {
        return getTalkModeState(context, devId, twoWayDevice) ? 1 : 0;
    }

    /** Full-duplex talk: the device talks both ways and the user has not switched it off. */
    public static boolean isFullDuplexTalk(Context context, String devId, boolean twoWayType) {
        return twoWayType && getTalkModeState(context, devId, true);
    }

    public static boolean isTwoWayTalk(Context context, String devId, boolean twoWayType) {
        return isFullDuplexTalk(context, devId, twoWayType);
    }

    public static boolean supportsTwoWayTalk(Context context, String devId, boolean twoWayType) {
        SDBDeviceInfo info = devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
        boolean type = twoWayType || (info != null && isTwoWayTalkType(info.st_7_nType));
        return isFullDuplexTalk(context, devId, type);
    }

    public static boolean checkTalkAbility(Context context, String devId, boolean talkChannel) {
        return talkChannel && getTalkModeState(context, devId, true);
    }

    public static boolean isTalkSupported(Context context, String devId, boolean talkType) {
        return checkTalkAbility(context, devId, talkType);
    }

    public static boolean isSupportTalk(Context context, String devId, boolean defValue) {
        return getTalkModeState(context, devId, defValue);
    }

    public static int getRingIndex(Context context, String devId) {
        return prefs(context).getInt("ring_index" + devId, 0);
    }

    public static int getRingId(Context context, String devId) {
        return getRingIndex(context, devId);
    }

    public static void saveRingIndex(Context context, String devId, int index) {
        prefs(context).putInt("ring_index" + devId, index);
    }

    /** The number of a door lock's notice sound, as the ring picker saves it. */
    public static int getRingNum(Context context, String devId) {
        return getRingIndex(context, devId);
    }

    public static boolean isShockEnabled(Context context, String devId) {
        return prefs(context).getBoolean("shock_alarm" + devId, false);
    }

    public static void setShockEnabled(Context context, String devId, boolean enabled) {
        prefs(context).putBoolean("shock_alarm" + devId, enabled);
    }

    public static boolean isLowBatteryTipEnabled(Context context, String devId) {
        return prefs(context).getBoolean("low_battery_push" + devId, true);
    }

    public static void setLowBatteryPushEnabled(Context context, String devId, boolean enabled) {
        prefs(context).putBoolean("low_battery_push" + devId, enabled);
    }

    /** Keeps the signed-in user's name (and password, if given) for the next start. */
    public static void saveUser(Context context, String userName, String password) {
        prefs(context).putString("user_username", userName == null ? "" : userName);
        prefs(context).putString("user_password", password == null ? "" : password);
    }

    // ------------------------------------------------------------ watched and added devices

    public static void start(String devId) {
        if (devId != null) {
            AWAKE.add(devId);
        }
    }

    public static void keepAwake(String devId) {
        start(devId);
    }

    public static void registerDevices(String[] devIds) {
        if (devIds != null) {
            for (String id : devIds) {
                start(id);
            }
        }
    }

    public static void release(String devId) {
        AWAKE.remove(devId);
    }

    public static void release() {
        AWAKE.clear();
    }

    public static void stop() {
        AWAKE.clear();
    }


    public static void markDevAdded(String devId) {
        if (devId != null) {
            JUST_ADDED.add(devId);
        }
    }

    public static void onDevAdded(String devId) {
        markDevAdded(devId);
    }

    /** Forgets the device's watched and just-added marks so it is looked at afresh. */
    public static void refreshDevice(String devId) {
        AWAKE.remove(devId);
        JUST_ADDED.remove(devId);
    }

    public static void clear() {
        AWAKE.clear();
        JUST_ADDED.clear();
    }
}
