package player;

import wc.FishEyeFrameSource;

/**
 * A player whose one stream carries several channels, which split windows show one each.
 */
public interface MultiChannelController {

    /** What a split window plays to show the channel. */
    FishEyeFrameSource getChannelPlayInfo(int channel);
}
