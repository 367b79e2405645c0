package qf;

/**
 * Steps of the guide shown after a device is added: the record step asks for the alarm step, and
 * the alarm step ends the guide.
 */
public interface GuideCallback {
    void onShowAlarmSet();

    void logoutDevice();
}
