package com.sydevia.activity.playback;

/**
 * Plays back the recordings kept on a device's own storage (SD card): the cloud playback screen's
 * video window and playback list, with the list on the device's source. Opened from alarm
 * messages with the same extras ("year", "month" 0-based, "day", "hour", "min", "sec", "devId",
 * "chnId").
 */
public class PlayBackActivity extends CloudPlayBackActivity {

    @Override
    public String titleKey() {
        return "Remote_PlayBack";
    }

    @Override
    public boolean isCloud() {
        return false;
    }
}
