package common;

import java.util.Calendar;

/** Date checks on calendars. */
public final class DateUtils {
    private DateUtils() {
    }

    /** Whether the calendar falls on the phone's current day; null is never today. */
    public static boolean isToday(Calendar calendar) {
        if (calendar == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }
}
