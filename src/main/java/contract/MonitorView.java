package contract;

import android.content.Context;

/**
 * The function panel under the single-device live view as its device model sees it.
 */
public interface MonitorView {

    Context getContext();

    /** Whether the panel is on screen and can take results. */
    boolean isAvailable();

    /** Whether the screen shows one window of a split view. */
    boolean isMultiWinVisible();

    /** The result of setting the current position as watch point. */
    void onWatchSet(boolean isSucc);
}
