// Stands in for the camera SDK's DecoderPramBean: the decoder parameters of a device.
package com.lib.sdk.bean.decode;

import java.util.List;

public class DecoderPramBean {
    public List<Audio> Audio;

    public static class Audio {
        /** Sample rates. */
        public List<Integer> SR;
        /** Sample bits. */
        public List<Integer> SB;
    }
}
