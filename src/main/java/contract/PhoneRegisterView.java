package contract;

/**
 * The phone step of the account-registration screen.
 */
public interface PhoneRegisterView {

    /** The country calling codes to pick from, and the one picked first. */
    void onAreaCodesLoaded(String[] showCodes, String selectedCode);

    /** No calling codes are known. */
    void onAreaCodesLoadFailed();

    /** Answer to the code request: sent (isBind) or refused. */
    void onPhoneChecked(String userId, boolean isBind);
}
