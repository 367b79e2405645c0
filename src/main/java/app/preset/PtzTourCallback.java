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

    void onTourStep(int currentPoint, int totalPoints);

    boolean isAvailable();

    void onTourResult(Message msg, MsgContent msgContent, String jsonName);

    void onTourStop();

    void onDismiss();

    void onTourSpeed(int speed);

    void onTourTipsShow();

    void showLoading(boolean show, String tips);

    boolean addTourPreset(PresetBean preset);

    void onPresetSelected(int index);

    boolean deletePreset(int index);

    void onTourLoaded(PTZTourBean tour);

    void onPresetListLoaded(List<PresetBean> presets);
}
