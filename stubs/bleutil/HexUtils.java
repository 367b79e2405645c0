// Stands in for the camera SDK's Bluetooth frame helpers: the frame header, its check code and the
// Wi-Fi security type as the frames carry them.
package bleutil;

public class HexUtils {

    /** The frame header: the fields' hex text one after the other. */
    public static String buildHeader(String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            sb.append(f);
        }
        return sb.toString();
    }

    /** The check code of a frame's hex text: the low byte of the sum of its bytes, as two hex digits. */
    public static String getCheckCode(String hex) {
        int sum = 0;
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            sum += Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format("%02x", sum & 0xFF);
    }

    /** 0 open, 1 WEP, 2 WPA, 3 WPA2 (WPA3 counts as WPA2), from a scan result's capabilities. */
    public static int getEncryptType(String capabilities) {
        if (capabilities == null) {
            return 0;
        }
        String c = capabilities.toUpperCase();
        if (c.contains("WPA2") || c.contains("RSN") || c.contains("SAE")) {
            return 3;
        }
        if (c.contains("WPA")) {
            return 2;
        }
        if (c.contains("WEP")) {
            return 1;
        }
        return 0;
    }
}
