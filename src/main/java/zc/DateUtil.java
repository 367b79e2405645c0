package zc;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for keys that change once a day.
 */
public class DateUtil {

    /**
     * Formats a time in milliseconds as the local calendar day, e.g. "2026-12-16".
     */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(timeMillis));
    }
}
