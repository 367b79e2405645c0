// Stands in for the camera SDK: device-side helpers that need no device.
package com.lib;

public class DevSDK {
    /**
     * Bit rate in kbit/s for an encoder: the resolution's pixel share of 1080P at 4096 kbit/s,
     * scaled by quality (1..6, 4 = normal), frame rate (25 or 30 = full) and codec (H.265 needs
     * about 60 percent of H.264). GOP does not change the rate.
     */
    public static int GetDefaultBitRate(int compression, int resolutionIndex, int quality, int gop, int fps, int videoFormat, int devType) {
        int[][] sizes = {{704, 576}, {352, 576}, {352, 288}, {176, 144}, {640, 480}, {320, 240},
                {480, 480}, {160, 128}, {800, 592}, {1280, 720}, {1280, 960}, {1920, 1080},
                {2048, 1536}, {2592, 1944}, {2688, 1520}, {3840, 2160}};
        int[] size = resolutionIndex >= 0 && resolutionIndex < sizes.length ? sizes[resolutionIndex] : sizes[0];
        if (videoFormat == 1 && size[1] == 576) {
            size = new int[]{size[0], 480};
        }
        double pixels = (double) size[0] * size[1] / (1920.0 * 1080.0);
        int fullFps = videoFormat == 1 ? 30 : 25;
        double rate = 4096.0 * Math.sqrt(pixels);
        rate *= Math.max(1, Math.min(6, quality)) / 4.0;
        rate *= Math.max(1, Math.min(fullFps, fps <= 0 ? fullFps : fps)) / (double) fullFps;
        if (compression == 1 || compression == 7) {
            rate *= 0.6;
        }
        return Math.max(64, (int) Math.round(rate / 64.0) * 64);
    }
}
