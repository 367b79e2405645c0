package app.preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

/**
 * Host callbacks for the preset panel: lifecycle, size, PTZ movement, speed, and preset edits
 * addressed by index.
 */
public interface PresetPanelCallback {
    void onStart();

    void onStop();

    void onAttach(Context context);

    void onSizeChanged(int width, int height);

    void onPresetAction(PresetBean preset);

    void onIndexChanged(int index);

    void onClose();

    void onPtzMove(int command, int speed, int step);

    void onPresetRename(int index, String name);

    void onPresetAdd(int index);

    void onPresetDelete(int index);

    void onPresetCall(int index);

    void onSpeedChanged(int speed);

    boolean isEditMode();

    void onShow();
}
