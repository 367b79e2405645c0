package vi;

/**
 * Loads and saves how a doorbell tells of its alarms: WeChat and LINE pushes, the device's own
 * alarm tone and the anti-tamper alarm.
 */
public interface NoticePresenter extends mvp.BasePresenter {

    void getNoticeConfig(String devId, int channel);

    /** A push that is not shown (its row hidden) is left as the device has it. */
    void saveNoticeConfig(String devId, boolean alarmPush, boolean wxShown, boolean wxAlarm, boolean lineShown,
                          boolean linePush, boolean devRing, boolean forceDismantle);
}
