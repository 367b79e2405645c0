package df;

import android.content.Context;

/**
 * The forgotten-password screen as its steps call it: which input step to show, then the
 * verification and new-password steps.
 */
public interface ForgetPasswordPresenter {

    /** Shows the e-mail step; hasPhone offers the link to the phone step. */
    void showEmailStep(boolean hasPhone);

    /** Whether accounts may be phone numbers here (decides the first input step). */
    void onPhoneSupportChecked(boolean phoneLinked);

    /** The code was sent to the account: show the verification step. */
    void showVerificationStep(String account);

    /** The code was accepted: show the new-password step. */
    void showPasswordStep(String account, String token);

    /** One step back (from verification: the input step, where a code can be sent again). */
    void goBack();

    void onClicked(int id);

    Context getViewContext();
}
