package gg;

/**
 * Told that another channel (or group of channels) was chosen. Both the live view's window grid
 * listener and the playback host carry it; a screen that is both gets one method.
 */
public interface ChannelChangeListener {

    default void onChannelChanged(int channel) {
    }
}
