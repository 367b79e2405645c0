package ui.video;

/**
 * Posted (EventBus) when the user gave a device's password again, so the page retries its login.
 */
public class RetryPassEvent {

    private final String devId;

    public RetryPassEvent(String devId) {
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
