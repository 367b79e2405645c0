package cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import app.common.AppConfig;
import app.common.DeviceSecurityUtil;
import util.PreferenceHelper;

/**
 * A device's cloud services and cloud abilities. No cloud account service is reachable here, so
 * every device gets the plain answer such a service gives: cloud recording is supported when the
 * device type can record to the cloud, and its plan is paid only when the device's ability
 * {@link #KEY_PAID} is on (nothing is bought here). Answers are cached per device and delivered on
 * the main thread.
 * <p>
 * Cloud info maps hold: {@link #KEY_SUPPORT} (Boolean), {@link #KEY_STATE} (Integer: 0 none,
 * 1 in use, 2 expired, 3 not opened: supported, nothing bought), {@link #KEY_PAID} (Boolean), {@link #KEY_TYPE} (Integer: 1 may be bought,
 * 0 not), {@link #KEY_CHANNELS} (List of channel numbers) and {@link #KEY_AOV} (Boolean); a device
 * of several channels also {@link #KEY_CHN_VIDEO} and {@link #KEY_CHN_EXPIRY} (String: one value per
 * channel, joined with commas; "1" when its cloud video is on) and {@link #KEY_MAX_CHANNEL} (Integer).
 */
public class CloudManager {

    public static final String KEY_SUPPORT = "xmc.service.support";
    public static final String KEY_STATE = "xmc.service.state";
    public static final String KEY_PAID = "xmc.service.paid";
    public static final String KEY_TYPE = "xmc.service.type";
    public static final String KEY_CHANNELS = "xmc.service.channels";
    public static final String KEY_AOV = "xmc.service.aov";
    public static final String KEY_CHN_VIDEO = "xmc.css.vid.enable.channels";
    public static final String KEY_CHN_EXPIRY = "xmc.css.pic.expirationtime.channels";
    public static final String KEY_MAX_CHANNEL = "xmc.css.maxchannel";

    /** Whether this build offers cloud features (SUPPORT_CLOUD) and video calls (SUPPORT_VIDEO_CALL). */
    public static boolean enabled = AppConfig.isEnabled(MyApplication.getInstance(), "SUPPORT_CLOUD");
    public static boolean videoCallEnabled = AppConfig.isEnabled(MyApplication.getInstance(), "SUPPORT_VIDEO_CALL");

    /** Told which device (and channel) the user picked for cloud playback. */
    public interface DeviceSelectListener {
        void onDeviceSelected(SDBDeviceInfo device, boolean hasChannel, int channel, Map<String, Object> enableChannels);
    }

    private static CloudManager instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, Object>> infoCache = new HashMap<>();
    private final Map<String, SysDevAbilityInfoBean> abilityCache = new HashMap<>();

    private CloudManager() {
    }

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    // ------------------------------------------------------------ answers

    private static SDBDeviceInfo device(String devId) {
        return devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
    }

    private static int channelCount(Context context, String devId) {
        Context c = context != null ? context : MyApplication.getInstance();
        return Math.max(1, PreferenceHelper.getInstance(c).getInt("device_chn_count" + devId, 1));
    }

    /** The cloud info of a device, built once and cached. */
    private synchronized Map<String, Object> info(Context context, String devId) {
        Map<String, Object> map = infoCache.get(devId);
        if (map == null) {
            SDBDeviceInfo d = device(devId);
            boolean support = d != null && DeviceSecurityUtil.isCloudCapable(d.st_7_nType);
            map = new HashMap<>();
            map.put(KEY_SUPPORT, support);
            boolean paid = support && FunSDK.GetDevAbility(devId, KEY_PAID) > 0;
            map.put(KEY_STATE, support ? (paid ? 1 : 3) : 0);
            map.put(KEY_PAID, paid);
            map.put(KEY_TYPE, support ? 1 : 0);
            List<Integer> channels = new ArrayList<>();
            for (int i = 0; i < channelCount(context, devId); i++) {
                channels.add(i);
            }
            map.put(KEY_CHANNELS, channels);
            // A device of several channels (a base station) has a cloud plan per channel.
            if (support && DeviceSecurityUtil.isMultiChannelDevice(context, devId)) {
                map.put(KEY_CHN_VIDEO, String.join(",", Collections.nCopies(channels.size(), paid ? "1" : "0")));
                map.put(KEY_CHN_EXPIRY, String.join(",", Collections.nCopies(channels.size(), "")));
                map.put(KEY_MAX_CHANNEL, channels.size());
            }
            map.put(KEY_AOV, false);
            infoCache.put(devId, map);
        }
        return map;
    }

    private synchronized SysDevAbilityInfoBean ability(Context context, String devId) {
        SysDevAbilityInfoBean bean = abilityCache.get(devId);
        if (bean == null) {
            bean = new SysDevAbilityInfoBean();
            bean.setDevId(devId);
            bean.setConfigSupports(new HashMap<>(info(context, devId)));
            abilityCache.put(devId, bean);
        }
        return bean;
    }

