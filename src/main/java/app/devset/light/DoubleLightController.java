package app.devset.light;

import android.content.Context;

import light.LightController;

/**
 * Light control of a double-light bulb (white and infrared light switched together).
 */
public class DoubleLightController extends LightController {

    public DoubleLightController(Context context, String devId) {
        super(context, devId);
    }
}
