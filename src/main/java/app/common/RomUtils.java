/*
 * Maps the phone's manufacturer string to one of a few skin families by substring match, checked
 * in a fixed order.
 */
package app.common;

import android.os.Build;

import java.util.Locale;

/**
 * The maker's Android skin of this phone, told by its manufacturer.
 */
public final class RomUtils {

    public enum RomType {
        MIUI, EMUI, OPPO, VIVO, FLYME, OTHER
    }

    private RomUtils() {
    }

    public static RomType getRomType() {
        // Lower-cased with the root locale so matching does not depend on the phone's language; a
        // null maker becomes empty and ends as OTHER.
        String m = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (m.contains("xiaomi") || m.contains("redmi")) {
            return RomType.MIUI;
        }
        if (m.contains("huawei") || m.contains("honor")) {
            return RomType.EMUI;
        }
        if (m.contains("oppo") || m.contains("realme") || m.contains("oneplus")) {
            return RomType.OPPO;
        }
        if (m.contains("vivo")) {
            return RomType.VIVO;
        }
        if (m.contains("meizu")) {
            return RomType.FLYME;
        }
        return RomType.OTHER;
    }
}
