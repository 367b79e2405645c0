// Stands in for the camera SDK's SDK_FishEyeFrameSW struct: a fish-eye frame the app corrects
// in software (lens type, circle centre offset, radius, image size, view).
package com.lib.sdk.struct;

public class SDK_FishEyeFrameSW extends SDK_FishEyeFrame {
    public byte st_0_version;
    public byte st_1_lensType;
    public short st_2_centerOffsetX;
    public short st_3_centerOffsetY;
    public short st_4_radius;
    public short st_5_imageWidth;
    public short st_6_imageHeight;
    public byte st_7_viewAngle;
    public byte st_8_viewMode;
}
