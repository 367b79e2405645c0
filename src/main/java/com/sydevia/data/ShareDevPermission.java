package com.sydevia.data;

/**
 * The permissions chosen on the share permission page, posted on the EventBus to the page that
 * asked for them: the kind of share (1 a share code, 2 or 4 a share to an account from the live
 * view or the share manager, 3 a change for a user), the device, the permission names joined
 * with commas and, for a share code, its key and expiry.
 */
public class ShareDevPermission {
    private final int shareType;
    private final String devId;
    private final String permission;
    private String shareKey;
    private long expireTime;

    public ShareDevPermission(int shareType, String devId, String permission) {
        this.shareType = shareType;
        this.devId = devId;
        this.permission = permission;
    }

    public int getShareType() {
        return shareType;
    }

    public String getDevId() {
        return devId;
    }

    public String getPermission() {
        return permission;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
