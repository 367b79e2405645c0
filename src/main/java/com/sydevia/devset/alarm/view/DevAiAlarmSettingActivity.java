/*
 * Presents one alarm-detection settings screen in five modes (motion, car shape, pet, cry,
 * abnormal sound), chosen by the "viewModel" intent extra, and keeps the UI in step with an
 * AlarmSettingPresenter. setViewModel picks the layout and hands the same detection key to both
 * the presenter and the BleLog schedule helper. The presenter then reports the loaded config
 * through the AlarmSettingView callbacks, which fill the switch, checkboxes, slider and schedule
 * label. User edits go back either through presenter setters or by writing into
 * presenter.getDeviceInfo() and calling saveConfig. Voice-tip and alarm-light choices come from
 * child activities and return through onActivityResult under request codes 100 and 101; schedule
 * edits return under 5.
 */
package com.sydevia.devset.alarm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.VoiceTipBean;
import com.lib.sdk.entity.BaseInfoBean;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alarmbell.view.DeviceAlarmBellActivity;

import java.io.Serializable;
import java.util.List;

import app.common.ToastUtils;

import schedule.BleLog;
import alarmview.AlarmSettingView;
import alarmpresenter.AlarmSettingPresenter;

public class DevAiAlarmSettingActivity extends BaseActivity implements AlarmSettingView, BleLog.Callback {

    public XTitleBar titleBar;
    public ListSelectItem detectionSwitch;
    public ListSelectItem alarmVoiceItem;
    public ListSelectItem alarmFlashItem;
    public CheckBox imgCheckBox;
    public CheckBox videoCheckBox;
    public SeekBar sensitivitySeekBar;
    public RelativeLayout sensitivityLayout;
    public ListSelectItem scheduleItem;
    public TextView saveButton;
    public String devId;
    public AlarmSettingPresenter presenter;
    /**
     * Schedule helper shared by the schedule panel and the schedule label; it must exist before
     * setViewModel runs, because every mode gives it a detection key.
     */
    public BleLog settingHelper;
    /**
     * Current mode, 1 to 5 as listed below; the slider listener and the sound-mode result
     * callbacks read it to choose the sensitivity scale.
     */
    public int viewModel;
    /*
     * viewModel:
     *     1. 动态检测
     *     2. 汽车形状
     *     3. 宠物检测
     *     4: 哭声检测
     *     5: 异常声音检测
     *
     * */

    public int initialViewModel;

    /**
     * Order matters: views and settingHelper must exist before listeners are bound, and both
     * presenter and settingHelper must exist before setViewModel, which calls into each. If the
     * intent has no "viewModel" extra the mode defaults to 1. With no intent at all,
     * initialViewModel stays 0, which matches no case in setViewModel, so no layout or detection
     * type is applied.
     */
    @Override
    public void initActivity(Bundle bundle) {
        setContentView(R.layout.activity_dev_ai_alarm_setting);
        findViews();
        bindClickListeners();

        devId = DataCenter.getInstance().getCurrentDevId();
        // The listeners bound above only touch presenter when clicked, so creating it after
        // binding is enough.
        presenter = new AlarmSettingPresenter(devId, this);
        Intent intent = this.getIntent();
        if (intent != null) {
            initialViewModel = intent.getIntExtra("viewModel", 1);
        }
        setViewModel(initialViewModel);
    }

    private void findViews() {
        titleBar = findViewById(R.id.xb_dev_ai_alarm_title);
        detectionSwitch = findViewById(R.id.lsi_detection_switch);
        alarmVoiceItem = findViewById(R.id.lsi_alarm_voice);
        alarmFlashItem = findViewById(R.id.lsi_alarm_flashing_light);
        imgCheckBox = findViewById(R.id.alarm_img);
        videoCheckBox = findViewById(R.id.alarm_video);
        sensitivityLayout = findViewById(R.id.rl_sensitivity_set);
        sensitivitySeekBar = findViewById(R.id.sb_sensitivity_set);
        scheduleItem = findViewById(R.id.lis_detection_schedule);
        saveButton = findViewById(R.id.tvSettingTriggerSave);

        settingHelper = new BleLog(this);
    }

