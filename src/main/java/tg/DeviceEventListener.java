package tg;

import android.view.ViewGroup;

/**
 * The base-station live view screen as its monitor fragment and bottom panel call it. Where
 * the screen names a request differently, the request passes on to that name, which the screen
 * implements.
 */
public interface DeviceEventListener {

    // ---- windows ----

    default boolean isSingleWnd() {
        return isSingleWindow();
    }

    boolean isSingleWindow();

    default int getWndCount() {
        return getWindowCount();
    }

    int getWindowCount();

    default void switchWndCount(int count) {
        onSplitCountChanged(count);
    }

    void onSplitCountChanged(int count);

    boolean isPlaying();

    void selectDevice(String devId);

    // ---- PTZ and zoom ----

    void sendPtzCtrl(int command, boolean stop);

    void ctrlPtz(int command, boolean start);

    default void setPtzSupported(boolean supported) {
        setPtzVisible(supported);
    }

    void setPtzVisible(boolean visible);

    void zoomIn();

    void onZoomInClick();

    // ---- panels ----

    default void bindLightLayout(ViewGroup layout, boolean shown) {
        onExtendChanged(layout, shown);
    }

    void onExtendChanged(ViewGroup layout, boolean shown);

    default void onLightClick(boolean visible) {
        onLightVisibleChanged(visible);
    }

    void onLightVisibleChanged(boolean visible);

    default void onBottomPanelHidden() {
        onDismissFunctionView();
    }

    void onDismissFunctionView();

    void onTabChanged();

    void updateFunctionViews();

    boolean isIntercomMode();

    // ---- playback speed ----

    int getPlaySpeed();

    void setPlaySpeed(int speed);
}
