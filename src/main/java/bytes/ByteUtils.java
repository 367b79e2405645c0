package bytes;

import codec.DataDecoder;

/**
 * The byte side of the SDK's structs as the door lock messages use it: a text into a fixed byte
 * field, a struct into its bytes, and the texts an answer packs one after another.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** Writes value into the fixed field, zero-padded (cut when too long). */
    public static void setValue(byte[] target, String value) {
        DataDecoder.setValue(target, value);
    }

    /** A struct as the SDK lays it out. */
    public static byte[] objToBytes(Object struct) {
        return DataDecoder.objectToBytes(struct);
    }

    /** The answer's bytes as text. */
    public static String decode(byte[] data) {
        return DataDecoder.decode(data);
    }

    /** The zero-ended text at start; next[0] gets the offset after it. */
    public static String readString(byte[] data, int start, int[] next) {
        return DataDecoder.readString(data, start, next);
    }
}
