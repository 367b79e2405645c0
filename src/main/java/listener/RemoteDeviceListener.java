package listener;

/**
 * Answers of {@link remotedevice.RemoteDeviceManager}: the device's name was saved, a remote
 * channel's config was written.
 */
public interface RemoteDeviceListener {
    void onChangeDevInfoResult(boolean success);

    void onSetRemoteDeviceResult(boolean success);
}
