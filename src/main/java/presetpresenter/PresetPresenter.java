package presetpresenter;

import android.content.Context;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.OPPTZControlBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.preset.PresetActionCallback;
import app.preset.TourCallback;

/**
 * The preset pages' presenter for a device's PTZ presets: reads them ("Uart.PTZPreset"), saves one
 * under its id and name ("SetPreset") and deletes presets ("ClearPreset"), telling the page through
 * {@link TourCallback}: a saved preset to onPresetSaved, each deleted id to onPresetDeleted, the
 * waiting state to onTourSaved/onTourReset, a failure to onFailed and every answer to onTourResult.
 */
public class PresetPresenter implements PresetActionCallback, IFunSDKResult {

    public static final String PRESET_CONFIG = "Uart.PTZPreset";
    public static final String CMD_SET = "SetPreset";
    public static final String CMD_CLEAR = "ClearPreset";

    public Context context;
    public TourCallback view;
    public String devId;
    public int channel;
    public int userId;
    /** Command seq -> the preset it is about (saved beans, deleted ids). */
    public final Map<Integer, Object> pending = new HashMap<>();
    public int nextSeq = 1;

    public PresetPresenter(Context context, TourCallback view, String devId) {
        this.context = context;
        this.view = view;
        this.devId = devId;
        this.userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void onStart() {
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void onStop() {
        FunSDK.UnRegUser(userId);
        pending.clear();
    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
    }

    /** Asks the device for its presets; the answer is told to onTourResult under "Uart.PTZPreset". */
    public void loadPresets() {
        FunSDK.DevGetConfigByJson(userId, devId, PRESET_CONFIG, 1024, -1, 8000, 0);
    }

    /** Deletes the preset with this id. */
    @Override
    public void onPresetChanged(int presetId) {
        List<PresetBean> one = new ArrayList<>();
        PresetBean bean = new PresetBean();
        bean.presetId = presetId;
        one.add(bean);
        deletePresets(one);
    }

    /** Deletes the presets, one command each. */
    public void deletePresets(List<PresetBean> presets) {
        if (presets == null || presets.isEmpty()) {
            return;
        }
        showWaiting();
        for (PresetBean bean : new ArrayList<>(presets)) {
            send(CMD_CLEAR, bean.presetId, null, bean.presetId);
        }
    }

    /** Saves the preset under its id with its name (isEdit: the name was edited and is sent). */
    @Override
    public void onPresetAction(PresetBean preset, boolean isEdit) {
        if (preset == null) {
            return;
        }
        showWaiting();
        send(CMD_SET, preset.presetId, isEdit ? preset.name : null, preset);
    }

    public void showWaiting() {
        if (view.isEnabled()) {
            view.onTourSaved(false, FunSDK.TS("Waiting2"));
        }
    }

    public void send(String command, int presetId, String name, Object subject) {
        OPPTZControlBean bean = new OPPTZControlBean();
        bean.Command = command;
        bean.Parameter.Channel = channel;
        bean.Parameter.Preset = presetId;
        bean.Parameter.PresetName = name;
        int seq;
        synchronized (pending) {
            seq = nextSeq++;
            pending.put(seq, subject);
        }
        String json = HandleConfigData.getSendData("OPPTZControl", "0x08", bean);
        FunSDK.DevCmdGeneral(userId, devId, 1400, command, channel, 8000,
                json.getBytes(StandardCharsets.UTF_8), -1, seq);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        String name = ex == null ? null : ex.str;
        if (msg.what == 5131) {
            Object subject;
            boolean last;
            synchronized (pending) {
                subject = pending.remove(ex.seq);
                last = pending.isEmpty();
            }
            if (view.isEnabled()) {
                if (msg.arg1 < 0) {
                    view.onFailed();
                } else if (CMD_CLEAR.equals(name) && subject instanceof Integer) {
                    view.onPresetDeleted((Integer) subject);
                } else if (CMD_SET.equals(name) && subject instanceof PresetBean) {
                    view.onPresetSaved((PresetBean) subject);
                }
                if (last) {
                    view.onTourReset();
                }
            }
        }
        if (view.isEnabled()) {
            view.onTourResult(msg, ex, name);
        }
        return 0;
    }
}
