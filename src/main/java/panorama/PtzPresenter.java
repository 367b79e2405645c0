/*
 * Presenter for a device's live-view panel. It decides which PTZ, mask, sleep, tracking and alarm
 * features the panel may show by combining user permissions from DataCenter, device abilities from
 * FunSDK and per-device flags kept in preferences. It drives PTZ moves, auto-correction and
 * gun-ball locate through FunSDK commands, reads and writes configs through a ConfigManager, and
 * searches today's alarms through MpsClient. Replies arrive asynchronously: config answers in
 * onConfigResult and SDK answers in OnFunSDKResult, keyed by msg.what. Both forward their results
 * to the FunctionView. setDeviceId must run before the request and setter methods, because it sets
 * deviceId and creates configCenter.
 */
package panorama;

import com.lib.sdk.bean.preset.ConfigGetPreset;
import com.lib.sdk.bean.tour.PTZTourBean;

import app.dorlario.ConfigManager;
import app.dorlario.DeviceLoginCallback;

import android.os.Message;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.Mps.MpsClient;
import com.lib.Mps.XPMS_SEARCH_ALARMINFO_REQ;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.TimingSleepBean;
import com.lib.sdk.bean.alarm.AlarmGroup;
import com.lib.sdk.bean.alarm.AlarmInfo;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallRecordNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.CapabilityChecker;
import app.common.Logger;
import app.common.ToastUtils;

import app.config.AbilityChecker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import listener.DeviceListener;
import util.PreferenceHelper;
import ib.ScreenUtils;
import errors.ErrorReporter;
import qd.DeviceCapabilityHelper;
import loading.LoadingDialogHelper;
import codec.DataDecoder;
import calls.CallRecordDao;
import monitor.FunctionView;
import com.sydevia.dialog.CommonDialogs;

public class PtzPresenter implements IFunSDKResult, DeviceListener, DeviceLoginCallback {

    /**
     * Receives every result; its context is also used for preferences, dialogs and toasts, so most
     * methods need a live view.
     */
    public FunctionView view;
    /**
     * Id returned by FunSDK.GetId when this object registers as the result receiver; every FunSDK
     * and MpsClient call passes it so the replies reach OnFunSDKResult.
     */
    public int sdkHandle;
    /**
     * Null until setDeviceId runs; replaced with a new instance whenever the device changes.
     */
    public ConfigManager configCenter;
    public String deviceId;
    /**
     * First element of the "Ptz.GunBallLocate" array from the 1042 reply; setGunBallLocate edits
     * it and sends it back, and setDeviceId clears it so one device's settings are not reused for
     * another.
     */
    public JSONObject gunBallLocateJson;
    /**
     * Set by abilityListener; stays null until the ability answer arrives, and until then
     * hasDirectionControl returns false.
     */
    public ChannelSystemFunction channelFunction;
    /**
     * Collects the alarms of one search across its paged 6003 replies; set back to null once the
     * result has gone to the view.
     */
    public AlarmGroup alarmGroup = null;
    /**
     * Start flag of the last PTZ command sent; controlPtz drops any call whose flag equals it, so
     * repeated start or stop events send nothing.
     */
    public boolean ptzStarted = true;
    /**
     * Per-device flag written by setPtzFlag and read by isFlagEnabled; a device with no entry
     * falls back to preview permission alone.
     */
    public HashMap<String, Boolean> ptzFlagMap = new HashMap<>();
    /**
     * Per-device flag read by isSecondFlagEnabled; a device with no entry counts as false.
     */
    public HashMap<String, Boolean> ptzFlagMapAlt = new HashMap<>();
    public AbilityChecker channelFunctionManager;
    public HandleConfigData handleConfigData;
    /**
     * Speed factor set by computeStepLength or computeTurnSpeed; controlPtz scales it into the
     * step sent to the device.
     */
    public double stepLength;
    /**
     * Loaded from the "is_support_vr_follow" preference in setDeviceId.
     */
    public boolean supportsVrFollow;
    public DetectTrackBean detectTrackBean;
    /**
     * Set by setGunBallLocate; called both from that method and from 5131 replies to the locate
     * command.
     */
    public LocateCallback locateListener;
    /**
     * Listener registered on the shared AbilityChecker; it turns the channel ability answer into a
     * stored number that getPtzChannelId later uses as the PTZ channel.
     */
    public AbilityChecker.DeviceMonitorListener abilityListener = new AbilityChecker.DeviceMonitorListener() {
        @Override
        public boolean onAbilityResult(String devId, int wParam, Object value, boolean isVideoGroup) {
            if (value instanceof ChannelSystemFunction) {
                channelFunction = (ChannelSystemFunction) value;
                int supportValue = 0;
                // Level 1 is checked before level 2, so a channel supporting both stores 1; a
                // channel supporting neither stores 0.
                if (channelFunction.isSupport("SupportPTZDirectionControl", 1)) {
                    supportValue = 1;
                } else if (channelFunction.isSupport("SupportPTZDirectionControl", 2)) {
                    supportValue = 2;
                }
                // Keyed by the devId in the answer rather than by the current deviceId, so a late
                // answer for another device still lands under that device.
                PreferenceHelper.getInstance(view.getContext()).putInt("support_ptz_channel_id" + devId, supportValue);
            }
            return false;
        }
    };

