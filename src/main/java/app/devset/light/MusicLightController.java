package app.devset.light;

import android.content.Context;

import light.LightController;

/**
 * Light control of a music light bulb.
 */
public class MusicLightController extends LightController {

    public MusicLightController(Context context, String devId) {
        super(context, devId);
    }
}
