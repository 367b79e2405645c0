package app.common;

import android.content.Context;

import java.util.Locale;

public class LocaleUtils {

    /**
     * True when the context's current locale is a Chinese one (language "zh", any region).
     */
    public static boolean isChineseLocale(Context context) {
        Locale locale = context == null ? Locale.getDefault()
                : context.getResources().getConfiguration().locale;
        return locale != null && "zh".equalsIgnoreCase(locale.getLanguage());
    }
}
