package si;

import android.os.Bundle;

/**
 * Loads and saves a doorbell's interval wake-up: whether it is on, its interval in minutes, the
 * time of day it starts from, and what the doorbell does when it wakes.
 */
public interface IntervalManagerPresenter extends mvp.BasePresenter {

    void getConfig(String devId, int channel);

    /**
     * The settings as the page collects them: "intervalFunctionEnable", "timeInterval" (minutes),
     * "intervalSetTime" ("yyyy-MM-dd HH:mm:ss"), and the wake-up actions "intervalDoorBellEnable",
     * "intervalSnapEnable", "intervalPushMsgEnable", "intervalRecordEnable" (absent means off).
     */
    void saveConfig(String devId, int channel, Bundle settings);
}
