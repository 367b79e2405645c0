package app.devset.light;

import android.content.Context;

import light.LightController;

/**
 * Light control of a box camera's bulb (the courtyard double light).
 */
public class BoxCameraBulbController extends LightController {

    public BoxCameraBulbController(Context context, String devId) {
        super(context, devId);
    }
}
