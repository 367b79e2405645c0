package operations;

/**
 * Event asking the services that hold a device (its cloud links) to do an operation on it before
 * the app goes on; the handler answers through the callback with whether it succeeded.
 */
public class DeviceOperation {

    public enum OperationType {
        /** Unlink the device from the services, before it is deleted from the account. */
        UNLINK
    }

    public interface Callback {
        void onResult(boolean success);
    }

    private final String devId;
    private final OperationType type;
    private final Callback callback;

    public DeviceOperation(String devId, OperationType type, Callback callback) {
        this.devId = devId;
        this.type = type;
        this.callback = callback;
    }

    public String getDevId() {
        return devId;
    }

    public OperationType getType() {
        return type;
    }

    public void finish(boolean success) {
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
