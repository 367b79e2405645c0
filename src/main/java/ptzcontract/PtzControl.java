package ptzcontract;

import app.config.AbilityChecker;

/**
 * The PTZ panel's presenter: the watch point (preset 100), detect tracking, go-to-watchtower and
 * tours of one device channel.
 */
public interface PtzControl {

    void requestDetectTrack();

    void setDetectTrackEnable(int enableStatus);

    void setDetectTrackSensitivity(int value);

    void setDetectTrackReturnTime(int returnTime);

    void release();

    void loadTour();

    void setAbilityChecker(AbilityChecker abilityChecker);

    boolean isHumanDetectionEnabled();

    void requestHumanDetection();

    boolean supportsCloseGoToPreset();

    void setDevice(String sn, int channel);

    boolean supportsDetectTrack();

    void requestPtzPreset();

    void setPreset();

    void requestWatchtower();

    void setGoToWatchtowerEnabled(boolean isOpen);

    boolean hasWatchPoint();

    /** Stops the channel's tour. */
    void stopTour(int tourId);
}
