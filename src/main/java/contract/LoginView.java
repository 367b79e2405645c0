package contract;

import android.content.Context;

import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import java.util.List;

/**
 * The login screen as its presenter talks to it.
 */
public interface LoginView {

    /** The screen's context (null once it is gone). */
    Context getActivityContext();

    boolean isActivityFinishing();

    /** The country calling codes, and the one of the phone's own country. */
    void onPhoneLocalListLoaded(List<PhoneLocalResp> country, PhoneLocalResp currentPhoneLocal);

    /** The country the account's servers belong to. */
    void onCountrySelected(CountryItem item);

    /** The account is unknown here: offer registration or another account's sign-in. */
    void onShowRegisterGuide();

    /** Signed in: the device list is loaded. */
    void onLoginSuccess();

    /** Whether the user asked to be signed in automatically next time. */
    boolean isAutoLoginChecked();

    /** The screen may handle a sign-in error itself (true), else the generic report shows it. */
    boolean onLoginError(int error);

    /** The login type after another account was bound (5 WeChat, 7 Facebook, 8 LINE). */
    void onThirdPartyStatus(int status);
}
