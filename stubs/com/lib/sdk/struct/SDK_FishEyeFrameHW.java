// Stands in for the camera SDK's SDK_FishEyeFrameHW struct: a hardware-corrected fish-eye frame.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameHW extends SDK_FishEyeFrame {
    public byte st_0_secene;
}
