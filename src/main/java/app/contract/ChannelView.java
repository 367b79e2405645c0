package app.contract;

import android.content.Context;

/** The wireless pairing page as its presenter ({@link ChannelController}) reports to it. */
public interface ChannelView {

    Context getContext();

    /** The base station entered pairing mode. */
    void onPairingStarted();

    /** The base station left pairing mode. */
    void onPairingStopped();

    void onPairStateChanged(int state);

    void onPairError(int errorCode);

    /** A channel title was saved (or not). */
    void onSaveChannelTitleResult(boolean success);

    /** A channel of the base station went on- or offline (or another state). */
    void onChannelStateChanged(int channel, int state);
}
