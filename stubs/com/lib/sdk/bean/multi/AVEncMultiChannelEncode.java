// Stands in for the camera SDK's AVEncMultiChannelEncode: the "AVEnc.MultiChannelEncode" config.
package com.lib.sdk.bean.multi;

public class AVEncMultiChannelEncode {
    public Video Video = new Video();

    public Video getVideo() {
        return Video;
    }

    public static class Video {
        public String Resolution;
        public String Compression;

        public String getResolution() {
            return Resolution;
        }

        public String getCompression() {
            return Compression;
        }
    }
}
