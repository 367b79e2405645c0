package guide;

import android.app.Activity;
import android.content.Context;

/**
 * The page that shows the start-up guide or the start-up ad (the welcome page), as the start-up
 * controller drives it.
 */
public interface GuideHost {

    Activity getActivity();

    /** Shows (true) the guide pages. */
    void showGuide(boolean show);

    default Context getContext() {
        return getActivity();
    }

    /** The ad is turned off while the guide is shown, and the guide shows in its place. */
    default void setAdEnabled(boolean enabled) {
        showGuide(!enabled);
    }
}
