/*
 * Drives the preset panel for one device channel. Preset commands go straight to FunSDK, each with
 * its own seq recorded in pending, and OnFunSDKResult matches the answer's seq back to the preset
 * that was sent. Tour requests go through tourModel, each with an Answer whose onSuccess updates
 * the panel and whose onFailed reports the request's name. Each callback to the panel runs only
 * while view.isEnabled(). load reads the preset list and then the tour.
 */
package pj;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.OPPTZControlBean;
import com.lib.sdk.bean.tour.PTZTourBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.preset.PresetPanelCallback;
import app.preset.PtzTourCallback;
import app.ptz.PtzTourController;
import codec.DataDecoder;
import ptzcontract.PtzControl2;

/**
 * The preset panel's presenter for one device channel: reads its presets ("Uart.PTZPreset") and
 * tour ("Uart.PTZTour"), adds, moves, calls and deletes presets ("OPPTZControl" SetPreset,
 * GotoPreset, ClearPreset), and builds and runs the tour through {@link PtzTourController}
 * (AddTour, DeleteTour, StartTour, StopTour). What comes of each request is told to the panel
 * ({@link PtzTourCallback}) while it is enabled; a failure goes to its onTourResult.
 */
public class PresetTourPresenter implements PresetPanelCallback, IFunSDKResult {

    public Context context;
    public PtzTourCallback view;
    public String devId;
    public int channel;
    public int userId;
    public int speed;
    public PtzControl2 tourModel = new PtzTourController();
    /** Command seq -> the preset it is about. */
    public final Map<Integer, PresetBean> pending = new HashMap<>();
    /**
     * Starts at 1 and only grows; sendPreset takes the next value and fills pending under the same
     * lock, so each command gets its own seq.
     */
    public int nextSeq = 1;

    public PresetTourPresenter(Context context, PtzTourCallback view, String devId, int channel) {
        this.context = context;
        this.view = view;
        this.devId = devId;
        this.channel = channel;
        // Registers this object with FunSDK, so preset answers arrive in OnFunSDKResult under this
        // id.
        this.userId = FunSDK.GetId(userId, this);
        // The device ends a tour by itself after its round: the panel shows it stopped.
        tourModel.setTourEndListener(new Answer<Object>(null) {
            @Override
            public void onSuccess(Object data) {
                // The listener's Answer was built with a null name, so a failure reported through
                // it reaches onTourResult with no request name.
                if (view.isEnabled()) {
                    view.onTourStopped();
                }
            }
        });
    }

    /** Tells a failed tour request to the panel. */
    public abstract class Answer<T> implements PtzControl2.PtzCallback<T> {
        /**
         * Passed to onTourResult on failure, so the panel can tell which tour request failed, for
         * example "StartTour".
         */
        public final String name;

        public Answer(String name) {
            this.name = name;
        }

        @Override
        public void onFailed(Message msg, MsgContent ex, String message) {
            if (view.isEnabled()) {
                view.onTourResult(msg, ex, name);
            }
        }
    }

    // ---- loading ----

    @Override
    public void load() {
        // The preset list comes back later as a 5128 answer named "Uart.PTZPreset"; the tour is
        // read right after through the controller.
        FunSDK.DevGetConfigByJson(userId, devId, "Uart.PTZPreset", 1024, channel, 8000, 0);
        onShow();
    }

    /** Reads the tour again (the panel calls it whenever it has rebuilt its preset pages). */
    @Override
    public void onShow() {
        tourModel.requestTour(devId, channel, new Answer<List<PTZTourBean>>("Uart.PTZTour") {
            @Override
            public void onSuccess(List<PTZTourBean> data) {
                if (view.isEnabled()) {
                    // Only the first tour is shown; a null or empty list gives the panel null.
                    view.onTourLoaded(data == null || data.isEmpty() ? null : data.get(0));
                }
            }
        });
    }

    @Override
    public void onStop() {
        // The controller's callbacks are dropped before the FunSDK id is released.
        tourModel.clearCallbacks();
        FunSDK.UnRegUser(userId);
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
    }

    @Override
    public void onSpeedChanged(int speed) {
        this.speed = speed;
        if (view.isEnabled()) {
            view.onTourSpeed(speed);
        }
    }

    @Override
    public boolean isEditMode() {
        // Always false here, whatever the panel does.
        return false;
    }

    // ---- presets ----

    @Override
    public void addPreset(int presetId, String name) {
        PresetBean bean = new PresetBean();
        bean.presetId = presetId;
        bean.name = name;
        sendPreset("SetPreset", bean);
    }

    @Override
    public void savePresetPosition(PresetBean preset) {
        // A null preset is ignored, and nothing is sent.
        if (preset != null) {
            sendPreset("SetPreset", preset);
        }
    }

    @Override
    public void addNumberedPreset(int presetId) {
        PresetBean bean = new PresetBean();
        bean.presetId = presetId;
        // The name is the localized "preset" text followed by the id; id 3, for example, gives
        // that text with "3" after it.
        bean.name = FunSDK.TS("preset") + presetId;
        sendPreset("SetPreset", bean);
    }

