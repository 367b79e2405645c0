package ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.common.AppConfig;
import app.common.NetworkUtils;
import util.PreferenceHelper;

/**
 * The app's ads. No ad service is reachable here, so no ad is ever loaded; what remains is the
 * user's switch and the network check made before an ad request.
 */
public class AdLoader {

    /** Told whether the ad request could go out (false: no network). */
    public interface AdLoadListener {
        void onResult(boolean result);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AdLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Checks that the network is up for the ad request and tells the listener on the main thread. */
    public void load(AdLoadListener listener) {
        final boolean online = NetworkUtils.isNetworkConnected(context);
        if (listener != null) {
            main.post(() -> listener.onResult(online));
        }
    }

    /** Asks for the start-up ad: with no ad service there is none, and none is kept. */
    public static void load(Context context) {
        PreferenceHelper.getInstance(context).remove("start_ad_info");
    }

    /** Whether this build shows ads at all (SUPPORT_GOOGLE_AD). */
    public static boolean isSupported(Context context) {
        return AppConfig.isEnabled(context, "SUPPORT_GOOGLE_AD");
    }

    /** The user's switch for ads (on by default where ads are supported). */
    public static boolean isEnabled(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("google_ad_enabled", true);
    }

    public static void setEnabled(Context context, boolean enabled) {
        PreferenceHelper.getInstance(context).putBoolean("google_ad_enabled", enabled);
    }
}
