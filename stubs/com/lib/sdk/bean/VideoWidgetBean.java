// Stands in for the camera SDK's VideoWidgetBean: the "AVEnc.VideoWidget" config.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class VideoWidgetBean {
    @JSONField(name = "ChannelTitle")
    private ChannelTitle channelTitle;

    public ChannelTitle getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(ChannelTitle channelTitle) {
        this.channelTitle = channelTitle;
    }

    /** The channel name the device writes on its picture. */
    public static class ChannelTitle {
        @JSONField(name = "Name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
