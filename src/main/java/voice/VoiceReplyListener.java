package voice;

import android.content.Context;

/**
 * What a {@link app.voicereply.VoiceReplyLoader} needs from its owner: a context for its settings
 * and messages, and word that the device supports voice replies.
 */
public interface VoiceReplyListener {

    Context getContext();

    /** The device supports voice replies; its audio list has been asked for. */
    void onVoiceReplySupported();
}
