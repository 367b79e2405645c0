package light;

import android.content.Context;

/**
 * The light box of a base-station camera, as its play window hands it the device's answers.
 */
public class LightBoxCallback {

    protected final Context context;
    protected final String devId;

    public LightBoxCallback(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
