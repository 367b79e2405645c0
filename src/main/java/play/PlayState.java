package play;

/**
 * The SD card state a device's play task reports before a record search: the card is missing
 * (0) or failed (-1), still loading (2, or -2 while not yet known) or ready (1).
 */
public class PlayState {

    public static final int STATUS_UNKNOWN = -2;
    public static final int STATUS_ERROR = -1;
    public static final int STATUS_NO_CARD = 0;
    public static final int STATUS_READY = 1;
    public static final int STATUS_LOADING = 2;

    /** Hears each change of the state. */
    public interface PlayStatusListener {
        void onStatusChanged(int status, int mediaSource, int channelId, int mediaType, int oldStatus);
    }
}