    /**
     * Registers with FunSDK first so that sdkHandle is valid for later calls, then adds the
     * ability listener to the shared AbilityChecker; configCenter is still unset until setDeviceId
     * runs.
     */
    public PtzPresenter(FunctionView view) {
        this.handleConfigData = new HandleConfigData<>();
        this.view = view;
        initFunSdk();
        channelFunctionManager = AbilityChecker.getInstance();
        channelFunctionManager.addListener(abilityListener);
    }

    /**
     * True only when the user has both config and PTZ permission, channel 0 supports PTZ, and the
     * device reports a positive SupportSetPTZPresetAttribute ability.
     */
    public boolean isPtzPresetSupported() {
        return DataCenter.getInstance().hasConfigPermission(deviceId) && DataCenter.getInstance().hasPtzPermission(deviceId)
                && CapabilityChecker.isPtzSupported(deviceId, 0)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportSetPTZPresetAttribute") > 0;
    }

    /** Whether presets can be called by number from a keypad: the device turns and the user may steer it. */
    public boolean isSupportPresetKeypad() {
        return CapabilityChecker.isPtzSupported(deviceId, 0) && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    /** Reads the device's tour ("Uart.PTZTour"); it is kept in the config manager. */
    public void getTourConfig() {
        this.configCenter.requestConfig("Uart.PTZTour", -1, PTZTourBean.class, false, false);
    }

    /** Reads the device's presets ("Uart.PTZPreset"); they are kept in the config manager. */
    public void getPresetConfig() {
        this.configCenter.requestConfig("Uart.PTZPreset", -1, ConfigGetPreset.class, false, false);
    }

    /** Whether the latest alarm can be shown for the device: the user may watch it. */
    public boolean isSupportAlarmInfo() {
        return !StringUtils.isStringNULL(deviceId) && DataCenter.getInstance().hasPreviewPermission(deviceId);
    }

    /**
     * Searches today's alarms of the device; the answer reaches the view's onAlarmInfoResult. Each
     * refresh of the panel asks again, so alarms a search already handed on are not searched (and
     * shown) again: the search begins a second after the newest of them when it is of today.
     */
    public void requestAlarmInfo() {
        // Starts at today's midnight; only a newer shown alarm moves the start later.
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        List<Object> shown = DataCenter.getInstance().getAlarmInfos();
        // Only the head of the shown list is checked, and it is treated as the newest alarm.
        Object first = shown != null && !shown.isEmpty() ? shown.get(0) : null;
        if (first instanceof AlarmInfo && ((AlarmInfo) first).getStartTime() != null) {
            try {
                Calendar newest = Calendar.getInstance();
                // For example, a newest alarm at 09:15:30 today gives a start of 09:15:31, while
                // one from yesterday plus a second is still before midnight, so the start stays at
                // 00:00:00. An unparsable time leaves the start at midnight.
                newest.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(((AlarmInfo) first).getStartTime()));
                newest.add(Calendar.SECOND, 1);
                if (newest.after(start)) {
                    start = newest;
                }
            } catch (ParseException ignored) {
            }
        }
        // The search always ends at the current moment.
        searchAlarmInfoByTime(start, Calendar.getInstance());
    }

