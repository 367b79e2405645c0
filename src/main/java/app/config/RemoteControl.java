package app.config;

import com.lib.sdk.bean.WiFiInfoBean;
import com.xm.device.idr.entity.ElectCapacityBean;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The Wi-Fi signal and battery the base station last reported for each of its windows
 * (cameras), and which base stations the page has paused following.
 */
public class RemoteControl {

    private final Map<Integer, WiFiInfoBean> wifiInfo = new HashMap<>();
    private final Map<Integer, ElectCapacityBean> batteryInfo = new HashMap<>();
    private final Set<String> paused = new HashSet<>();

    public synchronized WiFiInfoBean getWifiInfo(int wndId) {
        return wifiInfo.get(wndId);
    }

    public synchronized void setWifiInfo(int wndId, WiFiInfoBean info) {
        wifiInfo.put(wndId, info);
    }

    public synchronized ElectCapacityBean getBatteryInfo(int wndId) {
        return batteryInfo.get(wndId);
    }

    public synchronized void setBatteryInfo(int wndId, ElectCapacityBean info) {
        batteryInfo.put(wndId, info);
    }

    /** The page stops following the base station for a while (it went to the background). */
    public synchronized void pause(String devId) {
        paused.add(devId);
    }

    public synchronized void resume(String devId) {
        paused.remove(devId);
    }

    public synchronized boolean isPaused(String devId) {
        return paused.contains(devId);
    }

    /** Forgets everything reported for the base station. */
    public synchronized void release(String devId) {
        paused.remove(devId);
        wifiInfo.clear();
        batteryInfo.clear();
    }
}
