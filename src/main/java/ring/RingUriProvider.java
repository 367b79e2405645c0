/*
 * Lists the notification sounds offered by the system RingtoneManager, numbering them from 0 in
 * cursor order, and turns a number back into a sound URI or Ringtone. Every lookup queries the
 * list again through getRings, so a number stays meaningful only while the system's list is
 * unchanged. RingInfo and RingItem carry the same data under other getter names.
 */
package ring;

import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's notification sounds, numbered in the order the system lists them, for the alarm
 * and doorbell ring settings. Number -1 (or one past the list) means the default sound.
 */
public class RingUriProvider {

    /** A sound: its number in the list, its title and where it is. */
    public static class Ring {
        private final int index;
        private final String name;
        private final Uri uri;

        public Ring(int index, String name, Uri uri) {
            this.index = index;
            this.name = name;
            this.uri = uri;
        }

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public Uri getUri() {
            return uri;
        }
    }

    public static class RingInfo extends Ring {
        public RingInfo(Ring ring) {
            super(ring.getIndex(), ring.getName(), ring.getUri());
        }

        /**
         * The id is the sound's number in the list.
         */
        public int getId() {
            return getIndex();
        }
    }

    public static class RingItem extends Ring {
        public RingItem(Ring ring) {
            super(ring.getIndex(), ring.getName(), ring.getUri());
        }

        public int getRingNum() {
            return getIndex();
        }

        public String getRingName() {
            return getName();
        }
    }

    public static List<Ring> getRings(Context context) {
        List<Ring> rings = new ArrayList<>();
        // No context gives an empty list, which makes getUri fall back to the default sound.
        if (context == null) {
            return rings;
        }
        RingtoneManager manager = new RingtoneManager(context);
        // Only notification sounds are listed, matching the default type used in getUri.
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = null;
        try {
            cursor = manager.getCursor();
            int i = 0;
            while (cursor != null && cursor.moveToNext()) {
                // The running count i is both the Ring's number and the cursor position passed to
                // getRingtoneUri, so number n is row n.
                rings.add(new Ring(i, cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), manager.getRingtoneUri(i)));
                i++;
            }
        } catch (RuntimeException e) {
            // no sounds to list
        } finally {
            // The cursor is closed even when reading fails, and the sounds read so far are still
            // returned.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rings;
    }

    public static List<RingInfo> getRingList(Context context) {
        List<RingInfo> list = new ArrayList<>();
        for (Ring ring : getRings(context)) {
            list.add(new RingInfo(ring));
        }
        return list;
    }

    public static List<RingItem> getRingItems(Context context) {
        List<RingItem> list = new ArrayList<>();
        for (Ring ring : getRings(context)) {
            list.add(new RingItem(ring));
        }
        return list;
    }

    /** The sound with this number, or the default notification sound. */
    public static Uri getUri(Context context, int index) {
        List<Ring> rings = getRings(context);
        // With 5 sounds, numbers 0 to 4 pick one, while -1 or 5 give the default notification URI.
        if (index >= 0 && index < rings.size()) {
            return rings.get(index).getUri();
        }
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    public static Uri getRingUri(Context context, int index) {
        return getUri(context, index);
    }

    public static Ringtone getRingtone(Context context, int index) {
        Uri uri = getUri(context, index);
        // A null context or URI yields null without calling RingtoneManager.
        return uri == null || context == null ? null : RingtoneManager.getRingtone(context, uri);
    }

    public static Ringtone getDefaultRingtone(Context context) {
        // -1 always falls through getUri to the default notification sound.
        return getRingtone(context, -1);
    }
}
