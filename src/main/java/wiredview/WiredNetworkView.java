package wiredview;

/**
 * The wired network page as its presenter drives it.
 */
public interface WiredNetworkView {

    void onGetConfigResult(boolean isSuccess);

    void onSaveConfigResult(boolean isSuccess);
}
