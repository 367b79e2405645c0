/*
 * Lets the user pick how a device announces an alarm and writes the choice into the motion
 * detection config it was shown with, which the calling page saves. When the device reports voice
 * tip support, the constructor asks it for its bell list; the answer arrives in OnFunSDKResult and
 * adds a bell row to later menus. Choosing the bell row opens the bell page with request
 * REQUEST_BELL, and the page's answer comes back through setVoiceType. Each change ends in report,
 * which gives the listener the name of the mode the config is now in. show must run before select,
 * setVoiceType or setAlarmLightTime can change anything, since they work on the config it stores.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import codec.DataDecoder;

/**
 * The alarm mode picker of a device's alarm page: how an alarm draws attention on the device
 * (silent, voice, light, or both) and, for voice, which bell. It changes the motion detection
 * config it is shown with; the page saves it. Bells come back as request 100 (voiceType,
 * voiceTipInterval).
 */
public class AlarmVoicePresenter implements IFunSDKResult {

    /** The chosen mode's name. */
    public interface OnAlarmModeListener {
        void onAlarmMode(String modeName);
    }

    /**
     * The request code for the bell page; the calling activity gets the chosen bell in
     * onActivityResult and passes it to setVoiceType.
     */
    public static final int REQUEST_BELL = 100;
    private static final String VOICE_TIPS = "Ability.VoiceTipType";

    private final Activity activity;
    private final String devId;
    private final int handle;
    private OnAlarmModeListener listener;
    private AlarmInfoBean alarmInfo;
    private AlertDialog dialog;
    private List<VoiceTipBean> voiceTips;

    public AlarmVoicePresenter(Activity activity, String devId) {
        this.activity = activity;
        this.devId = devId;
        // SDK results for this handle come to OnFunSDKResult; the handle is released when the
        // activity is destroyed, and the activity must be a LifecycleOwner or the cast below
        // throws.
        this.handle = FunSDK.GetId(0, this);
        ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                FunSDK.UnRegUser(handle);
            }
        });
        // The bell list is requested only when the device's ability value is above zero; otherwise
        // voiceTips stays null and the menu never shows the bell row.
        if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmVoiceTips") > 0) {
            FunSDK.DevGetConfigByJson(handle, devId, VOICE_TIPS, 1024, -1, 8000, 0);
        }
    }

    public void setOnAlarmModeListener(OnAlarmModeListener listener) {
        this.listener = listener;
    }

    /** The name of the mode an alarm config's handler is in. */
    public static String getModeName(EventHandler handler) {
        if (handler == null) {
            return "";
        }
        // Both flags are checked first so the combined mode wins; with neither flag set the config
        // counts as silent, and a null handler gives an empty name.
        if (handler.VoiceEnable && handler.AlarmOutEnable) {
            return FunSDK.TS("TR_Alarm_Voice_And_Light");
        } else if (handler.VoiceEnable) {
            return FunSDK.TS("TR_Alarm_Voice");
        } else if (handler.AlarmOutEnable) {
            return FunSDK.TS("TR_Alarm_Light");
        }
        return FunSDK.TS("TR_Alarm_Silent");
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** Offers the modes for this alarm config (nothing before it is read). */
    public void show(AlarmInfoBean info) {
        // A null config or a finishing activity shows nothing and leaves the earlier config in
        // place.
        if (info == null || activity.isFinishing()) {
            return;
        }
        alarmInfo = info;
        List<String> items = new ArrayList<>();
        items.add(FunSDK.TS("TR_Alarm_Silent"));
        items.add(FunSDK.TS("TR_Alarm_Voice"));
        items.add(FunSDK.TS("TR_Alarm_Light"));
        items.add(FunSDK.TS("TR_Alarm_Voice_And_Light"));
        // The bell row is fifth (index 4) and appears only when bells have been loaded before this
        // call; a list that arrives later shows up at the next show.
        if (voiceTips != null && !voiceTips.isEmpty()) {
            items.add(FunSDK.TS("TR_Alarm_Bell"));
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Alarm_Mode"))
                .setItems(items.toArray(new String[0]), (d, which) -> select(which))
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .create();
        dialog.show();
    }

    private void select(int which) {
        EventHandler handler = alarmInfo.EventHandler;
        // Index 4 can only be the bell row, as it is added last and only when bells exist; the
        // config is left unchanged until the bell page answers.
        if (which == 4) {
            Intent intent = new Intent(activity, DeviceAlarmBellActivity.class);
            intent.putExtra("devId", devId);
            intent.putExtra("voiceTips", (Serializable) new ArrayList<>(voiceTips));
            intent.putExtra("selected", handler.VoiceType);
            intent.putExtra("VoiceTipInterval", handler.VoiceTipInterval);
            activity.startActivityForResult(intent, REQUEST_BELL);
            return;
        }
        // The rows are ordered silent, voice, light, both, so index 3 sets both flags and index 0
        // clears both: tapping index 3 reports the voice and light mode name.
        handler.VoiceEnable = which == 1 || which == 3;
        handler.AlarmOutEnable = which == 2 || which == 3;
        report();
    }

    /** The bell (and its repeat interval) chosen on the bell page. */
    public void setVoiceType(int voiceType, int voiceTipInterval) {
        if (alarmInfo == null) {
            return;
        }
        // Picking a bell turns voice on but leaves the light flag as it was, so a light-only
        // config becomes voice and light.
        alarmInfo.EventHandler.VoiceEnable = true;
        alarmInfo.EventHandler.VoiceType = voiceType;
        alarmInfo.EventHandler.VoiceTipInterval = voiceTipInterval;
        report();
    }

    /** How long (seconds) the alarm light stays on. */
    public void setAlarmLightTime(int seconds) {
        if (alarmInfo == null) {
            return;
        }
        // Only the light duration changes, so the reported mode name stays the same; it is still
        // reported so the page refreshes.
        alarmInfo.EventHandler.AlarmOutLatch = seconds;
        report();
    }

    private void report() {
        if (listener != null) {
            listener.onAlarmMode(getModeName(alarmInfo.EventHandler));
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only a non-negative result for the voice tip config that carries data is used; any other
        // message leaves the bell list as it is.
        if (msg.what == 5128 && VOICE_TIPS.equals(ex.str) && msg.arg1 >= 0 && ex.pData != null) {
            HandleConfigData<VoiceTipTypeBean> config = new HandleConfigData<>();
            // If the data can't be parsed into the bean, the previous bell list, possibly null, is
            // kept.
            if (config.getDataObj(DataDecoder.decode(ex.pData), VoiceTipTypeBean.class)) {
                voiceTips = config.getObj().getVoiceTips();
            }
        }
        return 0;
    }
}
