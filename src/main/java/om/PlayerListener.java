package om;

/**
 * Told the dates and times of the record files a playback player found (one date and one time
 * text per file). The player calls onTimeUpdate; an implementation overrides either name.
 */
public interface PlayerListener {

    default void onTimeUpdate(String[] dates, String[] times) {
        onPlayTimeUpdate(dates, times);
    }

    default void onPlayTimeUpdate(String[] dates, String[] times) {
    }
}
