package df;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The phone input step of the forgotten-password screen.
 */
public interface ForgetPhoneView {

    /** Answer to a code request sent to the account. */
    void onSendCodeResult(String account, boolean success);

    /** No country calling codes are known: the step can't be used. */
    void onCountryCodesFailed();

    /** The country calling codes to pick from, and the one picked first. */
    void onCountryCodesLoaded(String[] phoneCodes, String firstCode);

    /** The page the step is shown on. */
    default Context getViewContext() {
        return this instanceof Fragment ? ((Fragment) this).getActivity() : null;
    }
}
