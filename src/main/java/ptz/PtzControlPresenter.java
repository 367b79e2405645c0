/*
 * Drives the PTZ settings screen of one device channel. It loads and saves the detect-track config
 * through ConfigManager, reads presets and the go-to-watchtower config directly through FunSDK
 * under its own registered user id, and runs tour load, clear and stop commands through a
 * PtzControl2 model. Results come back on three paths: onConfigResult for ConfigManager,
 * OnFunSDKResult for the direct FunSDK calls, and the tour callbacks. Each path stores its data in
 * a field and forwards it to the view only while the view is active. The presets list is shared by
 * these paths, and a preset with Id 100 in it decides whether the watch point exists and whether
 * its saved image is kept. The channel stays 0 until setDevice sets it, and release undoes the
 * registrations made in the constructor.
 */
package ptz;

import app.dorlario.ConfigManager;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import app.config.AbilityChecker;
import app.ptz.PtzTourController;
import app.storage.StorageManager;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.tour.OPPTZControlBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.lib.sdk.bean.tour.TourBean;
import com.lib.sdk.bean.tour.TourState;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.GoToWatchtowerBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import errors.ErrorReporter;

import app.common.Logger;
import app.common.ToastUtils;

import listener.DeviceListener;

import ptzcontract.PtzControl;
import ptzcontract.PtzControl2;
import ptzcontract.PtzView2;

import codec.DataDecoder;

public class PtzControlPresenter implements PtzControl, DeviceListener, IFunSDKResult {
    public PtzControl2 tourModel;

    public Context context;

    public PtzView2 view;

    public ConfigManager configManager;

    public String deviceId;

    public int channel;

    /**
     * Set only in the constructor, when the device reports more than one channel; it selects the
     * bypass@ config names, which take the channel instead of -1.
     */
    public boolean multiChannel;

    /**
     * Null until the first preset result arrives; it is replaced on every preset result, and a
     * SetPreset confirmation may append a local entry with Id 100.
     */
    public List<ConfigGetPreset> presets;

    /**
     * Null until the requestWatchtower result is parsed; setGoToWatchtowerEnabled does nothing
     * while it is null.
     */
    public GoToWatchtowerBean goToWatchtower;

    /**
     * Last detect-track config received; the three setters change this object and then save it, so
     * they do nothing before the first result.
     */
    public DetectTrackBean detectTrack;

    public AbilityChecker abilityChecker;

    /**
     * FunSDK.RegUser handle that routes direct FunSDK results to OnFunSDKResult; it is
     * unregistered in release.
     */
    public int userId;

    public TourState tourState = TourState.IDLE;

    /**
     * Shares the failure handling of tour commands: every failure goes to notifyError, so each
     * subclass implements only onSuccess.
     */
    public abstract class TourCallbackBase<T> implements PtzControl2.PtzCallback<T> {
        @Override
        public void onFailed(Message msg, MsgContent ex, String message) {
            notifyError(msg, ex, message);
        }
    }

    public class TourLoadCallback extends TourCallbackBase<List<PTZTourBean>> {

        @Override
        public void onSuccess(List<PTZTourBean> data) {
            if (view.isActive()) {
                // The first returned tour is shown only when it has at most three points in
                // non-decreasing Id order; otherwise it is cleared. For example, Ids 1,3,2 fail
                // the order check and trigger clearTour, whose callback reports onTourCleared
                // instead of a tour. A null list shows a null tour.
                if ((data != null && data.get(0).Tour.size() > 3)) {
                    clearTour(data.get(0).Id);
                } else if (data != null && !isTourOrdered(data.get(0).Tour)) {
                    clearTour(data.get(0).Id);
                } else {
                    view.dismissLoading();
                    view.onTourResult(data == null ? null : data.get(0));
                }
            }
        }
    }

    public class ClearTourCallback extends TourCallbackBase<Object> {

        @Override
        public void onSuccess(Object data) {
            if (view.isActive()) {
                view.dismissLoading();
                view.onTourCleared();
            }
        }
    }

    /**
     * Registers with ConfigManager under the class name and with FunSDK; release undoes both
     * registrations.
     */
    public PtzControlPresenter(Context context, PtzView2 view, String deviceId) {
        this.context = context;
        this.view = view;
        this.deviceId = deviceId;
        this.tourModel = new PtzTourController();
        configManager = ConfigManager.getInstance(context, this.getClass().getName(), deviceId, this);
        SDBDeviceInfo info = DataCenter.getInstance().getDeviceInfo(deviceId);
        if (info != null && info.getChnCount() > 1) {
            multiChannel = true;
        }
        userId = FunSDK.RegUser(this);
    }

