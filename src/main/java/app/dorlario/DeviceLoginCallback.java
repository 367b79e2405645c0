package app.dorlario;

/**
 * Told the outcome of the device login dialog. The dialog reports the channel the user signed in
 * for; by default that reaches onLoginSuccess with the channel as its tag.
 */
public interface DeviceLoginCallback {

    default void onLoginConfirmed(int channel) {
        onLoginSuccess(channel, false);
    }

    default void onLoginSuccess(Object tag, boolean autoClosed) {
    }

    default void onLoginFailed(Object tag, boolean cancelled) {
    }
}
