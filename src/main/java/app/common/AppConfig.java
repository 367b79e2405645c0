package app.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app's build settings: the {@code <meta-data>} entries of the manifest's application
 * (keys such as APP_KEY, SUPPORT_GLOBAL_TEL, FACE_DETECT_SWITCH). A flag is on when its value is
 * true, "true" or a non-zero number; a missing entry reads as null or off.
 */
public final class AppConfig {

    private AppConfig() {
    }

    private static Bundle metaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /** The entry's value as text; null when there is none. */
    public static String getValue(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static String get(Context context, String key) {
        return getValue(context, key);
    }

    public static String getMetaValue(Context context, String key) {
        return getValue(context, key);
    }

    public static String getString(Context context, String key) {
        return getValue(context, key);
    }

    public static boolean isEnabled(Context context, String key) {
        Bundle data = metaData(context);
        Object value = data == null ? null : data.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value != null) {
            String s = value.toString().trim();
            return "true".equalsIgnoreCase(s) || (!s.isEmpty() && s.matches("-?\\d+") && Integer.parseInt(s) != 0);
        }
        return false;
    }

    public static boolean getBoolean(Context context, String key) {
        return isEnabled(context, key);
    }

    public static boolean isFeatureEnabled(Context context, String key) {
        return isEnabled(context, key);
    }

    public static boolean isFlagEnabled(Context context, String key) {
        return isEnabled(context, key);
    }

    public static boolean isSupport(Context context, String key) {
        return isEnabled(context, key);
    }

    public static boolean isSupported(Context context, String key) {
        return isEnabled(context, key);
    }

    /** Whether alarm pictures may be deleted (SUPPORT_DELETE_ALARM_PIC). */
    public static boolean isDeleteSupported(Context context) {
        return isEnabled(context, "SUPPORT_DELETE_ALARM_PIC");
    }

    /** Whether Facebook sign-in is offered (SUPPORT_FACEBOOK_LOGIN). */
    public static boolean isFacebookLoginEnabled(Context context) {
        return isEnabled(context, "SUPPORT_FACEBOOK_LOGIN");
    }

    public static boolean isFacebookSupported(Context context) {
        return isFacebookLoginEnabled(context);
    }

    /** Whether LINE sign-in is offered (SUPPORT_LINE_LOGIN). */
    public static boolean isLineLoginEnabled(Context context) {
        return isEnabled(context, "SUPPORT_LINE_LOGIN");
    }

    public static boolean isLineSupported(Context context) {
        return isLineLoginEnabled(context);
    }

    /** Whether live view shows the network speed (SHOW_NETWORK_SPEED). */
    public static boolean isShowNetworkSpeed(Context context) {
        return isEnabled(context, "SHOW_NETWORK_SPEED");
    }

    /** Whether the record button shows text instead of an icon (USE_TEXT_RECORD_ICON). */
    public static boolean useTextRecordIcon(Context context) {
        return isEnabled(context, "USE_TEXT_RECORD_ICON");
    }

    public static boolean useWordRecordIcon(Context context) {
        return useTextRecordIcon(context);
    }
}
