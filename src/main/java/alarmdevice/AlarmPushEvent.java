package alarmdevice;

/** Posted on the event bus when a device's alarm push settings change. */
public class AlarmPushEvent {
}
