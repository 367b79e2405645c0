package gg;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import wc.FishEyeFrameSource;

/**
 * The live view screen as its fragments (monitor, bottom panel, presets, tour) and the panorama
 * presenter see it. Where the screen names a request differently, the request passes on to that
 * name, which the screen implements.
 */
public interface ChannelListener {

    // ---- windows ----

    void setWindowMode(int windowMode);

    default int getSplitCount() {
        return getSplitChannelCount();
    }

    int getSplitChannelCount();

    default boolean isSingleWnd() {
        return isSingleSplit();
    }

    boolean isSingleSplit();

    boolean isSupportSplit();

    void showSplitDialog();

    void updateLayout();

    void switchSensor(int sensor);

    /** What the selected window plays. */
    FishEyeFrameSource getPlayInfo();

    boolean isPlaying();

    // ---- PTZ ----

    default void onPtzControl(int command, boolean stop) {
        setPtzControl(command, stop);
    }

    void setPtzControl(int command, boolean stop);

    void onTrackPtzControl(int direction, boolean longClick);

    void setPtzEnable(boolean enable);

    void startTrack();

    void onOpenDetectTrack();

    void onGunBallLocateChanged(boolean on);

    // ---- capture, record, upload ----

    void startCapture();

    void stopCapture();

    boolean isCapturing();

    void startRecord();

    void stopRecord(int reason);

    boolean isDataUploading();

    void toggleDataUpload();

    // ---- playback speed ----

    int getPlaySpeed();

    default void setPlaySpeed(int speed) {
        onPlaySpeedChanged(speed);
    }

    void onPlaySpeedChanged(int speed);

    // ---- panels ----

    void onFunctionPanelHidden();

    void onTabSelected();

    void onMonitorDeviceSelected(String devId);

    default void onLightPanelShown(ViewGroup panel, boolean shown) {
        onExtensionViewToggled(panel, shown);
    }

    void onExtensionViewToggled(ViewGroup panel, boolean shown);

    void showLightSetting(boolean show);

    void onIlluminationChanged(boolean on);

    void updateAiService(String devId, boolean enabled);

    // ---- panorama ----

    default void onPanoramaLoaded(boolean supported, Bitmap image, int horSteps, int horNow) {
        onPanoramicPtzResult(supported, image, horSteps, horNow);
    }

    void onPanoramicPtzResult(boolean supported, Bitmap image, int horSteps, int horNow);

    void updatePanoramaImage(String path);

    void showWaitDialog();

    default void hideWaitDialog() {
        dismissLoading();
    }

    void dismissLoading();
}
