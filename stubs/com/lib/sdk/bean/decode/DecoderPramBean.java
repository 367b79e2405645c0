// Stands in for the camera SDK's DecoderPramBean: what a device can decode in a video call.
package com.lib.sdk.bean.decode;

import java.util.List;

public class DecoderPramBean {
    public List<Video> Video;
    public List<Audio> Audio;

    public static class Video {
        /** Encoder name, "H264" or "H265". */
        public String Enc;
        public List<Res> Res;
    }

    public static class Res {
        public int W;
        public int H;
        public int FPS;
    }

    public static class Audio {
        /** Sample rates. */
        public List<Integer> SR;
        /** Sample bits. */
        public List<Integer> SB;
    }
}