    /**
     * Any of three routes qualifies: PTZ on channel 0, VR follow in a single window, or a
     * direction-control ability. computeStepLength runs before the permission check, so the speed
     * is refreshed even when false is returned.
     */
    public boolean isPtzLocatable() {
        boolean ok = CapabilityChecker.isPtzSupported(deviceId, 0) || isVrFollowReady() || hasDirectionControl();
        if (ok) {
            computeStepLength();
        }
        return ok && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    public boolean isPtzAutoAdjustSupported() {
        return DataCenter.getInstance().hasPtzPermission(deviceId) && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportPtzAutoAdjust") > 0;
    }

    /**
     * Besides the two device abilities, a stored "support_multiChnPtzLocate" flag for the device
     * also enables the feature; PTZ permission is required in every case.
     */
    public boolean isMultiChnPtzLocateSupported() {
        boolean enabled = FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0
                || FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportMultiLensLinkageSplitScreen") > 0
                || PreferenceHelper.getInstance(view.getContext()).getBoolean("support_multiChnPtzLocate" + deviceId, false);
        return enabled && DataCenter.getInstance().hasPtzPermission(deviceId);
    }

    @Override
    public void onConfigResult(String cmd, int type) {
        // In the type 0 branch, fresh values go to the view; the type 1 branch below handles the
        // mask and sleep tip dialog and the track config.
        if (type == 0) {
            // Both the plain name and the "bypass@" prefixed name are accepted.
            if (StringUtils.contrast("Detect.DetectTrack", cmd) || StringUtils.contrast("bypass@Detect.DetectTrack", cmd)) {
                Object data = this.configCenter.getConfig(cmd);
                if (data instanceof DetectTrackBean) {
                    detectTrackBean = (DetectTrackBean) data;
                    // The bean is cached even when the view is inactive, so a later caller can
                    // still read detectTrackBean.
                    if (this.view.isActive()) {
                        this.view.onDetectTrack(detectTrackBean);
                    }
                }
            }
            // Mask and sleep results reach the same view method; the first argument is false for
            // mask and true for sleep, which tells them apart.
            if (StringUtils.contrast(cmd, "General.OneKeyMaskVideo")
                    && FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportOneKeyMaskVideo") > 0) {
                // The cast relies on configCenter holding the bean type requested in
                // requestOneKeyMaskAndSleep.
                OPOneKeyMaskVideoBean op = (OPOneKeyMaskVideoBean) this.configCenter.getConfig(cmd);
                if (op != null) {
                    this.view.onSwitchStateResult(false, op.isEnable());
                }
            }
            if (StringUtils.contrast(cmd, "General.TimingSleep")
                    && FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportTimingSleep") > 0) {
                TimingSleepBean bean = (TimingSleepBean) this.configCenter.getConfig(cmd);
                if (bean != null) {
                    this.view.onSwitchStateResult(true, bean.isEnable());
                }
            }
        } else if (type == 1) {
            boolean showTip;
            if (StringUtils.contrast(cmd, "General.OneKeyMaskVideo") || StringUtils.contrast(cmd, "General.TimingSleep")) {
                // Returns without any dialog when no device has been set.
                if (this.deviceId == null) {
                    return;
                }
                showTip = true;
                // For TimingSleep, the tip counts as needed when the cached bean is missing or
                // enabled, and the view is then told via onAiServiceStateChanged(true).
                if (StringUtils.contrast(cmd, "General.TimingSleep")
                        && FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportTimingSleep") > 0) {
                    TimingSleepBean bean = (TimingSleepBean) this.configCenter.getConfig(cmd);
                    showTip = bean == null || bean.isEnable();
                    if (showTip) {
                        this.view.onAiServiceStateChanged(true);
                    }
                }
                // For a TimingSleep command the mask block below never runs, so the dialog appears
                // only for OneKeyMaskVideo. There, showTip is true and the dialog is skipped only
                // when a loaded bean reports the mask as disabled.
                boolean showMaskTip = showTip;
                if (StringUtils.contrast(cmd, "General.OneKeyMaskVideo")
                        && FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportOneKeyMaskVideo") > 0) {
                    OPOneKeyMaskVideoBean op = (OPOneKeyMaskVideoBean) this.configCenter.getConfig(cmd);
                    if (op != null && !op.isEnable()) {
                        showMaskTip = false;
                    }
                    String msg = String.format(FunSDK.TS("TR_Android_Not_Preview_Tips"), ScreenUtils.getDeviceName(this.deviceId));
                    if (showMaskTip) {
                        // Confirming the dialog runs onNotPreviewTipClick.
                        CommonDialogs.showOkDialog(this.view.getContext(), msg, v -> onNotPreviewTipClick(v), false);
                    }
                }
            } else if (StringUtils.contrast("Detect.DetectTrack", cmd)
                    || StringUtils.contrast("bypass@Detect.DetectTrack", cmd)) {
                // The view is notified only while it is active and the bean is present.
                detectTrackBean = (DetectTrackBean) this.configCenter.getConfig(cmd);
                if (detectTrackBean != null && this.view.isActive()) {
                    this.view.onDetectTrack(detectTrackBean);
                }
            }
        }
    }

    @Override
    public void onConfigUpdate(String cmd, int type) {
    }

    /**
     * Only users with config permission trigger onAiServiceStateChanged(false) from the dialog.
     */
    private void onNotPreviewTipClick(View v) {
        if (DataCenter.getInstance().hasConfigPermission(deviceId)) {
            view.onAiServiceStateChanged(false);
        }
    }

    public boolean isTimingSleepSupported() {
        return DataCenter.getInstance().hasConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportTimingSleep") > 0;
    }

    public boolean isPtzTourSupported() {
        return DataCenter.getInstance().hasConfigPermission(deviceId) && DataCenter.getInstance().hasPtzPermission(deviceId)
                && CapabilityChecker.isPtzSupported(deviceId, 0)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportPTZTour") > 0;
    }

    /**
     * Same as isVrFollowReady but also requires config permission.
     */
    public boolean isVrFollowEnabled() {
        return supportsVrFollow && view.isSingleWnd() && DataCenter.getInstance().hasConfigPermission(deviceId);
    }

    public boolean isVideoTalkV2Supported() {
        return DataCenter.getInstance().hasConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportVideoTalkV2") > 0;
    }

    /**
     * Steps for directions 2 and 3 are four times the step length, and for other directions twice
     * it, with a floor of 1. For example, a step length of 1.0 gives 4 or 2, and 0.25 gives 1 and
     * max(1, 0) = 1. The speed is recomputed on every change so that speed preference changes take
     * effect.
     */
    public void controlPtz(int direction, boolean start) {
        if (this.ptzStarted == start) {
            return;
        }
        computeStepLength();
        this.ptzStarted = start;
        int stepSize;
        if (direction == 2 || direction == 3) {
            stepSize = Math.max(1, (int) (this.stepLength * 4.0D));
            // The channel comes from the stored ability value; start sends 1 and stop sends 0.
            FunSDK.DevPTZControl(this.sdkHandle, this.deviceId,
                    getPtzChannelId(), direction, start ? 1 : 0, stepSize, 0);
        } else {
            stepSize = Math.max(1, (int) (this.stepLength * 2.0D));
            FunSDK.DevPTZControl(this.sdkHandle, this.deviceId,
                    getPtzChannelId(), direction, start ? 1 : 0, stepSize, 0);
        }
    }

    /**
     * The mask ability takes priority. A device with that ability but no loaded mask bean returns
     * false without trying sleep. The cached bean is changed in place before setConfig writes it,
     * and for sleep, manual wake-up is cleared as well.
     */
    public boolean setMaskOrSleepEnable(boolean enable) {
        if (FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportOneKeyMaskVideo") > 0) {
            OPOneKeyMaskVideoBean op = (OPOneKeyMaskVideoBean) this.configCenter.getConfig("General.OneKeyMaskVideo");
            if (op != null) {
                op.setEnable(enable);
                return this.configCenter.setConfig("General.OneKeyMaskVideo", 0, true);
            }
        } else if (FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportTimingSleep") > 0) {
            TimingSleepBean bean = (TimingSleepBean) this.configCenter.getConfig("General.TimingSleep");
            if (bean != null) {
                bean.setEnable(enable);
                bean.setManualWakeUp(false);
                return this.configCenter.setConfig("General.TimingSleep", 0, true);
            }
        }
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Always returns 0 whatever the message; unhandled ids fall through.
        switch (msg.what) {
            case 8935:
                // The JSON's data.analysisSwitch map goes to the view; a missing data object makes
                // containsKey throw, and the catch swallows it.
                if (msg.arg1 >= 0 && !StringUtils.isStringNULL(ex.str)) {
                    Logger.d("dzc", "ex.srt:" + ex.str);
                    try {
                        com.alibaba.fastjson.JSONObject data = JSON.parseObject(ex.str).getJSONObject("data");
                        if (data.containsKey("analysisSwitch")) {
                            Map switchMap = (Map) data.get("analysisSwitch");
                            view.onAnalysisSwitchResult(switchMap);
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }
                }
                break;

            case 5131:
                // The loading dialog shown by correctPtzPosition or setGunBallLocate is dismissed
                // whatever the outcome.
                if (this.view != null && this.view.getContext() != null) {
                    LoadingDialogHelper.getInstance(this.view.getContext()).dismiss();
                }
                if (msg.arg1 < 0) {
                    // A failed GunBallLocate reply is reported only when it answers command 1040
                    // and a listener is set; every other failure is reported.
                    if ("Ptz.GunBallLocate".equals(ex.str)) {
                        if (locateListener != null && ex.arg3 == 1040) {
                            locateListener.onLocateResult(true);
                            ErrorReporter.getInstance().report(msg.what, msg.arg1, ex.str, false);
                        }
                    } else {
                        ErrorReporter.getInstance().report(msg.what, msg.arg1, ex.str, false);
                    }
                } else if ("OPPtzAutoAdjust".equals(ex.str)) {
                    if (view != null && view.getContext() != null) {
                        ToastUtils.show(this.view.getContext(),
                            FunSDK.TS("TR_Preview_PTZ_Correction_Completed"), true);
                    }
                } else if ("OPScreenSwitchControl".equals(ex.str)) {
                    if (view != null && view.getContext() != null) {
                        // A seq of 0 shows the screen-on toast, and any other value shows the
                        // screen-off toast.
                        if (ex.seq == 0) {
                            ToastUtils.show(this.view.getContext(),
                                FunSDK.TS("TR_Preview_Device_Screen_On"), true);
                        } else {
                            ToastUtils.show(this.view.getContext(),
                                FunSDK.TS("TR_Preview_Device_Screen_Off"), true);
                        }
                    }
                } else if ("Ptz.GunBallLocate".equals(ex.str)) {
                    // arg3 tells the two locate commands apart. 1042 is the read from
                    // requestGunBallLocateInfo, whose first array element is cached. 1040 is the
                    // write from setGunBallLocate, which marks locate as open and notifies the
                    // listener.
                    if (ex.arg3 == 1042) {
                        if (ex.pData != null && ex.pData.length > 0) {
                            try {
                                JSONObject root = new JSONObject(
                                    DataDecoder.bytesToString(ex.pData));
                                if (root.has("Ptz.GunBallLocate")) {
                                    JSONArray arr = root.optJSONArray(
                                        "Ptz.GunBallLocate");
                                    if (arr != null && arr.length() > 0) {
                                        gunBallLocateJson = (JSONObject) arr.get(0);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (ex.arg3 == 1040) {
                        if (this.view != null && this.view.getContext() != null) {
                            PreferenceHelper.getInstance(this.view.getContext())
                                .putBoolean("is_open_ptz_locate" + deviceId, true);
                        }
                        if (locateListener != null) {
                            locateListener.onLocateResult(true);
                        }
                    }
                }
                break;

            case 6003:
                try {
                    // arg3 is the number of records in this page; zero or less ends the search,
                    // delivering the collected group, or null when nothing was kept.
                    if (ex.arg3 <= 0) {
                        if (alarmGroup != null) {
                            List<AlarmInfo> alarms = collectAlarmInfos();
                            DataCenter.getInstance().setAlarmInfoList(alarms);
                            view.onAlarmInfoResult(alarmGroup.getDate(),
                                DeviceCapabilityHelper.checkDevice(
                                    DataCenter.getInstance().getDeviceInfo(deviceId)));
                            alarmGroup = null;
                        } else {
                            view.onAlarmInfoResult(null, false);
                        }
                    } else {
                        AlarmInfo lastAlarm = null;
                        // Single-element array used as an out parameter: readString writes the
                        // offset of the next string into it, which becomes the cursor for the next
                        // record.
                        int[] nextCursor = {0};
                        int cursor = 0;
                        String lastDateStr = "";
                        for (int i = 0; i < ex.arg3; i++) {
                            String jsonStr = DataDecoder.readString(
                                ex.pData, cursor, nextCursor);
                            cursor = nextCursor[0];
                            AlarmInfo alarm = new AlarmInfo();
                            lastAlarm = alarm;
                            // A record is parsed as-is and then again with a leading brace added;
                            // a record that fails both is dropped.
                            if (alarm.onParse(jsonStr)
                                    || alarm.onParse("{" + jsonStr)) {
                                // Alarms with non-empty extra user data are skipped, but they
                                // still become lastAlarm, so paging continues past them.
                                if (alarm.getExtInfo() != null) {
                                    String userData = alarm.getExtUserData();
                                    if (userData != null && userData.length() > 0) {
                                        continue;
                                    }
                                }
                                // 解析日期
                                if (ScreenUtils.isNotEmpty(alarm.getStartTime())
                                        && alarm.getStartTime().split(" ").length > 0) {
                                    // The date part before the space; the group's date comes from
                                    // the first kept alarm of the search.
                                    lastDateStr = alarm.getStartTime().split(" ")[0];
                                }
                                if (alarmGroup == null) {
                                    alarmGroup = new AlarmGroup();
                                    alarmGroup.setDate(lastDateStr);
                                }
                                alarmGroup.getInfoList().add(alarm);
                            }
                        }
                        // The next page covers the last record's day from midnight to one second
                        // before that record. For example, a last record at 14:00:00 leads to a
                        // search from 00:00:00 to 13:59:59. A record at exactly 00:00:00 gives a
                        // time one second before midnight, which is not after midnight, so the
                        // group is delivered instead.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            // A null start time makes parse throw, and the outer catch then
                            // reports an empty result.
                            Date date = sdf.parse(lastAlarm.getStartTime());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            cal.add(Calendar.SECOND, -1);
                            Calendar dayStart = Calendar.getInstance();
                            dayStart.setTime(date);
                            dayStart.set(Calendar.HOUR_OF_DAY, 0);
                            dayStart.set(Calendar.MINUTE, 0);
                            dayStart.set(Calendar.SECOND, 0);
                            if (cal.getTimeInMillis() > dayStart.getTimeInMillis()) {
                                searchAlarmInfoByTime(dayStart, cal);
                            } else if (alarmGroup != null) {
                                List<AlarmInfo> alarms = collectAlarmInfos();
                                DataCenter.getInstance().setAlarmInfoList(alarms);
                                view.onAlarmInfoResult(alarmGroup.getDate(),
                                    DeviceCapabilityHelper.checkDevice(
                                        DataCenter.getInstance().getDeviceInfo(deviceId)));
                                alarmGroup = null;
                            }
                        } catch (ParseException e) {
                            Log.e("ccy", "查询报警消息时，服务器返回的时间格式不对");
                            e.printStackTrace();
                            view.onAlarmInfoResult(null, false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    view.onAlarmInfoResult(null, false);
                }
                break;
        }
        return 0;
    }

    /**
     * Returns 0 when the ability answer has never stored a value for this device.
     */
    public int getPtzChannelId() {
        return PreferenceHelper.getInstance(view.getContext()).getInt("support_ptz_channel_id" + deviceId, 0);
    }

    /**
     * Months are 0-based in Calendar, hence the +1; the search fixes channel 0 and number 0. The
     * 6003 case parses the records and calls this method again for each following page.
     */
    public final void searchAlarmInfoByTime(Calendar start, Calendar end) {
        XPMS_SEARCH_ALARMINFO_REQ req = new XPMS_SEARCH_ALARMINFO_REQ();
        DataDecoder.setBytes(req.st_00_Uuid, deviceId);
        req.st_02_StarTime.st_0_year = start.get(Calendar.YEAR);
        req.st_02_StarTime.st_1_month = start.get(Calendar.MONTH) + 1;
        req.st_02_StarTime.st_2_day = start.get(Calendar.DAY_OF_MONTH);
        req.st_02_StarTime.st_4_hour = start.get(Calendar.HOUR_OF_DAY);
        req.st_02_StarTime.st_5_minute = start.get(Calendar.MINUTE);
        req.st_02_StarTime.st_6_second = start.get(Calendar.SECOND);
        req.st_03_EndTime.st_0_year = end.get(Calendar.YEAR);
        req.st_03_EndTime.st_1_month = end.get(Calendar.MONTH) + 1;
        req.st_03_EndTime.st_2_day = end.get(Calendar.DAY_OF_MONTH);
        req.st_03_EndTime.st_4_hour = end.get(Calendar.HOUR_OF_DAY);
        req.st_03_EndTime.st_5_minute = end.get(Calendar.MINUTE);
        req.st_03_EndTime.st_6_second = end.get(Calendar.SECOND);
        req.st_04_Channel = 0;
        req.st_06_Number = 0;
        MpsClient.SearchAlarmInfoByTime(sdkHandle, DataDecoder.toBytes(req), 0);
    }

    /**
     * The dialog cannot be cancelled and stays up until the 5131 reply dismisses it; the command
     * is given a 60000 ms timeout.
     */
    public void correctPtzPosition() {
        LoadingDialogHelper loadingDialog = LoadingDialogHelper.getInstance(this.view.getContext());
        loadingDialog.setCancelable(false);
        loadingDialog.showMessage(FunSDK.TS("TR_Previewing_PTZ_Correcting"));
        FunSDK.DevCmdGeneral(this.sdkHandle, deviceId, 1450,
            "OPPtzAutoAdjust", 0, 60000, null, -1, 0);
    }

    /**
     * Must run before any request or set method, since they use configCenter and deviceId; it also
     * drops the previous device's cached locate config.
     */
    public void setDeviceId(String id) {
        this.deviceId = id;
        this.gunBallLocateJson = null;
        this.configCenter = ConfigManager.obtain(view.getContext(), getClass().getName(), id, this);
        this.supportsVrFollow = PreferenceHelper.getInstance(view.getContext())
            .getBoolean("is_support_vr_follow" + id, false);
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    /**
     * Stored under the current deviceId; without a device set, the entry is stored under a null
     * key.
     */
    public void setPtzFlag(boolean flag) {
        ptzFlagMap.put(deviceId, flag);
    }

    public void requestHumanDetection() {
        this.configCenter.requestConfig("Detect.HumanDetection", 0,
            HumanDetectionBean.class, true, false);
    }

    public void requestDetectTrack() {
        this.configCenter.requestConfig("Detect.DetectTrack", -1,
            DetectTrackBean.class, true, false);
    }

    /**
     * The mask request uses the variant with a 5000 ms timeout; both answers arrive in
     * onConfigResult.
     */
    public void requestOneKeyMaskAndSleep() {
        this.configCenter.requestConfigWithTimeout("General.OneKeyMaskVideo", 0, 5000,
            OPOneKeyMaskVideoBean.class, true, false);
        this.configCenter.requestConfig("General.TimingSleep", 0,
            TimingSleepBean.class, true, false);
    }

    /**
     * The reply is handled in the 5131 case with arg3 1042, which caches gunBallLocateJson.
     */
    public void requestGunBallLocateInfo() {
        FunSDK.DevCmdGeneral(this.sdkHandle, deviceId, 1042,
            "Ptz.GunBallLocate", 0, 8000, null, -1, 0);
    }

    public final void initFunSdk() {
        // Passes the current handle, which is 0 when called from the constructor, along with this
        // object as the result receiver.
        this.sdkHandle = FunSDK.GetId(this.sdkHandle, this);
    }

    /**
     * Any of levels 0, 1 or 2 counts as direction control.
     */
    public final boolean hasDirectionControl() {
        return channelFunction != null
                && (channelFunction.isSupport("SupportPTZDirectionControl", 0)
                || channelFunction.isSupport("SupportPTZDirectionControl", 1)
                || channelFunction.isSupport("SupportPTZDirectionControl", 2));
    }

    public boolean isVrFollowReady() {
        return supportsVrFollow && view.isSingleWnd();
    }

    /**
     * Written by setGunBallLocate and by the 1040 locate reply; defaults to false.
     */
    public boolean isPtzLocateOpen() {
        return PreferenceHelper.getInstance(view.getContext()).getBoolean("is_open_ptz_locate" + deviceId, false);
    }

    public boolean isBallTelescopicSupported() {
        return FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportBallTelescopic") > 0
                && DataCenter.getInstance().hasPtzPermission(this.deviceId);
    }

    /**
     * Needs both tracking abilities as well as config permission.
     */
    public boolean isDetectTrackSupported() {
        boolean hasWatchPoint = FunSDK.GetDevAbility(this.deviceId,
                "OtherFunction/SupportSetDetectTrackWatchPoint") > 0;
        boolean hasDetect = FunSDK.GetDevAbility(this.deviceId,
                "OtherFunction/SupportDetectTrack") > 0;
        return DataCenter.getInstance().hasConfigPermission(this.deviceId) && hasDetect && hasWatchPoint;
    }

    /**
     * With an entry present, the flag must be true and the user must also have preview permission;
     * with no entry, preview permission alone decides.
     */
    public boolean isFlagEnabled() {
        if (ptzFlagMap != null && ptzFlagMap.containsKey(deviceId)) {
            return Boolean.TRUE.equals(ptzFlagMap.get(deviceId))
                    && DataCenter.getInstance().hasPreviewPermission(deviceId);
        }
        return DataCenter.getInstance().hasPreviewPermission(deviceId);
    }

    public void setPtzFlagAlt(boolean flag) {
        ptzFlagMapAlt.put(deviceId, flag);
    }

    public boolean isSecondFlagEnabled() {
        return ptzFlagMapAlt != null && ptzFlagMapAlt.containsKey(deviceId)
                && Boolean.TRUE.equals(ptzFlagMapAlt.get(deviceId))
                && DataCenter.getInstance().hasConfigPermission(deviceId);
    }

    public boolean isMultiChnSplitSupported() {
        return FunSDK.GetDevAbility(deviceId, "OtherFunction/MultiChnSplitWindows") > 0;
    }

    public boolean isOneKeyMaskSupported() {
        return DataCenter.getInstance().hasConfigPermission(deviceId)
                && FunSDK.GetDevAbility(deviceId, "OtherFunction/SupportOneKeyMaskVideo") > 0;
    }

    /**
     * The key appends "0" after the device id.
     */
    public boolean isSinglePipEnabled() {
        return PreferenceHelper.getInstance(view.getContext())
            .getBoolean("is_single_pip" + deviceId + "0", false);
    }

    /**
     * Speed settings 0 and 1 share one table and setting 2 uses a faster one. For example, setting
     * 1 at zoom 6.5 gives 0.5, and setting 2 at zoom 4.5 gives 1.5. Any other setting leaves 0,
     * which controlPtz raises to a step of 1.
     */
    public final void computeTurnSpeed(float zoomLevel) {
        int pref = PreferenceHelper.getInstance(view.getContext())
                .getInt("turn_around_speed" + deviceId, 1);
        this.stepLength = 0.0D;
        if (pref == 0 || pref == 1) {
            if (zoomLevel > 7.0F) {
                this.stepLength = 0.25D;
            } else if (zoomLevel >= 6.0F) {
                this.stepLength = 0.5D;
            } else if (zoomLevel >= 4.0F) {
                this.stepLength = 0.75D;
            } else {
                this.stepLength = 1.0D;
            }
        } else if (pref == 2) {
            if (zoomLevel >= 8.0F) {
                this.stepLength = 0.25D;
            } else if (zoomLevel >= 7.0F) {
                this.stepLength = 0.5D;
            } else if (zoomLevel >= 6.0F) {
                this.stepLength = 0.75D;
            } else if (zoomLevel >= 5.0F) {
                this.stepLength = 1.0D;
            } else if (zoomLevel >= 4.0F) {
                this.stepLength = 1.5D;
            } else {
                this.stepLength = 2.0D;
            }
        }
    }

    /**
     * A zoom factor below 1, including the default 0, uses fixed speeds: setting 0 gives 0.5, 1
     * gives 1.0 and 2 gives 2.0, while any other value gives 0. A factor of 1 or more defers to
     * computeTurnSpeed.
     */
    public void computeStepLength() {
        float zoomLevel = PreferenceHelper.getInstance(this.view.getContext())
                .getFloat("turn_around_step_length_multi" + deviceId, 0.0f);
        if (zoomLevel >= 1.0F) {
            computeTurnSpeed(zoomLevel);
        } else {
            int speedSetting = PreferenceHelper.getInstance(view.getContext())
                    .getInt("turn_around_speed" + deviceId, 1);
            this.stepLength = 0.0D;
            if (speedSetting == 0) {
                this.stepLength = 0.5D;
            } else if (speedSetting == 1) {
                this.stepLength = 1.0D;
            } else if (speedSetting == 2) {
                this.stepLength = 2.0D;
            }
        }
    }

    @Override
    public void onDeviceStatus(int status) {
    }

    @Override
    public void onMessageReceived(Message msg, MsgContent ex) {
    }

    /**
     * Turning locate off only clears the local flag and sends no command. Devices without the
     * two-sensor ability likewise just set the flag locally. Only a two-sensor device whose cached
     * config is disabled gets a 1040 command, and its completion arrives in the 5131 case.
     */
    public void setGunBallLocate(final boolean locate, LocateCallback callback) {
        this.locateListener = callback;
        if (!locate) {
            PreferenceHelper.getInstance(this.view.getContext())
                    .putBoolean("is_open_ptz_locate" + deviceId, false);
            if (this.locateListener != null) {
                this.locateListener.onLocateResult(true);
            }
            return;
        }
        if (FunSDK.GetDevAbility(this.deviceId, "OtherFunction/SupportGunBallTwoSensorPtzLocate") > 0) {
            // Without cached locate config nothing is changed
            if (this.gunBallLocateJson != null) {
                try {
                    // A config with no Enable key is treated as already enabled, so only the local
                    // flag is set.
                    boolean enabled = this.gunBallLocateJson.has("Enable");
                    if (!enabled || this.gunBallLocateJson.getBoolean("Enable")) {
                        PreferenceHelper.getInstance(this.view.getContext())
                                .putBoolean("is_open_ptz_locate" + deviceId, true);
                        if (this.locateListener != null) {
                            this.locateListener.onLocateResult(true);
                        }
                        return;
                    }

                    if (this.view != null && this.view.getContext() != null) {
                        LoadingDialogHelper.getInstance(this.view.getContext()).show();
                    }

                    // The cached object is changed before sending, so the cache reads as enabled
                    // whatever the reply turns out to be.
                    this.gunBallLocateJson.put("Enable", true);
                    JSONObject sendJson = new JSONObject();
                    sendJson.put("Name", "Ptz.GunBallLocate");
                    JSONArray arr = new JSONArray();
                    arr.put(this.gunBallLocateJson);
                    // The payload has the form
                    // {"Name":"Ptz.GunBallLocate","Ptz.GunBallLocate":[config]}.
                    sendJson.put("Ptz.GunBallLocate", arr);
                    FunSDK.DevCmdGeneral(this.sdkHandle, this.deviceId,
                            1040, "Ptz.GunBallLocate", 0, 8000,
                            sendJson.toString().getBytes(), -1, 0);
                } catch (JSONException e) {
                    // A non-boolean Enable makes getBoolean throw; this path then sets the local
                    // flag and calls back as if locate had succeeded.
                    e.printStackTrace();
                    PreferenceHelper.getInstance(this.view.getContext())
                            .putBoolean("is_open_ptz_locate" + deviceId, true);
                    if (this.locateListener != null) {
                        this.locateListener.onLocateResult(true);
                    }
                }
            }
            return;
        }

        PreferenceHelper.getInstance(this.view.getContext())
                .putBoolean("is_open_ptz_locate" + deviceId, true);
        if (this.locateListener != null) {
            this.locateListener.onLocateResult(true);
        }
    }

    public void requestAnalysisSwitch() {
        String params = buildAnalysisSwitchParams();
        FunSDK.SysAIService(sdkHandle, params, 1);
    }

    /**
     * Builds {"timeout":5000,"http_params":{"url":...,"method":"POST","content":{"sn":deviceId}}}
     * for the AI service call.
     */
    public final String buildAnalysisSwitchParams() {
        com.alibaba.fastjson.JSONObject root = new com.alibaba.fastjson.JSONObject();
        root.put("timeout", 5000);

        com.alibaba.fastjson.JSONObject httpParams = new com.alibaba.fastjson.JSONObject();
        httpParams.put("url", "aisvr/v2/gateway/api/device/analysis/switch/get");
        httpParams.put("method", "POST");

        com.alibaba.fastjson.JSONObject content = new com.alibaba.fastjson.JSONObject();
        content.put("sn", deviceId);
        httpParams.put("content", content);

        root.put("http_params", httpParams);
        return root.toJSONString();
    }

    /**
     * Asks only when no ability answer has arrived yet; the answer lands in abilityListener.
     */
    public void ensureChannelFunction() {
        if (this.channelFunction == null) {
            channelFunctionManager.requestAbility(this.deviceId, 0, "SupportPTZDirectionControl", true);
        }
    }

    /**
     * Requires a non-null alarmGroup with at least one alarm, since the last one's start time is
     * read. Call records for that time are looked up, and the first alarm whose id matches a
     * record's alarm id is relabelled from "LocalAlarm" to "TYPE_RECEIVED_CALL". The group's own
     * list is returned.
     */
    public final List<AlarmInfo> collectAlarmInfos() {
        List<AlarmInfo> alarms = this.alarmGroup.getInfoList();
        int size = alarms.size();
        String lastTime = alarms.get(size - 1).getStartTime();
        List<CallRecordNew> records = CallRecordDao.queryCallRecords(
            this.view.getContext(), this.deviceId, lastTime);
        for (int i = 0, rs = records.size(); i < rs; i++) {
            String aid = String.valueOf(records.get(i).getAlarmID());
            for (int j = 0; j < size; j++) {
                boolean found = false;
                int tsize = alarms.size();
                for (int k = 0; k < tsize; k++) {
                    String aiId = alarms.get(k).getId();
                    if (StringUtils.contrast(aid, aiId)) {
                        if (StringUtils.contrast(
                                alarms.get(k).getEvent(), "LocalAlarm")) {
                            alarms.get(k).setEvent("TYPE_RECEIVED_CALL");
                        }
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
        }
        return alarms;
    }

    /**
     * Every call inside this class passes true.
     */
    public interface LocateCallback {
        void onLocateResult(boolean success);
    }
}
