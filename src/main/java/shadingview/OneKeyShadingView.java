package shadingview;

import android.app.Activity;

/**
 * The one-key shading page as its presenter drives it.
 */
public interface OneKeyShadingView {

    Activity getActivity();

    void updateShelterState(boolean isOpen);

    void onToolbarClick(int id);
}
