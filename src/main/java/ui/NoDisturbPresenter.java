package ui;

/**
 * Loads and saves a doorbell's no-disturb settings.
 */
public interface NoDisturbPresenter extends mvp.BasePresenter {

    void requestConfig(String devId, int channel);

    /** start and end are "yyyy-MM-dd HH:mm:ss", or empty when no time span is set. */
    void saveNoDisturbConfig(String devId, boolean noDisturb, boolean breathLamp, boolean call, boolean push,
                             boolean deepSleep, String start, String end);
}
