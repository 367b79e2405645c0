// Stands in for the camera SDK's CameraFishEyeBean: the "Camera.FishEye" config.
package com.lib.sdk.bean;

public class CameraFishEyeBean {
    public int Secene;
}
