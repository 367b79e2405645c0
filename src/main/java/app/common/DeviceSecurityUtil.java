package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ib.ScreenUtils;
import qd.DeviceCapabilityHelper;
import util.PreferenceHelper;

/**
 * Kinds of devices and channels (by type code, see {@link DeviceCapabilityHelper}, and by what
 * the device reported earlier and the app kept in its settings), and a few device facts pages
 * need before they talk to it.
 */
public final class DeviceSecurityUtil {

    /**
     * The face-recognition settings page: app id, cloud token, service, serial, channel, locale,
     * page, domain, client info, start time, end time, item id. Served by the app's server
     * (setting APP_SERVER, by default this machine).
     */
    public static String FACE_URL_FORMAT = serverBase()
            + "/h5/face?appId=%s&token=%s&service=%s&sn=%s&chn=%d&lang=%s&page=%s&domain=%s&client=%s"
            + "&start=%s&end=%s&id=%s";

    /** SDK results after which reading the device's info is tried again: connection and timeout failures. */
    public static final List<Integer> RETRY_CODES = Collections.unmodifiableList(Arrays.asList(-1600000, -10000, -99992));
    public static final List<Integer> RETRY_ERROR_CODES = RETRY_CODES;

    private DeviceSecurityUtil() {
    }

    private static String serverBase() {
        String server = AppConfig.getValue(MyApplication.getInstance(), "APP_SERVER");
        return TextUtils.isEmpty(server) ? "http://localhost:8080" : server;
    }

    public static SDBDeviceInfo getDeviceInfo(Context context, String devId) {
        return devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
    }

    private static int type(String devId) {
        SDBDeviceInfo info = getDeviceInfo(null, devId);
        return info == null ? -1 : info.st_7_nType;
    }

    // ------------------------------------------------------------ by type

    public static boolean isWbsType(int type) {
        return DeviceCapabilityHelper.isNvrType(type);
    }

    public static boolean isWbsDevType(int type) {
        return isWbsType(type);
    }

    public static boolean isWbsDevice(int type) {
        return isWbsType(type);
    }

    public static boolean isMultiChannelType(int type) {
        return isWbsType(type);
    }

    public static boolean isSingleChannelType(int type) {
        return !isMultiChannelType(type);
    }

    /** Battery and door devices, which have their own alarm and cloud pages. */
    public static boolean isSpecialType(int type) {
        return DeviceCapabilityHelper.isLowPowerDevice(type);
    }

    /** Door locks keep their alarm settings on the lock; the app only subscribes to their pushes. */
    public static boolean isExcludedType(int type) {
        return DeviceCapabilityHelper.isDoorLock(type);
    }

    /** Cloud recording needs a camera: not a door lock or robot. */
    public static boolean isCloudCapable(int type) {
        return !DeviceCapabilityHelper.isDoorLock(type) && !DeviceCapabilityHelper.isUnsupportedType(type);
    }

    public static boolean isCloudServiceSupported(SDBDeviceInfo info) {
        return info != null && isCloudCapable(info.st_7_nType);
    }

    /** A recorder channel fed by a network camera (type 1) rather than an analogue one. */
    public static boolean isDigitalChannel(int channelType) {
        return channelType == 1;
    }

    // ------------------------------------------------------------ by device

    /** A device added by its LAN address instead of a serial number. */
    public static boolean isLocalDevice(Context context, String devId) {
        return devId != null && !ScreenUtils.isValidSn(devId);
    }

    public static boolean isExcludedDevice(Context context, String devId) {
        return isLocalDevice(context, devId);
    }

    public static boolean isWbsDevice(Context context, String devId) {
        return isWbsType(type(devId));
    }

    /** A plain camera: monitor, bullet or camera type. */
    public static boolean isCommonDevice(Context context, String devId) {
        int t = type(devId);
        return t == DeviceCapabilityHelper.TYPE_MONITOR || t == DeviceCapabilityHelper.TYPE_BULLET
                || t == DeviceCapabilityHelper.TYPE_CAMERA;
    }

    public static boolean isNormalMonitor(Context context, String devId) {
        return isCommonDevice(context, devId);
    }

    /** A device that reported more than one channel, or a base station. */
    public static boolean isMultiChannelDevice(Context context, String devId) {
        Context c = context != null ? context : MyApplication.getInstance();
        return PreferenceHelper.getInstance(c).getInt("device_chn_count" + devId, 0) > 1
                || PreferenceHelper.getInstance(c).getBoolean("is_nvr_or_dvr" + devId, false)
                || isWbsDevice(c, devId);
    }

    public static boolean isNvrChannel(Context context, String devId) {
        return isMultiChannelDevice(context, devId);
    }

    public static boolean isNvr(SDBDeviceInfo info) {
        return info != null && isMultiChannelDevice(MyApplication.getInstance(), info.getSN());
    }

    /** Channel choice is offered for multi-channel devices. */
    public static boolean isSupported(Context context, String devId) {
        return isMultiChannelDevice(context, devId);
    }

    public static boolean skipChannelQuery(Context context, String devId) {
        return !isMultiChannelDevice(context, devId);
    }

    /** A fish-eye device (it reported a 360° or 180° lens). */
    public static boolean isFishDevice(Context context, String devId) {
        PreferenceHelper p = PreferenceHelper.getInstance(context);
        return p.getBoolean("is_fish_sw_360" + devId, false) || p.getBoolean("is_fish_sw_180" + devId, false);
    }

    /** Peepholes and door locks film upright. */
    public static boolean isPortraitDevice(Context context, String devId) {
        int t = type(devId);
        return t == DeviceCapabilityHelper.TYPE_PEEPHOLE || DeviceCapabilityHelper.isDoorLock(t);
    }

    public static boolean shouldHideTalkText(Context context, String devId) {
        return DeviceCapabilityHelper.isDoorLock(type(devId));
    }

    /** Whether the user switched on encrypted transfer (P2P_Data_Encrypt_Enable). */
    public static boolean isSafeMode(Context context, String devId) {
        return PreferenceHelper.getInstance(context).getInt("P2P_Data_Encrypt_Enable", 0) == 1;
    }

    public static boolean isSecured(Context context, String devId) {
        return isSafeMode(context, devId);
    }

    /** Whether the channel sends a second stream (the device reported it as "dual_stream" + channel). */
    public static boolean isDualStream(int channel) {
        return PreferenceHelper.getInstance(MyApplication.getInstance()).getBoolean("dual_stream" + channel, false);
    }

    /** Whether sign-in may use phone numbers of every country (SUPPORT_GLOBAL_TEL). */
    public static boolean isEnabled(Context context) {
        return AppConfig.isEnabled(context, "SUPPORT_GLOBAL_TEL");
    }
}
