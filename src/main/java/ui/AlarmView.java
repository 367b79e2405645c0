package ui;

import android.content.Context;

import com.lib.sdk.bean.alarm.AlarmPicVideoInfo;
import com.mobile.base.BaseActivity;

/**
 * The page an alarm message presenter works for: it shows what the presenter found, deleted or
 * uploaded, and gives the alarm the user works on.
 */
public interface AlarmView {

    Context getContext();

    BaseActivity getBaseActivity();

    /** The alarm the user works on (the first selected one). */
    AlarmPicVideoInfo getCurrentAlarm();

    /** The device's channel names have arrived. */
    void onChannelNamesLoaded();

    /** The cloud video time query failed. */
    default void onCloudMediaSearchFailed() {
    }

    /** The cloud video around the alarm time changed. */
    void onCloudMediaUpdated();

    void onDeleteResult(boolean isOK);

    /** Whether the device could be reached (and the error when not). */
    void onDeviceStateResult(boolean ok, int error);

    /** A search ended; {@code loadMore} when it was the next page of the one before. */
    void onSearchFinished(boolean loadMore);

    /** Alarms were put on the cloud disk. */
    default void onUploadSuccess() {
    }

    void setLoading(boolean show);
}
