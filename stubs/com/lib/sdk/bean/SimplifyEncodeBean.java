// Stands in for the camera SDK's SimplifyEncodeBean: one channel of the "Simplify.Encode" config,
// its main and extra (sub) stream.
package com.lib.sdk.bean;

public class SimplifyEncodeBean {
    public FormatBean MainFormat = new FormatBean();
    public FormatBean ExtraFormat = new FormatBean();

    /** A stream: whether it carries audio and video, and its video settings. */
    public static class FormatBean {
        public boolean AudioEnable;
        public boolean VideoEnable = true;
        public VideoBean Video = new VideoBean();
    }

    /** A stream's video: resolution name, frames per second, quality 1..6, bit rate in kbit/s. */
    public static class VideoBean {
        public int BitRate;
        public String BitRateControl;
        public String Compression;
        public int FPS;
        public int GOP;
        public int Quality;
        public String Resolution;
    }
}
