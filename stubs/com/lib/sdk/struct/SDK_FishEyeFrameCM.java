// Stands in for the camera SDK's SDK_FishEyeFrameCM struct: a CM fish-eye frame.
package com.lib.sdk.struct;

public class SDK_FishEyeFrameCM extends SDK_FishEyeFrame {
}
