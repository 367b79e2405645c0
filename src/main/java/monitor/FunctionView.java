package monitor;

import android.content.Context;

import com.lib.sdk.bean.DetectTrackBean;

import java.util.Map;

/**
 * The live view's function panel as its PTZ presenter ({@link panorama.PtzPresenter}) sees it: it
 * is told the device's detect-track, switch, AI analysis and alarm-search results.
 */
public interface FunctionView {

    Context getContext();

    /** False once the panel is gone; results are then dropped. */
    boolean isActive();

    /** Only one window is shown (the picture can follow motion). */
    boolean isSingleWnd();

    void onDetectTrack(DetectTrackBean bean);

    /** A switch's state: the first (one-key mask) or the second (timed sleep). */
    void onSwitchStateResult(boolean isFirst, boolean state);

    /** The AI analysis services' on/off states by classify id. */
    void onAnalysisSwitchResult(Map states);

    /** The device went to sleep (true) or was woken (false). */
    void onAiServiceStateChanged(boolean enabled);

    /** The latest alarm's time (null: none found) and whether it is an alarm to show as such. */
    void onAlarmInfoResult(String msg, boolean isAlarm);
}
