package light;

import android.content.Context;

/**
 * The light control a play window offers for its device; which kind it is tells the page which
 * light and sound controls to show.
 */
public abstract class LightController {

    protected final Context context;
    protected final String devId;

    protected LightController(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
