package view;

import android.content.Context;

/**
 * The device abilities page as its presenter drives it.
 */
public interface AbilityView {

    Context getContext();

    /** The abilities were read from the device. */
    void setAbilitiesLoaded(boolean loaded);
}
