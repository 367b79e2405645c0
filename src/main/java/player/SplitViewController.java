package player;

import android.content.Context;
import android.view.ViewGroup;

import am.ChannelController;
import wc.FishEyeFrameSource;

/**
 * One half of a split multi-channel picture: a window bound to the full stream's play handle that
 * shows one channel's region of it.
 */
public class SplitViewController extends ChannelController {

    private final String devId;

    public SplitViewController(Context context, int mode, ViewGroup parent, FishEyeFrameSource playInfo, String devId) {
        super(context, mode, parent);
        this.devId = devId;
        if (playInfo != null) {
            setPlayInfo(playInfo);
        }
    }

    public String getSplitDevId() {
        return devId;
    }
}
