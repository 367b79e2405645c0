package listener;

import com.lib.sdk.struct.SDK_FishEyeFrame;

import wc.FishEyeFrameSource;

/** Told each fish-eye frame description a player receives, with what it plays. */
public interface OnRecordListener {

    default void onFrameReady(FishEyeFrameSource source, SDK_FishEyeFrame frame) {
        onFishEyeFrame(source, frame);
    }

    default void onFishEyeFrame(FishEyeFrameSource source, SDK_FishEyeFrame frame) {
    }
}
