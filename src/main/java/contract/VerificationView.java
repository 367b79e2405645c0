package contract;

/**
 * The verification-code step of the forgotten-password screen.
 */
public interface VerificationView {

    /** Answer to a code check; token is what the new-password step sends with the password. */
    void onCodeResult(String token, boolean success);
}
