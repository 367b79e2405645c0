// Stands in for the camera SDK's SystemInfoBean: the device's "SystemInfo" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SystemInfoBean {
    @JSONField(name = "SerialNo")
    private String serialNo;
    @JSONField(name = "HardWare")
    private String hardWare;
    @JSONField(name = "SoftWareVersion")
    private String softWareVersion;
    @JSONField(name = "BuildTime")
    private String buildTime;
    @JSONField(name = "DeviceModel")
    private String deviceModel;
    @JSONField(name = "DeviceRunTime")
    private String deviceRunTime;
    @JSONField(name = "DeviceType")
    private int deviceType;
    @JSONField(name = "Pid")
    private String pid;
    @JSONField(name = "AlarmOutChannel")
    private int alarmOutChannel;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getHardWare() {
        return hardWare;
    }

    public void setHardWare(String hardWare) {
        this.hardWare = hardWare;
    }

    public String getSoftWareVersion() {
        return softWareVersion;
    }

    public void setSoftWareVersion(String softWareVersion) {
        this.softWareVersion = softWareVersion;
    }

    public String getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(String buildTime) {
        this.buildTime = buildTime;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceRunTime() {
        return deviceRunTime;
    }

    public void setDeviceRunTime(String deviceRunTime) {
        this.deviceRunTime = deviceRunTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getAlarmOutChannel() {
        return alarmOutChannel;
    }

    public void setAlarmOutChannel(int alarmOutChannel) {
        this.alarmOutChannel = alarmOutChannel;
    }
}
