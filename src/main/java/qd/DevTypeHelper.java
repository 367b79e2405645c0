package qd;

/**
 * Rules about a device's channel that the live view checks.
 */
public class DevTypeHelper {

    /** A login can be retried on a real channel (channel numbers start at 0). */
    public static boolean isSupportRetry(int channel) {
        return channel >= 0;
    }
}
