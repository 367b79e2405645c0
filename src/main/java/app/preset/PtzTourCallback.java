package app.preset;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

/**
 * Host interface for the PTZ tour panel: tour control and progress, loading state, preset editing
 * by index, and raw SDK results tagged with their JSON name.
 */
public interface PtzTourCallback {
    boolean onTourToggle(boolean isPlayMode);

    void onTourName(String name);

    void onTourReset();

    boolean isTourRunning();

    void onAddedToTour(int presetId, int slot);

    boolean isEnabled();

    void onTourResult(Message msg, MsgContent msgContent, String jsonName);

    void onTourStop();

    /** The tour stopped. */
    void onTourStopped();

    void onTourSpeed(int speed);

    /** The tour is running. */
    void onTourRunning();

    /** The waiting state of an operation: its message, and whether it succeeded. */
    void onTourSaved(boolean success, String message);

    /** A preset was added or changed. */
    boolean onPresetSaved(PresetBean preset);

    /** The preset left the tour. */
    void onTourPresetRemoved(int presetId);

    /** The preset with this id was deleted. */
    boolean onPresetDeleted(int presetId);

    void onTourLoaded(PTZTourBean tour);

    void onPresetListLoaded(List<PresetBean> presets);
}
