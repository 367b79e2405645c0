// Stands in for the camera SDK's SDK_ChannelNameConfigAll struct: a device's channel names.
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDK_ChannelNameConfigAll implements Serializable {
    public int nChnCount;
}
