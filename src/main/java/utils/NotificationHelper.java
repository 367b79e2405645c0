package utils;

import android.content.Context;

import common.NotifyUtils;

/** Shows a plain notification that opens the named activity (as NotifyUtils does). */
public final class NotificationHelper {
    public static final NotificationHelper instance = new NotificationHelper();

    private NotificationHelper() {
    }

    public void showNotification(Context context, String channelId, int notifyId, String text,
                                 String activityClassName) {
        NotifyUtils.instance.showNotification(context, channelId, notifyId, text, activityClassName);
    }
}
