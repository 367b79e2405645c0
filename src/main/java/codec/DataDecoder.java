package codec;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Converts between the camera SDK's C-style data and Java values.
 * <p>
 * Text fields are fixed-size byte buffers holding UTF-8 text ended by a zero byte. A struct is
 * laid out field after field in the order of the index in its field names ({@code st_0_Devmac},
 * {@code st_1_Devname}, ...; fields without an index follow in declaration order), little-endian,
 * with no padding: a {@code byte[]} takes its own length, {@code int}/{@code float} 4 bytes,
 * {@code long}/{@code double} 8, {@code short}/{@code char} 2, {@code byte}/{@code boolean} 1, an
 * array of numbers or structs each element in turn, and a nested struct its own layout.
 */
public final class DataDecoder {

    private DataDecoder() {
    }

    // ---------------------------------------------------------------- text buffers

    /** The text in a zero-ended buffer; "" for null. */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        return new String(data, 0, end, StandardCharsets.UTF_8);
    }

    public static String decode(byte[] data) {
        return bytesToString(data);
    }

    /** The text in a zero-ended buffer in the given charset; "" for null or an unknown charset. */
    public static String decode(byte[] data, String charset) {
        if (data == null) {
            return "";
        }
        int end = 0;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        try {
            return new String(data, 0, end, charset);
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    public static String toStr(byte[] data) {
        return bytesToString(data);
    }

    public static String toText(byte[] data) {
        return bytesToString(data);
    }

    public static String decodeName(byte[] data) {
        return bytesToString(data);
    }

    public static String sdkBytesToString(byte[] data) {
        return bytesToString(data);
    }

    /** The JSON text the SDK returned in a buffer, without the zero end and surrounding blanks. */
    public static String bytesToJsonString(byte[] data) {
        return bytesToString(data).trim();
    }

    /** The file name a downloaded record is cached under: the device's name with path separators replaced. */
    public static String cacheFileName(byte[] fileName) {
        String name = bytesToString(fileName);
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    /** Percent-escaped text decoded with the given charset; the text itself when it can't be decoded. */
    public static String decode(String text, String charset) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, charset);
        } catch (Exception e) {
            return text;
        }
    }

    /** An account or password as the SDK takes it: without surrounding blanks; "" for null. */
    public static String decode(String text) {
        return text == null ? "" : text.trim();
    }

    /** An account as the SDK takes it: blanks removed, an e-mail address in lower case. */
    public static String normalizeAccount(String account) {
        if (account == null) {
            return "";
        }
        String value = account.trim();
        if (value.contains("@")) {
            value = value.toLowerCase(Locale.ROOT);
        }
        return value;
    }

    /**
     * Reads the zero-ended string that starts at {@code start}; {@code next[0]} gets the position
     * after its zero byte (the start of the next string).
     */
    public static String readString(byte[] data, int start, int[] next) {
        if (data == null || start >= data.length) {
            if (next != null && next.length > 0) {
                next[0] = data == null ? start : data.length;
            }
            return "";
        }
        int end = start;
        while (end < data.length && data[end] != 0) {
            end++;
        }
        if (next != null && next.length > 0) {
            next[0] = Math.min(end + 1, data.length);
        }
        return new String(data, start, end - start, StandardCharsets.UTF_8);
    }

    /** Writes the text into the buffer, zero-ended and cut to fit; the rest is cleared. */
    public static void copyString(byte[] target, String value) {
        if (target == null) {
            return;
        }
        java.util.Arrays.fill(target, (byte) 0);
        if (value == null) {
            return;
        }
        byte[] src = value.getBytes(StandardCharsets.UTF_8);
        int n = Math.min(src.length, target.length - 1);
        while (n > 0 && n < src.length && (src[n] & 0xC0) == 0x80) {
            n--;
        }
        System.arraycopy(src, 0, target, 0, n);
    }

    public static void setValue(byte[] target, String value) {
        copyString(target, value);
    }

    public static void writeString(byte[] target, String value) {
        copyString(target, value);
    }

    public static void setBytes(byte[] target, String value) {
        copyString(target, value);
    }

    /** Copies one buffer into another as far as both reach; the rest of the target is cleared. */
    public static void copyBytes(byte[] target, byte[] source) {
        if (target == null) {
            return;
        }
        java.util.Arrays.fill(target, (byte) 0);
        if (source != null) {
            System.arraycopy(source, 0, target, 0, Math.min(source.length, target.length));
        }
    }

    public static void setBytes(byte[] target, byte[] source) {
        copyBytes(target, source);
    }

    public static void copyInto(byte[] target, byte[] source) {
        copyBytes(target, source);
    }

    // ---------------------------------------------------------------- numbers in strings

    /** A decimal or "0x" hexadecimal number; 0 when there is none. */
    public static long stringToLong(String value) {
        if (value == null) {
            return 0;
        }
        String v = value.trim();
        try {
            if (v.startsWith("0x") || v.startsWith("0X")) {
                return Long.parseLong(v.substring(2), 16);
            }
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public static int stringToInt(String value) {
        return (int) stringToLong(value);
    }

    public static int parseInt(String value) {
        return (int) stringToLong(value);
    }

    public static int hexToInt(String value) {
        if (value == null) {
            return 0;
        }
        String v = value.trim();
        if (v.startsWith("0x") || v.startsWith("0X")) {
            v = v.substring(2);
        }
        try {
            return (int) Long.parseLong(v, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int decodeValue(String value) {
        return hexToInt(value);
    }

    public static long parseNumber(String value) {
        return stringToLong(value);
    }

    /** A size the device reports as a "0x" hexadecimal or decimal number (in MB). */
    public static long parseSize(String value) {
        return stringToLong(value);
    }

    /** The way device configs write flags and numbers: "0x" and eight hexadecimal digits. */
    public static String intToHex(int value) {
        return String.format(Locale.ROOT, "0x%08X", value);
    }

    public static String formatInt(int value) {
        return intToHex(value);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    // ---------------------------------------------------------------- structs

    private static List<Field> structFields(Class<?> cls) {
        List<Field> indexed = new ArrayList<>();
        List<Field> plain = new ArrayList<>();
        for (Field f : cls.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getDeclaringClass() == Object.class) {
                continue;
            }
            if (fieldIndex(f) >= 0) {
                indexed.add(f);
            } else {
                plain.add(f);
            }
        }
        Collections.sort(indexed, (a, b) -> Integer.compare(fieldIndex(a), fieldIndex(b)));
        indexed.addAll(plain);
        return indexed;
    }

    private static int fieldIndex(Field f) {
        String n = f.getName();
        if (!n.startsWith("st_")) {
            return -1;
        }
        int end = n.indexOf('_', 3);
        if (end < 0) {
            return -1;
        }
        try {
            return Integer.parseInt(n.substring(3, end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void write(ByteBuffer out, Class<?> type, Object value) throws IllegalAccessException {
        if (type == byte[].class) {
            out.put((byte[]) value);
        } else if (type == int.class) {
            out.putInt((Integer) value);
        } else if (type == long.class) {
            out.putLong((Long) value);
        } else if (type == short.class) {
            out.putShort((Short) value);
        } else if (type == char.class) {
            out.putChar((Character) value);
        } else if (type == byte.class) {
            out.put((Byte) value);
        } else if (type == boolean.class) {
            out.put((byte) (((Boolean) value) ? 1 : 0));
        } else if (type == float.class) {
            out.putFloat((Float) value);
        } else if (type == double.class) {
            out.putDouble((Double) value);
        } else if (type.isArray()) {
            int n = value == null ? 0 : Array.getLength(value);
            for (int i = 0; i < n; i++) {
                write(out, type.getComponentType(), Array.get(value, i));
            }
        } else if (value != null) {
            for (Field f : structFields(type)) {
                write(out, f.getType(), f.get(value));
            }
        }
    }

    private static Object read(ByteBuffer in, Class<?> type, Object current) throws Exception {
        if (type == byte[].class) {
            byte[] target = (byte[]) current;
            in.get(target, 0, Math.min(target.length, in.remaining()));
            return target;
        } else if (type == int.class) {
            return in.remaining() >= 4 ? in.getInt() : current;
        } else if (type == long.class) {
            return in.remaining() >= 8 ? in.getLong() : current;
        } else if (type == short.class) {
            return in.remaining() >= 2 ? in.getShort() : current;
        } else if (type == char.class) {
            return in.remaining() >= 2 ? in.getChar() : current;
        } else if (type == byte.class) {
            return in.hasRemaining() ? in.get() : current;
        } else if (type == boolean.class) {
            return in.hasRemaining() ? in.get() != 0 : current;
        } else if (type == float.class) {
            return in.remaining() >= 4 ? in.getFloat() : current;
        } else if (type == double.class) {
            return in.remaining() >= 8 ? in.getDouble() : current;
        } else if (type.isArray()) {
            int n = current == null ? 0 : Array.getLength(current);
            for (int i = 0; i < n; i++) {
                Object element = Array.get(current, i);
                if (element == null && !type.getComponentType().isPrimitive()) {
                    element = type.getComponentType().getDeclaredConstructor().newInstance();
                }
                Array.set(current, i, read(in, type.getComponentType(), element));
            }
            return current;
        } else {
            Object target = current != null ? current : type.getDeclaredConstructor().newInstance();
            for (Field f : structFields(type)) {
                if (Modifier.isFinal(f.getModifiers()) && f.getType().isPrimitive()) {
                    read(in, f.getType(), f.get(target));
                    continue;
                }
                Object value = read(in, f.getType(), f.get(target));
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(target, value);
                }
            }
            return target;
        }
    }


    /** The struct in the SDK's layout. */
    public static byte[] objectToBytes(Object struct) {
        if (struct == null) {
            return new byte[0];
        }
        try {
            ByteBuffer buffer = ByteBuffer.allocate(64 * 1024).order(ByteOrder.LITTLE_ENDIAN);
            while (true) {
                try {
                    buffer.clear();
                    write(buffer, struct.getClass(), struct);
                    break;
                } catch (java.nio.BufferOverflowException e) {
                    buffer = ByteBuffer.allocate(buffer.capacity() * 4).order(ByteOrder.LITTLE_ENDIAN);
                }
            }
            byte[] out = new byte[buffer.position()];
            buffer.flip();
            buffer.get(out);
            return out;
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] structToBytes(Object struct) {
        return objectToBytes(struct);
    }

    public static byte[] toBytes(Object struct) {
        return objectToBytes(struct);
    }

    public static byte[] toDeviceJson(Object deviceInfo) {
        return objectToBytes(deviceInfo);
    }

    public static byte[] encodeDevice(Object deviceInfo) {
        return objectToBytes(deviceInfo);
    }

    public static byte[] encode(Object struct) {
        return objectToBytes(struct);
    }

    public static byte[] findParams(Object findInfo) {
        return objectToBytes(findInfo);
    }

    /**
     * Fills the struct (or array of structs) from the data, starting at its first byte. Returns the
     * number of bytes read.
     */
    public static int bytesToObject(Object struct, byte[] data) {
        return bytesToObject(struct, data, 0);
    }

    public static int bytesToObject(Object struct, byte[] data, int offset) {
        if (struct == null || data == null || offset >= data.length) {
            return 0;
        }
        try {
            ByteBuffer in = ByteBuffer.wrap(data, offset, data.length - offset).order(ByteOrder.LITTLE_ENDIAN);
            read(in, struct.getClass(), struct);
            return in.position() - offset;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Fills each element of the array in turn; missing elements are created. Returns the bytes read. */
    public static int bytesToObjects(Object[] structs, byte[] data) {
        if (structs == null || data == null) {
            return 0;
        }
        try {
            ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            read(in, structs.getClass(), structs);
            return in.position();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static int decode(Object struct, byte[] data) {
        return bytesToObject(struct, data);
    }

    public static int fillStruct(Object struct, byte[] data) {
        return bytesToObject(struct, data);
    }

    public static int decodeFiles(Object[] files, byte[] data) {
        return bytesToObjects(files, data);
    }

    public static int parseStructArray(Object[] structs, byte[] data) {
        return bytesToObjects(structs, data);
    }

}
