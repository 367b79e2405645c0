package gg;

import com.lib.sdk.bean.DetectTrackBean;

/**
 * The live view's panels as the page hands them what leads elsewhere: opening the cloud service,
 * playback or alarm pages for a device, a change of device, channel or its state, and the device's
 * detect-track setting. A panel overrides what it acts on.
 */
public interface MonitorJumpListener {

    /** Open the cloud service page of the device (show: show it now). */
    default void onOpenCloudService(String devId, boolean show) {
    }

    /** Open the cloud service (type) or its settings. */
    default void onCloudServiceClick(String type, boolean isToSetting) {
    }

    /** Open the cloud service page of the device (isNvr: a recorder's channel). */
    default void openCloudService(String devId, boolean isNvr) {
    }

    /** Open the alarm page at the time (isSD: the card's alarms) of a channel. */
    default void openAlarm(String time, boolean isSD, int channel) {
    }

    /** Open the playback page of the device (type: card or cloud). */
    default void openPlayback(String devId, int type, boolean nvr) {
    }

    /** The page now shows another device or channel. */
    default void onDeviceChannelChanged(String devId, int channel, boolean show) {
    }

    /** A device's channel went on- or offline. */
    default void onDeviceStateChanged(String devId, int channel, boolean isOnline) {
    }

    /** The device's detect-track (follow a moving person) setting. */
    default void onDetectTrack(DetectTrackBean bean) {
    }
}
