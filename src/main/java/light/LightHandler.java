package light;

import android.content.Context;

/**
 * Light control of a base-station camera: its white light, or (without one) its intelligent
 * alert light.
 */
public class LightHandler extends LightController {

    private final boolean hasWhiteLight;

    public LightHandler(Context context, String devId) {
        this(context, devId, true);
    }

    public LightHandler(Context context, String devId, boolean hasWhiteLight) {
        super(context, devId);
        this.hasWhiteLight = hasWhiteLight;
    }

    public boolean hasWhiteLight() {
        return hasWhiteLight;
    }
}
