// Stands in for the camera SDK's MultiLensParam struct: the sensors and zoom of a multi-lens
// camera, reported with the video.
package com.lib.sdk.struct;

public class MultiLensParam extends SDK_FishEyeFrame {
    public byte st_1_sensorMain;
    public byte st_2_sensorExtra;
    public byte st_3_scaleStream;
    public float st_4_times;
}
