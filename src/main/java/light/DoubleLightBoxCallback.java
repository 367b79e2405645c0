package light;

import android.content.Context;

/**
 * The double-light box (white and infrared light) of a base-station camera.
 */
public class DoubleLightBoxCallback extends LightBoxCallback {

    public DoubleLightBoxCallback(Context context, String devId) {
        super(context, devId);
    }
}
