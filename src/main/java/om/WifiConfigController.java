package om;

/**
 * The page behind the QR-code dialog of a network set-up: told when the code is shown, when the
 * user starts the set-up or gives up, and when the dialog opens or closes.
 */
public interface WifiConfigController {
    void onQrCodeShown();

    void onQrCodeCanceled();

    void onStartConfig();

    void onDialogStateChanged(boolean showing);
}
