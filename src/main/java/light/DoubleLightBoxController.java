package light;

import android.content.Context;

/**
 * Light control of the double-light box (white and infrared light).
 */
public class DoubleLightBoxController extends LightController {

    public DoubleLightBoxController(Context context, String devId) {
        super(context, devId);
    }
}
