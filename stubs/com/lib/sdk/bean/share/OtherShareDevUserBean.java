// Stands in for the camera SDK's OtherShareDevUserBean: a device another account shared with the user.
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class OtherShareDevUserBean implements Serializable {
    @JSONField(name = "shareId")
    private String shareId;
    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "devName")
    private String devName;
    @JSONField(name = "devType")
    private String devType;
    @JSONField(name = "account")
    private String account;
    @JSONField(name = "nickname")
    private Object nickname;
    @JSONField(name = "loginName")
    private String loginName;
    @JSONField(name = "password")
    private String password;
    @JSONField(name = "permissions")
    private String devPermissions;
    @JSONField(name = "shareState")
    private int shareState;
    @JSONField(name = "deviceToken")
    private JSONObject deviceToken;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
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

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public Object getNickname() {
        return nickname;
    }

    public void setNickname(Object nickname) {
        this.nickname = nickname;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDevPermissions() {
        return devPermissions;
    }

    public void setDevPermissions(String devPermissions) {
        this.devPermissions = devPermissions;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public JSONObject getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(JSONObject deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
