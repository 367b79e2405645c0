// Stands in for the camera SDK's AVEncMultiChannelEncode: the "AVEnc.MultiChannelEncode" config.
package com.lib.sdk.bean.multi;

import com.alibaba.fastjson.annotation.JSONField;

public class AVEncMultiChannelEncode {
    public Video Video = new Video();

    @JSONField(serialize = false)
    public Video getVideo() {
        return Video;
    }

    /** The video: resolution name, compression, quality 1..6, GOP, frames per second, bit rate in kbit/s. */
    public static class Video {
        public String Resolution;
        public String Compression;
        public int Quality;
        public int GOP;
        public int FPS;
        public int BitRate;

        @JSONField(serialize = false)
        public String getResolution() {
            return Resolution;
        }

        @JSONField(serialize = false)
        public String getCompression() {
            return Compression;
        }

        @JSONField(serialize = false)
        public int getQuality() {
            return Quality;
        }

        @JSONField(serialize = false)
        public int getGOP() {
            return GOP;
        }

        @JSONField(serialize = false)
        public int getFPS() {
            return FPS;
        }

        public void setResolution(String resolution) {
            Resolution = resolution;
        }

        public void setBitRate(int bitRate) {
            BitRate = bitRate;
        }
    }
}
