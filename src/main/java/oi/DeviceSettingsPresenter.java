package oi;

import com.lib.sdk.struct.SDK_TitleDot;

/**
 * Loads and saves a doorbell's basic settings: name, sleep time, OSD title, lamp, voice language,
 * light switch and picture flip.
 */
public interface DeviceSettingsPresenter extends mvp.BasePresenter {

    void requestTalkMode(String devId, int channel);

    void saveDeviceSettings(String devId, int channel, String name, int sleepTime, SDK_TitleDot dot, int backlightMode,
                            int languageIndex, int lightValue, int flipLeftRight, int flipUpDown);
}
