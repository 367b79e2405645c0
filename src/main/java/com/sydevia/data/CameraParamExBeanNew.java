package com.sydevia.data;

/**
 * A camera's extra picture settings, the device config "Camera.ParamEx": the image style
 * ("typedefault", "type1", "type2"), face over-exposure prevention (1 on) and the other exposure
 * settings, kept so that a save writes them back unchanged.
 */
public class CameraParamExBeanNew {

    public String Style;
    public int PreventOverExpo;
    public Object BroadTrends;
    public int CorridorMode;
    public String ExposureTime;
    public int LightRestrainLevel;
    public int LowLuxMode;
    public int SoftPhotosensitivecontrol;
}
