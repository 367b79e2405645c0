package notice;

/**
 * Loads and saves how a door lock tells of its events: the WeChat push and the message
 * statistics.
 */
public interface DoorLockNoticePresenter extends mvp.BasePresenter {

    void requestConfig(String devId, int channel);

    /** The WeChat push changes only when its row is shown. */
    void savePushConfig(String devId, boolean alarmPush, boolean wxShown, boolean wxAlarm);
}
