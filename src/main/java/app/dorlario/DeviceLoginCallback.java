package app.dorlario;

/**
 * Told the outcome of the device login dialog. The dialog calls onLoginConfirmed with the
 * channel (or code) it was opened for once the user signed in; that passes on to onResult and
 * then to onLoginSuccess with the channel as its tag, so an implementation overrides the one it
 * uses. Players also take a failed login with its tag.
 */
public interface DeviceLoginCallback {

    default void onLoginConfirmed(int channel) {
        onResult(channel);
    }

    default void onResult(int channel) {
        onLoginSuccess(channel, false);
    }

    default void onLoginSuccess(Object tag, boolean autoClosed) {
    }

    default void onLoginFailed(Object tag, boolean cancelled) {
    }
}
