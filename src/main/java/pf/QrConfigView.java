package pf;

/**
 * The page of a QR-code network set-up: told whether the device joined the network.
 */
public interface QrConfigView {
    void onQrConfigResult(boolean success);
}
