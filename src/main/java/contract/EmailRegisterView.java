package contract;

/**
 * The e-mail step of the account-registration screen.
 */
public interface EmailRegisterView {

    /** Answer to the code request: sent (isBind) or refused. */
    void onEmailChecked(String userId, boolean isBind);
}
