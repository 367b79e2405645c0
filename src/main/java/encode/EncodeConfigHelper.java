package encode;

import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.SystemInfoBean;

import java.util.List;

import app.encode.EncodeTables;
import codec.DataDecoder;

/**
 * What a channel's encoder can do, worked out from the device's "EncodeCapability": which
 * resolutions the main stream may take at a frame rate within the channel's encode power
 * (pixels per second), the frame rate a resolution allows, the extra stream that still fits, and
 * a bit rate for a resolution and quality.
 */
public class EncodeConfigHelper {

    /** Bits of a resolution or compression mask. */
    public static final int bitCount = 32;
    /** The names shown for resolution ids 0..20. */
    public static final String[] resolutionNames = new String[21];
    /** The most frames per second a stream takes. */
    public static final int MAX_FPS = 30;

    static {
        for (int i = 0; i < resolutionNames.length; i++) {
            resolutionNames[i] = EncodeTables.resolutionNames[i];
        }
    }

    public HandleConfigData<Object> configData = new HandleConfigData<>();
    public List<SimplifyEncodeBean> encodeList;
    public SimplifyEncodeBean encodeBean;
    public EncodeCapabilityBean encodeCapability;
    public NetCommon netCommon;
    public SystemInfoBean systemInfo;

    /** The compressions the main stream offers (bit i = compression i); H264 when unknown. */
    public long getCompressionMask() {
        EncodeCapabilityBean.EncodeInfoBean info = mainInfo();
        return info != null && info.CompressionMask != null ? hex(info.CompressionMask) : 1L << 7;
    }

    /** The resolutions the main stream offers with a compression. */
    public long getResolutionMaskByCompression(int compression) {
        if (encodeCapability != null && encodeCapability.ImageSizePerChannel != null
                && encodeCapability.ImageSizePerChannel.length > 0) {
            return hex(encodeCapability.ImageSizePerChannel[0]);
        }
        EncodeCapabilityBean.EncodeInfoBean info = mainInfo();
        return info != null && info.ResolutionMask != null ? hex(info.ResolutionMask) : 0L;
    }

    /** The pixels of a resolution id. */
    public int getResolutionArea(int resolution) {
        return resolution >= 0 && resolution < 32 ? EncodeTables.abilityValues[resolution] : 0;
    }

    /** The power left for the main stream once the extra stream (at its resolution) runs. */
    public int getRemainingPower(int maxPower, int extraResolution) {
        return maxPower - getResolutionArea(extraResolution) * extraFps();
    }

    /** The resolutions (of the given compressions) the main stream can take at frameRate within power. */
    public int getAvailableResolutionMask(int power, int frameRate, long compressionMask) {
        int mask = 0;
        for (int c = 0; c < bitCount; c++) {
            if ((compressionMask & (1L << c)) == 0) {
                continue;
            }
            long resolutions = getResolutionMaskByCompression(c);
            for (int r = 0; r < bitCount; r++) {
                int area = getResolutionArea(r);
                if ((resolutions & (1L << r)) != 0 && area > 0 && (long) area * Math.max(1, frameRate) <= power) {
                    mask |= 1 << r;
                }
            }
        }
        return mask;
    }

    /** The most frames per second a resolution allows with the extra stream running. */
    public int getMaxFps(int resolution) {
        int area = getResolutionArea(resolution);
        if (encodeCapability == null || encodeCapability.MaxEncodePowerPerChannel == null || area <= 0) {
            return MAX_FPS;
        }
        int power = getRemainingPower(DataDecoder.hexToInt(encodeCapability.MaxEncodePowerPerChannel[0]), smallestExtra());
        return Math.max(1, Math.min(MAX_FPS, power / area));
    }

    /**
     * The extra stream that fits beside a main stream at this resolution: info[4] its resolution
     * (the largest extra resolution within what the main stream leaves), info[5] its frame rate.
     * False when the device tells no extra resolutions.
     */
    public boolean getExtraStreamInfo(int[] info, int mainResolution) {
        if (encodeCapability == null || encodeCapability.ExImageSizePerChannel == null
                || encodeCapability.ExImageSizePerChannel.length == 0 || encodeBean == null) {
            return false;
        }
        long extraMask = hex(encodeCapability.ExImageSizePerChannel[0]);
        int power = encodeCapability.MaxEncodePowerPerChannel == null ? Integer.MAX_VALUE
                : DataDecoder.hexToInt(encodeCapability.MaxEncodePowerPerChannel[0]);
        int left = power - getResolutionArea(mainResolution) * Math.max(1, encodeBean.MainFormat.Video.FPS);
        int best = -1;
        for (int r = 0; r < bitCount; r++) {
            if ((extraMask & (1L << r)) != 0 && getResolutionArea(r) > 0 && getResolutionArea(r) * extraFps() <= left
                    && (best < 0 || getResolutionArea(r) > getResolutionArea(best))) {
                best = r;
            }
        }
        if (best < 0) {
            return false;
        }
        info[4] = best;
        info[5] = extraFps();
        return true;
    }

    /** A bit rate (kbit/s) for a resolution at quality 1..6, at the main stream's frame rate. */
    public int getBitRate(int resolution, int quality) {
        double pixels = getResolutionArea(resolution) / (1920.0 * 1080.0);
        int fps = encodeBean == null ? MAX_FPS : Math.max(1, encodeBean.MainFormat.Video.FPS);
        double rate = 4096.0 * Math.sqrt(pixels) * Math.max(1, Math.min(6, quality)) / 4.0 * Math.min(fps, MAX_FPS) / MAX_FPS;
        return Math.max(32, (int) Math.round(rate));
    }

    private int extraFps() {
        return encodeBean == null ? 1 : Math.max(1, encodeBean.ExtraFormat.Video.FPS);
    }

    private int smallestExtra() {
        if (encodeBean != null) {
            int current = EncodeTables.getResolutionIndex(encodeBean.ExtraFormat.Video.Resolution);
            if (current >= 0) {
                return current;
            }
        }
        return 0;
    }

    private EncodeCapabilityBean.EncodeInfoBean mainInfo() {
        return encodeCapability == null || encodeCapability.EncodeInfo == null || encodeCapability.EncodeInfo.isEmpty()
                ? null : encodeCapability.EncodeInfo.get(0);
    }

    private static long hex(String value) {
        if (value == null) {
            return 0L;
        }
        String text = value.trim();
        if (text.startsWith("0x") || text.startsWith("0X")) {
            text = text.substring(2);
        }
        try {
            return Long.parseLong(text, 16);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
