package control;

/**
 * Receives a call reservation's time values (year, month, day, hour, minute) as an array, and its
 * four call-mode flags (bell, capture, message push, record).
 */
public interface ControlListener {

    void setTimeValues(int[] timeValues);

    void setControlFlags(boolean bell, boolean capture, boolean msgPush, boolean record);
}
