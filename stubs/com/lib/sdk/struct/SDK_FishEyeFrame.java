// Stands in for the camera SDK's SDK_FishEyeFrame: the common type of the lens parameter frames
// a player reports with the video (fish-eye hardware, software, CM, multi-lens).
package com.lib.sdk.struct;

import java.io.Serializable;

public class SDK_FishEyeFrame implements Serializable {
}
