package preview;

import android.content.Context;
import android.view.ViewGroup;

import ui.video.BasePlayer;
import wc.FishEyeFrameSource;

/**
 * The base station's preview player: the live picture of one channel, with zoom and recording.
 */
public class PreviewPlayer extends BasePlayer<FishEyeFrameSource> {

    public PreviewPlayer(Context context, ViewGroup parent) {
        super(context, 1, parent);
    }

    @Override
    public int getPlayerId() {
        return getPlayHandle();
    }

    /** Zooms the picture to scale, kept between minScale and maxScale. */
    public void setZoom(double minScale, int maxScale, float zoomRatio, float scale) {
        float value = (float) Math.max(minScale, Math.min(maxScale, scale));
        if (playInfo != null) {
            playInfo.zoomRatio = zoomRatio;
        }
        setZoomValue(value);
    }

    /** A recording runs, so there is one to stop. */
    public boolean canStopRecord() {
        return isRecording();
    }

    /** Shows or hides the recording mark on the picture. */
    public void setRecordState(boolean recording) {
        setRecording(recording);
    }
}
