package contract;

import android.content.Context;

/**
 * The account-registration screen as its presenter and steps call it.
 */
public interface RegisterFlowListener extends RegisterListener {

    /** Whether accounts may be phone numbers here (decides the first step). */
    void onAgreementChecked(boolean agreed);

    void onSdkError(int errorCode);

    /** The user typed the code sent to the account: go on to name and password. */
    void onCodeVerified(String account, String code);

    /** One step back. */
    void onBackRequested();

    Context getActivityContext();
}
