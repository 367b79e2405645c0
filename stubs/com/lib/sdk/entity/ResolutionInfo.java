// Stands in for the camera SDK's ResolutionInfo: the table of video resolution names a device's
// encode config uses, by index. The order (smallest picture first) is chosen for this stand-in.
package com.lib.sdk.entity;

public class ResolutionInfo {
    private static final String[] NAMES = {
            "QQVGA", "QCIF", "QVGA", "CIF", "HD1", "VGA", "D1", "960H", "720P", "960P",
            "1080N", "1080P", "3M", "4M", "5M", "6M", "8M", "4K", "12M", "4M_N", "5M_N"
    };

    /** Index of a resolution name, or -1 for an unknown one. */
    public static int GetIndex(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Name of a resolution index, or "" outside the table. */
    public static String GetString(int index) {
        return index >= 0 && index < NAMES.length ? NAMES[index] : "";
    }
}
