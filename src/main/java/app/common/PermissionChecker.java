package app.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.mobile.main.MyApplication;

import ib.ScreenUtils;
import util.PreferenceHelper;

/**
 * Permissions and switches the app depends on (notifications, pop-ups, Bluetooth, location,
 * camera and microphone), the user's agreement to the privacy policy, and the addresses of the
 * policy pages (on the app's server: setting APP_SERVER, by default this machine).
 */
public final class PermissionChecker {

    private PermissionChecker() {
    }

    private static boolean granted(Context context, String... permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // ------------------------------------------------------------ privacy agreement

    public static boolean isPrivacyAgreed(Context context) {
        return PreferenceHelper.getInstance(context).getBoolean("privacy_policy_agreed", false);
    }

    public static void setPrivacyAgreed(Context context, boolean agreed) {
        PreferenceHelper.getInstance(context).putBoolean("privacy_policy_agreed", agreed);
    }

    private static String page(Context context, String path) {
        String server = AppConfig.getValue(context, "APP_SERVER");
        if (TextUtils.isEmpty(server)) {
            server = "http://localhost:8080";
        }
        return server + path + (path.contains("?") ? "&" : "?") + "lang=" + ScreenUtils.getUrlLocale()
                + "&app=" + context.getPackageName();
    }

    public static String getPrivacyPolicyUrl(Context context) {
        return page(context, "/h5/privacy");
    }

    public static String getServiceAgreementUrl(Context context) {
        return page(context, "/h5/agreement");
    }

    public static String getUserAgreementUrl(Context context) {
        return getServiceAgreementUrl(context);
    }

    /** The page listing the personal data the app collects ("collection") or shares ("share"). */
    public static String getPersonalInfoUrl(Context context, String kind) {
        return page(context, "/h5/personal-info?type=" + kind);
    }

    // ------------------------------------------------------------ notifications and pop-ups

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Sends the user to the notification settings when the app may not notify. */
    public static void requestPush(Context context) {
        if (!isNotificationEnabled(context)) {
            openNotificationSettings(context);
        }
    }

    /** Whether the app may show windows over other apps (needed for ringing pop-ups). */
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static boolean isPopUpWindowAllowed(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean isBackgroundPopAllowed(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean hasBgPopPermission(Context context) {
        return canDrawOverlays(context);
    }

    // ------------------------------------------------------------ Bluetooth and location

    @SuppressWarnings("deprecation")
    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isBluetoothGranted() {
        Context c = MyApplication.getInstance();
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? granted(c, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                : granted(c, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Location permission (Bluetooth and Wi-Fi scans need it). */
    public static boolean isGranted(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Whether the phone's location service is on. */
    public static boolean isEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    // ------------------------------------------------------------ camera, microphone, storage

    /** Camera and microphone, which video calls need. */
    public static boolean isGranted() {
        return granted(MyApplication.getInstance(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The permissions every page needs: camera and microphone. */
    public static boolean isBasicGranted(Context context) {
        return granted(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Further permissions: notifications and location. */
    public static boolean isExtraGranted(Context context) {
        return isNotificationEnabled(context) && isGranted(context);
    }
}
