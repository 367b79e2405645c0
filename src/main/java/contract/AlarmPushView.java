package contract;

import android.content.Context;

import channel.ChannelInfo;
import permission.PermissionResult;

/**
 * A device's alarm push page as the alarm push presenter drives it: what the device's alarm,
 * detection, remote call, WeChat and LINE settings are, and what the page shows of them.
 */
public interface AlarmPushView {

    Context getContext();

    /** Whether the device has the cloud service (so alarms can reach the cloud). */
    boolean isCloudEnabled();

    boolean hasCloudService();

    /** The no-disturb switch (1 on: no pushes). */
    int getNoDisturbValue();

    /** The alarm switch (1 on). */
    int getAlarmSwitchValue();

    void setLineSwitchState(boolean enabled);

    /** The device's alarm configs were read (or could not be). */
    void onAlarmStateLoaded(boolean success);

    void onDeviceStatusChanged(String devId, int type, int status, boolean isFirst);

    /** The device answered with data that cannot be read. */
    void onDataException();

    void onLineNotifyState(boolean bindLine, boolean isOpen);

    void onLineSaved(boolean success);

    ChannelInfo getChannelInfo();

    void onChannelChanged(int channel);

    /** Whether the device has human detection. */
    void onDetectSwitchState(boolean supported);

    /** Whether the device can call the phone on alarm. */
    void onRemoteCallState(boolean supported);

    void onWechatState(boolean isOpen);

    void onWechatSaved(boolean isOpen);

    void onWechatVisible(boolean supported);

    void onLineVisible(boolean supported);

    void onDeviceInfoChanged(PermissionResult result);

    void onDeviceUpdated(PermissionResult result);

    void onDeviceChecked(boolean success, PermissionResult result);
}
