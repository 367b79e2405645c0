package listener;

/**
 * Asked to let the user pick a time: type 1 is the start and 2 the end of a span, with the time
 * shown first.
 */
public interface TimePickerListener {

    void showTimePicker(int type, int minute, int hour);
}
