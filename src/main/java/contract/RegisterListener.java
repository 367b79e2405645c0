package contract;

/**
 * The account-registration screen as its input steps (phone, e-mail) call it.
 */
public interface RegisterListener {

    /** A code was sent to the account: go on to the verification step. */
    void onVerificationRequested(String account);

    /** Shows the e-mail step; phoneAllowed offers the link to the phone step. */
    void onAgreementResult(boolean phoneAllowed);
}
