// Stands in for the camera SDK's CameraParamBean: the "Camera.Param" config.
package com.lib.sdk.bean;

public class CameraParamBean {
    public String DayNightColor;
    public int DncThr;
    public int IrcutSwap;
    public String PictureFlip;
    public String PictureMirror;
    public String RejectFlicker;
}
