package ib;

import com.lib.FunSDK;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the app shows and reads them.
 */
public final class DateFormatter {

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
            "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd"};

    private DateFormatter() {
    }

    public static String format(Calendar calendar, String pattern) {
        return calendar == null ? "" : format(calendar.getTime(), pattern);
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** A moment as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long millis) {
        return format(new Date(millis), "yyyy-MM-dd HH:mm:ss");
    }

    /** A time of day or a length in seconds as "HH:mm:ss". */
    public static String formatTime(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.ROOT, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** A short length in seconds as "mm:ss". */
    public static String formatSeconds(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    /** A call's length: "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatDuration(int seconds) {
        return seconds >= 3600 ? formatTime(seconds) : formatSeconds(seconds);
    }

    /** An interval in seconds as text: seconds under a minute, else whole minutes. */
    public static String formatInterval(int seconds) {
        if (seconds < 60) {
            return seconds + FunSDK.TS("second");
        }
        return seconds / 60 + FunSDK.TS("minute");
    }

    /** The date of a moment as "yyyy-MM-dd". */
    public static String formatMillis(long millis) {
        return format(new Date(millis), "yyyy-MM-dd");
    }

    /** A date or date-time text in any of the app's forms; null when it is none of them. */
    public static Calendar parse(String text) {
        if (text == null) {
            return null;
        }
        for (String p : PATTERNS) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.ROOT);
                f.setLenient(false);
                Date d = f.parse(text.trim());
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                return c;
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    public static Calendar parseDateTime(String text) {
        return parse(text);
    }

    public static Calendar parseDate(String text) {
        return parse(text);
    }

    public static Calendar parseCalendar(String text) {
        return parse(text);
    }

    public static Calendar parseAlarmCalendar(String text) {
        return parse(text);
    }

    /** Days from the date to today: 0 today, 1 yesterday, negative for days to come. */
    public static int daysFromToday(Calendar calendar) {
        if (calendar == null) {
            return 0;
        }
        Calendar day = (Calendar) calendar.clone();
        clearTime(day);
        Calendar today = Calendar.getInstance();
        clearTime(today);
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
    }

    public static int dayOffset(Calendar calendar) {
        return daysFromToday(calendar);
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }

    /** Hours, minutes and seconds (as text) as seconds of the day. */
    public static long toSeconds(String hours, String minutes, String seconds) {
        return num(hours) * 3600L + num(minutes) * 60L + num(seconds);
    }

    public static long toSecondsOfDay(String hours, String minutes, String seconds) {
        return toSeconds(hours, minutes, seconds);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
