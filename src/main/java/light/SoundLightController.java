package light;

import android.content.Context;

/**
 * Light control of a sound-and-light alarm (its siren is the device's sound).
 */
public class SoundLightController extends LightController {

    public SoundLightController(Context context, String devId) {
        super(context, devId);
    }
}
