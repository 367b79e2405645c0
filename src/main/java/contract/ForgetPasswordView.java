package contract;

/**
 * The new-password step of the forgotten-password screen.
 */
public interface ForgetPasswordView {

    /** Answer to setting the new password. */
    void onResetResult(boolean success);
}
