package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times as the device writes them. */
public class TimeUtil {

    /** Reads a device time "yyyy-MM-dd HH:mm:ss"; null when the text is no such time. */
    public static Date parseTime(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
