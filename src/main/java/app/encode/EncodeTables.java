package app.encode;

import com.lib.sdk.entity.ResolutionInfo;

/**
 * The tables an encode config is read with: resolutions by index (the SDK's ResolutionInfo order,
 * up to 32 ids) with the pixels each costs, and compressions by the bit they take in a mask.
 */
public final class EncodeTables {

    private EncodeTables() {
    }

    /** Width and height of each resolution index (ResolutionInfo's order). */
    public static final int[][] SIZES = {
            {160, 120}, {176, 144}, {320, 240}, {352, 288}, {704, 288}, {640, 480}, {704, 576},
            {960, 576}, {1280, 720}, {1280, 960}, {960, 1080}, {1920, 1080}, {2048, 1536},
            {2560, 1440}, {2592, 1944}, {3072, 2048}, {3840, 2160}, {3840, 2160}, {4000, 3000},
            {1280, 1440}, {1296, 1944}
    };

    /** The name shown for each resolution id 0..31 ("" where the SDK has none). */
    public static final String[] resolutionNames = new String[32];

    /** The encode power (pixels per frame) each resolution id 0..31 costs. */
    public static final int[] abilityValues = new int[32];

    /** Compression names by their bit in a compression mask. */
    public static final String[] ENCODE_MODES = {"DIVX_MPEG4", "MS_MPEG4", "MPEG2", "MPEG1", "H263", "MJPG",
            "FCC_MPEG4", "H264", "H265"};

    static {
        for (int i = 0; i < 32; i++) {
            resolutionNames[i] = ResolutionInfo.GetString(i);
            abilityValues[i] = i < SIZES.length ? SIZES[i][0] * SIZES[i][1] : 0;
        }
    }

    /** The resolution id of a name, -1 for an unknown one. */
    public static int getResolutionIndex(String name) {
        return ResolutionInfo.GetIndex(name);
    }

    /** The name of a resolution id, "" outside the table. */
    public static String getResolution(int index) {
        return ResolutionInfo.GetString(index);
    }

    public static String getEncodeModeName(int index) {
        return index >= 0 && index < ENCODE_MODES.length ? ENCODE_MODES[index] : "";
    }

    /** The bit of a compression name, -1 for an unknown one. */
    public static int getEncodeModeIndex(String name) {
        for (int i = 0; i < ENCODE_MODES.length; i++) {
            if (ENCODE_MODES[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
