package lens;

import android.content.Context;

import com.mobile.main.DataCenter;

import util.PreferenceHelper;

/**
 * The extra lenses (sensors) of the current base-station channel, as its abilities were stored
 * ("MultiLensTwoSensor"/"MultiLensThreeSensor" + device + channel).
 */
public class ExtraLensHelper {

    private final Context context;
    private int selectedLens = -1;

    public ExtraLensHelper(Context context) {
        this.context = context;
    }

    /** The lenses beside the main one: 2 for a three-sensor camera, 1 for two sensors, else 0. */
    public int getLensCount() {
        String devId = DataCenter.getInstance().getCurrentDevId();
        int channel = DataCenter.getInstance().getCurrentChannel();
        PreferenceHelper prefs = PreferenceHelper.getInstance(context);
        if (prefs.getBoolean("MultiLensThreeSensor" + devId + channel, false)) {
            return 2;
        }
        return prefs.getBoolean("MultiLensTwoSensor" + devId + channel, false) ? 1 : 0;
    }

    /** The lens the user picked, or -1 when none was. */
    public int getSelectedLens() {
        return selectedLens;
    }

    public void setSelectedLens(int lens) {
        selectedLens = lens;
    }
}
