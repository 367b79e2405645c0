package am;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import basewin.BaseWindow;
import ui.video.BasePlayer;
import wc.FishEyeFrameSource;

/**
 * A record player window of the live view: it plays one recording of a channel in the given
 * parent and knows whether that is a normal recording or a short alarm clip.
 */
public class ChannelController extends BasePlayer<FishEyeFrameSource> implements BaseWindow {

    /** The id BasePlayer reports for record players. */
    public static final int PLAYER_ID = 7;

    private RecordTypes.RecordLength recordLength = RecordTypes.RecordLength.RECORD_LEN_NORMAL;

    public ChannelController(Context context, int mode, ViewGroup parent) {
        super(context, mode, parent);
    }

    /** Split view of a fisheye recording: 0 is the whole picture, 1 and 2 the left and right half. */
    public void setSplitMode(int mode) {
        setSplitMode(mode != 0, mode);
    }

    public int getSplitMode() {
        return forceScaled ? splitIndex : 0;
    }

    @Override
    public int getPlayerId() {
        return PLAYER_ID;
    }

    /** Sets what the window plays (device, channel, handles). */
    public void setPlayInfo(FishEyeFrameSource playInfo) {
        bind(playInfo);
    }

    public FishEyeFrameSource getPlayInfo() {
        return playInfo;
    }

    public RecordTypes.RecordLength getRecordLength() {
        return recordLength;
    }

    public void setRecordLength(RecordTypes.RecordLength recordLength) {
        this.recordLength = recordLength;
    }

    public LayerContainer getWinLayout() {
        return getContainer();
    }

    /** Layer index of the window (0 is the picture). */
    public View getPlayView(int index) {
        return getContainer().getLayer(index);
    }

    @Override
    public LayerContainer getContainer() {
        return index -> index >= 0 && index < videoWnd.getChildCount() ? videoWnd.getChildAt(index) : null;
    }
}