    private <T> void post(CloudDataCallback<T> callback, T value) {
        if (callback != null) {
            main.post(() -> callback.onSuccess(value));
        }
    }

    private void post(Consumer<Map<String, Object>> callback, Map<String, Object> value) {
        if (callback != null) {
            main.post(() -> callback.accept(value));
        }
    }

    private static boolean flag(Map<?, ?> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v instanceof Boolean ? (Boolean) v : v instanceof Number && ((Number) v).intValue() != 0;
    }

    private static int number(Map<?, ?> map, String key) {
        Object v = map == null ? null : map.get(key);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    // ------------------------------------------------------------ queries (answer on the main thread)

    public void queryCloudInfo(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        if (refresh) {
            clearDeviceInfo(devId);
        }
        Context c = context != null ? context : MyApplication.getInstance();
        // A base station whose channel count is not yet known is asked for it (5100, the count in
        // arg3), as the device list does before its live view opens.
        if (devId != null && DeviceSecurityUtil.isWbsDevice(c, devId) && PreferenceHelper.getInstance(c).getInt("device_chn_count" + devId, 0) <= 0) {
            final int[] handle = new int[1];
            handle[0] = FunSDK.GetId(0, (msg, ex) -> {
                FunSDK.UnRegUser(handle[0]);
                if (msg.what == 5100 && msg.arg1 >= 0 && ex.arg3 > 0) {
                    PreferenceHelper.getInstance(c).putInt("device_chn_count" + devId, ex.arg3);
                    clearDeviceInfo(devId);
                }
                post(callback, info(c, devId));
                return 0;
            });
            FunSDK.DevGetChnName(handle[0], devId, "", "", 0);
            return;
        }
        post(callback, info(context, devId));
    }

    /** As above for one service (e.g. "xmc.service"); the answer goes to a plain function. */
    public void queryCloudInfo(Context context, String devId, boolean refresh, Consumer<Map<String, Object>> callback, String service) {
        if (refresh) {
            clearDeviceInfo(devId);
        }
        post(callback, info(context, devId));
    }

    public void requestCloudInfo(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        queryCloudInfo(context, devId, refresh, callback);
    }

    public void requestDeviceInfo(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback, String service) {
        queryCloudInfo(context, devId, refresh, callback);
    }

    public void queryDeviceInfo(Context context, String devId, CloudDataCallback<Map<String, Object>> callback) {
        queryCloudInfo(context, devId, false, callback);
    }

    public void queryDevState(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        queryCloudInfo(context, devId, refresh, callback);
    }

    public void queryServiceState(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        queryCloudInfo(context, devId, refresh, callback);
    }

    public void queryServiceInfo(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        queryCloudInfo(context, devId, refresh, callback);
    }

    /** As above for one service (e.g. "xmc.service"). */
    public void queryServiceInfo(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback,
                                 String service) {
        queryServiceInfo(context, devId, refresh, callback);
    }

    /** As above for one service (e.g. "xmc.service"). */
    public void queryServiceState(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback,
                                  String service) {
        queryServiceState(context, devId, refresh, callback);
    }

    public void checkCloudSupport(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        queryCloudInfo(context, devId, refresh, callback);
    }

    public void fetchConfig(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        queryCloudInfo(context, devId, refresh, callback);
    }

    public void queryCloudAbilities(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        if (refresh) {
            clearDeviceInfo(devId);
        }
        post(callback, ability(context, devId).getConfigSupports());
    }

    /** As above for one service (e.g. "xmc.service"). */
    public void queryCloudAbilities(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback,
                                    String service) {
        queryCloudAbilities(context, devId, refresh, callback);
    }

    public void queryCloudAbility(Context context, String devId, boolean refresh, CloudDataCallback<Map<String, Object>> callback) {
        queryCloudAbilities(context, devId, refresh, callback);
    }

    public void checkAovMode(Context context, String devId, boolean refresh, Consumer<Map<String, Object>> callback,
                             String service) {
        if (refresh) {
            clearDeviceInfo(devId);
        }
        post(callback, info(context, devId));
    }

    public void getDevAbility(Context context, String devId, boolean refresh, CloudDataCallback<SysDevAbilityInfoBean> callback) {
        if (refresh) {
            clearDeviceInfo(devId);
        }
        post(callback, ability(context, devId));
    }

    public void queryAbility(Context context, String devId, boolean refresh, CloudDataCallback<SysDevAbilityInfoBean> callback) {
        getDevAbility(context, devId, refresh, callback);
    }

    /** Whether one ability (e.g. "xmc.service.support") is on; the answer also goes to the callback. */
    public boolean isAbilitySupported(Context context, String devId, String key, boolean refresh, CloudDataCallback<Boolean> callback) {
        if (refresh) {
            clearDeviceInfo(devId);
        }
        boolean on = ability(context, devId).isConfigSupport(key);
        post(callback, on);
        return on;
    }

    public void queryAbility(Context context, String devId, String key, boolean refresh, CloudDataCallback<Boolean> callback) {
        isAbilitySupported(context, devId, key, refresh, callback);
    }

    public void checkService(Context context, String devId, String key, boolean refresh, CloudDataCallback<Boolean> callback) {
        isAbilitySupported(context, devId, key, refresh, callback);
    }

    public SysDevAbilityInfoBean getAbilityInfo(Context context, String devId) {
        return ability(context, devId);
    }

    public SysDevAbilityInfoBean getDeviceAbilityInfo(Context context, String devId) {
        return ability(context, devId);
    }

    /** Makes the cloud info of every listed device ready. */
    public void requestDeviceList(Context context) {
        for (SDBDeviceInfo d : DataCenter.getInstance().getDeviceList()) {
            info(context, d.getSN());
        }
    }

    /**
     * Picks the first device that supports cloud recording and tells the listener (a null
     * device when there is none).
     */
    public void selectDevice(Context context, DeviceSelectListener listener) {
        SDBDeviceInfo picked = null;
        for (SDBDeviceInfo d : DataCenter.getInstance().getDeviceList()) {
            if (flag(info(context, d.getSN()), KEY_SUPPORT)) {
                picked = d;
                break;
            }
        }
        final SDBDeviceInfo device = picked;
        Map<String, Object> channels = new HashMap<>();
        boolean hasChannel = false;
        if (device != null) {
            int n = channelCount(context, device.getSN());
            hasChannel = n > 1;
            for (int i = 0; i < n; i++) {
                channels.put(String.valueOf(i), true);
            }
        }
        final boolean multi = hasChannel;
        main.post(() -> listener.onDeviceSelected(device, multi, multi ? -1 : 0, channels));
    }

    // ------------------------------------------------------------ reading answers

    public boolean isCloudSupported(Context context, String devId) {
        return flag(info(context, devId), KEY_SUPPORT);
    }

    public boolean isCloudEnabled(Context context, String devId) {
        return isCloudSupported(context, devId) && flag(info(context, devId), KEY_PAID);
    }

    public boolean isSupportWbs(Context context, String devId) {
        return DeviceSecurityUtil.isWbsDevice(context, devId);
    }

    public boolean isWbsDevice(Context context, String devId) {
        return isSupportWbs(context, devId);
    }

    public boolean hasChannelList(Context context, String devId) {
        return channelCount(context, devId) > 1;
    }

    @SuppressWarnings("unchecked")
    public List<Integer> getChannelList(Context context, String devId) {
        Object v = info(context, devId).get(KEY_CHANNELS);
        return v instanceof List ? new ArrayList<>((List<Integer>) v) : new ArrayList<>();
    }

    public int getChannelCount(Map<String, Object> map) {
        Object v = map == null ? null : map.get(KEY_CHANNELS);
        return v instanceof List ? ((List<?>) v).size() : 0;
    }

    /** The first channel with cloud support; -1 when none. */
    public int getChannelId(Map<String, Object> map) {
        Object v = map == null ? null : map.get(KEY_CHANNELS);
        return v instanceof List && !((List<?>) v).isEmpty() && flag(map, KEY_SUPPORT)
                ? ((Number) ((List<?>) v).get(0)).intValue() : -1;
    }

    public boolean canBuyCloud(Map<String, Object> map) {
        return flag(map, KEY_SUPPORT) && !flag(map, KEY_PAID);
    }

    public boolean isCloudPaid(Map<String, Object> map) {
        return flag(map, KEY_PAID);
    }

    public int getCloudState(Map<String, Object> map) {
        return number(map, KEY_STATE);
    }

    public int getCloudState(Map<String, Object> map, int channel) {
        return getCloudState(map);
    }

    public int getServiceState(Map<String, Object> map) {
        return getCloudState(map);
    }

    public int getCloudType(Map<String, Object> map) {
        return number(map, KEY_TYPE);
    }

    public int getCloudType(Map<String, Object> map, int channel) {
        return getCloudType(map);
    }

    public int getChannelCloudType(Map<String, Object> map, int channel) {
        return getCloudType(map);
    }

    public boolean isAovSupported(Map<String, Object> map) {
        return flag(map, KEY_AOV);
    }

    /** The channel's cloud service state, as {@link #getCloudState}: 1 in use, 2 expired, 3 not opened. */
    public int getAovMode(Map<String, Object> map, int channel) {
        return getCloudState(map, channel);
    }

    // ------------------------------------------------------------ cache

    public synchronized void clearDeviceInfo(String devId) {
        infoCache.remove(devId);
        abilityCache.remove(devId);
    }

    public void onDeviceDeleted(String devId) {
        clearDeviceInfo(devId);
    }

    public synchronized void clearCache() {
        infoCache.clear();
        abilityCache.clear();
    }

    /** Drops answers for devices that are no longer listed. */
    public synchronized void refreshCache() {
        List<String> listed = new ArrayList<>();
        for (SDBDeviceInfo d : DataCenter.getInstance().getDeviceList()) {
            listed.add(d.getSN());
        }
        infoCache.keySet().retainAll(listed);
        abilityCache.keySet().retainAll(listed);
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        clearCache();
    }
}
