/*
 * Receives preset page events: start, stop, attach, index change, preset action.
 */
package app.preset;

import android.content.Context;

import com.lib.sdk.bean.preset.PresetBean;

public interface PresetActionCallback {
    void onStart();

    void onStop();

    void onAttach(Context context);

    void onPresetChanged(int index);

    void onPresetAction(PresetBean preset, boolean isEdit);
}
