package app.preset;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

/**
 * Host interface for tour setup: sensor list, preset add and delete by index, loading state, and
 * raw SDK results tagged with their JSON name.
 */
public interface TourCallback {
    boolean onSensorListLoaded(List<SensorDevCfgList> sensors);

    boolean isAvailable();

    void onTourResult(Message msg, MsgContent msgContent, String jsonName);

    void onDismiss();

    void onFailed();

    void showLoading(boolean show, String tips);

    void onPresetSelected(int index);

    boolean deletePreset(int index);

    boolean addPreset(PresetBean preset);

    void onTourLoaded(PTZTourBean tour);
}
