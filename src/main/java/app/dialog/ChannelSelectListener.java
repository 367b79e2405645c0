/*
 * Receives the channel value tapped in the channel picker; -1 stands for the all-channels entry.
 */
package app.dialog;

public interface ChannelSelectListener {
    void onChannelSelected(int channelIndex);
}
