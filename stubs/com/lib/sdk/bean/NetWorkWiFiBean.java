// Stands in for the camera SDK's NetWorkWiFiBean: the "NetWork.Wifi" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class NetWorkWiFiBean {
    @JSONField(name = "HostIP")
    private String hostIP;
    @JSONField(name = "Auth")
    private String auth;
    @JSONField(name = "EncrypType")
    private String encrypType;
    @JSONField(name = "Keys")
    private String keys;
    @JSONField(name = "KeyType")
    private int keyType;
    @JSONField(name = "SSID")
    private String ssid;

    public String getHostIP() {
        return hostIP;
    }

    public void setHostIP(String hostIP) {
        this.hostIP = hostIP;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getEncrypType() {
        return encrypType;
    }

    public void setEncrypType(String encrypType) {
        this.encrypType = encrypType;
    }

    public String getKeys() {
        return keys;
    }

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
