package channelcontract;

import android.content.Context;

/**
 * The settings page of one channel (a camera) of a base station, as its presenter
 * ({@link channelpresenter.WbsChannelPresenter}) reports to it.
 */
public interface WbsChannelView {

    Context getContext();

    /** The base station's serial number. */
    String deviceSerial();

    /** The channel the page is for. */
    int channelIndex();

    /** A channel of a device changed its state (4: the channel's camera is logged in). */
    void onChannelStateChanged(String id, int chnIndex, int chnState, boolean ipcType);

    /** The channel's camera has the intelligent alert: its row is offered. */
    void showDyncAlarm();

    /** The channel's camera detects people: its row is offered. */
    void showHumanDetection();

    /** Whether the channel's camera can be restarted and reset from here. */
    void showIpcOperations(boolean isSupportIPC);

    /** The firmware check of the channel's camera answered: is it the latest one. */
    void onUpdateCheckResult(boolean forceUpdate, boolean isLatestVersion);

    /** The channel's name, as its picture shows it. */
    void showChannelName(String name);

    String getChannelName();

    /** A setting was written (or not). */
    void onSetResult(boolean isSaveSuccess);

    /** The channel's config was saved (or not). */
    void onSaveResult(boolean isSaveSuccess);

    /** The camera's upgrade failed with this code. */
    void onUpgradeFailed(int errorCode);

    /** The camera's upgrade is over. */
    void onUpgradeEnd();

    /** Upgrade progress: stage type 1 to 3 with its percent, or 10 with the result. */
    void onUpgradeProgress(int type, int value);

    /** A command ("RebootDev", "ResetConfig") was carried out. */
    void onDevOperationSuccess(String settingType);
}
