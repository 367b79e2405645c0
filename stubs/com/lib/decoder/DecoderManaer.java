// Stands in for the camera SDK's decoder settings: it keeps the chosen modes for the player.
package com.lib.decoder;

public class DecoderManaer {
    private static boolean hardDecodeEnabled;
    private static int sdkHardDecodeMode = -1;

    public static void SetEnableHDec(boolean enable) {
        hardDecodeEnabled = enable;
    }

    public static void SetEnableSDKInHardDec(int mode) {
        sdkHardDecodeMode = mode;
    }
}
