// Stands in for the camera SDK's ChannelSystemFunction: the functions each channel of a device supports.
package com.lib.sdk.bean;

import java.util.HashMap;
import java.util.Map;

public class ChannelSystemFunction {
    /** Function name to a bit mask of the channels that support it. */
    public Map<String, Integer> functions = new HashMap<>();

    /** Whether the channel (a bit of ability, counted from 0) supports the function. */
    public boolean isSupport(String function, int channel) {
        Integer mask = functions.get(function);
        return mask != null && channel >= 0 && channel < 32 && (mask & (1 << channel)) != 0;
    }
}
