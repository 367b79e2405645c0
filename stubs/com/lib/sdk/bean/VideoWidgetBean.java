// Stands in for the camera SDK's VideoWidgetBean: the "AVEnc.VideoWidget" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoWidgetBean {
    @JSONField(name = "ChannelTitle")
    private Object channelTitle;

    public Object getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(Object channelTitle) {
        this.channelTitle = channelTitle;
    }
}
