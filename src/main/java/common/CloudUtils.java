package common;

import android.content.Context;

import app.common.DeviceSecurityUtil;
import cloud.CloudManager;
import qd.DeviceCapabilityHelper;
import utils.HashUtils;

/**
 * Cloud questions about a device, answered from {@link CloudManager} and the device kinds.
 */
public final class CloudUtils {

    private CloudUtils() {
    }

    /** The signature of a cloud request (see {@link HashUtils#createSignature}). */
    public static String getSign(String uuid, String key, String secret, String timeMillis, int moveCard) {
        return HashUtils.createSignature(uuid, key, secret, timeMillis, moveCard);
    }

    public static boolean hasCloudService(Context context, String devId) {
        return CloudManager.getInstance().isCloudSupported(context, devId);
    }

    public static boolean isCloudBought(Context context, String devId) {
        return CloudManager.getInstance().isCloudEnabled(context, devId);
    }

    /** Devices without cloud recording are left out of cloud pages. */
    public static boolean isHiddenType(int type) {
        return !DeviceSecurityUtil.isCloudCapable(type);
    }

    public static boolean isSkippedType(int type) {
        return isHiddenType(type);
    }

    /** Devices added by LAN address have no cloud account. */
    public static boolean isSkippedDevice(Context context, String devId) {
        return DeviceSecurityUtil.isLocalDevice(context, devId);
    }

    public static boolean isMultiChannelDev(Context context, String devId) {
        return DeviceSecurityUtil.isMultiChannelDevice(context, devId);
    }

    public static boolean isMultiChannelType(int type) {
        return DeviceSecurityUtil.isMultiChannelType(type);
    }

    public static boolean isNvr(int type) {
        return DeviceCapabilityHelper.isNvrType(type);
    }

    public static boolean isPortraitDevice(Context context, String devId) {
        return DeviceSecurityUtil.isPortraitDevice(context, devId);
    }
}
