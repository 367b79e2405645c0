// Stands in for the camera SDK's EncodeCapabilityBean: the "EncodeCapability" answer — the
// encode power a channel has (pixels per second, hex), the resolutions its main and extra stream
// may take (hex bit masks, bit i = resolution index i) and the compressions it offers.
package com.lib.sdk.bean;

import java.util.List;

public class EncodeCapabilityBean {
    public String[] MaxEncodePowerPerChannel;
    public String[] ImageSizePerChannel;
    public String[] ExImageSizePerChannel;
    public List<EncodeInfoBean> EncodeInfo;

    /** One stream kind: its compression mask and resolution mask (hex). */
    public static class EncodeInfoBean {
        public String CompressionMask;
        public boolean Enable;
        public String ResolutionMask;
        public String StreamType;
    }
}
