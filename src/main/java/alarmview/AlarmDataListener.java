package alarmview;

import android.view.MotionEvent;
import android.view.View;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.sydevia.data.RecFaceMemberBean;

import java.util.List;

/**
 * The monitor screen's alarm list as its alarm presenter and the screen around it see it: what
 * the presenter found or loaded, and what the screen's player and pages report.
 */
public interface AlarmDataListener {

    /** The alarm the user has selected in the list. */
    AlarmPicVideoInfo getSelectedInfo();

    /** A search page has arrived; {@code needMore} when further pages can be loaded. */
    void onAlarmListUpdated(boolean needMore);

    void onFaceMembersChanged();

    void onFaceMembersLoaded(List<RecFaceMemberBean> members);

    void onFaceDataUpdated();

    void setLoading(boolean loading);

    void onSearchStateChanged(boolean searching);

    boolean isSupportAlarm();

    void onPageShown();

    void onPageHidden();

    void onSurfaceTouch(View v, MotionEvent event);

    void onPtzStateChanged(boolean enabled, int visibility);

    void onDeviceDisconnected();

    void onChannelChanged(int channel);

    void onNetworkStateChanged(boolean connected, boolean is4G);

    void onFishEyeFrame(SDK_FishEyeFrame frame);

    void onPlayStarted();

    void onPlayStopped();

    void onProgressUpdate(int progress, int position, int measure);
}
