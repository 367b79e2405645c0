package listener;

/** Told when a live-view panel (presets, tour, PTZ) is shown or hidden, so the page lays itself out around it. */
public interface PresetPanelListener {
    void onPanelVisibilityChanged(boolean visible);
}
