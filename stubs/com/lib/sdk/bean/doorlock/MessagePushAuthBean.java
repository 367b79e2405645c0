// Stands in for the camera SDK's MessagePushAuthBean: the message push switch of a door lock user.
package com.lib.sdk.bean.doorlock;

import com.alibaba.fastjson.annotation.JSONField;

public class MessagePushAuthBean {
    @JSONField(name = "DoorLockID")
    private String doorLockID;
    @JSONField(name = "DoorLockUserId")
    private String doorLockUserId;
    @JSONField(name = "MessagePushEnable")
    private boolean messagePushEnable;
    @JSONField(name = "DoorLockOpenType")
    private int doorLockOpenType;
    @JSONField(name = "DoorLockUserType")
    private int doorLockUserType;

    public int getDoorLockOpenType() {
        return doorLockOpenType;
    }

    public void setDoorLockOpenType(int doorLockOpenType) {
        this.doorLockOpenType = doorLockOpenType;
    }

    public int getDoorLockUserType() {
        return doorLockUserType;
    }

    public void setDoorLockUserType(int doorLockUserType) {
        this.doorLockUserType = doorLockUserType;
    }

    public String getDoorLockID() {
        return doorLockID;
    }

    public void setDoorLockID(String doorLockID) {
        this.doorLockID = doorLockID;
    }

    public boolean isMessagePushEnable() {
        return messagePushEnable;
    }

    public void setMessagePushEnable(boolean messagePushEnable) {
        this.messagePushEnable = messagePushEnable;
    }

    public String getDoorLockUserId() {
        return doorLockUserId;
    }

    public void setDoorLockUserId(String doorLockUserId) {
        this.doorLockUserId = doorLockUserId;
    }
}
