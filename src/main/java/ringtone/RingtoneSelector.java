/*
 * Keeps one process-wide instance that stores the chosen alarm sound's URI as a string in a
 * private preferences file; select and setRingUri perform the same write.
 */
package ringtone;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

/** The sound the app's alarm notifications play, as the user picked it (kept in the app's preferences). */
public class RingtoneSelector {

    private static final String PREFS = "ringtone";
    private static final String KEY_URI = "alarm_ring_uri";
    private static RingtoneSelector instance;

    private final SharedPreferences prefs;

    private RingtoneSelector(Context context) {
        // The application context is used, so the instance keeps no reference to the Context
        // passed in.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized RingtoneSelector getInstance(Context context) {
        if (instance == null) {
            instance = new RingtoneSelector(context);
        }
        return instance;
    }

    public void setRingUri(Uri uri) {
        // A null URI stores null under the key; apply() writes in the background.
        prefs.edit().putString(KEY_URI, uri == null ? null : uri.toString()).apply();
    }

    public void select(Uri uri) {
        setRingUri(uri);
    }
}
