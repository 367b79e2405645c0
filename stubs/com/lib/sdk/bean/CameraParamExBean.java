// Stands in for the camera SDK's CameraParamExBean: the "Camera.ParamEx" config.
package com.lib.sdk.bean;

public class CameraParamExBean {
    public int LowLuxMode;
    public Integer MicroFillLight;
    public int NightEnhance;
}
