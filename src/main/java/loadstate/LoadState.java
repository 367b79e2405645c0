package loadstate;

/**
 * States of a playback list load, posted as their code through the view model's status live data.
 * The code is readable as a field and as a method.
 */
public enum LoadState {
    LOADING(0),
    SUCCESS(1),
    ERROR(2),
    DATA_EMPTY(3),
    NO_SD_CARD(4),
    NOT_ONLINE(5),
    NOT_SD_PERMISSION(6),
    NOT_CLOUD_PERMISSION(7),
    NOT_OPEN_CLOUD(8),
    CLOUD_EXPIRE(9),
    NO_SUPPORT_CLOUD(10);

    public final int code;

    LoadState(int code) {
        this.code = code;
    }

    public int code() {
        return code;
    }
}
