/*
 * Shows and edits a device's intelligent detection settings. It asks DetectPresenter for the
 * config, reflects it in switches, rule rows, per-lens rows and a three-step sensitivity bar, and
 * writes each user change back through the presenter. Control runs initView, then initData, which
 * calls requestConfig; onGetConfigResult fills the views and, when the device reports the alarm
 * ability, requests the alarm time config, whose reply arrives in OnFunSDKResult and fills
 * alarmBean. Each toggle, lens icon and slider change updates presenter state and then calls
 * reloadConfigIfNeeded, whose loading dialog is closed by onSaveResult or onSetConfigResult. Rule
 * editing is handed to AlertSetActivity, and its result returns through onActivityResult with
 * request code 0 for line rules and 1 for area or per-lens rules.
 */
package com.sydevia.devset.idr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ChannelHumanRuleLimitBean;
import com.lib.sdk.bean.EventHandler;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.IntelliAlertAlarmBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.alert.view.AlertSetActivity;
import com.sydevia.dialog.CommonDialogs;

import java.util.ArrayList;

import codec.DataDecoder;
import app.common.ToastUtils;
import dialog.BleLog;
import presenter.DetectPresenter;
import contract.DetectView;

public class AOVIntelligentDetectActivity extends BaseActivity implements DetectView {
    public DetectPresenter detectPresenter;
    public ListSelectItem intelligentDetectItem, ruleSettingItem, humanDetectionLineItem, humanDetectionAreaItem;
    public ListSelectItem cameraOneItem, cameraTwoItem, cameraThreeItem;
    /**
     * Lens rows in channel order, so index i is channel i; toggleCameraRule, onGetConfigResult and
     * onActivityResult all index this list by channel number.
     */
    public ArrayList<ListSelectItem> cameraItems = new ArrayList<>();
    public ConstraintLayout ruleSetLayout, ruleSetNewLayout;
    public ListSelectItem switchItem;
    public ConstraintLayout intelligentLayout;
    public ListSelectItem alarmTimeItem;
    /**
     * Alarm time schedule decoded in OnFunSDKResult; it stays null until that reply arrives, and
     * the alarm time row is only made visible while it is non-null.
     */
    public IntelliAlertAlarmBean alarmBean;
    public BleLog alarmTimeDialog;
    public TextView detectionObjectText;
    public ConstraintLayout humanDetectLayout, carDetectLayout;
    public ImageView humanDetectSwitch, carDetectSwitch;
    public LinearLayout humanAndCarDetectLayout, sensitivityLayout;
    public SeekBar sensitivitySeekBar;
    public TextView tvLevelLow, tvLevelMiddle, tvLevelHigh;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_aov_intelligent_detect);

        // initView must run before initData, because the presenter's config result lands in
        // onGetConfigResult, which writes to the views found in initView.
        initView();
        initData();
    }

    public final void initView() {
        ((XTitleBar) findViewById(R.id.xb_aov_intelligent_detect)).setLeftClick(this::finish);

        switchItem = findViewById(R.id.lsi_intelligent_switch);
        intelligentDetectItem = findViewById(R.id.lsi_intelligent_detect);
        ruleSettingItem = findViewById(R.id.lsi_rule_setting);
        humanDetectionLineItem = findViewById(R.id.lsi_human_detection_line);
        humanDetectionAreaItem = findViewById(R.id.lsi_human_detection_area);
        alarmTimeItem = findViewById(R.id.lsi_alarm_time);

        intelligentLayout = findViewById(R.id.cl_intelligent);
        ruleSetLayout = findViewById(R.id.cl_rule_set);
        humanAndCarDetectLayout = findViewById(R.id.llHumanAndCarDetect);
        carDetectLayout = findViewById(R.id.clCarDetect);
        humanDetectLayout = findViewById(R.id.clHumanDetect);
        humanDetectSwitch = findViewById(R.id.ivHumanDetectSwitch);
        carDetectSwitch = findViewById(R.id.ivCarDetectSwitch);

        ruleSetNewLayout = findViewById(R.id.cl_rule_set_new);
        cameraOneItem = findViewById(R.id.lsi_camera_1);
        cameraTwoItem = findViewById(R.id.lsi_camera_2);
        cameraThreeItem = findViewById(R.id.lsi_camera_3);
        // Each lens row is titled with the translated lens label followed by a 1-based number,
        // while its list index and channel stay 0-based.
        cameraOneItem.setTitle(FunSDK.TS("TR_Setting_Lens") + 1);
        cameraTwoItem.setTitle(FunSDK.TS("TR_Setting_Lens") + 2);
        cameraThreeItem.setTitle(FunSDK.TS("TR_Setting_Lens") + 3);
        cameraItems.add(cameraOneItem);
        cameraItems.add(cameraTwoItem);
        cameraItems.add(cameraThreeItem);

        sensitivityLayout = findViewById(R.id.llSensitivity);
        sensitivitySeekBar = findViewById(R.id.seekbar_sensitivity);
        tvLevelLow = findViewById(R.id.tv_level_low);
        tvLevelMiddle = findViewById(R.id.tv_level_middle);
        tvLevelHigh = findViewById(R.id.tv_level_high);
        // The activity itself is the listener; onProgressChanged and onStopTrackingTouch act only
        // when the event comes from sensitivitySeekBar.
        sensitivitySeekBar.setOnSeekBarChangeListener(this);

        detectionObjectText = findViewById(R.id.tvDetectionObject);

        // Rows registered with this share one handler; their ids are the cases switched on in
        // onIdClick.
        switchItem.setOnClickListener(this);
        intelligentDetectItem.setOnClickListener(this);
        humanDetectionAreaItem.setOnClickListener(this);
        humanDetectionLineItem.setOnClickListener(this);
        ruleSettingItem.setOnClickListener(this);
        humanDetectLayout.setOnClickListener(this);
        carDetectLayout.setOnClickListener(this);
        // The alarm time row toggles the schedule dialog instead of going through onIdClick.
        alarmTimeItem.setOnClickListener(this::onAlarmTimeClick);

        /*处理一分三逻辑*/
        cameraOneItem.setOnClickListener(this);
        cameraTwoItem.setOnClickListener(this);
        cameraThreeItem.setOnClickListener(this);
        // The left icon of each lens row flips that lens's rule enable in place, while a click on
        // the rest of the row opens the rule editor for that channel.
        cameraOneItem.getImageLeft().setOnClickListener(this::onCameraOneImageClick);
        cameraTwoItem.getImageLeft().setOnClickListener(this::onCameraTwoImageClick);
        cameraThreeItem.getImageLeft().setOnClickListener(this::onCameraThreeImageClick);
    }

    private void onAlarmTimeClick(View view) {
        toggleAlarmTimeDialog();
    }

    /**
     * Lens rows map to channels 0, 1 and 2 in that order, matching their cameraItems indices.
     */
    private void onCameraOneImageClick(View view) {
        toggleCameraRule(cameraOneItem, 0);
    }

    private void onCameraTwoImageClick(View view) {
        toggleCameraRule(cameraTwoItem, 1);
    }

    private void onCameraThreeImageClick(View view) {
        toggleCameraRule(cameraThreeItem, 2);
    }

    /**
     * Flips one lens's rule on or off without opening the editor. The current state is read from
     * the left icon value (1 means on, anything else off), the icon is set to the opposite, and
     * every PedRule whose position in sensorOrder names this channel gets the new enable. Example:
     * sensorOrder {0, 0, 1}, channel 0, icon at 1: the icon becomes 0 and PedRules 0 and 1 are
     * disabled. Positions past pedRules.size() are skipped, and nothing happens until both the
     * detection bean and the rule limit are loaded.
     */
    public final void toggleCameraRule(ListSelectItem item, int channel) {
        if (detectPresenter != null && detectPresenter.getHumanDetection() != null
                && detectPresenter.getChannelHumanRuleLimit() != null) {
            int[] sensorOrder =
                    detectPresenter.getChannelHumanRuleLimit().getMultiSensor().getSensorOrder();
            ArrayList<HumanDetectionBean.PedRule> pedRules = detectPresenter.getHumanDetection().getPedRules();
            int state = item.getLeftValue() == 1 ? 1 : 0;
            item.setLeftImage(state ^ 1); // 取反
            for (int i = 0; i < sensorOrder.length; i++) {
                if (sensorOrder[i] == channel && pedRules.size() > i) {
                    pedRules.get(i).setEnable((state ^ 1) == 1); // 取反
                }
            }
            // Saves right away; the loading dialog appears only if a save was actually started.
            reloadConfigIfNeeded();
        }
    }

    public final void initData() {
        // The loading dialog covers the config wait; onGetConfigResult dismisses it whether
        // loading succeeded or failed.
        getLoadingDialog().show();
        alarmTimeDialog = new BleLog(this);
        // The schedule dialog reports edits through this listener, so the row's summary text
        // follows the schedule.
        alarmTimeDialog.setOnStateChangeListener(new BleLog.OnStateChangeListener() {
            @Override
            public void onStateChanged() {
                updateAlarmTimeText();
            }
        });

        // The presenter reports back through the DetectView callbacks below, starting with
        // onGetConfigResult.
        detectPresenter = new DetectPresenter(this, false);
        detectPresenter.requestConfig();
    }

    /**
     * Fills the whole screen from the loaded config, or on failure shows an error and closes. Two
     * layout choices are made: devices supporting human and car detection get two separate
     * switches instead of the single master switch, and a rule limit carrying a multi-sensor entry
     * gets per-lens rows instead of the single rule toggle.
     */
    @Override
    public void onGetConfigResult(boolean success) {
        getLoadingDialog().dismiss();
        if (success) {
            switchItem.setSwitchState(detectPresenter.isDetectEnabled() ? 1 : 0);
            // With split switches, each icon is open only when its object type is on and the
            // detection bean itself is enabled, so a disabled bean shows both closed; the settings
            // block is shown under the same condition.
            if (detectPresenter.isSupportHumanAndCarDetect()) {
                /*设置人形侦测和汽车侦测的开关和布局*/
                switchItem.setVisibility(View.GONE);
                humanAndCarDetectLayout.setVisibility(View.VISIBLE);
                detectionObjectText.setVisibility(View.VISIBLE);
                carDetectSwitch.setImageResource(detectPresenter.isCarDetectOn()
                        && detectPresenter.getHumanDetection().isEnable() ?
                        R.drawable.home_switch_open : R.drawable.home_switch_close);
                humanDetectSwitch.setImageResource(detectPresenter.isHumanDetectOn()
                        && detectPresenter.getHumanDetection().isEnable() ?
                        R.drawable.home_switch_open : R.drawable.home_switch_close);
                intelligentLayout.setVisibility((detectPresenter.isHumanDetectOn()
                        || detectPresenter.isCarDetectOn()) && detectPresenter.getHumanDetection().isEnable() ? View.VISIBLE : View.GONE);
            } else {
                humanAndCarDetectLayout.setVisibility(View.GONE);
                detectionObjectText.setVisibility(View.GONE);
                switchItem.setVisibility(View.VISIBLE);
                // Here the master switch, just set from isDetectEnabled, decides whether the
                // settings block shows.
                if (switchItem.getSwitchState() == 1) {
                    intelligentLayout.setVisibility(View.VISIBLE);
                } else {
                    intelligentLayout.setVisibility(View.GONE);
                }
            }
            intelligentDetectItem.setVisibility(detectPresenter.isSupportIntelligentDetect() ?
                    View.VISIBLE : View.GONE);
            humanDetectionLineItem.setVisibility(detectPresenter.isSupportLineRule() ?
                    View.VISIBLE : View.GONE);
            humanDetectionAreaItem.setVisibility(detectPresenter.isSupportAreaRule() ?
                    View.VISIBLE : View.GONE);
            intelligentDetectItem.setSwitchState(detectPresenter.isIntelligentDetectEnabled() ? 1 : 0);
            ruleSettingItem.setSwitchState(detectPresenter.isRuleEnabled() ? 1 : 0);

            /*处理存在一分三泛化时的逻辑*/
            ChannelHumanRuleLimitBean limitBean = detectPresenter.getChannelHumanRuleLimit();
            // A multi-sensor entry replaces the single rule toggle and its layout with one row per
            // lens.
            if (limitBean != null && limitBean.getMultiSensor() != null) {
                ruleSettingItem.setVisibility(View.GONE);
                ruleSetLayout.setVisibility(View.GONE);
                ruleSetNewLayout.setVisibility(View.VISIBLE);

                int[] sensorArea = limitBean.getMultiSensor().getAreaNum();
                int[] sensorOrder =
                        limitBean.getMultiSensor().getSensorOrder();
                ArrayList<HumanDetectionBean.PedRule> pedRules = detectPresenter.getHumanDetection().getPedRules();
                // Rows show only for lenses with a positive area count, and the loop stops at the
                // shorter of the row list and the area array. A lens icon is on if any PedRule
                // mapped to it through sensorOrder is enabled. Example: areaNum {2, 0, 1},
                // sensorOrder {0, 2}, rules enabled {false, true}: lens 1 shows off, lens 2 is
                // hidden, lens 3 shows on.
                for (int i = 0; i < cameraItems.size(); i++) {
                    if (i >= sensorArea.length) {
                        break;
                    }
                    if (sensorArea[i] > 0) {
                        cameraItems.get(i).setVisibility(View.VISIBLE);
                        boolean enable = false;
                        for (int j = 0; j < sensorOrder.length; j++) {
                            if (sensorOrder[j] == i && pedRules.size() > j) {
                                enable = pedRules.get(j).isEnable() || enable;
                            }
                        }
                        cameraItems.get(i).setLeftImage(enable ? 1 : 0);
                    } else {
                        cameraItems.get(i).setVisibility(View.GONE);
                    }
                }
            } else {
                // Without multi-sensor data the rule flag is written back to the presenter from
                // the switch state, so presenter and view agree before any save.
                if (ruleSettingItem.getSwitchState() == 1) {
                    ruleSetLayout.setVisibility(View.VISIBLE);
                    detectPresenter.setRuleEnabled(true);
                }

                if (ruleSettingItem.getSwitchState() == 0) {
                    ruleSetLayout.setVisibility(View.GONE);
                    detectPresenter.setRuleEnabled(false);
                }
            }

            // Rule type 0 marks the line row and 1 the area row; any other value leaves both icons
            // as they are.
            if (detectPresenter.getRuleType() == 0) {
                humanDetectionLineItem.setRightImage(1);
                humanDetectionAreaItem.setRightImage(0);
            } else if (detectPresenter.getRuleType() == 1) {
                humanDetectionLineItem.setRightImage(0);
                humanDetectionAreaItem.setRightImage(1);
            }

            // The alarm schedule is fetched only when the device reports this ability; its reply
            // is handled in OnFunSDKResult, so otherwise alarmBean stays null.
            if (FunSDK.GetDevAbility(getDevId(), "AlarmFunction/IntellAlertAlarm") > 0) {
                FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                        "Alarm.IntellAlertAlarm", 1024,
                        -1, 8000, 0);
            }

            // 设置灵敏度
            if (detectPresenter.getHumanDetection().getSensitivity() == 2) {
                // Level 2 maps to 97, level 1 to 50 and anything else to 3, the same snap points
                // onStopTrackingTouch uses, so each level sits inside its band.
                sensitivitySeekBar.setProgress(97);
            } else if (detectPresenter.getHumanDetection().getSensitivity() == 1) {
                sensitivitySeekBar.setProgress(50);
            } else {
                sensitivitySeekBar.setProgress(3);
            }

            // The sensitivity bar shows only when the master switch is on and the rule limit
            // allows it; with a null limit its visibility is left as it was.
            if (switchItem.getSwitchState() == 1) {
                if (detectPresenter.getChannelHumanRuleLimit() != null) {
                    sensitivityLayout.setVisibility(detectPresenter.getChannelHumanRuleLimit().isSensitivity() ? View.VISIBLE : View.GONE);
                }
            } else {
                sensitivityLayout.setVisibility(View.GONE);
            }
        } else {
            // Without a config there is nothing to edit, so the screen closes after the error
            // toast.
            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Handles the SDK reply to the alarm config request made in onGetConfigResult. Only message
     * code 5128 with a non-negative arg1 and the matching config name is used; its bytes are
     * decoded into an IntelliAlertAlarmBean, and on success the alarm time row is shown if
     * detection is enabled and its text refreshed. Other messages are ignored, and 0 is returned
     * in all cases.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5128) {
            if (msg.arg1 >= 0) {
                if (StringUtils.contrast(msgContent.str,
                        "Alarm.IntellAlertAlarm")) {
                    HandleConfigData<IntelliAlertAlarmBean> data =
                            new HandleConfigData<>();
                    if (data.getDataObj(
                            DataDecoder.bytesToString(msgContent.pData),
                            IntelliAlertAlarmBean.class)) {
                        alarmBean = data.getObj();
                        if (alarmBean != null) {
                            alarmTimeItem.setVisibility(detectPresenter.isDetectEnabled() ? View.VISIBLE : View.GONE);
                            updateAlarmTimeText();
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Reports whether the schedule is all-day: it checks the first time section of each of the
     * first seven rows and requires its leading token, after splitting on runs of non-word
     * characters, to be exactly 1. A null bean, handler or section table counts as not all-day,
     * and one row whose section starts with 0 makes the result false.
     */
    public boolean isAlwaysEnabled(IntelliAlertAlarmBean alarmBean) {
        if (alarmBean == null || alarmBean.EventHandler == null ||
                alarmBean.EventHandler.TimeSection == null) {
            return false;
        }

        for (int i = 0; i < 7; i++) {
            String[] parts = alarmBean.EventHandler.TimeSection[i][0].split("\\W+");
            if (!StringUtils.contrast(parts[0], "1")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the presenter to save and shows the loading dialog only when saveConfig returns true;
     * the save callbacks dismiss it, so a false return leaves no dialog open.
     */
    public final void reloadConfigIfNeeded() {
        if (detectPresenter.saveConfig()) {
            getLoadingDialog().show();
        }
    }

    /**
     * Rule changes need no handling here; this screen updates its rule rows itself in onIdClick
     * and onActivityResult.
     */
    @Override
    public void onRuleChanged(boolean openChanged,
                              boolean openedChoose,
                              boolean linedChoose,
                              boolean areaChoose,
                              boolean ruleChoose,
                              int detectType) {
    }

    /**
     * Each toggle case flips its own view state first, then copies that state to the presenter and
     * saves, so the view supplies the new value.
     */
    @Override
    public void onIdClick(int id) {
        switch (id) {
            case R.id.lsi_intelligent_switch:
                // Master switch: turning on shows the settings block, the sensitivity bar if the
                // rule limit allows it, and the alarm time row once alarmBean is loaded; turning
                // off hides all three.
                int openState = (switchItem.getSwitchState() == 1) ? 0 : 1;
                switchItem.setSwitchState(openState);

                if (switchItem.getSwitchState() == 1) {
                    intelligentLayout.setVisibility(View.VISIBLE);
                    if (detectPresenter.getChannelHumanRuleLimit() != null) {
                        sensitivityLayout.setVisibility(detectPresenter.getChannelHumanRuleLimit().isSensitivity() ? View.VISIBLE : View.GONE);
                    }

                    // 弹窗确认后再开启
                    if (detectPresenter.hasTrack() && !detectPresenter.hasHumanDetect()) {
                        // With tracking but no human detection, enabling waits for confirmation:
                        // confirm enables detection and saves, cancel turns the switch back off
                        // and hides the block. The return skips the save at the end of the case
                        // because each dialog button saves on its own.
                        CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                detectPresenter.setDetectEnabled(true);
                                if (alarmBean != null) {
                                    alarmTimeItem.setVisibility(View.VISIBLE);
                                }

                                reloadConfigIfNeeded();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switchItem.setSwitchState(0);
                                intelligentLayout.setVisibility(View.GONE);

                                reloadConfigIfNeeded();
                            }
                        });

                        return;
                    }

                    detectPresenter.setDetectEnabled(true);
                    if (alarmBean != null) {
                        alarmTimeItem.setVisibility(View.VISIBLE);
                    }
                } else {
                    intelligentLayout.setVisibility(View.GONE);
                    detectPresenter.setDetectEnabled(false);
                    alarmTimeItem.setVisibility(View.GONE);
                    sensitivityLayout.setVisibility(View.GONE);
                }

                reloadConfigIfNeeded();
                break;
            case R.id.lsi_intelligent_detect:
                int detectState = (intelligentDetectItem.getSwitchState() == 1) ? 0 : 1;
                intelligentDetectItem.setSwitchState(detectState);

                detectPresenter.setIntelligentDetectEnabled(intelligentDetectItem.getSwitchState() == 1);
                reloadConfigIfNeeded();
                break;
            case R.id.clHumanDetect:
                // The object type is stepped so that 1 and 3 go down by one and 0 and 2 go up by
                // one, flipping its ones bit: 3 becomes 2, 2 becomes 3. Only the human icon is
                // redrawn here.
                int objectType = detectPresenter.getHumanDetection().getObjectType();
                if (objectType == 1 || objectType == 3) {
                    detectPresenter.getHumanDetection().setObjectType(--objectType);
                } else {
                    detectPresenter.getHumanDetection().setObjectType(++objectType);
                }
                humanDetectSwitch.setImageResource(detectPresenter.isHumanDetectOn() ?
                        R.drawable.home_switch_open : R.drawable.home_switch_close);
                intelligentLayout.setVisibility((detectPresenter.isHumanDetectOn() || detectPresenter.isCarDetectOn()) ? View.VISIBLE : View.GONE);

                alarmTimeItem.setVisibility((detectPresenter.isHumanDetectOn() || detectPresenter.isCarDetectOn()) && alarmBean != null ? View.VISIBLE : View.GONE);

                // The bean's enable follows whether either object type is on, so turning both off
                // disables detection as a whole.
                if (detectPresenter.isCarDetectOn() || detectPresenter.isHumanDetectOn()) {
                    detectPresenter.getHumanDetection().setEnable(true);
                } else {
                    detectPresenter.getHumanDetection().setEnable(false);
                }
                reloadConfigIfNeeded();
                break;
            case R.id.clCarDetect:
                // The car toggle flips the twos bit the same way: 2 and 3 drop by two, 0 and 1
                // rise by two, so 1 becomes 3.
                objectType = detectPresenter.getHumanDetection().getObjectType();
                if (objectType == 2 || objectType == 3) {
                    detectPresenter.getHumanDetection().setObjectType(objectType-2);
                } else {
                    detectPresenter.getHumanDetection().setObjectType(objectType+2);
                }
                carDetectSwitch.setImageResource(detectPresenter.isCarDetectOn() ?
                        R.drawable.home_switch_open : R.drawable.home_switch_close);
                intelligentLayout.setVisibility((detectPresenter.isHumanDetectOn() || detectPresenter.isCarDetectOn()) ? View.VISIBLE : View.GONE);

                alarmTimeItem.setVisibility((detectPresenter.isHumanDetectOn() || detectPresenter.isCarDetectOn()) && alarmBean != null ? View.VISIBLE : View.GONE);

                if (detectPresenter.isCarDetectOn() || detectPresenter.isHumanDetectOn()) {
                    detectPresenter.getHumanDetection().setEnable(true);
                } else {
                    detectPresenter.getHumanDetection().setEnable(false);
                }
                reloadConfigIfNeeded();
                break;
            // Single rule toggle, used when there are no per-lens rows.
            case R.id.lsi_rule_setting:
                int ruleState = (ruleSettingItem.getSwitchState() == 1) ? 0 : 1;
                ruleSettingItem.setSwitchState(ruleState);

                if (ruleSettingItem.getSwitchState() == 1) {
                    ruleSetLayout.setVisibility(View.VISIBLE);
                    detectPresenter.setRuleEnabled(true);
                } else {
                    ruleSetLayout.setVisibility(View.GONE);
                    detectPresenter.setRuleEnabled(false);
                }

                reloadConfigIfNeeded();
                break;
            case R.id.lsi_human_detection_line:
                // Line and area rows open the rule editor with the current bean, rule type and
                // rule limit; request codes 0 and 1 tell onActivityResult which rule type to apply
                // on return.
                Intent intentLine = new Intent(this, AlertSetActivity.class);
                intentLine.putExtra("HumanDetection", detectPresenter.getHumanDetection());
                intentLine.putExtra("RuleType", 0);
                intentLine.putExtra("ChannelHumanRuleLimit", detectPresenter.getChannelHumanRuleLimit());
                startActivityForResult(intentLine, 0);
                break;
            case R.id.lsi_human_detection_area:
                Intent intentArea = new Intent(this, AlertSetActivity.class);
                intentArea.putExtra("HumanDetection", detectPresenter.getHumanDetection());
                intentArea.putExtra("RuleType", 1);
                intentArea.putExtra("ChannelHumanRuleLimit", detectPresenter.getChannelHumanRuleLimit());
                startActivityForResult(intentArea, 1);
                break;
            case R.id.lsi_camera_1:
                // Lens rows open the area editor for their channel; onActivityResult reads a
                // Channel extra from the result to enable that lens's rule.
                Intent intentCamera1 = new Intent(this, AlertSetActivity.class);
                intentCamera1.putExtra("HumanDetection", detectPresenter.getHumanDetection());
                intentCamera1.putExtra("RuleType", 1);
                intentCamera1.putExtra("ChannelHumanRuleLimit", detectPresenter.getChannelHumanRuleLimit());
                intentCamera1.putExtra("Channel", 0);
                startActivityForResult(intentCamera1, 1);
                break;
            case R.id.lsi_camera_2:
                Intent intentCamera2 = new Intent(this, AlertSetActivity.class);
                intentCamera2.putExtra("HumanDetection", detectPresenter.getHumanDetection());
                intentCamera2.putExtra("RuleType", 1);
                intentCamera2.putExtra("ChannelHumanRuleLimit", detectPresenter.getChannelHumanRuleLimit());
                intentCamera2.putExtra("Channel", 1);
                startActivityForResult(intentCamera2, 1);
                break;
            case R.id.lsi_camera_3:
                Intent intentCamera3 = new Intent(this, AlertSetActivity.class);
                intentCamera3.putExtra("HumanDetection", detectPresenter.getHumanDetection());
                intentCamera3.putExtra("RuleType", 1);
                intentCamera3.putExtra("ChannelHumanRuleLimit", detectPresenter.getChannelHumanRuleLimit());
                intentCamera3.putExtra("Channel", 2);
                startActivityForResult(intentCamera3, 1);
                break;
        }
    }

    /**
     * Acts as a toggle: shows the dialog with the current alarmBean, or dismisses it if already
     * showing.
     */
    public final void toggleAlarmTimeDialog() {
        if (!alarmTimeDialog.isShowing()) {
            alarmTimeDialog.show(alarmBean);
            return;
        }
        alarmTimeDialog.dismiss();
    }

    /**
     * The row reads the all-day label when each of the seven schedule rows starts with an enabled
     * section, otherwise the custom label.
     */
    public final void updateAlarmTimeText() {
        if (isAlwaysEnabled(alarmBean)) {
            alarmTimeItem.setRightText(FunSDK.TS("time_day"));
        } else {
            alarmTimeItem.setRightText(FunSDK.TS("time_diy"));
        }
    }

    /**
     * Ends the loading dialog started by reloadConfigIfNeeded and reports the outcome with a toast
     * either way.
     */
    @Override
    public void onSaveResult(boolean success) {
        getLoadingDialog().dismiss();

        if (success) {
            ToastUtils.showToast(this, FunSDK.TS("Save_Success"), true);
        } else {
            ToastUtils.showToast(this, FunSDK.TS("Save_Failed"), true);
        }
    }

    @Override
    public void onJsonResult(boolean success, JSONObject json) {

    }

    /**
     * Unlike onSaveResult, only success is reported here; a failure just closes the loading
     * dialog.
     */
    @Override
    public void onSetConfigResult(boolean success) {
        getLoadingDialog().dismiss();
        if (success) {
            Toast.makeText(this,
                    FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ignores results that are not RESULT_OK. Request 5 carries an edited time item for the
     * schedule dialog; requests 0 and 1 carry an edited detection bean from the rule editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK != resultCode)
            return;

        if (requestCode == 5) {
            if (alarmTimeDialog != null) {
                // The edited item is placed in the dialog at mPosition and also written into the
                // dialog bean's TimeSection table at row position + 1.
                TimeItem timeItem = (TimeItem) data.getSerializableExtra("timeInfo");
                int position = data.getIntExtra("mPosition", -1);
                alarmTimeDialog.updateTimeItem(position, timeItem);

                timeItem.setTimeSection(position + 1, alarmTimeDialog.alarmBean.EventHandler.TimeSection);
            }
        }

        if (requestCode == 0 || requestCode == 1) {
            // A returned bean replaces the presenter's; request 0 then selects the line rule and 1
            // the area rule, with the row icons updated to match.
            HumanDetectionBean bean = (HumanDetectionBean) data.getSerializableExtra("HumanDetection");
            if (bean != null) {
                detectPresenter.setHumanDetection(bean);
            }

            if (requestCode == 0) {
                detectPresenter.setRuleType(0);
                humanDetectionLineItem.setRightImage(1);
                humanDetectionAreaItem.setRightImage(0);
            } else {
                detectPresenter.setRuleType(1);
                humanDetectionLineItem.setRightImage(0);
                humanDetectionAreaItem.setRightImage(1);
            }
            // For a lens edit, the first PedRule whose sensorOrder entry equals the channel is
            // enabled and that lens icon is turned on. Example: sensorOrder {1, 0}, channel 0:
            // PedRule 1 is enabled and lens row 0 lights. The catch covers a missing bean, rule
            // limit or rule entry, so the save below still runs.
            try { // 通过不同的区域修改对应结构体的使能
                int channel = data.getIntExtra("Channel", -1);
                if (channel >= 0) {
                    int[] sensorOrder =
                            detectPresenter.getChannelHumanRuleLimit().getMultiSensor().getSensorOrder();
                    for (int i = 0; i < sensorOrder.length; i++) {
                        if (sensorOrder[i] == channel) {
                            bean.getPedRules().get(i).setEnable(true); // 使能
                            if (channel < cameraItems.size()) { // 摄像头数量兼容
                                cameraItems.get(channel).setLeftImage(1);
                            }
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The save runs for both rule request codes, whether or not a channel came back.
            reloadConfigIfNeeded();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the screen closes; it is null only if initData never ran.
        if (detectPresenter != null) {
            detectPresenter.release();
        }
    }

    /**
     * Highlights the label of the band under the thumb in black and greys the other two: above 75
     * is high, 26 to 75 middle, 25 and below low. setProgress also triggers this, so labels follow
     * the snaps in onStopTrackingTouch and onGetConfigResult.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        super.onProgressChanged(seekBar, progress, fromUser);
        if (seekBar == sensitivitySeekBar) {
            if (progress > 75) {
                tvLevelHigh.setTextColor(0xFF000000);
                tvLevelMiddle.setTextColor(0xFF888888);
                tvLevelLow.setTextColor(0xFF888888);
            } else if (progress > 25) {
                tvLevelHigh.setTextColor(0xFF888888);
                tvLevelMiddle.setTextColor(0xFF000000);
                tvLevelLow.setTextColor(0xFF888888);
            } else {
                tvLevelHigh.setTextColor(0xFF888888);
                tvLevelMiddle.setTextColor(0xFF888888);
                tvLevelLow.setTextColor(0xFF000000);
            }
        }
    }

    /**
     * On release the thumb snaps into its band and the band becomes the stored level: release at
     * 80 gives level 2 and position 97, release at 25 gives level 0 and position 3. The level is
     * saved only when a detection bean is loaded.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (seekBar == sensitivitySeekBar) {
            int progress = seekBar.getProgress();
            int level = 0;
            if (progress > 75) {
                level = 2;
                sensitivitySeekBar.setProgress(97);
            } else if (progress > 25) {
                level = 1;
                sensitivitySeekBar.setProgress(50);
            } else {
                level = 0;
                sensitivitySeekBar.setProgress(3);
            }
            if(detectPresenter.getHumanDetection() != null) {
                detectPresenter.getHumanDetection().setSensitivity(level);
                reloadConfigIfNeeded();
            }
        }

    }
}
