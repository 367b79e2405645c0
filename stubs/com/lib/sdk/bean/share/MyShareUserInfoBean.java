// Stands in for the camera SDK's MyShareUserInfoBean: a share the user made to another account.
package com.lib.sdk.bean.share;

import com.alibaba.fastjson.annotation.JSONField;

public class MyShareUserInfoBean {
    @JSONField(name = "devId")
    private String devId;
    @JSONField(name = "shareId")
    private String shareId;
    @JSONField(name = "shareState")
    private int shareState;
    @JSONField(name = "permissions")
    private String devPermissions;
    @JSONField(name = "account")
    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }

    public String getDevPermissions() {
        return devPermissions;
    }

    public void setDevPermissions(String devPermissions) {
        this.devPermissions = devPermissions;
    }
}
