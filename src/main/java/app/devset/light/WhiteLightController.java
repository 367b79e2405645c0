package app.devset.light;

import android.content.Context;

import light.LightController;

/**
 * Light control of a camera's white light. A device whose light comes with its low-power or alert
 * functions (not the basic white-light ability) is built with basicLight false.
 */
public class WhiteLightController extends LightController {

    private final boolean basicLight;

    public WhiteLightController(Context context, String devId) {
        this(context, devId, true);
    }

    public WhiteLightController(Context context, String devId, boolean basicLight) {
        super(context, devId);
        this.basicLight = basicLight;
    }

}
