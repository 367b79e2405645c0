/*
 * Setters the no-disturb presenter calls to fill the page from the device config, plus the save
 * result.
 */
package ui;

import mvp.BaseView;

/**
 * The no-disturb page as its presenter drives it.
 */
public interface AlarmLightPresenter extends BaseView<NoDisturbPresenter> {

    void setNoDisturbEnabled(boolean enabled);

    void setDeepSleepEnabled(boolean enabled);

    void setBreathLampEnabled(boolean enabled);

    /**
     * Hides the row when the device's config lacks that setting.
     */
    void setBreathLampVisible(boolean visible);

    void setPushEnabled(boolean enabled);

    void setCallEnabled(boolean enabled);

    void setCallVisible(boolean visible);

    void showTimeRange(String start, String end);

    void showSaveSuccess();
}
