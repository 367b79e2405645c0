package app.preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * The preset panel's presenter: loads a device channel's presets and tour, adds, moves, calls and
 * deletes presets, and puts them into (or out of) the tour and runs it.
 */
public interface PresetPanelCallback {
    /** Loads the presets and the tour of the device channel. */
    void load();

    void onStop();

    void onAttach(Context context);

    /** Takes the preset out of the tour. */
    void removeFromTour(int presetId, int tourId);

    /** Saves the camera's current position as the preset (its new location). */
    void savePresetPosition(PresetBean preset);

    /** Deletes the preset. */
    void deletePreset(int presetId);

    void stopTour();

    /** Puts the preset into the tour at the slot. */
    void addToTour(int presetId, int tourId, int slot);

    /** Adds a preset at the camera's current position under the id and name. */
    void addPreset(int presetId, String name);

    /** Starts the tour. */
    void startTour(int tourId);

    /** Sets the preset with this number at the camera's current position (the number pad's add key). */
    void addNumberedPreset(int presetId);

    /** Turns the camera to the preset. */
    void gotoPreset(int presetId);

    void onSpeedChanged(int speed);

    boolean isEditMode();

    void onShow();
}
