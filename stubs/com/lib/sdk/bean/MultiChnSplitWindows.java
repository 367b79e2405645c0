// Stands in for the camera SDK's MultiChnSplitWindows: the split layouts a multi-lens device
// offers for portrait and full screen.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MultiChnSplitWindows {
    @JSONField(name = "Portrait")
    private List<SplitWindows> portrait;
    @JSONField(name = "Full")
    private List<SplitWindows> full;

    public List<SplitWindows> getPortrait() {
        return portrait;
    }

    public void setPortrait(List<SplitWindows> portrait) {
        this.portrait = portrait;
    }

    public List<SplitWindows> getFull() {
        return full;
    }

    public void setFull(List<SplitWindows> full) {
        this.full = full;
    }

    /** One layout: its split type and the channels in window order. */
    public static class SplitWindows {
        @JSONField(name = "SplitIndex")
        private int splitIndex;
        @JSONField(name = "ChannelOrder")
        private int[] channelOrder;

        public int getSplitIndex() {
            return splitIndex;
        }

        public void setSplitIndex(int splitIndex) {
            this.splitIndex = splitIndex;
        }

        public int[] getChannelOrder() {
            return channelOrder;
        }

        public void setChannelOrder(int[] channelOrder) {
            this.channelOrder = channelOrder;
        }
    }
}
