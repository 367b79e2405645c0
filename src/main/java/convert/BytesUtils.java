package convert;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the fixed-size, zero-padded text fields of the SDK's device structs.
 */
public class BytesUtils {

    /**
     * Decodes the bytes up to the first zero byte as UTF-8. A null array gives an empty string.
     */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int length = 0;
        while (length < bytes.length && bytes[length] != 0) {
            length++;
        }
        return new String(bytes, 0, length, StandardCharsets.UTF_8);
    }
}
