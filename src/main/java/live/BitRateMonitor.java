package live;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest bit rate each channel's stream arrived at.
 */
public class BitRateMonitor {

    private final Map<String, Long> bitRates = new ConcurrentHashMap<>();

    public void updateBitRate(String devId, int channel, long bits) {
        bitRates.put(devId + "_" + channel, bits);
    }

    /** The last bit rate told for the channel, or 0. */
    public long getBitRate(String devId, int channel) {
        Long bits = bitRates.get(devId + "_" + channel);
        return bits == null ? 0 : bits;
    }
}
