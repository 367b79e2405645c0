package sdk;

import codec.DataDecoder;

/**
 * The SDK's structs as the byte arrays its calls take.
 */
public class StructUtils {

    public static byte[] toBytes(Object struct) {
        return DataDecoder.toBytes(struct);
    }
}
