package a3;

import java.nio.charset.StandardCharsets;

/**
 * Turns the fixed-size byte fields of the SDK's structs into text.
 */
public class ByteConverter {

    /** The text up to the first NUL byte (the whole array when there is none), read as UTF-8. */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int len = 0;
        while (len < bytes.length && bytes[len] != 0) {
            len++;
        }
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }
}
