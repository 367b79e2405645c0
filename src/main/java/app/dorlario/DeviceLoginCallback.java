package app.dorlario;

/**
 * Told the outcome of the device login dialog: onLoginConfirmed with the channel (or code) the
 * dialog was opened for, once the user signed in. Players also take the login's success or
 * failure with its tag.
 */
public interface DeviceLoginCallback {

    void onLoginConfirmed(int channel);

    default void onLoginSuccess(Object tag, boolean autoClosed) {
    }

    default void onLoginFailed(Object tag, boolean cancelled) {
    }
}
