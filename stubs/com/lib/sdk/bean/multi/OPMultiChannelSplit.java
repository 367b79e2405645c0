// Stands in for the camera SDK's OPMultiChannelSplit: the "OPMultiChannelSplit" command.
package com.lib.sdk.bean.multi;

import com.alibaba.fastjson.annotation.JSONField;

public class OPMultiChannelSplit {
    @JSONField(name = "SplitWinType")
    private int splitWinType;
    @JSONField(name = "ChannelNumber")
    private int channelNumber;
    @JSONField(name = "SplitChannel")
    private int[] splitChannel;

    public int getSplitWinType() {
        return splitWinType;
    }

    public void setSplitWinType(int splitWinType) {
        this.splitWinType = splitWinType;
    }

    public int getChannelNumber() {
        return channelNumber;
    }

    public void setChannelNumber(int channelNumber) {
        this.channelNumber = channelNumber;
    }

    public int[] getSplitChannel() {
        return splitChannel;
    }

    public void setSplitChannel(int[] splitChannel) {
        this.splitChannel = splitChannel;
    }
}