    public final void notifyError(Message msg, MsgContent ex, String message) {
        if (view.isActive()) {
            view.dismissLoading();
            view.onFailed(msg, ex, message);
        }
    }

    /**
     * Rejects only a drop in Id between neighbours, so 2,2,5 passes while 4,1 fails; an empty list
     * returns true.
     */
    public final boolean isTourOrdered(List<TourBean> tours) {
        int preId = 0;
        for (int i = 0; i < tours.size(); ++i) {
            if (i == 0) {
                preId = tours.get(0).Id;
            } else {
                if (preId > tours.get(i).Id) {
                    return false;
                } else {
                    preId = tours.get(i).Id;
                }
            }
        }
        return true;
    }

    @Override
    public void onSetPresetFailed(Message msg, MsgContent ex) {
        // Reports only failures (negative arg1) of the detect-track or SetPreset operations; null
        // arguments are ignored.
        if (msg == null || ex == null) {
            return;
        }
        if (StringUtils.contrast(ex.str, "Detect.DetectTrack") || StringUtils.contrast(ex.str, "bypass@Detect.DetectTrack")
                || StringUtils.contrast(ex.str, "SetPreset")) {
            if (msg.arg1 < 0 && view.isActive()) {
                view.dismissLoading();
                view.onFailed(msg, ex, "");
            }
        }
    }

    @Override
    public void onConfigResult(String jsonName, int result) {
        // A result of 0 delivers a fetched config; a result of 2 for SetPreset confirms the preset
        // command sent by setPreset.
        if (result == 0) {
            if (StringUtils.contrast("Detect.DetectTrack", jsonName) || StringUtils.contrast("bypass@Detect.DetectTrack", jsonName)) {
                Object obj = configManager.getConfig(jsonName);
                if (obj instanceof DetectTrackBean) {
                    detectTrack = (DetectTrackBean) obj;
                    if (view.isActive()) {
                        view.onDetectTrackResult(detectTrack);
                    }
                }
            } else if (StringUtils.contrast("Uart.PTZPreset", jsonName)) {
                // The new list replaces the old one, so the watch point image is removed once the
                // device no longer has preset 100.
                presets = (ArrayList<ConfigGetPreset>) configManager.getConfig(jsonName);
                if (!hasWatchPoint()) {
                    deleteWatchPointImage();
                }
                if (view.isActive()) {
                    view.refreshWatchPointImage();
                }
            }
        } else if (result == 2) {
            if (StringUtils.contrast(jsonName, "SetPreset")) {
                if (presets == null) {
                    presets = new ArrayList<ConfigGetPreset>();
                }

                // Records preset 100 locally so hasWatchPoint turns true without fetching presets
                // again; the check avoids a duplicate entry.
                if (!hasWatchPoint()) {
                    ConfigGetPreset preset = new ConfigGetPreset();
                    preset.Id = 100;
                    presets.add(preset);
                }

                if (view.isActive()) {
                    view.onSetWatchPointResult(true);
                }
            }
        }
    }

    @Override
    public void onConfigFailed(String jsonName, int result) {
        Log.d("jdoe", "onFailed: 111");
    }

