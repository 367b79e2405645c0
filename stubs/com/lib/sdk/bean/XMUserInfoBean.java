// Stands in for the camera SDK's XMUserInfoBean: the signed-in user's info.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class XMUserInfoBean {
    @JSONField(name = "userId")
    private String userId;
    @JSONField(name = "username")
    private String username;
    @JSONField(name = "nickName")
    private String nickName;
    @JSONField(name = "needBindEmail")
    private boolean needBindEmail;
    @JSONField(name = "needBindPhone")
    private boolean needBindPhone;
    @JSONField(name = "authorizes")
    private Authorizes authorizes;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isNeedBindEmail() {
        return needBindEmail;
    }

    public void setNeedBindEmail(boolean needBindEmail) {
        this.needBindEmail = needBindEmail;
    }

    public boolean isNeedBindPhone() {
        return needBindPhone;
    }

    public void setNeedBindPhone(boolean needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    public Authorizes getAuthorizes() {
        return authorizes;
    }

    public void setAuthorizes(Authorizes authorizes) {
        this.authorizes = authorizes;
    }

    /** The outside accounts bound to the user (WeChat). */
    public static class Authorizes {
        @JSONField(name = "wxbind")
        private boolean wxbind;

        public boolean isWxbind() {
            return wxbind;
        }

        public void setWxbind(boolean wxbind) {
            this.wxbind = wxbind;
        }
    }
}
