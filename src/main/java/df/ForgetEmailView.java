package df;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The e-mail input step of the forgotten-password screen.
 */
public interface ForgetEmailView {

    /** Answer to a code request sent to the account. */
    void onSendCodeResult(String account, boolean success);

    /** The page the step is shown on. */
    default Context getViewContext() {
        return this instanceof Fragment ? ((Fragment) this).getActivity() : null;
    }
}