    @Override
    public void requestDetectTrack() {
        // Multi-channel devices address the channel through the bypass@ name; single-channel
        // devices use the plain name with -1.
        if (multiChannel) {
            configManager.requestConfig("bypass@Detect.DetectTrack", channel, DetectTrackBean.class, true, false);
        } else {
            configManager.requestConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true, false);
        }
    }

    @Override
    public void setDetectTrackEnable(int enableStatus) {
        // Each of the three setters changes one field on the loaded bean and then saves it under
        // the same name that was used to load it.
        if (detectTrack != null) {
            detectTrack.setEnable(enableStatus);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    @Override
    public void setDetectTrackSensitivity(int value) {
        if (detectTrack != null) {
            detectTrack.setSensitivity(value);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }

    }

    @Override
    public void setDetectTrackReturnTime(int returnTime) {
        if (detectTrack != null) {
            detectTrack.setReturnTime(returnTime);
            if (multiChannel) {
                configManager.saveConfig("bypass@Detect.DetectTrack", channel, true);
            } else {
                configManager.saveConfig("Detect.DetectTrack", -1, true);
            }
        }
    }

    @Override
    public void release() {
        // Undoes the constructor's registrations and drops pending tour callbacks, so no late
        // result reaches the view.
        if (configManager != null) {
            configManager.unregister(this.getClass().getName());
        }
        FunSDK.UnRegUser(userId);
        tourModel.clearCallbacks();
    }

    @Override
    public void loadTour() {
        // Loading stays shown until TourLoadCallback or ClearTourCallback dismisses it, or until a
        // failure reaches notifyError.
        view.showLoading(true, FunSDK.TS("request_data"));
        tourModel.requestTour(deviceId, channel, new TourLoadCallback());
    }

    /**
     * Also called by TourLoadCallback to remove a tour that it rejects.
     */
    public void clearTour(int tourId) {
        view.showLoading(true, FunSDK.TS("Waiting2"));
        tourModel.sendTourCommand(deviceId, channel, "ClearTour", 0, tourId, new ClearTourCallback());
    }

    @Override
    public void stopTour(int tourId) {
        // On success this only dismisses loading; it does not show loading itself.
        tourModel.sendTourCommand(deviceId, channel, "StopTour", 0, tourId, new TourCallbackBase<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (view.isActive()) {
                    view.dismissLoading();
                }
            }
        });
    }

    @Override
    public void setAbilityChecker(AbilityChecker abilityChecker) {
        this.abilityChecker = abilityChecker;
    }

    @Override
    public boolean isHumanDetectionEnabled() {
        // Reads the cached config without making a request; it returns false when the config has
        // not loaded, has another type, or reading it throws. requestHumanDetection fetches it.
        boolean result = false;
        try {
            Object obj = configManager.getConfig("Detect.HumanDetection");
            if (obj instanceof HumanDetectionBean) {
                HumanDetectionBean bean = (HumanDetectionBean) obj;
                result = bean.isEnable();
            }
        } catch (Exception e) {
        }

        return result;
    }

    @Override
    public void requestHumanDetection() {
        configManager.requestConfig("Detect.HumanDetection", channel, HumanDetectionBean.class, true, false);
    }

    @Override
    public boolean supportsCloseGoToPreset() {
        // An ability value above 0 counts as supported.
        if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTrackCloseGoToPreset") > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setDevice(String sn, int channel) {
        // A null or empty sn keeps the current device id; the ConfigManager instance is fetched
        // again for the resulting id.
        if (!StringUtils.isStringNULL(sn)) {
            this.deviceId = sn;
        }
        this.channel = channel;
        configManager = ConfigManager.getInstance(context, this.getClass().getName(), this.deviceId, this);
    }

    @Override
    public boolean supportsDetectTrack() {
        boolean setPreset;
        boolean supportDetect;
        // Both abilities are required. When an AbilityChecker is set, it is asked per channel and
        // the device must also be available; otherwise device-level FunSDK ability values above 0
        // decide.
        if (abilityChecker != null) {
            setPreset = abilityChecker.hasAbility(deviceId, channel, "OtherFunction/SupportSetDetectTrackWatchPoint");

            supportDetect = abilityChecker.hasAbility(deviceId, channel, "OtherFunction/SupportDetectTrack");
            return DataCenter.getInstance().isDeviceAvailable(deviceId) && supportDetect && setPreset;
        } else {
            if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportSetDetectTrackWatchPoint") > 0) {
                setPreset = true;
            } else {
                setPreset = false;
            }

            if (FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportDetectTrack") > 0) {
                supportDetect = true;
            } else {
                supportDetect = false;
            }
        }

        return supportDetect && setPreset;
    }

    @Override
    public void requestPtzPreset() {
        // Fetched directly through FunSDK, so the result arrives in OnFunSDKResult rather than
        // onConfigResult.
        FunSDK.DevGetConfigByJson(userId, deviceId, "Uart.PTZPreset", 1024, channel, 5000, 0);
    }

    @Override
    public void setPreset() {
        // Stores the current position as preset 100, the Id that hasWatchPoint looks for; the
        // confirmation reaches onConfigResult under the name SetPreset.
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = "SetPreset";
        bean.Parameter.Channel = channel;
        bean.Parameter.Preset = 100;
        bean.Parameter.PresetName = FunSDK.TS("preset") + "100";
        configManager.sendCommand("SetPreset", 1400, HandleConfigData.getSendData("OPPTZControl", "0x08", bean), null, true);
    }

    @Override
    public void requestWatchtower() {
        FunSDK.DevGetConfigByJson(userId, deviceId, "Uart.GoToWatchtower", 1024, -1, 5000, 0);
    }

    @Override
    public void setGoToWatchtowerEnabled(boolean isOpen) {
        // Requires the config fetched by requestWatchtower; the loading shown here is dismissed in
        // OnFunSDKResult when the save succeeds or fails.
        if (goToWatchtower == null) {
            return;
        }
        view.showLoading(true, FunSDK.TS("Waiting2"));
        goToWatchtower.setEnable(isOpen);
        Logger.d("setGoToWatchtowerCfgOpen", HandleConfigData.getSendData(HandleConfigData.getFullName("Uart.GoToWatchtower", -1), "0x08", goToWatchtower));
        FunSDK.DevSetConfigByJson(userId, deviceId, "Uart.GoToWatchtower",
                HandleConfigData.getSendData(HandleConfigData.getFullName("Uart.GoToWatchtower", -1), "0x08", goToWatchtower),
                -1, 8000, -1);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // A non-negative arg1 counts as success and the pData payload is decoded and parsed;
        // exceptions thrown in this branch are caught and printed.
        if (msg.arg1 >= 0) {
            try {
                switch (msg.what) {
                    // The 5128 branch handles fetched configs matched by name in ex.str. The
                    // preset handling mirrors onConfigResult, and the watchtower bean is stored
                    // for setGoToWatchtowerEnabled.
                    case 5128: {
                        if (StringUtils.contrast("Uart.PTZPreset", ex.str)) {
                            HandleConfigData info = new HandleConfigData<>();
                            if (info.getDataObj(DataDecoder.decode(ex.pData), ConfigGetPreset.class)) {
                                presets = (ArrayList<ConfigGetPreset>) info.getObj();
                                if (!hasWatchPoint()) {
                                    deleteWatchPointImage();
                                }
                                if (view.isActive()) {
                                    view.refreshWatchPointImage();
                                }
                            }
                        } else if (StringUtils.contrast("Uart.GoToWatchtower", ex.str)) {
                            HandleConfigData info = new HandleConfigData<>();
                            if (info.getDataObj(DataDecoder.decode(ex.pData), GoToWatchtowerBean.class)) {
                                goToWatchtower = (GoToWatchtowerBean) info.getObj();
                                if (view != null && view.isActive()) {
                                    view.onGoToWatchtowerResult(goToWatchtower);
                                }
                            }
                        }
                        break;
                    }
                    // The 5129 branch confirms the watchtower save started by
                    // setGoToWatchtowerEnabled.
                    case 5129: {
                        if (StringUtils.contrast("Uart.GoToWatchtower", ex.str)) {
                            view.dismissLoading();
                            ToastUtils.show(FunSDK.TS("Save_Success"));
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Failures go to the shared error reporter; for two specific preset fetch errors the
            // saved watch point image is also removed.
            ErrorReporter.getInstance().handleError(msg.what, msg.arg1, ex.str, false);
            if (msg.what == 5129 && StringUtils.contrast("Uart.GoToWatchtower", ex.str) && view.isActive()) {
                view.dismissLoading();
            }
            if (StringUtils.contrast("Uart.PTZPreset", ex.str)) {
                if (msg.arg1 == -11406 || msg.arg1 == -400009) {
                    deleteWatchPointImage();
                }
            }
        }
        return 0;
    }

    @Override
    public boolean hasWatchPoint() {
        // Returns true when any non-null preset has Id 100; a null or empty list gives false.
        // Either outcome is written to the FunSDK log.
        if (presets != null && presets.size() > 0) {
            for (ConfigGetPreset preset : presets) {
                if (preset != null && preset.Id == 100) {
                    FunSDK.Log("有守望位置");
                    return true;
                }
            }
        }
        FunSDK.Log("没有守望位置");
        return false;
    }


    /**
     * The image is stored at the app root as the device id followed by _WatchPoint.jpg; a missing
     * file or a null context makes this a no-op.
     */
    public final void deleteWatchPointImage() {
        if (context != null) {
            StorageManager manager = StorageManager.getInstance(context);
            String path = manager.getAppRootPath() + File.separator + deviceId + "_WatchPoint.jpg";
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
