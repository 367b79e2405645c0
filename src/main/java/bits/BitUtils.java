package bits;

/**
 * Reads a day's record map: one byte for each two minutes, the low four bits for the first
 * minute and the high four for the second; a non-zero half means a recording in that minute.
 */
public final class BitUtils {

    private BitUtils() {
    }

    /** The minute of the day of the first recorded minute in byte {@code index}; -1 when none. */
    public static int getRecordPosition(int index, byte value) {
        if ((value & 0x0F) != 0) {
            return index * 2;
        }
        if ((value & 0xF0) != 0) {
            return index * 2 + 1;
        }
        return -1;
    }
}
