// Stand-in for the maker's device library bean com.xm.device.idr.entity.AlarmPushLinkInfo: a
// device's alarm-push link (token, push type, link state, count), stored as JSON.
package com.xm.device.idr.entity;

public class AlarmPushLinkInfo {

    private String devId;
    private String tokenId;
    private int pushType;
    private int isLink;
    private int times;

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getIsLink() {
        return isLink;
    }

    public void setIsLink(int isLink) {
        this.isLink = isLink;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }
}
