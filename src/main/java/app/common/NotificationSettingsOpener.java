/*
 * Sends the user to this app's pages in the system settings. Each public method returns at once
 * for a null context and builds the intent for the running Android version. It then hands the
 * intent to start, which launches it in a new task and falls back to the general settings page
 * when the launch throws.
 */
package app.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/** Opens the system settings pages of this app: notifications, app details, installing unknown apps. */
public class NotificationSettingsOpener {

    public static void open(Context context) {
        if (context == null) {
            return;
        }
        Intent intent;
        // From Android 8 the per-app notification page exists and takes the package as an extra;
        // older versions get the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        }
        start(context, intent);
    }

    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null)));
    }

    public static void openInstallSettings(Context context) {
        if (context == null) {
            return;
        }
        // Below Android 8 there is no per-app unknown-sources page, so the app details page is
        // shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            start(context, new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.fromParts("package", context.getPackageName(), null)));
        } else {
            openAppSettings(context);
        }
    }

    private static void start(Context context, Intent intent) {
        // A new task is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
