package oi;

import android.content.Context;

import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DevVolumeBean;

import mvp.BaseView;

/**
 * The basic settings page as its presenter drives it.
 */
public interface DeviceSettingsView extends BaseView<DeviceSettingsPresenter> {

    Context getContext();

    void setDeviceName(String name);

    void setLanguageOptions(String[] displays, int[] values);

    void setLanguage(int languageCode);

    void setSleepTime(int sleep);

    void setLampIcon(int modeResId);

    void showTalkMode(boolean isCallMode);

    void showAudioVolume(DevVolumeBean bean);

    void showMicVolume(DevVolumeBean bean);

    void showLightSwitch(int value);

    void showCameraParams(CameraParamBean bean);

    /** The device can turn (pan-tilt): the page shows its turning speed. */
    void initTurnAround();

    void onSaveSuccess();
}