    @Override
    public void deletePreset(int presetId) {
        PresetBean bean = new PresetBean();
        bean.presetId = presetId;
        sendPreset("ClearPreset", bean);
    }

    @Override
    public void gotoPreset(int presetId) {
        PresetBean bean = new PresetBean();
        bean.presetId = presetId;
        sendPreset("GotoPreset", bean);
    }

    /**
     * Builds the OPPTZControl body from the bean's id and name for this channel, records the bean
     * under a fresh seq, then sends the command with that seq so its answer can find the bean
     * again.
     */
    public void sendPreset(String command, PresetBean bean) {
        OPPTZControlBean control = new OPPTZControlBean();
        control.Command = command;
        control.Parameter.Channel = channel;
        control.Parameter.Preset = bean.presetId;
        control.Parameter.PresetName = bean.name;
        int seq;
        // The seq and the pending entry are set together under pending's lock, the same lock
        // OnFunSDKResult uses to remove entries.
        synchronized (pending) {
            seq = nextSeq++;
            pending.put(seq, bean);
        }
        String json = HandleConfigData.getSendData("OPPTZControl", "0x08", control);
        // The command string is also the request name; OnFunSDKResult compares ex.str against it
        // to choose the panel callback.
        FunSDK.DevCmdGeneral(userId, devId, 1400, command, channel, 8000, json.getBytes(StandardCharsets.UTF_8), -1, seq);
    }

    // ---- tour ----

    @Override
    public void addToTour(final int presetId, int tourId, final int slot) {
        // The slot goes both to the device and to onAddedToTour, so the panel places the preset at
        // the position it asked for.
        tourModel.sendPresetCommand(devId, channel, "AddTour", presetId, tourId, slot, new Answer<Object>("AddTour") {
            @Override
            public void onSuccess(Object data) {
                if (view.isEnabled()) {
                    view.onAddedToTour(presetId, slot);
                }
            }
        });
    }

    @Override
    public void removeFromTour(final int presetId, int tourId) {
        tourModel.sendTourCommand(devId, channel, "DeleteTour", presetId, tourId, new Answer<Object>("DeleteTour") {
            @Override
            public void onSuccess(Object data) {
                if (view.isEnabled()) {
                    view.onTourPresetRemoved(presetId);
                }
            }
        });
    }

    @Override
    public void startTour(int tourId) {
        // Starting the tour names no preset, so the preset id is 0.
        tourModel.sendTourCommand(devId, channel, "StartTour", 0, tourId, new Answer<Object>("StartTour") {
            @Override
            public void onSuccess(Object data) {
                if (view.isEnabled()) {
                    view.onTourRunning();
                }
            }
        });
    }

    @Override
    public void stopTour() {
        // Stopping names neither a preset nor a tour; both ids are 0.
        tourModel.sendTourCommand(devId, channel, "StopTour", 0, 0, new Answer<Object>("StopTour") {
            @Override
            public void onSuccess(Object data) {
                if (view.isEnabled()) {
                    view.onTourStopped();
                }
            }
        });
    }

    // ---- answers ----

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Answers that arrive while the panel is disabled are dropped without any change of state.
        if (!view.isEnabled()) {
            return 0;
        }
        String name = ex == null ? null : ex.str;
        // A failed or unparseable read still reports a list, which is empty, so the panel always
        // gets an answer.
        if (msg.what == 5128 && "Uart.PTZPreset".equals(name)) {
            List<PresetBean> presets = new ArrayList<>();
            if (msg.arg1 >= 0) {
                HandleConfigData<Object> data = new HandleConfigData<>();
                // The payload is decoded, then must parse to a List; items of any other type in it
                // are skipped.
                if (data.getDataObj(DataDecoder.decode(ex.pData), ConfigGetPreset.class) && data.getObj() instanceof List) {
                    for (Object item : (List<?>) data.getObj()) {
                        if (item instanceof ConfigGetPreset) {
                            PresetBean bean = new PresetBean();
                            bean.presetId = ((ConfigGetPreset) item).Id;
                            bean.name = ((ConfigGetPreset) item).PresetName;
                            presets.add(bean);
                        }
                    }
                }
            }
            view.onPresetListLoaded(presets);
        } else if (msg.what == 5131) {
            PresetBean bean;
            synchronized (pending) {
                // Each preset command answer removes its own seq entry; bean is null when the seq
                // was not sent from sendPreset.
                bean = pending.remove(ex.seq);
            }
            // The tour view is reset for every preset command answer, before success or failure is
            // known.
            view.onTourReset();
            if (msg.arg1 < 0) {
                // On failure the panel gets the command name, for example "ClearPreset". A
                // successful GotoPreset reports nothing beyond the reset.
                view.onTourResult(msg, ex, name);
            } else if ("SetPreset".equals(name) && bean != null) {
                view.onPresetSaved(bean);
            } else if ("ClearPreset".equals(name) && bean != null) {
                view.onPresetDeleted(bean.presetId);
            }
        }
        return 0;
    }
}
