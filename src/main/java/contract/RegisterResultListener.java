package contract;

/**
 * The page that registers the account with its name and password.
 */
public interface RegisterResultListener {

    /** errorCode is the SDK's (e.g. -604012: the name is taken) when it failed. */
    void onRegisterResult(boolean success, int errorCode);

    void onSdkError(int error);
}
