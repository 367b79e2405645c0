package task;

/**
 * Device status reports (e.g. battery level) that a device's task passes on to the page that
 * listens.
 */
public class DevStatusNotifier {

    /**
     * One status report of a device: its type, the report's source and message id, the battery
     * level (percent) and the reported value.
     */
    public interface OnStatusListener {
        void onStatus(int devType, int sourceType, int msgId, int battery, int value);
    }
}
