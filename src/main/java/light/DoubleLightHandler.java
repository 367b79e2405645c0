package light;

import android.content.Context;

/**
 * Light control of a base-station camera with a double-light box.
 */
public class DoubleLightHandler extends LightController {

    public DoubleLightHandler(Context context, String devId) {
        super(context, devId);
    }
}
