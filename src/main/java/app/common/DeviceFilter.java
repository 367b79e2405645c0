package app.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Devices whose firmware sends fisheye frame info that must not be used: a device whose hardware
 * and build time match a rule is filtered (by serial number). Filtered devices play as plain video,
 * and their fisheye frame info is ignored. The rules are the firmwares known to send it wrongly;
 * none is known here, so the list starts empty.
 */
public class DeviceFilter {

    /** A firmware to filter: its hardware name and the builds up to (and including) a build time. */
    private static final class Rule {
        public final String hardware;
        public final String lastBuildTime;

        Rule(String hardware, String lastBuildTime) {
            this.hardware = hardware;
            this.lastBuildTime = lastBuildTime;
        }

        boolean matches(String hw, String buildTime) {
            if (hw == null || !hw.equals(hardware)) {
                return false;
            }
            return lastBuildTime == null || (buildTime != null && buildTime.compareTo(lastBuildTime) <= 0);
        }
    }

    private static final DeviceFilter INSTANCE = new DeviceFilter();

    private final List<Rule> rules = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> filtered = Collections.synchronizedSet(new HashSet<>());

    public static DeviceFilter getInstance() {
        return INSTANCE;
    }

    /** Filters the device with this serial when its hardware and build time match a rule. */
    public void add(String hardware, String buildTime, String serialNo) {
        if (serialNo == null) {
            return;
        }
        synchronized (rules) {
            for (Rule rule : rules) {
                if (rule.matches(hardware, buildTime)) {
                    filtered.add(serialNo);
                    return;
                }
            }
        }
    }

    public boolean contains(String serialNo) {
        return serialNo != null && filtered.contains(serialNo);
    }

    /** True when the device is filtered: its fisheye frame info is not decoded. */
    public boolean isAllowed(String devId) {
        return contains(devId);
    }

    /** True when the device's stored fisheye frame info must be ignored. */
    public boolean isIgnored(String serialNo) {
        return contains(serialNo);
    }
}
