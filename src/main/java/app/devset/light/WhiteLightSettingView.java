/*
 * Shows and edits the light, day/night and smart-alarm settings of one device channel. Loading is
 * a chain of FunSDK requests: the Camera.WhiteLight config comes first. If the device lists
 * day-light modes, or the forced flag is set, Camera.Param follows, and then the mode list, from
 * which the mode spinner is built. OnFunSDKResult handles every reply, parses it by config name,
 * and shows or hides the sections for the active mode. User edits change the shared whiteLight,
 * cameraParam, alertAlarm or volumeBean objects and send them back with DevSetConfigByJson. A
 * channel ability check adds the alert-alarm, volume, PIR and voice-tip queries.
 */
package app.devset.light;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.AlarmInfoBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.ChannelSystemFunction;
import com.lib.sdk.bean.DevVolumeBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.bean.VoiceTipTypeBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.DevIntelligentAlertActivity;
import com.sydevia.devset.alarmbell.view.BellCustomizeActivity;
import com.sydevia.devset.idr.humandetection.HumanDetectionActivity;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;

import codec.DataDecoder;

import app.common.Logger;
import app.common.ToastUtils;
import app.config.AbilityChecker;

import listener.SettingCallback;
import listener.TimePickerListener;

import ib.ScreenUtils;

import qd.DeviceCapabilityHelper;

import loading.LoadingDialogHelper;

import spinner.SpinnerItemListeners;

import java.util.ArrayList;
import java.util.List;

/**
 * The class itself listens for clicks on the time rows and vigilance item, for AbilityChecker
 * results, and for the volume seek bar. The intelligent-duration and brightness seek bars get
 * their own anonymous listeners.
 */
