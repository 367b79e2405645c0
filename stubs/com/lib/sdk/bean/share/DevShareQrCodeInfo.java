// Stands in for the camera SDK's DevShareQrCodeInfo: the content of a device share QR code.
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.annotation.JSONField;

public class DevShareQrCodeInfo {
    @JSONField(name = "userId")
    private String userId;
    @JSONField(name = "username")
    private String username;
    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "devName")
    private String devName;
    @JSONField(name = "devType")
    private int devType;
    @JSONField(name = "loginName")
    private String loginName;
    @JSONField(name = "pwd")
    private String pwd;
    @JSONField(name = "permissions")
    private String permissions;
    @JSONField(name = "shareTimes")
    private long shareTimes;
    @JSONField(name = "dt")
    private String dt;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPermissions() {
        return permissions;
    }

    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public long getShareTimes() {
        return shareTimes;
    }

    public void setShareTimes(long shareTimes) {
        this.shareTimes = shareTimes;
    }

    public String getDt() {
        return dt;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }
}
