/*
 * Holds one Bluetooth-found device in mutable fields: the constructor sets five of them, and
 * setDeviceId, setOemId and setToken fill in more as they become known.
 */
package com.sydevia.data;

/**
 * A device found over Bluetooth: its serial number once known, name, MAC address, product id,
 * and how it joins the network (1 Wi-Fi through the app, 2 over Bluetooth).
 */
public class DevicePojo {

    /**
     * Public, like mac, so other code can read or replace the serial directly as well as through
     * setDeviceId.
     */
    public String deviceId;
    public String mac;
    private String deviceName;
    private String pid;
    private int netWorkType;
    private int devType;
    private String oemId;
    private String token;

    /**
     * The serial passed here may be replaced later through setDeviceId.
     */
    public DevicePojo(String deviceId, String deviceName, String mac, String pid, int netWorkType) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.mac = mac;
        this.pid = pid;
        this.netWorkType = netWorkType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMac() {
        return mac;
    }

    public String getPid() {
        return pid;
    }

    public int getNetWorkType() {
        return netWorkType;
    }

    public int getDevType() {
        return devType;
    }

    public String getOemId() {
        return oemId;
    }

    public void setOemId(String oemId) {
        this.oemId = oemId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Prints only the five fields the constructor takes; devType, oemId and token do not
        // appear in the text.
        return "DevicePojo{deviceId=" + deviceId + ", deviceName=" + deviceName + ", mac=" + mac
                + ", pid=" + pid + ", netWorkType=" + netWorkType + "}";
    }
}
