package app.contract;

import com.lib.IFunSDKResult;

import java.util.List;

/**
 * The wireless pairing page's presenter: a base station's remote (pairing) mode and its channels'
 * titles.
 */
public interface ChannelController extends IFunSDKResult {

    /** Turns the base station's pairing mode on or off. */
    void setRemoteControl(boolean on);

    boolean isRemoteControlOn();

    /** Asks the base station for its channel titles (and the channels' states). */
    void requestChannelTitles();

    /** The titles last read, or null before they arrived. */
    List<String> getChannelTitles();

    /** Renames a channel; false when the titles are not known or there is no such channel. */
    boolean setChannelTitle(int channelId, String name);

    void release();
}
