/*
 * Queries CloudManager for the ability of each device with a valid SN and collects those whose
 * ability enables the xmc.service.support config, reporting the collection to the AbilityCallback.
 * load uses pendingCount as both the lock and the in-flight counter, so overlapping runs are
 * blocked. queryAbilities then issues one query per unchecked SN and reports once every issued
 * query has answered. checkedIds remembers supported SNs, so a non-refresh load skips them.
 */
package alarmdevice;

import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cloud.CloudDataCallback;
import cloud.CloudManager;
import ib.ScreenUtils;

/**
 * 设备具有消息推送功能，才在页面列出来
 */
public class SupportedDeviceLoader implements DeviceListCallback {
    public List<SysDevAbilityInfoBean> abilities;
    public List<SDBDeviceInfo> devices;
    public HashMap<String, Boolean> checkedIds;
    public AtomicInteger pendingCount;
    /**
     * Records whether this run has something to report. onSuccess calls back only when this is
     * true, so a non-refresh run that finds no new supported device stays silent.
     */
    public boolean updated;
    public AbilityCallback callback;


    public SupportedDeviceLoader(AbilityCallback callback, List<SDBDeviceInfo> devices) {
        this.callback = callback;
        this.devices = devices;
        pendingCount = new AtomicInteger();
    }

    @Override
    public void setDevices(List<SDBDeviceInfo> devices) {
        this.devices = devices;
    }

    @Override
    public void load(boolean isRefresh) {
        synchronized (pendingCount) {
            // Queries from an earlier run are still outstanding, so this call is dropped instead
            // of starting a second batch.
            if (pendingCount.get() > 0) {
                return;
            }
            if (abilities == null) {
                abilities = new ArrayList<>();
            }
            if (checkedIds == null) {
                checkedIds = new HashMap<>();
            }
            // A refresh drops all cached results and sets updated, so the callback fires even if
            // no query finds support.
            if (isRefresh) {
                abilities.clear();
                checkedIds.clear();
                updated = true;
            } else {
                updated = false;
            }
            queryAbilities();
        }
    }


    public final void queryAbilities() {
        try {
            pendingCount.set(0);

            for (SDBDeviceInfo device :
                    devices) {
                //跳过没有有效SN的设备
                if (device == null || !ScreenUtils.isValidSn(device.getSN()) || StringUtils.isStringNULL(device.getSN())) {
                    continue;
                }


                //本地缓存
                if (checkedIds.containsKey(device.getSN())) {
                    continue;
                }
                // The count is raised before the query is issued, so it covers every call in
                // flight.
                pendingCount.incrementAndGet();

                CloudManager.getInstance().queryAbility(callback.getContext(), device.getSN(), true, new CloudDataCallback<SysDevAbilityInfoBean>() {
                    @Override
                    public void onSuccess(SysDevAbilityInfoBean ability) {
                        pendingCount.decrementAndGet();

                        if (ability != null
                                && !checkedIds.containsKey(ability.getDevId())
                                && ability.isConfigSupport("xmc.service.support")) {
                            updated = true;
                            abilities.add(ability);
                            checkedIds.put(ability.getDevId(), true);
                        }

                        //全部返回后
                        if (pendingCount.get() <= 0 && updated) {
                            callback.onAbilitiesLoaded(abilities);
                        }
                    }
                });
            }

            // No query was issued because every device was skipped or already checked, so the
            // current list is reported at once.
            if (pendingCount.get() <= 0) {
                callback.onAbilitiesLoaded(abilities);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A null devices list, or any other exception here, reports null instead of a list.
            callback.onAbilitiesLoaded(null);
        }
    }

}
