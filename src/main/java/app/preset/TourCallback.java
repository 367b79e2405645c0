package app.preset;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.util.List;

/**
 * The preset pages as their presenter reports to them: sensor list, preset saved or deleted,
 * waiting state, and raw SDK results tagged with their JSON name.
 */
public interface TourCallback {
    boolean onSensorListLoaded(List<SensorDevCfgList> sensors);

    boolean isEnabled();

    void onTourResult(Message msg, MsgContent msgContent, String jsonName);

    /** The operation under way ended (its waiting state closes). */
    void onTourReset();

    void onFailed();

    /** The waiting state of an operation: its message, and whether the user may close it. */
    void onTourSaved(boolean success, String message);

    void onTourIndex(int index);

    /** The preset with this id was deleted; true when the page is done with it. */
    boolean onPresetDeleted(int index);

    /** The preset was saved on the device; true when the page is done with it. */
    boolean onPresetSaved(PresetBean preset);

    void onTourLoaded(PTZTourBean tour);
}
