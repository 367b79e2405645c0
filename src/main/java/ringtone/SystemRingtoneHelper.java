package ringtone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * The name of the phone's notification sound that alarm pushes use.
 */
public class SystemRingtoneHelper {

    private static SystemRingtoneHelper instance;

    private SystemRingtoneHelper() {
    }

    public static synchronized SystemRingtoneHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SystemRingtoneHelper();
        }
        return instance;
    }

    /** The title of the default notification sound; null when there is none. */
    public String getTitle(Context context) {
        try {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
            if (uri == null) {
                return null;
            }
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            return ringtone == null ? null : ringtone.getTitle(context);
        } catch (Exception e) {
            return null;
        }
    }

    public String getRingName(Context context) {
        return getTitle(context);
    }
}
