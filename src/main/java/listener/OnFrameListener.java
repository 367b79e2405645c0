package listener;

/**
 * Told a player's state changes: device, what changed (6 stopped, 7 started, -1 failed), the
 * channel and the new state. The player calls onStatusChanged; an implementation overrides
 * whichever of these methods it names the event by.
 */
public interface OnFrameListener {

    default void onStatusChanged(String devId, int type, int channel, int state) {
        onDeviceEvent(devId, type, channel, state);
    }

    default void onDeviceEvent(String devId, int type, int channel, int state) {
        onPlayState(devId, type, channel, state);
    }

    default void onPlayState(String devId, int type, int channel, int state) {
        onPlayerEvent(devId, type, channel, state);
    }

    default void onPlayerEvent(String devId, int type, int channel, int state) {
        onDeviceSelected(devId, type, channel, state);
    }

    default void onDeviceSelected(String devId, int type, int channel, int state) {
    }
}
