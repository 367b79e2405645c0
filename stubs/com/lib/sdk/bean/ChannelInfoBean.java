// Stands in for the camera SDK's ChannelInfoBean: one channel of a device.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChannelInfoBean {
    @JSONField(name = "ChnId")
    private int chnId;
    @JSONField(name = "ChnState")
    private int chnState;
    @JSONField(name = "ChannelName")
    private String channelName;

    public int getChnId() {
        return chnId;
    }

    public void setChnId(int chnId) {
        this.chnId = chnId;
    }

    public int getChnState() {
        return chnState;
    }

    public void setChnState(int chnState) {
        this.chnState = chnState;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }
}