    private void bindClickListeners() {
        titleBar.setLeftClick(() -> finish());

        // Flips the switch image first and then reads the new value, so the presenter gets the
        // state the user just chose (1 is on).
        detectionSwitch.setOnClickListener(view -> {
            detectionSwitch.setRightImage(detectionSwitch.getRightValue() == 1 ? 0 : 1);
            presenter.setDetectionEnabled(detectionSwitch.getRightValue() == 1);
        });

        // The left image is the voice-enable toggle, kept separate from the whole-row click below,
        // which opens the bell picker.
        alarmVoiceItem.getImageLeft().setOnClickListener(view -> {
            alarmVoiceItem.setLeftImage(alarmVoiceItem.getLeftValue() == 1 ? 0 : 1);
            presenter.setVoiceEnabled(alarmVoiceItem.getLeftValue() == 1);
        });

        // Tapping the title forwards to the image, so both share one toggle handler.
        alarmVoiceItem.getTitleView().setOnClickListener(view -> alarmVoiceItem.getImageLeft().performClick());

        alarmVoiceItem.setOnClickListener(view -> {
            // Checks everything the picker needs (the voice tip list, the current VoiceType and
            // VoiceTipInterval) before any of it is read.
            if (presenter.getConfig() == null || presenter.getDeviceInfo() == null || presenter.getDeviceInfo().EventHandler == null){
                Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
                return;
            }

            Intent intent = new Intent(this, DeviceAlarmBellActivity.class);
            intent.putExtra("voiceTips", (Serializable) presenter.getConfig().getVoiceTips());
            intent.putExtra("devId", devId);
            intent.putExtra("selected", presenter.getDeviceInfo().EventHandler.VoiceType);
            intent.putExtra("isShowTimeSelect", true);
            intent.putExtra("VoiceTipInterval", presenter.getDeviceInfo().EventHandler.VoiceTipInterval);
            // The chosen tip and interval come back in onActivityResult under request code 100.
            startActivityForResult(intent, 100);
        });

        // Same flip-then-read toggle as the voice item, applied to the alarm output used as a
        // flashing light.
        alarmFlashItem.getImageLeft().setOnClickListener(view -> {
            alarmFlashItem.setLeftImage(alarmFlashItem.getLeftValue() == 1 ? 0 : 1);
            presenter.setAlarmFlashEnabled(alarmFlashItem.getLeftValue() == 1);
        });

        alarmFlashItem.getTitleView().setOnClickListener(view -> alarmFlashItem.getImageLeft().performClick());

        alarmFlashItem.setOnClickListener(view -> {
            // The chosen duration returns under request code 101.
            Intent intent = new Intent(this, AlarmLightTimeActivity.class);
            intent.putExtra("alarmLightTime", presenter.getDeviceInfo().EventHandler.AlarmOutLatch);
            startActivityForResult(intent, 101);
        });

        // Checkbox changes are handled by the checked-change listeners that bindCheckListeners
        // attaches once values are loaded.
        imgCheckBox.setOnClickListener(view -> {
        });

        videoCheckBox.setOnClickListener(view -> {
        });

        // Opens the schedule panel filled from the current device info, or closes it if it is
        // already showing.
        scheduleItem.setOnClickListener(view -> {
            toggleSchedule();
        });

        sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Before the config has loaded there is nothing to write the sensitivity into.
                if (presenter.getDeviceInfo() == null)
                    return;
                if (viewModel == 5){
                    // abnormal sound: progress 0..100 maps onto sensitivity 110..70
                    float p = (float) (seekBar.getProgress() / 100.0);
                    // Example: progress 50 gives p = 0.5 and sensitivity 110 - 20 = 90.
                    presenter.getDeviceInfo().Sensitivity = (int) (110 - p * 40);
                }else
                    presenter.getDeviceInfo().Sensitivity = seekBar.getProgress();
                // Saving on release rather than in onProgressChanged means one drag sends one
                // save.
                presenter.saveConfig();
            }
        });

    }

    private void toggleSchedule() {
        if (settingHelper.isScheduleShowing()) {
            settingHelper.closeSchedule();
        } else {
            settingHelper.openSchedule(this);
            settingHelper.showSchedule(presenter.getDeviceInfo());
        }
    }

    /**
     * Each case runs the same steps: adjust the layout, give settingHelper and presenter the same
     * detection key string, then ask the presenter to apply that mode. Any value outside 1 to 5
     * leaves the screen unchanged.
     */
    public void setViewModel(int viewModel){
        this.viewModel = viewModel;
        switch (viewModel){
            case 1:
                //显示动态检测界面
                showMotionLayout();
                settingHelper.setDetectionTypeKey("Detect.MotionDetect");
                presenter.setDetectionType("Detect.MotionDetect");
                presenter.applyMotionMode();
                break;
            case 2:
                //显示汽车形状检测界面
                showCarShapeLayout();
                settingHelper.setDetectionTypeKey("Detect.CarShapeDetection");
                presenter.setDetectionType("Detect.CarShapeDetection");
                presenter.applyCarShapeMode();
                break;
            case 3:
                //显示宠物检测界面
                showPetLayout();
                settingHelper.setDetectionTypeKey("Detect.PetDetection");
                presenter.setDetectionType("Detect.PetDetection");
                presenter.applyPetMode();
                break;
            case 4:
                //显示哭声检测界面
                showCryLayout();
                // Cry and abnormal-sound modes hide the save button; their slider saves by itself
                // on release.
                saveButton.setVisibility(View.GONE);
                settingHelper.setDetectionTypeKey("Detect.CryDetection");
                presenter.setDetectionType("Detect.CryDetection");
                presenter.applyCryMode();
                break;
            case 5:
                //显示异常声音检测界面
                showAbnormalSoundLayout();
                saveButton.setVisibility(View.GONE);
                settingHelper.setDetectionTypeKey("Detect.VolumeDetection");
                presenter.setDetectionType("Detect.VolumeDetection");
                presenter.applyVolumeMode();
                break;
        }
    }

    /**
     * Motion mode keeps the alarm-type section (voice and flash rows) and hides both sensitivity
     * views.
     */
    private void showMotionLayout() {
        titleBar.setTitleText(FunSDK.TS("Human_Detection"));
        findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        scheduleItem.setShowTopLine(false);
        sensitivityLayout.setVisibility(View.GONE);
    }

    /**
     * Car-shape and pet modes hide the alarm-type section as well as the sensitivity views.
     */
    private void showCarShapeLayout() {
        titleBar.setTitleText(FunSDK.TS("TR_Car_Shape_Detect"));
        detectionSwitch.setTitle(FunSDK.TS("TR_Car_Shape_DetectSwitch"));
        findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        scheduleItem.setShowTopLine(false);
        sensitivityLayout.setVisibility(View.GONE);
    }

    private void showPetLayout() {
        titleBar.setTitleText(FunSDK.TS("TR_ALARM_PET"));
        detectionSwitch.setTitle(FunSDK.TS("TR_ALARM_PETSwitch"));
        findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        findViewById(R.id.ll_sensitivity_set).setVisibility(View.GONE);
        scheduleItem.setShowTopLine(false);
        sensitivityLayout.setVisibility(View.GONE);
    }

    /**
     * Sound modes hide the alarm type and the record/snapshot row, and show the sensitivity slider
     * instead.
     */
    private void showCryLayout() {
        titleBar.setTitleText(FunSDK.TS("TR_ALARM_crySound"));
        detectionSwitch.setTitle(FunSDK.TS("TR_ALARM_crySoundSwitch"));
        findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        findViewById(R.id.ll_alarm_video_img).setVisibility(View.GONE);
        scheduleItem.setShowTopLine(true);
        sensitivityLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike the cry layout, this one leaves the schedule item's top line as it is.
     */
    private void showAbnormalSoundLayout() {
        titleBar.setTitleText(FunSDK.TS("TR_ALARM_AbnormalSound"));
        detectionSwitch.setTitle(FunSDK.TS("TR_ALARM_AbnormalSwitch"));
        findViewById(R.id.ll_alarm_type).setVisibility(View.GONE);
        findViewById(R.id.ll_alarm_video_img).setVisibility(View.GONE);
        sensitivityLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied; a cancelled child screen changes nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                int voiceType = data.getIntExtra("voiceType", 0);
                int interval = data.getIntExtra("voiceTipInterval", 0);
                // The interval is written first; if the device info or its EventHandler is
                // missing, the whole result is dropped.
                if (presenter.getDeviceInfo() != null && presenter.getDeviceInfo().EventHandler != null)
                    presenter.getDeviceInfo().EventHandler.VoiceTipInterval = interval;
                else
                    return;
                if (presenter.getConfig() == null || presenter.getDeviceInfo() == null)
                    return;
                List<VoiceTipBean> voiceTips = presenter.getConfig().getVoiceTips();
                VoiceTipBean voiceTip;
                // Stores, shows and saves the first tip whose enum equals the returned voiceType,
                // then returns.
                for (VoiceTipBean tip : voiceTips) {
                    if (tip.getVoiceEnum() == voiceType) {
                        voiceTip = tip;
                        presenter.getDeviceInfo().EventHandler.VoiceType = voiceTip.getVoiceEnum();
                        alarmVoiceItem.setRightText(voiceTip.getVoiceText());
                        presenter.saveConfig();
                        return;
                    }
                }
            }else if (requestCode == 101 && data != null){
                int time = data.getIntExtra("alarmLightTime", 0);
                // Example: a returned 30 is shown as 30 followed by the translated "s" unit. It is
                // written back and saved only when the device info is loaded.
                alarmFlashItem.setRightText(time + FunSDK.TS("s"));
                if (presenter.getDeviceInfo() != null && presenter.getDeviceInfo().EventHandler != null){
                    presenter.getDeviceInfo().EventHandler.AlarmOutLatch = time;
                    presenter.saveConfig();
                }
            }

            // Checked outside the 100/101 chain; code 5 returns an edited schedule TimeItem and
            // its list position.
            if (requestCode == 5) {
                TimeItem item = (TimeItem) data.getSerializableExtra("timeInfo");
                int position = data.getIntExtra("mPosition", -1);
                if (settingHelper != null) {
                    // The helper updates its own list first, then the item writes itself into the
                    // EventHandler's TimeSection at position + 1.
                    settingHelper.updateTimeItem(position, item);
                    item.setTimeSection(position + 1, settingHelper.deviceInfo.EventHandler.TimeSection);
                }
                // Relabels the schedule as whole-day or custom after the edit.
                if (settingHelper != null) {
                    if (settingHelper.isDaySchedule()) {
                        scheduleItem.setRightText(FunSDK.TS("time_day"));
                    } else {
                        scheduleItem.setRightText(FunSDK.TS("time_diy"));
                    }
                }
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    /**
     * Motion mode shows the voice and flash rows only when GetDevAbility reports the ability as
     * greater than 0, and requests the voice tips only in that case.
     */
    @Override
    public void onMotionDetectResult(BaseInfoBean info) {
        detectionSwitch.setRightImage(info.Enable ? 1 : 0);
        getLoadingDialog().dismiss();
        int voiceAbility = FunSDK.GetDevAbility(devId, "OtherFunction/SupportAlarmVoiceTips");
        if (voiceAbility > 0){
            alarmVoiceItem.setVisibility(View.VISIBLE);
            alarmVoiceItem.setLeftImage(info.EventHandler.VoiceEnable ? 1:0);
            presenter.loadVoiceTips();
        }else
            alarmVoiceItem.setVisibility(View.GONE);

        int lightAbility = FunSDK.GetDevAbility(devId, "OtherFunction/AlarmOutUsedAsLed");
        if (lightAbility > 0){
            alarmFlashItem.setVisibility(View.VISIBLE);
            alarmFlashItem.setLeftImage(info.EventHandler.AlarmOutEnable ? 1:0);
            alarmFlashItem.setRightText(info.EventHandler.AlarmOutLatch + FunSDK.TS("s"));
        }else
            alarmFlashItem.setVisibility(View.GONE);

        // The helper gets the freshly loaded device info before isDaySchedule is asked, so the
        // label matches the loaded schedule; the other result callbacks repeat this block.
        if (settingHelper != null) {
            settingHelper.setDeviceInfo(presenter.getDeviceInfo());
            if (settingHelper.isDaySchedule()) {
                scheduleItem.setRightText(FunSDK.TS("time_day"));
            } else {
                scheduleItem.setRightText(FunSDK.TS("time_diy"));
            }
        }
        // The checkboxes are set before bindCheckListeners, so filling in loaded values does not
        // send them back to the presenter as changes.
        videoCheckBox.setChecked(info.EventHandler.RecordEnable);
        imgCheckBox.setChecked(info.EventHandler.SnapEnable);
        bindCheckListeners();
    }

    /**
     * Each call replaces the earlier listeners, because a CompoundButton keeps a single
     * checked-change listener, so repeated results never stack them.
     */
    private void bindCheckListeners(){
        videoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setRecordEnabled(isChecked);
            }
        });

        imgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setSnapEnabled(isChecked);
            }
        });
    }

    @Override
    public void onPetDetectResult(BaseInfoBean info) {
        getLoadingDialog().dismiss();
        detectionSwitch.setRightImage(info.Enable ? 1 : 0);
        if (settingHelper != null) {
            settingHelper.setDeviceInfo(presenter.getDeviceInfo());
            if (settingHelper.isDaySchedule()) {
                scheduleItem.setRightText(FunSDK.TS("time_day"));
            } else {
                scheduleItem.setRightText(FunSDK.TS("time_diy"));
            }
        }
        videoCheckBox.setChecked(info.EventHandler.RecordEnable);
        imgCheckBox.setChecked(info.EventHandler.SnapEnable);
        bindCheckListeners();
    }

    @Override
    public void onScheduleUpdated() {
        if (settingHelper != null) {
            settingHelper.setDeviceInfo(presenter.getDeviceInfo());
            if (settingHelper.isDaySchedule()) {
                scheduleItem.setRightText(FunSDK.TS("time_day"));
            } else {
                scheduleItem.setRightText(FunSDK.TS("time_diy"));
            }
        }
    }

    /**
     * Shows or hides the shared loading dialog on the presenter's request.
     */
    @Override
    public void showLoading(boolean show) {
        if (show){
            getLoadingDialog().show();
        }else {
            getLoadingDialog().dismiss();
        }
    }

    @Override
    public void onVoiceTipName(String text) {
        alarmVoiceItem.setRightText(text);
    }

    @Override
    public void onViewClick(int viewId) {

    }

    @Override
    public void onRequestFailed() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void onCryDetectResult(BaseInfoBean info) {
        getLoadingDialog().dismiss();
        detectionSwitch.setRightImage(info.Enable ? 1 : 0);
        if (settingHelper != null) {
            settingHelper.setDeviceInfo(presenter.getDeviceInfo());
            if (settingHelper.isDaySchedule()) {
                scheduleItem.setRightText(FunSDK.TS("time_day"));
            } else {
                scheduleItem.setRightText(FunSDK.TS("time_diy"));
            }
        }
        int progress = viewModel == 5?(110-info.Sensitivity)/40:info.Sensitivity;
        sensitivitySeekBar.setProgress(progress);
    }

    @Override
    public void onSaveSuccess() {
        ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
    }

    /**
     * Human detection updates only the switch; the loading dialog is left as it is here.
     */
    @Override
    public void onHumanDetectResult(HumanDetectionBean bean) {
        detectionSwitch.setRightImage(bean.isEnable() ? 1 : 0);
    }

    @Override
    public void onVolumeDetectResult(BaseInfoBean info) {
        getLoadingDialog().dismiss();
        detectionSwitch.setRightImage(info.Enable ? 1 : 0);
        if (settingHelper != null) {
            settingHelper.setDeviceInfo(presenter.getDeviceInfo());
            if (settingHelper.isDaySchedule()) {
                scheduleItem.setRightText(FunSDK.TS("time_day"));
            } else {
                scheduleItem.setRightText(FunSDK.TS("time_diy"));
            }
        }
        // Inverse of the slider mapping: a sensitivity of 90 gives (110 - 90) / 40.0 = 0.5, so
        // progress is 50. Other modes use the sensitivity directly as progress.
        int progress = viewModel == 5?(int) ((float) ((110 - info.Sensitivity) / 40.0) * 100.0F):info.Sensitivity;
        sensitivitySeekBar.setProgress(progress);
    }

    @Override
    public void onCarShapeDetectResult(BaseInfoBean info) {
        getLoadingDialog().dismiss();
        detectionSwitch.setRightImage(info.Enable ? 1 : 0);
        if (settingHelper != null) {
            settingHelper.setDeviceInfo(presenter.getDeviceInfo());
            if (settingHelper.isDaySchedule()) {
                scheduleItem.setRightText(FunSDK.TS("time_day"));
            } else {
                scheduleItem.setRightText(FunSDK.TS("time_diy"));
            }
        }

        // Same record/snapshot handling as the motion and pet results, with the listeners bound
        // after the values are set.
        videoCheckBox.setChecked(info.EventHandler.RecordEnable);
        imgCheckBox.setChecked(info.EventHandler.SnapEnable);
        bindCheckListeners();
    }
}
