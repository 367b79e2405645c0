package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * Network state and the locale facts sign-up pages choose by.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    /** The phone's language is Chinese. */
    public static boolean isChineseLanguage(Context context) {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /** Accounts may be phone numbers: in Chinese, or where this build takes numbers of every country. */
    public static boolean canRegisterByPhone(Context context) {
        return isChineseLanguage(context) || AppConfig.isEnabled(context, "SUPPORT_GLOBAL_TEL");
    }

    /** A phone number is the first choice for an account (Chinese locale). */
    public static boolean isPhonePreferred(Context context) {
        return isChineseLanguage(context);
    }

    /** Only phone numbers are taken (Chinese locale without e-mail fallback). */
    public static boolean isPhoneRequired(Context context) {
        return isChineseLanguage(context) && !AppConfig.isEnabled(context, "SUPPORT_GLOBAL_TEL");
    }

    /** A screen at least 600 dp wide. */
    public static boolean isWideScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }
}
