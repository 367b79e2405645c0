/*
 * A single shared instance posts one notification per call. It first makes sure the channel
 * exists, then wraps the named activity in a pending intent keyed by notifyId, and posts the
 * notification under that same id.
 */
package common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Shows a plain notification on a channel of the app; tapping it opens the named activity.
 */
public final class NotifyUtils {
    public static final NotifyUtils instance = new NotifyUtils();

    private NotifyUtils() {
    }

    public void showNotification(Context context, String channelId, int notifyId, String text,
                                 String activityClassName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the system service nothing can be posted, so the call simply returns.
        if (manager == null) {
            return;
        }
        // Channels exist only from Android 8 (O). The channel is created once, named by its own
        // id, and later calls find it and keep it as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelId,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, activityClassName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // notifyId doubles as the request code, so each id has its own pending intent;
        // FLAG_UPDATE_CURRENT updates an earlier one with the same id.
        PendingIntent pending = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Falls back to a system icon when the app declares none (icon id 0).
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_sys_upload)
                .setContentTitle(text)
                .setContentIntent(pending)
                .setAutoCancel(true);
        // Posting again with the same notifyId replaces the notification shown before, and
        // auto-cancel removes it once tapped.
        manager.notify(notifyId, builder.build());
    }
}
