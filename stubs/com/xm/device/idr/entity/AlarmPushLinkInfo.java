// Stand-in for the maker's device library bean com.xm.device.idr.entity.AlarmPushLinkInfo: a
// device's alarm-push link (token, push type, link state, count), stored as JSON.
package com.xm.device.idr.entity;

public class AlarmPushLinkInfo {

    private String devId;
    private String tokenId;
    private int pushType;
    private boolean isLink;
    private long times;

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

    public boolean getIsLink() {
        return isLink;
    }

    public void setIsLink(boolean isLink) {
        this.isLink = isLink;
    }

    public long getTimes() {
        return times;
    }

    public void setTimes(long times) {
        this.times = times;
    }
}
