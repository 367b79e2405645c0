package rd;

/**
 * Watches a battery device's power: its listener hears each battery report.
 */
public class BatteryMonitor {

    /** A battery report: its type, charging (1) or not, the raw value, the percentage left, extra data. */
    public interface BatteryListener {
        void onBatteryChanged(int type, int charging, int value, int percent, int extra);
    }
}