public class WhiteLightSettingView extends BaseSettingView implements View.OnClickListener, AbilityChecker.DeviceMonitorListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Indexed by mode value: a DayNightColor of 3 or a device-listed value of 3 both pick entry 3.
     * The array is static, so the strings are translated once, when the class is first loaded.
     */
    public static String[] modeNames = {FunSDK.TS("TR_StarLightInfrared"), FunSDK.TS("TR_Full_Color"), FunSDK.TS("TR_Black_and_White"), FunSDK.TS("TR_Smart_Alarm_Light"), FunSDK.TS("Full_Color_Vision"), FunSDK.TS("General_Night_Vision"), FunSDK.TS("TR_License_Plate_Mode")};

    /**
     * Filled from the Alarm.IntellAlertAlarm reply. The switch, duration and ring handlers edit it
     * and send it back through saveAlertAlarm.
     */
    private IntelliAlertAlarmBean alertAlarm;
    private List<VoiceTipBean> appVoiceTips;
    private AbilityChecker abilityChecker;
    private LinearLayout bedModeLayout;
    /**
     * When set, the brightness controls of mode 1 are shown even if the device does not report
     * SupportFullColorManualAdjustLightBrightness.
     */
    private boolean brightnessForced = false;
    /**
     * Shared Camera.Param object. Its DncThr is set by the brightness seek bar and its
     * DayNightColor by applyMode. It is sent on its own after a Camera.WhiteLight save.
     */
    private CameraParamBean cameraParam;
    /**
     * Stays -1 until OnChannelShow records a channel. While it is -1, saveWhiteLight and
     * queryDayLightModes use their plain, unqualified request forms.
     */
    private int channel = -1;

    private ConstraintLayout lightSeekbarLayout;
    private LinearLayout modeParentLayout;
    private ExtraSpinner<Integer> durationSpinner;
    private String[] durationStr;
    /**
     * When set, the work-period rows of mode 1 are shown even without the
     * SupportFullColorLightWorkPeriod ability.
     */
    private boolean fullColorPeriodForced = false;
    private TextView gearSeekLeft;
    private TextView gearSeekRight;
    /**
     * Mode values reported by the device, in reply order. initModeSpinner reads them, and
     * getDayNightModeValues exposes them.
     */
    private ArrayList<Integer> dayNightModeValues = new ArrayList<>();
    private String[] modelist;

    private ExtraSpinner modeSpinner;

    private TextView openSettingText;
    private TextView closeSettingText;

    private ExtraSpinner<Integer> sensitivitySpinner;
    private String[] sensitivityStr;
    private TextView seekBarTopText;
    private TextView seekBarTopText2;
    private int setTimeType;
    private ListSelectItem smart_alarm_duration;
    private ListSelectItem smart_alarm_light;
    private LinearLayout smart_alarm_set;
    private ListSelectItem smart_alarm_switch;
    private ListSelectItem smart_alarm_voice;
    private ListSelectItem smart_alarm_ring;
    private SeekBar voiceSeekBar;
    /**
     * Shared Camera.WhiteLight object from the first load reply. The work-period, sensitivity and
     * duration handlers all write into it before saveWhiteLight sends the whole object.
     */
    private WhiteLight whiteLight;
    private LinearLayout ll_intelligent_model = null;
    private LinearLayout lightTimeLayout;

    private ConstraintLayout cl_Intelligent_duration = null;
    private ConstraintLayout cl_seekbar_top2 = null;

    private SeekBar intelligentSeekBar = null;
    /**
     * Mode number parsed from the hex DayNightColor of the last Camera.Param reply.
     * initModeSpinner uses it to preselect the matching entry.
     */
    private int currentColorMode = 0;

    /**
     * A mode value, not a spinner position. It is used directly as an index into modeNames.
     */
    private int mSelectedMode = 0;

    /**
     * When set, the smart-light duration row of mode 3 is shown even without the
     * SupportControlWhiteLightDuration ability.
     */
    private boolean whiteLightDurationForced = false;
    /**
     * Treated like the SupportListCameraDayLightModes ability: it enables the Camera.Param fetch
     * and save, and mode 3 writing its DayNightColor.
     */
    private boolean listLightModesForced = false;

    private ListSelectItem bodySwitchRL;
    private ListSelectItem timeControlItem;

    private ListSelectItem cl_light_brightness;
    private ListSelectItem cl_start_time;
    private ListSelectItem cl_end_time;

    private ListSelectItem cl_control_mode;
    private ListSelectItem cl_sensitivity;
    private ListSelectItem cl_Intelligent_duration_on;

    private ListSelectItem vigilanceItem;
    private ConstraintLayout seekbarTopCl;

    private SeekBar seekBar;

    private Context context;
    private TimePickerListener timePickerListener;
    private SettingCallback callback;

    private LoadingDialogHelper loadingDialog;


    /**
     * Registers with the AbilityChecker singleton; onActivityDestroyed removes the registration.
     * The view tree is built at once, so every view field is set before OnChannelShow starts any
     * request.
     */
    public WhiteLightSettingView(Context context, String devId, TimePickerListener timePickerListener) {
        attachContext(context);
        this.context = context;
        this.devId = devId;

        this.timePickerListener = timePickerListener;
        abilityChecker = AbilityChecker.getInstance();
        abilityChecker.addListener(this);
        loadingDialog = LoadingDialogHelper.create(this.context);
        createView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE), null);
    }

    /**
     * Formats the work period as zero-padded HH:MM: a start of 7:5 shows "07:05". When the
     * period's Enable is 0, both time rows are made unclickable and greyed; otherwise they get the
     * normal colour back. Returns at once while no WhiteLight has been loaded.
     */
    public final void refreshTextDate() {
        if (whiteLight == null) {
            return;
        }
        String sHour = String.valueOf(whiteLight.getWorkPeriod().getSHour());
        if (whiteLight.getWorkPeriod().getSHour() < 10) {
            sHour = "0" + sHour;
        }
        String sMinute = String.valueOf(whiteLight.getWorkPeriod().getSMinute());
        if (whiteLight.getWorkPeriod().getSMinute() < 10) {
            sMinute = "0" + sMinute;
        }
        String eHour = String.valueOf(whiteLight.getWorkPeriod().getEHour());
        if (whiteLight.getWorkPeriod().getEHour() < 10) {
            eHour = "0" + eHour;
        }
        String eMinute = String.valueOf(whiteLight.getWorkPeriod().getEMinute());
        if (whiteLight.getWorkPeriod().getEMinute() < 10) {
            eMinute = "0" + eMinute;
        }

        cl_start_time.setTitle(FunSDK.TS("set_start") + ":   " + sHour + ":" + sMinute);
        cl_end_time.setTitle(FunSDK.TS("set_finish") + ":   " + eHour + ":" + eMinute);
        // The time-control toggle image follows the stored Enable value, so after a reload it
        // matches the device rather than the last tap.
        timeControlItem.setRightImage(whiteLight.getWorkPeriod().getEnable());
        if(whiteLight.getWorkPeriod().getEnable() == 0){
            cl_end_time.setClickable(false);
            cl_start_time.setClickable(false);
            cl_start_time.setTitleColor(Color.LTGRAY);
            cl_end_time.setTitleColor(Color.LTGRAY);
        }else {
            cl_end_time.setClickable(true);
            cl_start_time.setClickable(true);
            cl_start_time.setTitleColor(0xFF5A5A5A);
            cl_end_time.setTitleColor(0xFF5A5A5A);
        }
    }

    /**
     * Flips the toggle between 1 and 0; any value other than 1 becomes 1. It copies the new state
     * into the work period, refreshes the rows' enabled look, and saves the whole WhiteLight
     * config.
     */
    private void onTimeControlClicked(View view){
        int status = timeControlItem.getRightValue();
        timeControlItem.setRightImage(status ==1 ? 0 : 1);
        whiteLight.getWorkPeriod().setEnable(timeControlItem.getRightValue());
        refreshTextDate();
        saveWhiteLight();
    }

    public void setWhiteLightDurationForced(boolean force) {
        whiteLightDurationForced = force;
    }
    public void setFullColorPeriodForced(boolean force){
        fullColorPeriodForced = force;
    }
    /**
     * True if the device reports the full-colour work-period ability or the forced flag is set. It
     * decides whether mode 1 shows the start/end time rows.
     */
    public boolean isFullColorPeriodSupported(){
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportFullColorLightWorkPeriod")>0 || fullColorPeriodForced;
    }
    public void setBrightnessForced(boolean force) {
        brightnessForced = force;
    }

    public void setListLightModesForced(boolean force) {
        listLightModesForced = force;
    }

    /**
     * True if the device reports the white-light duration ability or the forced flag is set. It
     * decides whether mode 3 shows the duration seek bar.
     */
    public final boolean isWhiteLightDurationSupported() {
        return FunSDK.GetDevAbility(devId, "OtherFunction/SupportControlWhiteLightDuration") > 0 || whiteLightDurationForced;
    }

    @Override
    public void OnChannelShow(ViewGroup container, ViewGroup.LayoutParams params, int channel) {
        // Runs once per channel setup. It records the channel, starts the WhiteLight load chain
        // and asks for the alert alarm ability, which answers in onAbilityResult.
        if (!this.mChannelInitialized) {
            this.channel = channel;
            showLoading();
            // First step of the load chain. The Camera.WhiteLight reply, handled in
            // OnFunSDKResult, starts the Camera.Param request.
            FunSDK.DevGetConfigByJson(this.mHandle, this.devId, "Camera.WhiteLight", 1024, this.channel, 5000, 0);
            abilityChecker.checkAbility(devId, this.channel, "IntellAlertAlarm", true);
        }
        // The base class is called on every show, whether or not this channel was already set up.
        super.OnChannelShow(container, params, channel);
    }

    /**
     * Inflates the layout without a parent and binds every row the class uses. The init helpers
     * run only after all lookups, because they use these fields. The mode spinner is not built
     * here: initModeSpinner waits for the device's mode list.
     */
    public View createView(LayoutInflater inflater, ViewGroup container) {
        this.root = inflater.inflate(R.layout.black_light_view,null);

        cl_control_mode = (ListSelectItem) this.root.findViewById(R.id.lsi_control_mode);
        openSettingText = (TextView) this.root.findViewById(R.id.open_setting_text_white_light);
        this.root.findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        this.root.findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        closeSettingText = (TextView) this.root.findViewById(R.id.close_setting_text_white_light);
        bedModeLayout = (LinearLayout) this.root.findViewById(R.id.time_setting);
        ll_intelligent_model = (LinearLayout) this.root.findViewById(R.id.ll_intelligent_model_setting);

        vigilanceItem = (ListSelectItem) this.root.findViewById(R.id.intelligent_vigilance_set);
        cl_Intelligent_duration_on = (ListSelectItem) this.root.findViewById(R.id.lsi_intelligent_duration);
        cl_sensitivity = (ListSelectItem) this.root.findViewById(R.id.lsi_intelligent_sensitivity);

        vigilanceItem.setOnClickListener(this);

        smart_alarm_set = (LinearLayout) this.root.findViewById(R.id.ll_smart_alarm_set);
        smart_alarm_switch = (ListSelectItem) this.root.findViewById(R.id.lsi_smart_alarm_switch);
        smart_alarm_duration = (ListSelectItem) this.root.findViewById(R.id.lsi_smart_alarm_duration);
        smart_alarm_light = (ListSelectItem) this.root.findViewById(R.id.lsi_smart_alarm_light);
        smart_alarm_voice = (ListSelectItem) this.root.findViewById(R.id.lsi_smart_alarm_voice);
        smart_alarm_ring = (ListSelectItem) this.root.findViewById(R.id.lsi_smart_alarm_ring);
        bodySwitchRL = (ListSelectItem) this.root.findViewById(R.id.lsi_body_trigger);
        cl_light_brightness = (ListSelectItem) this.root.findViewById(R.id.lsi_light_brightness);
        modeParentLayout = (LinearLayout) this.root.findViewById(R.id.ll_mode_parent);
        cl_Intelligent_duration = (ConstraintLayout) this.root.findViewById(R.id.cl_Intelligent_duration);

        lightSeekbarLayout = (ConstraintLayout) this.root.findViewById(R.id.rl_light_seekbar);
        seekBar = (SeekBar) this.root.findViewById(R.id.sb_light_set);
        cl_seekbar_top2 = (ConstraintLayout) this.root.findViewById(R.id.cl_seekbar_top2);

        cl_start_time = (ListSelectItem)this.root.findViewById(R.id.lsi_start_time);
        cl_end_time = (ListSelectItem)this.root.findViewById(R.id.lsi_end_time);

        cl_start_time.setOnClickListener(this);
        cl_end_time.setOnClickListener(this);
        lightTimeLayout = (LinearLayout) this.root.findViewById(R.id.ll_light_time_set);

        timeControlItem = (ListSelectItem) this.root.findViewById(R.id.lsi_time_control);
        timeControlItem.setOnClickListener(this);


        seekBarTopText = (TextView) this.root.findViewById(R.id.seek_top_tv);
        seekbarTopCl = (ConstraintLayout) this.root.findViewById(R.id.cl_seekbar_top);

        gearSeekLeft = (TextView) this.root.findViewById(R.id.seekbar_left_tv);
        // The end labels match the seek-bar mapping in initSeekBar, where progress 0 means 10
        // seconds.
        gearSeekLeft.setText("10" + FunSDK.TS("sSec"));
        gearSeekRight = (TextView) this.root.findViewById(R.id.seekbar_right_tv);
        gearSeekRight.setText("5" + FunSDK.TS("sMin"));
        seekBarTopText2 = (TextView) this.root.findViewById(R.id.seek_top_tv2);

        // The view style is applied before the init helpers, so their later changes to the rows
        // are not overwritten.
        BaseActivity.applyViewStyle((ViewGroup) this.root);

        initSeekBar();
        initSensitivitySpinner();
        initView();
        initDurationSpinner();

        return this.root;
    }

    /**
     * Sets up the smart-light duration seek bar, whose progress is seconds minus 10. While the bar
     * is dragged, a bubble follows the thumb. When it is released, the duration goes into
     * MoveTrigLight and the whole WhiteLight is saved.
     */
    public final void initSeekBar(){
        intelligentSeekBar = (SeekBar) this.root.findViewById(R.id.seekbar_intelligent_duration);
        intelligentSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser){
                float left = seekBarTopText.getWidth();
                float topWidth = bar.getWidth();
                float start = bar.getLeft();
                float maxNum = bar.getMax();
                float padding = ScreenUtils.dipToPx(context, 20.0F);
                // Bubble x = bar left − half the text width + 20dp padding + (bar width −
                // 2×padding) / max × progress. Example: left 0, width 600px, padding 40px, text
                // 60px, max 100, progress 50 gives −30 + 40 + 260 = 270.
                float x = start - left / 2 + padding + (topWidth - padding * 2) / maxNum * progress;
                int num = progress + 10;
                // Minutes and seconds with no zero padding: progress 50 gives 60 s, shown as
                // "1’0’’".
                String timeText = num / 60 + "’" + num % 60 + "’’";
                Logger.d("lwt", "pct:" + (float) (progress / 290.0));
                Logger.d("lwt", "time:" + num);
                seekBarTopText.setText(timeText);
                seekbarTopCl.setX(x);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                seekbarTopCl.setVisibility(View.VISIBLE);
            }
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Same offset as the display: progress 20 is stored as a 30-second duration. The
                // save is sent even when there is no MoveTrigLight to hold it.
                int time = bar.getProgress() + 10;
                if(whiteLight != null && whiteLight.getMoveTrigLight()!= null){
                    whiteLight.getMoveTrigLight().setDuration(time);
                }
                seekbarTopCl.setVisibility(View.INVISIBLE);
                saveWhiteLight();
            }


        });
        cl_Intelligent_duration_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on this row closes its extra view rather than toggling it.
                cl_Intelligent_duration_on.closeExtraView(true);
            }
        });
        cl_Intelligent_duration_on.initExtraView();
    }
    /**
     * Builds the Low/Middle/High sensitivity spinner with values 0 to 2. A choice is stored in
     * MoveTrigLight and saved when that object exists; otherwise a toast is shown. In both cases
     * the row text shows the chosen name.
     */
    public final void initSensitivitySpinner() {
        this.sensitivityStr = new String[]{FunSDK.TS("Intelligent_level_Low"), FunSDK.TS("Intelligent_level_Middle"), FunSDK.TS("Intelligent_level_Height")};
        sensitivitySpinner = cl_sensitivity.getExtraSpinner();
        sensitivitySpinner.initData(this.sensitivityStr, new Integer[]{0, 1, 2});
        cl_sensitivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cl_sensitivity.toggleExtraView(root);
            }
        });

        this.sensitivitySpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener() {
            @Override
            public void onItemSelected(int position, String value, Object extraInfo) {
                if (whiteLight != null && whiteLight.getMoveTrigLight() != null){
                    whiteLight.getMoveTrigLight().setLevel(1 + position * 2);//level0,1,2 对应 1,3,5
                    saveWhiteLight();
                }else{
                    Toast.makeText(context.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                }
                cl_sensitivity.setRightText(value);
                cl_sensitivity.closeAfterSelect(true, root);
            }
        });

    }

    //获取灯泡模式后，设置灯泡模式
    public final void initModeSpinner() {
        // Both arrays have one slot per device value. A value of modeNames.length or more leaves
        // its slots null: values [0, 1, 9] give a third entry of null.
        modelist = new String[this.dayNightModeValues.size()];
        Integer[] modeInteger = new Integer[this.dayNightModeValues.size()];
        for (int i = 0; i < this.dayNightModeValues.size(); i++) {
            if (this.dayNightModeValues.get(i).intValue() < modeNames.length) {
                this.modelist[i] = modeNames[this.dayNightModeValues.get(i).intValue()];
                modeInteger[i] = this.dayNightModeValues.get(i);
            }
        }
        // The preselection is updated only when a Camera.Param reply has been parsed. It picks the
        // listed value equal to currentColorMode; if none matches, mSelectedMode keeps its old
        // value, 0 at first.
        if (cameraParam != null) {
            for (int i = 0, num = modeInteger.length; i < num; i++) {
                if (modeInteger[i] != null && modeInteger[i].intValue() == this.currentColorMode) {
                    mSelectedMode = modeInteger[i].intValue();
                    break;
                }
            }
        }

        modeSpinner = this.cl_control_mode.getExtraSpinner();
        modeSpinner.initData(this.modelist, modeInteger);
        modeSpinner.setValue(mSelectedMode);
        // mSelectedMode is a mode value, so modeNames gives the label directly: mode 3 shows entry
        // 3.
        cl_control_mode.setRightText(modeNames[mSelectedMode]);

        // Clicking the mode row does not open the spinner here. It only notifies the callback if
        // one has been set.
        cl_control_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null){
                    callback.onSettingClick();
                }
            }
        });

        // Brightness bar for DncThr. Dragging moves a bubble that shows the raw progress, using
        // the same placement formula as initSeekBar. Releasing it sends Camera.Param on its own,
        // without a WhiteLight save.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                float left = seekBarTopText2.getWidth();
                float topWidth = seek.getWidth();
                float start = seek.getLeft();
                float maxNum = seek.getMax();
                float padding = ScreenUtils.dipToPx(context, 20.0F);
                float x = start - left / 2 + padding + (topWidth - padding * 2) / maxNum * progress;
                seekBarTopText2.setText(String.valueOf(progress));
                cl_seekbar_top2.setX(x);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seek) {
                cl_seekbar_top2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seek) {
                // Progress is treated as a percent of the 10–50 range: 37 gives ceil(0.37 × 40) =
                // ceil(14.8) = 15, so DncThr becomes 25. The Camera.Param reply turns 25 back into
                // progress 37.
                int value = (int) Math.ceil((float) (seek.getProgress() / 100.0) * 40.0F);
                cameraParam.DncThr = value + 10;
                showLoading();
                FunSDK.DevSetConfigByJson(mHandle, devId, "Camera.Param",
                        HandleConfigData.getSendData(BaseActivity.configKey("Camera.Param"), "0x01", cameraParam),
                        channel, 8000, 0);

                cl_seekbar_top2.setVisibility(View.INVISIBLE);
            } });
    }

    /**
     * Handles every FunSDK reply for this view. It calls the base class first and closes the
     * loading dialog for any reply. It then dispatches on the message code and on the config name
     * in msgContent.str. Returns 0 in every case.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        super.OnFunSDKResult(msg, msgContent);
        dismissLoadingDialog();

        switch (msg.what) {
            // 设置配置结果
            case 5129: {
                // errorCallback is notified for each set reply, before the config name is checked.
                if(errorCallback != null){
                    errorCallback.onError();
                }
                // A mode change is carried by the WhiteLight save: applyMode only edits
                // cameraParam's DayNightColor and saves WhiteLight. The follow-up Camera.Param
                // write here is what sends that colour mode to the device when modes are listed.
                if ("Camera.WhiteLight".equals(msgContent.str)
                        && (FunSDK.GetDevAbility(devId, "OtherFunction/SupportListCameraDayLightModes") > 0 || listLightModesForced)) {
                    FunSDK.DevSetConfigByJson(mHandle, devId, "Camera.Param",
                            HandleConfigData.getSendData(BaseActivity.configKey("Camera.Param"), "0x01", cameraParam),
                            channel, 8000, 0);
                }
                // Only a Camera.Param save shows the success toast. On a device without the mode
                // list, a WhiteLight save ends silently.
                if (StringUtils.contrast(msgContent.str, "Camera.Param")) {
                    ToastUtils.show(context, FunSDK.TS("Save_Success"), true);
                }
                break;
            }
            // 获取配置结果
            case 5128: {
                // The WhiteLight payload is decoded and parsed into a WhiteLight object, and the
                // time rows are refreshed. Camera.Param is requested only after this succeeds,
                // which is why the mode-3 branch below can read whiteLight. A reply with no data
                // notifies errorCallback.
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    if (msgContent.pData != null) {
                        String buff = DataDecoder.decode(msgContent.pData);
                        if (configData.getDataObj(buff, WhiteLight.class)) {
                            whiteLight = (WhiteLight) configData.getObj();
                            if (whiteLight != null) {
                                refreshTextDate();
                            }
                            if (FunSDK.GetDevAbility(devId, "OtherFunction/SupportListCameraDayLightModes") > 0 || listLightModesForced) {
                                FunSDK.DevGetConfigByJson(this.mHandle, devId, "Camera.Param", 1024, channel, 8000, 0);
                            }
                        }
                    } else {
                        if(errorCallback != null){
                            errorCallback.onError();
                        }
                    }
                } else if ("Alarm.IntellAlertAlarm".equals(msgContent.str)) {
                    // The JSON is checked first for the key of this channel; only then is it bound
                    // to IntelliAlertAlarmBean. The voice-tip query comes after alertAlarm is set,
                    // because its reply reads alertAlarm.EventHandler.VoiceType.
                    JSONObject alertJson = JSON.parseObject(DataDecoder.decode(msgContent.pData));
                    if (alertJson != null && alertJson.containsKey(BaseActivity.channelConfigKey("Alarm.IntellAlertAlarm", this.channel))) {
                        HandleConfigData configObj = new HandleConfigData();
                        if (configObj.getDataObj(DataDecoder.decode(msgContent.pData), IntelliAlertAlarmBean.class)) {
                            this.root.findViewById(R.id.intelligent_alert_layout).setVisibility(View.VISIBLE);
                            this.alertAlarm = (IntelliAlertAlarmBean) configObj.getObj();
                            initAlertAlarmConfigView();
                            queryVoiceTipType();
                        }
                    }
                    if(errorCallback != null){
                        errorCallback.onError();
                    }
                } else if (StringUtils.contrast("Ability.VoiceTipType", msgContent.str)) {
                    HandleConfigData configObj = new HandleConfigData();
                    if (configObj.getDataObj(DataDecoder.decode(msgContent.pData), VoiceTipTypeBean.class)) {
                        // Finds the tip whose enum equals the alarm's VoiceType. If several match,
                        // the last one wins; if none matches, the ring row text is set to null.
                        // The ring spinner is then rebuilt from the full tip list.
                        this.appVoiceTips = ((VoiceTipTypeBean) configObj.getObj()).getVoiceTips();
                        if (root != null) {
                            String voiceText = null;
                            if (appVoiceTips != null) {
                                for (VoiceTipBean appVoiceTip : appVoiceTips) {
                                    if (appVoiceTip.getVoiceEnum() == this.alertAlarm.EventHandler.VoiceType) {
                                        voiceText = appVoiceTip.getVoiceText();
                                    }
                                }
                            }
                            smart_alarm_ring.setRightText(voiceText);
                            setupVoiceTipSpinner();
                        }
                    }
                } else if ("fVideo.Volume".equals(msgContent.str)) { //获取声音，音量配置
                    try {
                        // The volume may come as an array under the channel key, read from its
                        // first element, or as a single object parsed by HandleConfigData. Parse
                        // errors are printed and the volume row stays hidden.
                        JSONArray array = JSON.parseObject(DataDecoder.decode(msgContent.pData)).getJSONArray(BaseActivity.channelConfigKey("fVideo.Volume", channel));
                        if (array != null && array.size() > 0) {
                            JSONObject jsonObject = (JSONObject) array.get(0);
                            volumeBean = new DevVolumeBean();
                            volumeBean.setAudioMode(jsonObject.getString("AudioMode"));
                            volumeBean.setLeftVolume(jsonObject.getIntValue("LeftVolume"));
                            volumeBean.setRightVolume(jsonObject.getIntValue("RightVolume"));
                            setupVolumeView();
                        } else {//如果JSONArray为空则取JSONObject数据
                            HandleConfigData configObj = new HandleConfigData();
                            if (configObj.getDataObj(DataDecoder.decode(msgContent.pData), DevVolumeBean.class)) {
                                volumeBean = (DevVolumeBean) configObj.getObj();
                                setupVolumeView();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.contrast("Alarm.PIR", msgContent.str)) {
                    HandleConfigData configObj = new HandleConfigData();
                    if (configObj.getDataObj(DataDecoder.decode(msgContent.pData), AlarmInfoBean.class)) {
                        try {
                            AlarmInfoBean alarmInfoBean;
                            // The PIR config may come as a list, from which the first entry is
                            // used, or as one bean. The body-trigger row becomes visible only once
                            // it has been parsed.
                            if (configObj.getObj() instanceof List) {
                                alarmInfoBean = (AlarmInfoBean) ((List<?>) configObj.getObj()).get(0);
                            } else {
                                alarmInfoBean = (AlarmInfoBean) configObj.getObj();
                            }
                            if(alarmInfoBean != null) {
                                bodySwitchRL.setVisibility(View.VISIBLE);
                                bodySwitchRL.setRightText(FunSDK.TS(alarmInfoBean.Enable ? "TR_Open_Alarm" : "close"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (StringUtils.contrast("Camera.Param", msgContent.str)) {
                    HandleConfigData configObj = new HandleConfigData();
                    if (configObj.getDataObj(DataDecoder.decode(msgContent.pData), CameraParamBean.class)) {
                        // Camera.Param may also come as a list; an empty list leaves the previous
                        // cameraParam in place.
                        if (configObj.getObj() instanceof List) {
                            List<CameraParamBean> list = (List<CameraParamBean>) configObj.getObj();
                            if(list != null && list.size() > 0){
                                cameraParam = list.get(0);
                            }
                        }else{
                            cameraParam = (CameraParamBean) configObj.getObj();
                        }
                        if(cameraParam != null){
                            // Inverse of the brightness mapping: DncThr 30 gives (30 − 10) / 40 =
                            // 0.5, so progress 50.
                            float ratio = (float) ((cameraParam.DncThr - 10) / 40.00000);//获取设备回复的值除40按百分比显示
                            seekBar.setProgress((int)(ratio * 100));
                            // DayNightColor is a hex string such as "0x00000003", read as mode 3.
                            // Without the 0x prefix nothing below runs, so currentColorMode and
                            // the visible sections keep their previous state.
                            if (cameraParam.DayNightColor.startsWith("0x") || cameraParam.DayNightColor.startsWith("0X")){
                                int colorMode = Integer.parseInt(cameraParam.DayNightColor.substring(2), 16);
                                this.currentColorMode = colorMode;
                                // Modes 0, 2, 4, 5, 6 and any unknown value hide every
                                // mode-specific section. Mode 1 can show the brightness and
                                // work-period controls, and mode 3 shows the smart-light group.
                                if (colorMode == 0) {
                                    ll_intelligent_model.setVisibility(View.GONE);
                                    bedModeLayout.setVisibility(View.GONE);
                                    cl_light_brightness.setVisibility(View.GONE);
                                    lightSeekbarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    cl_Intelligent_duration.setVisibility(View.GONE);
                                    cl_control_mode.refreshLayout(cl_Intelligent_duration);
                                    cl_control_mode.refreshLayout(bedModeLayout);
                                    cl_control_mode.refreshLayout(cl_light_brightness);
                                    cl_control_mode.refreshLayout(lightSeekbarLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(ll_intelligent_model);
                                } else if (colorMode == 1) {
                                    bedModeLayout.setVisibility(View.GONE);
                                    ll_intelligent_model.setVisibility(View.GONE);
                                    // Brightness, its seek bar and (if supported) the work-period
                                    // rows appear only with the brightness ability or its forced
                                    // flag. Otherwise they keep their current visibility.
                                    if(FunSDK.GetDevAbility(devId, "OtherFunction/SupportFullColorManualAdjustLightBrightness") > 0 || brightnessForced){
                                        cl_light_brightness.setVisibility(View.VISIBLE);
                                        lightSeekbarLayout.setVisibility(View.VISIBLE);
                                        lightTimeLayout.setVisibility(isFullColorPeriodSupported()?View.VISIBLE:View.GONE);
                                    }

                                    cl_Intelligent_duration.setVisibility(View.GONE);
                                    cl_control_mode.refreshLayout(cl_Intelligent_duration);
                                    cl_control_mode.refreshLayout(ll_intelligent_model);
                                    cl_control_mode.refreshLayout(bedModeLayout);

                                } else if (colorMode == 2) {
                                    ll_intelligent_model.setVisibility(View.GONE);
                                    bedModeLayout.setVisibility(View.GONE);
                                    cl_light_brightness.setVisibility(View.GONE);
                                    lightSeekbarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    cl_Intelligent_duration.setVisibility(View.GONE);
                                    cl_control_mode.refreshLayout(cl_Intelligent_duration);
                                    cl_control_mode.refreshLayout(bedModeLayout);
                                    cl_control_mode.refreshLayout(cl_light_brightness);
                                    cl_control_mode.refreshLayout(lightSeekbarLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(ll_intelligent_model);
                                    // Writes the mode back in the full eight-digit form, so a
                                    // reply of "0x2" is sent later as "0x00000002".
                                    cameraParam.DayNightColor = "0x00000002";
                                } else if (colorMode == 3) {
                                    // The smart-light group needs whiteLight's MoveTrigLight.
                                    // Without it, mode 3 leaves the sections as they were.
                                    if (whiteLight.getMoveTrigLight() != null) {
                                        ll_intelligent_model.setVisibility(View.VISIBLE);
                                        vigilanceItem.setVisibility(View.GONE);
                                        bedModeLayout.setVisibility(View.GONE);
                                        cl_light_brightness.setVisibility(View.GONE);
                                        lightSeekbarLayout.setVisibility(View.GONE);
                                        lightTimeLayout.setVisibility(View.GONE);
                                        cl_Intelligent_duration.setVisibility(isWhiteLightDurationSupported()?View.VISIBLE:View.GONE);

                                        cl_control_mode.refreshLayout(bedModeLayout);
                                        cl_control_mode.refreshLayout(cl_light_brightness);
                                        cl_control_mode.refreshLayout(lightSeekbarLayout);
                                        cl_control_mode.refreshLayout(lightTimeLayout);

                                        int turnToLevel = whiteLight.getMoveTrigLight().getLevel();
                                        int time = whiteLight.getMoveTrigLight().getDuration();
                                        // Device levels 1, 3 and 5 map back to spinner positions:
                                        // (3 − 1) / 2 = 1 selects Middle.
                                        sensitivitySpinner.setValue((turnToLevel - 1) / 2);
                                        cl_sensitivity.setRightText(sensitivitySpinner.getSelectedName());
                                        if (intelligentSeekBar != null) {
                                            // Converts the stored seconds to progress: a 30-second
                                            // duration gives progress 20.
                                            intelligentSeekBar.setProgress(time - 10);
                                        }
                                    }
                                } else if (colorMode == 4) {
                                    ll_intelligent_model.setVisibility(View.GONE);
                                    bedModeLayout.setVisibility(View.GONE);
                                    cl_light_brightness.setVisibility(View.GONE);
                                    lightSeekbarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    cl_Intelligent_duration.setVisibility(View.GONE);
                                    cl_control_mode.refreshLayout(cl_Intelligent_duration);
                                    cl_control_mode.refreshLayout(bedModeLayout);
                                    cl_control_mode.refreshLayout(cl_light_brightness);
                                    cl_control_mode.refreshLayout(lightSeekbarLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(ll_intelligent_model);
                                } else if (colorMode == 5) {
                                    ll_intelligent_model.setVisibility(View.GONE);
                                    bedModeLayout.setVisibility(View.GONE);
                                    cl_light_brightness.setVisibility(View.GONE);
                                    lightSeekbarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    cl_Intelligent_duration.setVisibility(View.GONE);
                                    cl_control_mode.refreshLayout(cl_Intelligent_duration);
                                    cl_control_mode.refreshLayout(bedModeLayout);
                                    cl_control_mode.refreshLayout(cl_light_brightness);
                                    cl_control_mode.refreshLayout(lightSeekbarLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(ll_intelligent_model);
                                } else if (colorMode == 6) {
                                    ll_intelligent_model.setVisibility(View.GONE);
                                    bedModeLayout.setVisibility(View.GONE);
                                    cl_light_brightness.setVisibility(View.GONE);
                                    lightSeekbarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    cl_Intelligent_duration.setVisibility(View.GONE);
                                    cl_control_mode.refreshLayout(cl_Intelligent_duration);
                                    cl_control_mode.refreshLayout(bedModeLayout);
                                    cl_control_mode.refreshLayout(cl_light_brightness);
                                    cl_control_mode.refreshLayout(lightSeekbarLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(ll_intelligent_model);
                                } else {
                                    ll_intelligent_model.setVisibility(View.GONE);
                                    bedModeLayout.setVisibility(View.GONE);
                                    cl_light_brightness.setVisibility(View.GONE);
                                    lightSeekbarLayout.setVisibility(View.GONE);
                                    lightTimeLayout.setVisibility(View.GONE);
                                    cl_Intelligent_duration.setVisibility(View.GONE);
                                    cl_control_mode.refreshLayout(cl_Intelligent_duration);
                                    cl_control_mode.refreshLayout(bedModeLayout);
                                    cl_control_mode.refreshLayout(cl_light_brightness);
                                    cl_control_mode.refreshLayout(lightSeekbarLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(lightTimeLayout);
                                    cl_control_mode.refreshLayout(ll_intelligent_model);
                                }
                            }
                        }
                    }
                    // The mode list is requested after every Camera.Param reply, even one that
                    // failed to parse.
                    queryDayLightModes();
                }
                break;
            }
            // 设备命令结果（灯泡模式列表）
            case 5131:
                // The list is read only when arg1 is positive. Both names match the two request
                // forms queryDayLightModes can send.
                if (msg.arg1 > 0) {
                    if (StringUtils.contrast("CameraDayLightModes", msgContent.str) || StringUtils.contrast("bypass@" + HandleConfigData.getFullName("CameraDayLightModes", this.channel), msgContent.str)) {
                        Logger.d("lwt",DataDecoder.decode(msgContent.pData));
                        if (msgContent.pData != null) {
                            JSONObject json = (JSONObject) JSON.parse(DataDecoder.decode(msgContent.pData));
                            // The reply holds an array under the same name the command was sent
                            // with. Each element's "value" is appended to the mode list.
                            JSONArray array = json.getJSONArray(msgContent.str);
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject temp = (JSONObject) array.get(i);
                                Integer value = temp.getInteger("value");
                                dayNightModeValues.add(value);
                            }
                        }
                    }
                    // The mode spinner is built from everything collected so far. With an empty
                    // list nothing is built and the mode row stays as it was.
                    for(int i = 0; i < dayNightModeValues.size(); i++) {
                        Logger.d("lwt","value: "+String.valueOf(dayNightModeValues.get(i)));
                        initModeSpinner();
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Sends the whole whiteLight object. Without a channel it uses the plain key, channel -1 and
     * an 8000 timeout; otherwise it uses the channel-qualified key and a 5000 timeout. The loading
     * dialog shown here closes when OnFunSDKResult gets the reply.
     */
    public void saveWhiteLight() {
        showLoading();
        if (this.channel == -1) {
            FunSDK.DevSetConfigByJson(this.mHandle, this.devId, "Camera.WhiteLight",
                    HandleConfigData.getSendData("Camera.WhiteLight", "0x01", this.whiteLight),
                    -1, 8000, 0);
        } else {
            FunSDK.DevSetConfigByJson(this.mHandle, this.devId, "Camera.WhiteLight",
                    HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.WhiteLight",this.channel), "0x01", this.whiteLight),
                    this.channel, 5000, 0);
        }
    }

    private void onDurationClicked(View view){
        smart_alarm_duration.toggleExtraView(root);
    }
    /**
     * Flips the switch image even when no alert config has loaded. Only with a loaded config does
     * it store Enable, show or hide the detail block, and save.
     */
    private void onSwitchClicked(View view){
        int value = smart_alarm_switch.getSwitchState();
        smart_alarm_switch.setSwitchState(value == 1 ? 0 : 1);
        if (this.alertAlarm != null) {
            this.alertAlarm.Enable = this.smart_alarm_switch.getSwitchState() != 1 ? false : true;
            if (this.alertAlarm.Enable) {
                this.smart_alarm_set.setVisibility(View.VISIBLE);
            } else {
                this.smart_alarm_set.setVisibility(View.GONE);
            }
            saveAlertAlarm();
        }
    }

    private void onRingClicked(View view){
        smart_alarm_ring.toggleExtraView(root);
    }

    /**
     * With a channel set, it records the channel in DataCenter and opens HumanDetectionActivity
     * with the device id. Without one, DeviceCapabilityHelper decides between the
     * intelligent-alert and human-detection screens; neither of these gets the device id as an
     * extra.
     */
    private void onBodyTriggerClicked(View view){
        if(channel >= 0){
            Intent intent = new Intent(context, HumanDetectionActivity.class);
            intent.putExtra("devId", this.devId);
            if (this.channel >= 0) {
                DataCenter.getInstance().setCurrentChannel(this.channel);
            }
            context.startActivity(intent);
        }else {
            if (DeviceCapabilityHelper.isSupported(DataCenter.getInstance().getDevInfo(this.devId))) {
                Intent intent = new Intent(context, DevIntelligentAlertActivity.class);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, HumanDetectionActivity.class);
                context.startActivity(intent);
            }
        }
    }

    private void onVoiceClicked(View view){
        smart_alarm_voice.toggleExtraView(root);
    }

    /**
     * Wires only the alarm switch and the body-trigger row. The other rows get their listeners in
     * createView and the spinner setup methods.
     */
    public final void initView() {
        smart_alarm_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSwitchClicked(v);
            }
        });

        bodySwitchRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBodyTriggerClicked(v);
            }
        });
    }

    /**
     * Sends alertAlarm under its channel-qualified key. It does nothing until the alert config has
     * loaded.
     */
    public final void saveAlertAlarm() {
        if (this.alertAlarm != null) {
            showLoading();
            FunSDK.DevSetConfigByJson(this.mHandle, this.devId, "Alarm.IntellAlertAlarm",
                    HandleConfigData.getSendData(BaseActivity.channelConfigKey("Alarm.IntellAlertAlarm", this.channel), "0x1", this.alertAlarm),
                    this.channel, 8000, 0);
        }
    }

    /**
     * Set only from an fVideo.Volume reply. The volume seek bar writes both its left and right
     * values.
     */
    private DevVolumeBean volumeBean;
    /**
     * Called only after volumeBean is set. It shows the volume row with a 0–100 bar at the stored
     * left volume and makes this class the bar's listener, so dragging and saving go through
     * onProgressChanged and onStopTrackingTouch.
     */
    public final void setupVolumeView(){
        smart_alarm_voice.setVisibility(View.VISIBLE);
        voiceSeekBar = smart_alarm_voice.getExtraSeekbar();
        voiceSeekBar.setMax(100);
        voiceSeekBar.setProgress(volumeBean.getLeftVolume());
        voiceSeekBar.setOnSeekBarChangeListener(this);
        smart_alarm_voice.setRightText(String.valueOf(volumeBean.getLeftVolume()));
        smart_alarm_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoiceClicked(v);
            }
        });
    }

    /**
     * Sets the switch from Enable and shows the detail block when Enable is on; it does not hide
     * the block otherwise. The duration is matched by removing the trailing "s" from each label:
     * "15s" gives 15. If Duration is not in the list, the spinner keeps its selection.
     */
    public final void initAlertAlarmConfigView() {
        this.smart_alarm_switch.setSwitchState(this.alertAlarm.Enable ? 1 : 0);
        if (this.alertAlarm.Enable) {
            this.smart_alarm_set.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < this.durationStr.length; i++) {
            if (Integer.parseInt(this.durationStr[i].substring(0, this.durationStr[i].length() - 1)) == this.alertAlarm.Duration) {
                if (this.durationSpinner != null) {
                    this.durationSpinner.setValue(i);
                }
                if (this.smart_alarm_duration != null) {
                    this.smart_alarm_duration.setRightText(this.durationSpinner.getSelectedName());
                }
            }
        }
    }

    /**
     * Builds parallel arrays of tip texts and voice enums. The ring spinner shows the texts,
     * carries the enums as values, and starts on the alarm's current VoiceType.
     */
    public final void setupVoiceTipSpinner(){
        smart_alarm_ring.setVisibility(View.VISIBLE);
        String[] voiceTipStr = new String[(this.appVoiceTips.size())];
        Integer[] voiceTipInteger = new Integer[this.appVoiceTips.size()];
        for (int i = 0; i < this.appVoiceTips.size(); i++) {
            VoiceTipBean BODPostionInfo = (VoiceTipBean) this.appVoiceTips.get(i);
            voiceTipStr[i] = BODPostionInfo.getVoiceText();
            voiceTipInteger[i] = BODPostionInfo.getVoiceEnum();
        }
        smart_alarm_ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRingClicked(v);
            }
        });

        ExtraSpinner extraSpinner = smart_alarm_ring.getExtraSpinner();
        if(extraSpinner != null){
            extraSpinner.initData(voiceTipStr,voiceTipInteger);
            extraSpinner.setValue(alertAlarm.EventHandler.VoiceType);
            extraSpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener() {
                @Override
                public void onItemSelected(int pos, String value, Object extraInfo) {
                    if(alertAlarm != null){
                        EventHandler handler = alertAlarm.EventHandler;
                        // extraInfo is cast to Integer and used as the voice enum. It is stored in
                        // the alarm config and saved before the custom-ring check.
                        Integer voiceType = (Integer) extraInfo;
                        handler.VoiceType = voiceType;
                        saveAlertAlarm();
                        // 自定义铃声，打开铃声自定义页面
                        if (voiceType.intValue() == -2 || voiceType.intValue() == 550) {
                            Intent intent = new Intent(context, BellCustomizeActivity.class);
                            intent.putExtra("devId", devId);
                            intent.putExtra("chnId", channel);
                            ((Activity) context).startActivityForResult(intent, 100);
                        }
                    }
                    smart_alarm_ring.setRightText(value);
                    smart_alarm_ring.closeAfterSelect(true, root);
                }
            });
            // This spinner is built when the voice-tip reply arrives, which can be after
            // setDarkMode has run, so the current dark flag is applied here too.
            if(this.isDarkMode){
                extraSpinner.setIsDarkMode(true);
            }
        }
    }

    /**
     * Switches the backgrounds, item styles and arrow icons between dark and light. The vigilance
     * and body-trigger rows use the same arrow for both states. Spinners that exist so far get the
     * flag directly; the ring spinner also checks it when it is built.
     */
    @Override
    public void setDarkMode(boolean isDarkMode){
        super.setDarkMode(isDarkMode);
        if(isDarkMode){
            this.root.setBackground(null);
            this.root.setBackgroundColor(context.getResources().getColor(R.color.color_transparent_1f));
            modeParentLayout.setBackground(null);
            applyDarkItem(cl_control_mode);
            cl_control_mode.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(cl_sensitivity);
            cl_sensitivity.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(cl_Intelligent_duration_on);
            cl_Intelligent_duration_on.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(vigilanceItem);
            vigilanceItem.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});

            this.root.findViewById(R.id.intelligent_alert_layout).setBackground(null);
            applyDarkItem(smart_alarm_switch);
            applyDarkItem(smart_alarm_duration);
            smart_alarm_duration.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(smart_alarm_voice);
            smart_alarm_voice.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(smart_alarm_ring);
            smart_alarm_ring.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_hide_white});
            applyDarkItem(bodySwitchRL);
            bodySwitchRL.setRightImageResource(new int[]{R.drawable.icon_next_white, R.drawable.icon_next_white});
        }else{
            this.root.setBackgroundColor(context.getResources().getColor(R.color.white));
            modeParentLayout.setBackground(context.getDrawable(R.drawable.corner_white_bg));
            applyLightItem(cl_control_mode);
            cl_control_mode.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(cl_sensitivity);
            cl_sensitivity.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(cl_Intelligent_duration_on);
            cl_Intelligent_duration_on.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(vigilanceItem);
            vigilanceItem.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});

            this.root.findViewById(R.id.intelligent_alert_layout).setBackgroundColor(context.getResources().getColor(R.color.bg_color));
            applyLightItem(smart_alarm_switch);
            applyLightItem(smart_alarm_duration);
            smart_alarm_duration.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(smart_alarm_voice);
            smart_alarm_voice.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(smart_alarm_ring);
            smart_alarm_ring.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_hide});
            applyLightItem(bodySwitchRL);
            bodySwitchRL.setRightImageResource(new int[]{R.drawable.icon_next, R.drawable.icon_next});
        }
        if(isDarkMode){
            applyDarkItem(cl_light_brightness);
        }else{
            applyLightItem(cl_light_brightness);
        }
        if(modeSpinner != null) {
            modeSpinner.setIsDarkMode(isDarkMode);
        }
        if(sensitivitySpinner != null){
            sensitivitySpinner.setIsDarkMode(isDarkMode);
        }
        if(durationSpinner != null){
            durationSpinner.setIsDarkMode(isDarkMode);
        }
        if(smart_alarm_ring != null && smart_alarm_ring.getExtraSpinner() != null) {
            smart_alarm_ring.getExtraSpinner().setIsDarkMode(isDarkMode);
        }
    }

    /**
     * Reacts only to the volume bar. It copies the value to both volume channels and the row text;
     * saving waits until the drag ends.
     */
    @Override
    public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
        if (bar == this.voiceSeekBar) {
            this.smart_alarm_voice.setRightText(String.valueOf(value));
            this.volumeBean.setRightVolume(value);
            this.volumeBean.setLeftVolume(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (bar == this.voiceSeekBar) {
            saveVolume();
        }
    }

    /**
     * The bean is wrapped in a list, matching the array form in which fVideo.Volume is read. Does
     * nothing if no volume has been loaded.
     */
    public final void saveVolume(){
        if(volumeBean != null){
            showLoading();
            List<DevVolumeBean> param = new ArrayList<>();
            param.add(volumeBean);
            FunSDK.DevSetConfigByJson(mHandle, devId, "fVideo.Volume",
                    HandleConfigData.getSendData(BaseActivity.channelConfigKey("fVideo.Volume", channel), "0x01", param),
                    channel, 8000, 0);
        }

    }

    //获取灯泡模式
    public void queryDayLightModes() {
        // With a channel, the request is sent as a bypass command under the channel-qualified
        // name; otherwise it uses the plain name. OnFunSDKResult accepts a reply under either
        // name.
        if (this.channel > -1) {
            FunSDK.DevCmdGeneral(this.mHandle, this.devId, 1362, "bypass@" +
                    HandleConfigData.getFullName("CameraDayLightModes", this.channel),
                    this.channel, 8000, null, 0, 0);
        } else {
            FunSDK.DevCmdGeneral(this.mHandle, this.devId, 1360, "CameraDayLightModes", this.channel, 8000,
                    null, 0, 0);
        }
    }

    /**
     * The spinner values are positions 0 to 3; a choice stores the seconds parsed from its label
     * ("20s" gives 20) in alertAlarm and saves. Without a loaded alarm config only the row text
     * changes.
     */
    public final void initDurationSpinner() {
        this.durationStr = new String[]{"5s", "10s", "15s", "20s"};
        this.durationSpinner = smart_alarm_duration.getExtraSpinner();
        this.durationSpinner.initData(this.durationStr, new Integer[]{0, 1, 2, 3});
        smart_alarm_duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDurationClicked(v);
            }
        });

        this.durationSpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener() {
            @Override
            public void onItemSelected(int position, String value, Object extraInfo) {
                if (alertAlarm != null) {
                    alertAlarm.Duration = Integer.parseInt(durationStr[position].substring(0, durationStr[position].length() - 1));
                    saveAlertAlarm();
                }
                smart_alarm_duration.setRightText(value);
                smart_alarm_duration.closeAfterSelect(true,root);
            }
        });
    }

    /**
     * nMode is a mode value, used both as the label index and as the case in applyMode.
     */
    public void onModeSelected(int nMode) {
        cl_control_mode.setRightText(modeNames[nMode]);
        mSelectedMode = nMode;
        applyMode(nMode);
    }

    /**
     * Each case updates the visible sections and sets the DayNightColor in cameraParam, then saves
     * WhiteLight. cameraParam itself goes to the device only in the set-result branch, when modes
     * are listed. The default case hides the sections without saving.
     */
    public final void applyMode(int mode) {
        switch (mode) {
            case 0:
                fullColorVisionEnable();
                cameraParam.DayNightColor = "0x00000000";
                saveWhiteLight();
                break;
            case 1:
                // Mode 1 changes DayNightColor only with the brightness ability or its forced
                // flag. In both cases WhiteLight is saved.
                fullColorVisionChecked();
                saveWhiteLight();
                break;
            case 2:
                fullColorVisionEnable();
                cameraParam.DayNightColor = "0x00000002";
                saveWhiteLight();
                break;
            case 3://智能灯
                // Without MoveTrigLight, choosing mode 3 changes nothing and sends nothing.
                if(whiteLight.getMoveTrigLight() != null) {
                    ll_intelligent_model.setVisibility(View.VISIBLE);
                    vigilanceItem.setVisibility(View.GONE);
                    bedModeLayout.setVisibility(View.GONE);
                    cl_light_brightness.setVisibility(View.GONE);
                    lightSeekbarLayout.setVisibility(View.GONE);
                    lightTimeLayout.setVisibility(View.GONE);
                    cl_Intelligent_duration.setVisibility(isWhiteLightDurationSupported()?View.VISIBLE:View.GONE);

                    cl_control_mode.refreshLayout(bedModeLayout);
                    cl_control_mode.refreshLayout(cl_light_brightness);
                    cl_control_mode.refreshLayout(lightSeekbarLayout);
                    cl_control_mode.refreshLayout(lightTimeLayout);
                    modeSpinner.removeView(lightSeekbarLayout);

                    int turnToLevel = whiteLight.getMoveTrigLight().getLevel();
                    int time = whiteLight.getMoveTrigLight().getDuration();
                    sensitivitySpinner.setValue((turnToLevel - 1) / 2);
                    cl_sensitivity.setRightText(sensitivitySpinner.getSelectedName());
                    if (intelligentSeekBar != null) {
                        intelligentSeekBar.setProgress(time - 10);
                    }
                    if(FunSDK.GetDevAbility(devId, "OtherFunction/SupportListCameraDayLightModes") > 0 || listLightModesForced){
                        // The DayNightColor is set to mode 3 only when modes are listed, the same
                        // condition under which the set-result branch writes Camera.Param.
                        cameraParam.DayNightColor = "0x00000003";
                    }
                    saveWhiteLight();
                }
                break;
            case 4:
                fullColorVisionEnable();
                cameraParam.DayNightColor = "0x00000004";
                saveWhiteLight();
                break;
            case 5://通用夜视
                fullColorVisionEnable();
                cameraParam.DayNightColor = "0x00000005";
                saveWhiteLight();
                break;
            case 6://车牌
                fullColorVisionEnable();
                cameraParam.DayNightColor = "0x00000006";
                saveWhiteLight();
                break;
            default:
                fullColorVisionEnable();
                break;
        }
    }
    /**
     * Mode 1 layout: the brightness and work-period controls and the colour value depend on the
     * brightness ability or its forced flag. The smart-light and time-setting groups are always
     * hidden.
     */
    private void fullColorVisionChecked() {
        bedModeLayout.setVisibility(View.GONE);
        ll_intelligent_model.setVisibility(View.GONE);
        if(FunSDK.GetDevAbility(devId, "OtherFunction/SupportFullColorManualAdjustLightBrightness") > 0 || brightnessForced){
            cl_light_brightness.setVisibility(View.VISIBLE);
            lightSeekbarLayout.setVisibility(View.VISIBLE);
            lightTimeLayout.setVisibility(isFullColorPeriodSupported()?View.VISIBLE:View.GONE);
            cameraParam.DayNightColor = "0x00000001";
        }
        cl_Intelligent_duration.setVisibility(View.GONE);

        cl_control_mode.refreshLayout(ll_intelligent_model);
        cl_control_mode.refreshLayout(bedModeLayout);
    }

    /**
     * Hides every mode-specific section and refreshes the mode row's layout for each. Used by all
     * modes that have no extra controls.
     */
    private void fullColorVisionEnable() {
        ll_intelligent_model.setVisibility(View.GONE);
        bedModeLayout.setVisibility(View.GONE);
        cl_light_brightness.setVisibility(View.GONE);
        lightSeekbarLayout.setVisibility(View.GONE);
        lightTimeLayout.setVisibility(View.GONE);
        cl_Intelligent_duration.setVisibility(View.GONE);

        cl_control_mode.refreshLayout(bedModeLayout);
        cl_control_mode.refreshLayout(cl_light_brightness);
        cl_control_mode.refreshLayout(lightSeekbarLayout);
        cl_control_mode.refreshLayout(lightTimeLayout);
        cl_control_mode.refreshLayout(lightTimeLayout);
        cl_control_mode.refreshLayout(ll_intelligent_model);
    }


    /**
     * The strings are shown as given, so the caller's padding is kept; Integer.parseInt turns "08"
     * into 8 for storage. The whole WhiteLight is then saved.
     */
    public void onStartTimeSet(String h, String min) {
        cl_start_time.setTitle(FunSDK.TS("set_start") + ":   " + h + ":" + min);
        this.whiteLight.getWorkPeriod().setSHour(Integer.parseInt(h));
        this.whiteLight.getWorkPeriod().setSMinute(Integer.parseInt(min));
        saveWhiteLight();
    }
    public void onEndTimeSet(String h, String min){
        cl_end_time.setTitle(FunSDK.TS("set_finish") + ":   " + h + ":" + min);
        this.whiteLight.getWorkPeriod().setEHour(Integer.parseInt(h));
        this.whiteLight.getWorkPeriod().setEMinute(Integer.parseInt(min));
        saveWhiteLight();
    }

    /**
     * Acts only on results for this device where the ability argument equals the channel. The
     * volume and PIR queries are sent only if IntellAlertAlarm is supported. Returns false in
     * every case.
     */
    @Override
    public boolean onAbilityResult(String devId, int ability, Object result, boolean found) {
        if (StringUtils.contrast(this.devId, devId) && ability == this.channel && (result instanceof ChannelSystemFunction)) {
            ChannelSystemFunction function = (ChannelSystemFunction) result;
            if (function.isSupport("IntellAlertAlarm", ability)) {
                FunSDK.DevGetConfigByJson(this.mHandle, devId, "Alarm.IntellAlertAlarm", 1024, this.channel, 8000, 0);
                if(function.isSupport("SupportSetVolume", ability)){
                    FunSDK.DevGetConfigByJson(this.mHandle, devId, "fVideo.Volume", 1042, this.channel, 8000, 0);
                }
                if(function.isSupport("LowPowerCameraSupportPir", ability)) {
                    FunSDK.DevGetConfigByJson(this.mHandle, devId, "Alarm.PIR", 1024, ability, 8000, 0);
                }
            }
        }
        return false;
    }

    /**
     * Closes any open extra view. The duration row closes with false and the others with true.
     */
    public void clearSelection() {
        if(cl_control_mode!=null&&cl_control_mode.isExtraViewShown()){
            cl_control_mode.closeExtraView(true);
        }
        if(cl_Intelligent_duration_on!=null&&cl_Intelligent_duration_on.isExtraViewShown()){
            cl_Intelligent_duration_on.closeExtraView(false);
        }
        if(cl_sensitivity!=null&&cl_sensitivity.isExtraViewShown()){
            cl_sensitivity.closeExtraView(true);
        }
        if(smart_alarm_duration!=null&&smart_alarm_duration.isExtraViewShown()){
            smart_alarm_duration.closeExtraView(true);
        }
        if(smart_alarm_ring!=null&&smart_alarm_ring.isExtraViewShown()){
            smart_alarm_ring.closeExtraView(true);
        }
    }

    public int getSelectedMode() {
        return mSelectedMode;
    }

    public ArrayList<Integer> getDayNightModeValues() {
        return dayNightModeValues;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.intelligent_vigilance_set: {
                if(context != null){
                    Intent intent = new Intent(context, IntelligentVigilanceActivity.class);
                    context.startActivity(intent);
                }
                break;
            }
            // The picker gets the type code first, then minute, then hour; setTimeType records
            // which end is being edited.
            case R.id.lsi_end_time: {
                setTimeType = 2;
                timePickerListener.showTimePicker(2,whiteLight.getWorkPeriod().getEMinute(),whiteLight.getWorkPeriod().getEHour());
                break;
            }
            case R.id.lsi_start_time: {
                setTimeType = 1;
                timePickerListener.showTimePicker(1,whiteLight.getWorkPeriod().getSMinute(),whiteLight.getWorkPeriod().getSHour());
                break;
            }
            case R.id.lsi_time_control: {
                onTimeControlClicked(v);
                break;
            }
            // Expects "HH:mm" text: "07:30" gives hour 7 from the first two characters and minute
            // 30 from index 3 on.
            case R.id.setting_close_time_rl_white_light: {
                String time = this.closeSettingText.getText().toString().trim();
                timeDialog.showPicker(Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3)), false);
                break;
            }
            case R.id.setting_open_time_rl_white_light: {
                String time = this.openSettingText.getText().toString().trim();
                timeDialog.showPicker(Integer.parseInt(time.substring(0, 2)), Integer.parseInt(time.substring(3)), true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Rejects a start equal to the end, and an end equal to the start, with a toast and a false
     * result. Otherwise it writes the padded time to the matching label and the work period, then
     * saves. Returns false if there is no work period.
     */
    @Override
    public boolean onTimePicked(int hour, int min, boolean isStart){

        WhiteLight.WorkPeriod period = whiteLight.getWorkPeriod();
        if(period == null){
            return false;
        }
        if(isStart){
            if(hour == period.getEHour() && min == period.getEMinute()){
                Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }else{
                openSettingText.setText(TimeFormatter.format(hour) +  ":" + TimeFormatter.format(min));
                whiteLight.getWorkPeriod().setSHour(hour);
                whiteLight.getWorkPeriod().setSMinute(min);
                saveWhiteLight();
            }
        }else{
            if(hour == period.getSHour() && min == period.getSMinute()){
                Toast.makeText(context, FunSDK.TS("Start_And_End_Time_Unable_Equal"), Toast.LENGTH_LONG).show();
                return false;
            }else{
                closeSettingText.setText(TimeFormatter.format(hour) +  ":" + TimeFormatter.format(min));
                whiteLight.getWorkPeriod().setEHour(hour);
                whiteLight.getWorkPeriod().setEMinute(min);
                saveWhiteLight();
            }
        }
        return true;
    }

    public void setCallback(SettingCallback callback){
        this.callback = callback;
    }

    @Override
    public void onPageShow(ViewGroup container, ViewGroup.LayoutParams params) {
        // Requests the WhiteLight config when the channel has not been set up. This can happen
        // before OnChannelShow, with the channel still -1.
        if (!this.mChannelInitialized) {
            FunSDK.DevGetConfigByJson(this.mHandle, this.devId, "Camera.WhiteLight", 1024, this.channel, 8000, 0);
        }
        super.onPageShow(container, params);
    }

    @Override
    public void onActivityDestroyed(Activity act) {
        // Removes the listener added in the constructor, so the singleton checker stops calling
        // back into a destroyed view.
        super.onActivityDestroyed(act);
        if (this.abilityChecker != null) {
            this.abilityChecker.removeListener(this);
        }
    }

    /**
     * Called at the start of OnFunSDKResult, so every reply closes the dialog opened before any
     * request.
     */
    public final void dismissLoadingDialog() {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
        }
    }

    public final void showLoading() {
        if (this.loadingDialog != null) {
            this.loadingDialog.show();
        }
    }

    /**
     * The reply is handled in the Ability.VoiceTipType branch, which fills the ring spinner.
     */
    public final void queryVoiceTipType() {
        FunSDK.DevGetConfigByJson(this.mHandle, this.devId, "Ability.VoiceTipType", 1024, this.channel, 8000, 0);
    }
}
