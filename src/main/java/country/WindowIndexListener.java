package country;

import com.sydevia.data.PhoneLocalResp;

/**
 * Hears the country calling-code list: a country picked from it, and the list's window closed.
 */
public interface WindowIndexListener {

    void onPhoneLocalSelected(PhoneLocalResp item);

    void onLoginDialogDismissed();
}
