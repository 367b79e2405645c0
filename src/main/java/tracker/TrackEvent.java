package tracker;

/**
 * Events of the alarm translation sync that the app reports through app.event.EventTracker,
 * which records an event under its name ({@link #toString()}).
 */
public enum TrackEvent {

    FULL_GET_PMS_TRANSLATE(700001, "full_get_pms_translate"),
    FULL_GET_PMS_TRANSLATE_SUCCESS(700002, "full_get_pms_translate_success"),
    INCREMENT_GET_PMS_TRANSLATE(700003, "increment_get_pms_translate"),
    INCREMENT_GET_PMS_TRANSLATE_SUCCESS(700004, "increment_get_pms_translate_success");

    private final int code;
    private final String eventName;

    TrackEvent(int code, String eventName) {
        this.code = code;
        this.eventName = eventName;
    }

    public int getCode() {
        return code;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public String toString() {
        return eventName;
    }
}
