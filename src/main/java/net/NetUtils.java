package net;

/**
 * Network texts as the app shows them.
 */
public final class NetUtils {

    private NetUtils() {
    }

    /**
     * A device's IP as dotted text. Devices report it as a hex number with the first byte lowest
     * ("0x0101A8C0" is 192.168.1.1); text that already is dotted is kept.
     */
    public static String formatIp(String hostIp) {
        if (hostIp == null) {
            return "";
        }
        String text = hostIp.trim();
        if (text.contains(".")) {
            return text;
        }
        try {
            long value = text.startsWith("0x") || text.startsWith("0X")
                    ? Long.parseLong(text.substring(2), 16) : Long.parseLong(text);
            return (value & 0xFF) + "." + ((value >> 8) & 0xFF) + "." + ((value >> 16) & 0xFF) + "." + ((value >> 24) & 0xFF);
        } catch (NumberFormatException e) {
            return text;
        }
    }
}
