package ptzcontract;

import android.os.Message;

import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.sydevia.data.GoToWatchtowerBean;

/**
 * The PTZ panel that {@link PtzControl} reports to.
 */
public interface PtzView2 {

    /** False once the panel is gone; results are then dropped. */
    boolean isActive();

    void showLoading(boolean isProgressShow, String tip);

    void dismissLoading();

    void onFailed(Message msg, MsgContent msgContent, String json);

    /** The channel's tour, or null when it has none. */
    void onTourResult(PTZTourBean tourBean);

    void onTourCleared();

    void onDetectTrackResult(DetectTrackBean detectTrackBean);

    /** The watch point was saved (or not). */
    void onSetWatchPointResult(boolean isSuccess);

    /** The preset list was loaded; the watch point's snapshot may have changed. */
    void refreshWatchPointImage();

    /** The go-to-watchtower setting, or null when the device has none. */
    void onGoToWatchtowerResult(GoToWatchtowerBean bean);
}
