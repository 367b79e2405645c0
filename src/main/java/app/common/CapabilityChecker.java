package app.common;

import app.config.AbilityChecker;

/**
 * Whether a device channel can pan and tilt: the device reports PTZ tours ("SupportPTZTour"),
 * which only PTZ cameras have.
 */
public final class CapabilityChecker {

    private CapabilityChecker() {
    }

    public static boolean isPtzSupported(String devId, int channel) {
        return AbilityChecker.getInstance().isSupported(devId, channel, "SupportPTZTour", false);
    }

    public static boolean supportsPtz(String devId, int channel) {
        return isPtzSupported(devId, channel);
    }

    public static boolean isSupported(String devId, int channel) {
        return isPtzSupported(devId, channel);
    }

    public static boolean isSupport(String devId, int channel) {
        return isPtzSupported(devId, channel);
    }
}
