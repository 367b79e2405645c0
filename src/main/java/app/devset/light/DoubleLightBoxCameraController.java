package app.devset.light;

import android.content.Context;

import light.LightController;

/**
 * Light control of a box camera with a double-light box.
 */
public class DoubleLightBoxCameraController extends LightController {

    public DoubleLightBoxCameraController(Context context, String devId) {
        super(context, devId);
    }
}
