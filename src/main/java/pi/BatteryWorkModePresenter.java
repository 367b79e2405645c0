package pi;

/**
 * Loads a battery doorbell's work mode and switches it between alarm recording (0) and live
 * recording (1).
 */
public interface BatteryWorkModePresenter {

    void loadDeviceInfo();

    void loadWorkMode();

    void setWorkMode(int mode);
}
