/*
 * Reports the kind of active network as a small code. getNetworkType reads the active network from
 * the connectivity service and maps its type to that code, and getNetworkState returns the same
 * value.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The kind of network the phone uses: 0 none, 1 Wi-Fi, 2 mobile data, 3 other.
 */
public final class NetworkUtils2 {

    private NetworkUtils2() {
    }

    @SuppressWarnings("deprecation")
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network not yet connected all
        // give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            default:
                return 3;
        }
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }
}
