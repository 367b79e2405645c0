package com.sydevia.activity.playback;

/**
 * Device-storage playback of a device whose picture stands upright (doorbells and the like): the
 * same screen with a taller video window.
 */
public class PlayBackPortraitActivity extends PlayBackActivity {

    /** The video window's height to width: 4 to 3 here. */
    @Override
    public int[] windowHeightRatio() {
        return new int[]{4, 3};
    }
}
