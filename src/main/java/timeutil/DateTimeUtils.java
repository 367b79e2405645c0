package timeutil;

import java.util.Calendar;
import java.util.Locale;

/**
 * A reservation's date and time as the device keeps it ("yyyy-MM-dd HH:mm:ss") and as the pickers
 * hold it ({year, month 1-12, day, hour, minute}).
 */
public final class DateTimeUtils {

    private DateTimeUtils() {
    }

    /** {year, month, day, hour, minute}; now when the text can't be read. */
    public static int[] parseDateTime(String dateTime) {
        int[] values = new int[5];
        try {
            String[] parts = dateTime.trim().split("[- :]");
            for (int i = 0; i < values.length; i++) {
                values[i] = Integer.parseInt(parts[i]);
            }
            return values;
        } catch (RuntimeException e) {
            Calendar now = Calendar.getInstance();
            return new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                    now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)};
        }
    }

    /** "yyyy-MM-dd HH:mm", with ":00" seconds when withSeconds. */
    public static String formatDateTime(boolean withSeconds, int[] values) {
        String text = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d", values[0], values[1], values[2], values[3], values[4]);
        return withSeconds ? text + ":00" : text;
    }
}
