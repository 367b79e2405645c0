/*
 * Android settings screen for one device's alarm and push options. After initLayout inflates the
 * views and binds their listeners, each onResume starts a ConfigLoader; when the device channel
 * reports online, initPresenters builds the AlarmPushPresenter and requests the alarm config. The
 * presenter reports back through the AlarmPushView callbacks, which copy its state onto the
 * ListSelectItem switches, where a right value of 1 means on and 0 means off. Clicks flip a switch
 * image and pass the new value to the presenter, and the title bar's right button saves the
 * config. Results from the voice, time section, light and rule screens come back through
 * onActivityResult by request code.
 */
package com.sydevia.devset.alarm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.entity.TimeItem;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.devset.intelligentvigilance.view.IntelligentVigilanceActivity;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.fragment.SelectXMNotifyRingFragment;

import java.util.Map;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import channel.ChannelInfo;
import cloud.CloudDataCallback;
import cloud.CloudManager;
import app.common.DeviceSecurityUtil;
import app.common.PermissionChecker;
import app.config.ConfigLoader;
import contract.AlarmPushView;
import dialog.AlarmVoicePresenter;
import app.dialog.AlertPresenter;
import dialog.TimeSectionPresenter;
import app.event.EventCode;
import app.event.EventTracker;
import loading.LoadingDialogHelper;
import permission.PermissionResult;
import presenter.AlarmPushPresenter;
import ring.RingUriProvider;
import ringtone.RingtoneSelector;
import ringtone.SystemRingtoneHelper;
import spinner.SpinnerItemListeners;
import util.PreferenceHelper;
import ib.ScreenUtils;

/**
 * Implements AlarmPushView so the presenter can read switch values such as getAlarmSwitchValue and
 * push load or save results back into the items.
 */
public class DevAlarmPushSetActivity extends BaseActivity implements AlarmPushView {
    public XTitleBar titleBar;
    public ListSelectItem alarmSwitchItem;
    public ListSelectItem detectSwitchItem;
    public ListSelectItem devPushSwitchItem;
    public ListSelectItem linePushItem;
    public ListSelectItem wechatPushItem;
    public ListSelectItem pushSwitchItem;
    public ListSelectItem advancedItem;
    public ListSelectItem alarmModeItem;
    public ListSelectItem humanDetectionRuleItem;
    public ListSelectItem alarmIntervalItem;
    public ListSelectItem alarmTimeItem;
    public ListSelectItem sensitivityItem;
    public ListSelectItem humanDetectionTrackItem;
    public ListSelectItem pushNotifySetItem;
    public ListSelectItem oldPushNotifySetItem;
    public ListSelectItem remoteCallItem;
    /**
     * Obtained from sensitivityItem in initSensitivitySpinner and filled with the values 6, 3 and
     * 1; refreshSensitivity moves its selection when the device value arrives.
     */
    public ExtraSpinner sensitivitySpinner;
    public TextView alarmSetTipView;
    public AlarmVoicePresenter alarmVoicePresenter;
    public AlertPresenter alertPresenter;
    public TimeSectionPresenter timeSectionPresenter;
    public AlarmGuideDialog alarmGuideDialog;
    /**
     * Stays null until initPresenters runs; several methods test it for null to tell whether the
     * config screen is ready.
     */
    public AlarmPushPresenter alarmPushPresenter;
    /**
     * Set from the TYPE extra in findViews; while true, the push section sv_alarm_push stays GONE
     * even when the alarm switch is turned on.
     */
    public boolean hideAlarmPushView = false;
    /**
     * Loaded in initLayout; onDeviceStatusChanged compares its id with the reporting device.
     */
    public SDBDeviceInfo devInfo;
    /**
     * Set only in onDeviceStatusChanged, so a status 4 report runs initPresenters from there only
     * once.
     */
    public boolean initialized;

    /**
     * Called from initLayout after findViews, because every item referenced here must already be
     * assigned or the listener calls would fail on null.
     */
    public final void bindListeners() {
        // The back arrow closes an open sensitivity spinner first and only finishes the screen on
        // a second press.
        titleBar.setLeftClick(this::handleBack);
        titleBar.setRightTvClick(this::saveSettings);
        alarmSwitchItem.setOnClickListener(this::onAlarmSwitchClick);
        advancedItem.setOnClickListener(this::onAdvancedClick);
        devPushSwitchItem.setOnClickListener(this::onUploadClick);
        alarmModeItem.setOnClickListener(this::onAlarmModeClick);
        pushSwitchItem.setOnClickListener(this::onNoDisturbClick);
        alarmIntervalItem.setOnClickListener(this::onIntervalClick);
        alarmTimeItem.setOnClickListener(this::onAlarmTimeClick);
        remoteCallItem.setOnClickListener(this::onRemoteCallClick);
        detectSwitchItem.setOnClickListener(this::onPersonCheckClick);
        humanDetectionRuleItem.setOnClickListener(this::onRuleSettingClick);
        humanDetectionTrackItem.setOnClickListener(this::onTrackClick);
        wechatPushItem.setOnClickListener(this::onWechatClick);
        linePushItem.setOnClickListener(this::onLineClick);
        // Visible only on Android O and later (see initPushNotifyView). Without push permission a
        // toast is shown; if the "AlarmPush" notification channel is disabled, the system
        // notification settings open; if it is enabled, the click does nothing.
        pushNotifySetItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!DataCenter.getInstance().hasPushPermission(getDevId())) {
                    Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
                } else if (!ScreenUtils.isNotificationChannelEnabled("AlarmPush", getApplicationContext())) {
                    PermissionChecker.openNotificationSettings(getApplicationContext());
                }
            }
        });
        // Pre-O ring picker. The fragment is laid over android.R.id.content and added to the back
        // stack, so Back removes it, and onBackPressed refreshes the ring label at that time.
        oldPushNotifySetItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (!DataCenter.getInstance().hasPushPermission(getDevId())) {
                    Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
                    return;
                }
                SelectXMNotifyRingFragment selectXMNotifyRingFragment = new SelectXMNotifyRingFragment();
                getSupportFragmentManager().beginTransaction().add(android.R.id.content, selectXMNotifyRingFragment).addToBackStack(SelectXMNotifyRingFragment.class.getSimpleName()).commit();
            }
        });
    }

    /**
     * Must run after setContentView. Besides the view lookups, it applies the TYPE extra and
     * prepares the sensitivity spinner and the notification items, all of which need the views
     * assigned above.
     */
    public final void findViews() {
        this.titleBar = (XTitleBar) findViewById(R.id.xb_dev_alarm_push_title);
        this.alarmSwitchItem = (ListSelectItem) findViewById(R.id.lsi_alarm_switch);
        this.detectSwitchItem = (ListSelectItem) findViewById(R.id.lsi_detect_switch);
        this.devPushSwitchItem = (ListSelectItem) findViewById(R.id.lsi_dev_push_switch);
        this.wechatPushItem = (ListSelectItem) findViewById(R.id.lsi_push_wechat);
        this.linePushItem = (ListSelectItem) findViewById(R.id.lsi_push_line);
        this.pushSwitchItem = (ListSelectItem) findViewById(R.id.lsi_push_switch);
        this.advancedItem = (ListSelectItem) findViewById(R.id.lsi_advanced);
        this.alarmModeItem = (ListSelectItem) findViewById(R.id.lsi_alarm_mode);
        this.humanDetectionRuleItem = (ListSelectItem) findViewById(R.id.lsi_human_detection_rule);
        this.alarmIntervalItem = (ListSelectItem) findViewById(R.id.lsi_alarm_interval);
        this.alarmTimeItem = (ListSelectItem) findViewById(R.id.lsi_alarm_time);
        this.sensitivityItem = (ListSelectItem) findViewById(R.id.lsi_alarm_sensitivity);
        this.humanDetectionTrackItem = (ListSelectItem) findViewById(R.id.lsi_human_detection_track);
        this.alarmSetTipView = (TextView) findViewById(R.id.itv_alarm_set_tip);
        this.remoteCallItem = (ListSelectItem) findViewById(R.id.remote_call_alarm_set);
        this.pushNotifySetItem = (ListSelectItem) findViewById(R.id.lsi_push_notify_set);
        this.oldPushNotifySetItem = (ListSelectItem) findViewById(R.id.lsi_old_push_notify_set);
        // TYPE 为 1 时隐藏报警推送设置区域
        boolean hidePushView = true;
        // The extra defaults to 0, so the section is hidden only when the caller passes exactly 1.
        if (getIntent().getIntExtra("TYPE", 0) != 1)
            hidePushView = false;
        this.hideAlarmPushView = hidePushView;
        if (hidePushView)
            setViewVisibility(R.id.sv_alarm_push, View.GONE);
        // Runs after sensitivityItem is assigned above, since the spinner is taken from that item.
        initSensitivitySpinner();
        initPushNotifyView();
    }

    /**
     * A spinner that is shown counts as one back step, so the first press only collapses it.
     */
    private void handleBack() {
        if (this.sensitivityItem.isExtraSpinnerShown()) {
            this.sensitivityItem.hideExtraSpinner(true);
            return;
        }
        finish();
    }

    /**
     * Can be reached from every online report of the ConfigLoader started in onResume and from
     * onDeviceStatusChanged; the null check makes every call after the first return at once.
     */
    public final void initPresenters() {
        // 已经初始化过了，不要重复执行
        if (alarmPushPresenter != null) {
            return;
        }
        String deviceId = getDevId();

        // The device id and channel must be set before init, because the other presenters below
        // and requestConfig rely on this presenter.
        alarmPushPresenter = new AlarmPushPresenter(this);
        alarmPushPresenter.setDevId(deviceId);
        alarmPushPresenter.setChnId(getChnId());
        alarmPushPresenter.init();

        // 报警模式
        alarmVoicePresenter = new AlarmVoicePresenter(this, alarmPushPresenter.getDevId());
        alarmVoicePresenter.setOnAlarmModeListener(this::setAlarmModeText);

        alertPresenter = new AlertPresenter(this);
        alertPresenter.setOnIntervalListener(this::setIntervalText);

        timeSectionPresenter = new TimeSectionPresenter(this);

        // 根据是否智能报警调整标题
        titleBar.setTitleText(FunSDK.TS(alarmPushPresenter.isSmartAlarm() ? "TR_Smart_Alarm" : "TR_Normal_Alarm"));

        // The advanced panel starts collapsed with a right value of 0, which lets the first tap in
        // toggleAdvancedPanel expand it.
        advancedItem.setRightImage(0);
        setViewVisibility(R.id.ll_advanced, View.GONE);
        // onAlarmStateLoaded dismisses this dialog whether loading succeeds or fails.
        getLoadingDialog().show();
        alarmPushPresenter.requestConfig();
    }

    /**
     * Only push types 1 and 2 show a notification item. Android O and later get the channel
     * settings item; older versions get the ring picker, labelled with the current ring name or
     * "follow_system" when no name is found.
     */
    public final void initPushNotifyView() {
        int supportExtMessage = DataCenter.getInstance().getPushType();
        if (supportExtMessage == 1 || supportExtMessage == 2) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.pushNotifySetItem.setVisibility(View.VISIBLE);
            } else {
                this.oldPushNotifySetItem.setVisibility(View.VISIBLE);
                String ringName = SystemRingtoneHelper.getInstance(this).getRingName(this);
                if (ringName != null) {
                    oldPushNotifySetItem.setRightText(ringName);
                } else {
                    oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                }
            }
        }
    }

    /**
     * Labels and values are paired by index from high to low: Height→6, Middle→3, Low→1.
     */
    public final void initSensitivitySpinner() {
        String[] sensoryStrings = new String[3];
        sensoryStrings[0] = FunSDK.TS("Intelligent_level_Height");
        sensoryStrings[1] = FunSDK.TS("Intelligent_level_Middle");
        sensoryStrings[2] = FunSDK.TS("Intelligent_level_Low");
        Integer[] sensoryValue = new Integer[]{6, 3, 1};
        sensitivitySpinner = sensitivityItem.getExtraSpinner();
        sensitivitySpinner.initData(sensoryStrings, sensoryValue);

        // The stored index under "turn_around_speed" plus the device id defaults to 1 (Middle,
        // value 3), and any index above 2 falls back to 0. Example: a stored 5 becomes 0, so the
        // spinner gets 6 and the label shows "Intelligent_level_Height".
        int pos = PreferenceHelper.getInstance(getApplicationContext()).getInt("turn_around_speed" + getDevId(), 1);
        if (pos > 2) {
            pos = 0;
        }
        sensitivitySpinner.setValue(sensoryValue[pos]);
        sensitivityItem.setRightText(sensoryStrings[pos]);
        sensitivityItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sensitivityItem.toggleExtraSpinner();
            }
        });
        sensitivitySpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {
            // Shows loading and sends the picked value (6, 3 or 1) to the presenter, then updates
            // the label at once without waiting for a reply.
            public void onItemClick(int which, String itemText, Integer itemVaule) {
                getLoadingDialog().show();
                alarmPushPresenter.setSensitivity(itemVaule);
                sensitivityItem.setRightText(itemText);
                sensitivityItem.hideExtraSpinner(true);
            }
        });
    }

    @Override
    public boolean isCloudEnabled() {
        // Both cloud queries run the same support check on the device's info from DataCenter.
        return DeviceSecurityUtil.isCloudServiceSupported(DataCenter.getInstance().getDeviceInfo(getDevId()));
    }

    @Override
    public boolean hasCloudService() {
        return DeviceSecurityUtil.isCloudServiceSupported(DataCenter.getInstance().getDeviceInfo(getDevId()));
    }

    /**
     * Returns the raw switch value. In this screen 1 means do-not-disturb is on, which is the
     * reverse of the presenter's isPushOpen (see refreshNoDisturbState).
     */
    @Override
    public int getNoDisturbValue() {
        return pushSwitchItem.getRightValue();
    }

    @Override
    public int getAlarmSwitchValue() {
        return alarmSwitchItem.getRightValue();
    }

    @Override
    public void setLineSwitchState(boolean enabled) {
        linePushItem.setRightImage(enabled ? 1 : 0);
    }

    /**
     * The loading dialog is dismissed in both cases; after a failure every item keeps whatever it
     * showed before.
     */
    @Override
    public void onAlarmStateLoaded(boolean success) {
        getLoadingDialog().dismiss();
        if (success) {
            // The alarm switch image is set from the presenter first, so refreshAlarmSwitchState
            // then finds a value that matches the presenter.
            alarmSwitchItem.setRightImage(alarmPushPresenter.isAlarmOpen() ? 1 : 0);
            alarmModeItem.setRightText(alarmPushPresenter.getAlarmModeName());
            refreshAlarmSwitchState();
            refreshSensitivity();
            refreshNoDisturbState();
            refreshUploadState();
        }
    }

    @Override
    public void onDeviceStatusChanged(String devID, int type, int status, boolean isFirst) {
        // Reports for other devices are ignored.
        if (!StringUtils.contrast(this.devInfo.getDevId(), devID)) {
            return;
        }
        // Only status 4 on an uninitialised screen builds the presenters; later reports with
        // status 4 change nothing.
        if (status == 4 && !this.initialized) {
            initPresenters();
            getLoadingDialog().dismiss();
            initialized = true;
        }
    }

    @Override
    public void onDataException() {
        Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onLineNotifyState(boolean bindLine, boolean isOpen) {
        getLoadingDialog().dismiss();
        linePushItem.setRightImage(isOpen ? 1 : 0);
        if (isOpen && !bindLine) {
            CommonDialog.showConfirmDialog(this, FunSDK.TS("TR_Not_Bind_Line_Notify_Tips"), null);
        }
    }

    @Override
    public void onLineSaved(boolean b) {
        getLoadingDialog().dismiss();
        Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        if (this.detectSwitchItem.getVisibility() == View.VISIBLE) {
            refreshHumanDetectionState();
            refreshAlarmSwitchState();
        }
    }

    @Override
    public ChannelInfo getChannelInfo() {
        return null;
    }

    @Override
    public void onChannelChanged(int channel) {

    }

    @Override
    public void onDetectSwitchState(boolean bSupport) {
        if (bSupport) {
            this.detectSwitchItem.setVisibility(View.VISIBLE);
            refreshHumanDetectionState();
            refreshTrackState();
        } else {
            this.detectSwitchItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemoteCallState(boolean bSupport) {
        if (bSupport) {
            this.remoteCallItem.setVisibility(View.VISIBLE);
            refreshRemoteCallState();
        } else {
            this.remoteCallItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onWechatState(boolean isSupport) {
        // Mirrors the reported flag onto the WeChat switch image.
        wechatPushItem.setRightImage(isSupport ? 1 : 0);
    }

    @Override
    public void onWechatSaved(boolean isOpen) {
        getLoadingDialog().dismiss();
        wechatPushItem.setRightImage(isOpen ? 1 : 0);
        Toast.makeText(DevAlarmPushSetActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onWechatVisible(boolean isSupport) {
        wechatPushItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLineVisible(boolean isSupport) {
        linePushItem.setVisibility(View.VISIBLE);
    }

    private void onAlarmSwitchClick(View view) {
        toggleAlarmSwitch();
    }

    private void onAdvancedClick(View view) {
        toggleAdvancedPanel();
    }

    private void onUploadClick(View view) {
        toggleUpload();
    }

    private void onAlarmModeClick(View view) {
        toggleAlarmVoice();
    }

    private void onNoDisturbClick(View view) {
        toggleNoDisturb();
    }

    /**
     * Despite its name, toggleSmartLight opens the alert presenter, whose listener writes the
     * interval text.
     */
    private void onIntervalClick(View view) {
        toggleSmartLight();
    }

    private void onAlarmTimeClick(View view) {
        toggleAlarmTime();
    }

    private void onRemoteCallClick(View view) {
        toggleRemoteCall();
    }

    private void onPersonCheckClick(View view) {
        togglePersonCheck();
    }

    /**
     * Opens the rule editor in rule-only mode; request code 4 is handled in onActivityResult,
     * which passes the returned rule to the presenter.
     */
    private void onRuleSettingClick(View view) {
        Intent intent = new Intent(this, IntelligentVigilanceActivity.class);
        intent.putExtra("is_only_show_rule", true);
        intent.putExtra("detection_title", FunSDK.TS("TR_Rule_Setting"));
        startActivityForResult(intent, 4);
    }

    private void onTrackClick(View view) {
        toggleTrack();
    }

    private void onWechatClick(View view) {
        toggleWechat();
    }

    private void onLineClick(View view) {
        toggleLine();
    }

    private void setAlarmModeText(String content) {
        onAlarmModeSelected(content);
    }

    private void setIntervalText(String content) {
        alarmIntervalItem.setRightText(content);
    }

    /**
     * Does nothing before the presenters exist, because there is no loaded config to save.
     */
    private void saveSettings() {
        if (alarmPushPresenter == null)
            return;
        getLoadingDialog().show();
        alarmPushPresenter.saveConfig();
    }

    /**
     * The first check returns before any tracking is done if the screen has not loaded yet.
     */
    public final void toggleAlarmSwitch() {
        if (alarmPushPresenter == null) {
            return;
        }
        EventTracker tracker = new EventTracker(EventCode.CLICK_DEVICE_SETTING_OPEN);
        // The tracked isOpen is true when the switch is currently off, meaning the user is turning
        // it on.
        tracker.put("isOpen", alarmSwitchItem.getRightValue() == 0);
        tracker.report();

        getLoadingDialog().show();
        if (alarmPushPresenter == null)
            return;
        if (alarmSwitchItem.getRightValue() == 1) {
            // Only turning the alarm off goes through the cloud service query. If the service
            // state is 1, the user must confirm first, because closing alarms affects cloud
            // recording. Any other state turns alarms off straight away. A null result changes
            // no setting.
            CloudManager.getInstance().queryServiceState(this, alarmPushPresenter.getDevId(), false, new CloudDataCallback<Map<String, Object>>() {

                @Override
                public void onResult(Map<String, Object> data) {
                    if (data != null) {
                        if (CloudManager.getInstance().getServiceState(data) == 1) {
                            getLoadingDialog().dismiss();
                            CommonDialog.showTitledConfirmDialogDefault(DevAlarmPushSetActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Alarm_Close_No_Cloud_Video_Tips"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Loading is shown again because it was dismissed before the
                                    // dialog appeared.
                                    getLoadingDialog().show();
                                    setViewVisibility(R.id.sv_alarm_push, View.GONE);
                                    alarmSwitchItem.setRightImage(0);
                                    alarmSwitchItem.setRight(0);
                                    alarmPushPresenter.setAlarmOpen(false);
                                }
                            });
                        } else {
                            setViewVisibility(R.id.sv_alarm_push, View.GONE);
                            alarmSwitchItem.setRightImage(0);
                            alarmSwitchItem.setRight(0);
                            alarmPushPresenter.setAlarmOpen(false);
                        }
                    } else {
                        getLoadingDialog().dismiss();
                    }
                }
            }, "xmc.service");

        } else if (alarmSwitchItem.getRightValue() == 0) {
            // Turning the alarm on needs no confirmation. The push section reappears unless the
            // caller asked for it to stay hidden.
            if (hideAlarmPushView)
                setViewVisibility(R.id.sv_alarm_push, View.GONE);
            else
                setViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            alarmSwitchItem.setRightImage(1);
            alarmPushPresenter.setAlarmOpen(true);
        }
    }

    /**
     * A right value of 1 means the advanced panel is expanded, so a tap collapses it; a value of 0
     * expands it.
     */
    public final void toggleAdvancedPanel() {
        EventTracker tracker = new EventTracker(EventCode.CLICK_DEVICE_SETTING_ALARM_EX);
        tracker.put("isOpen", advancedItem.getRightValue() == 0);
        tracker.report();

        if (advancedItem.getRightValue() == 1) {
            setViewVisibility(R.id.ll_advanced, View.GONE);
            advancedItem.setRightImage(0);
        } else if (advancedItem.getRightValue() == 0) {
            setViewVisibility(R.id.ll_advanced, View.VISIBLE);
            advancedItem.setRightImage(1);
        }
    }

    /**
     * The image changes first and then the new value goes to the presenter. There is no confirm
     * step and no loading dialog.
     */
    public final void toggleUpload() {
        EventTracker tracker = new EventTracker(EventCode.CLICK_DEVICE_SETTING_ALARM_UPLOAD);
        tracker.put("isOpen", devPushSwitchItem.getRightValue() == 0);
        tracker.report();

        if (devPushSwitchItem.getRightValue() == 1) {
            devPushSwitchItem.setRightImage(0);
            alarmPushPresenter.setUploadOpen(false);
        } else {
            devPushSwitchItem.setRightImage(1);
            alarmPushPresenter.setUploadOpen(true);
        }
    }

    /**
     * Opens the mode picker with the current alarm info, or closes it if it is already open.
     */
    public final void toggleAlarmVoice() {
        if (!alarmVoicePresenter.isShowing()) {
            alarmVoicePresenter.show(alarmPushPresenter.getAlarmInfo());
        } else {
            alarmVoicePresenter.dismiss();
        }
    }

    /**
     * Tracking is reported before the permission check, so a tap without push permission is still
     * logged.
     */
    public final void toggleNoDisturb() {
        EventTracker tracker = new EventTracker(EventCode.CLICK_DEVICE_SETTING_ALARM_NO_DISTURB);
        tracker.put("isOpen", pushSwitchItem.getRightValue() == 0);
        tracker.report();

        if (!DataCenter.getInstance().hasPushPermission(getDevId())) {
            Toast.makeText(this, FunSDK.TS("TR_No_Push_Permission_Tip"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Do-not-disturb is shown as on (1) while push is off. Turning it off enables push
        // straight away; turning it on first asks the user to confirm that alarm messages will
        // stop.
        if (pushSwitchItem.getRightValue() == 1) {
            pushSwitchItem.setRightImage(0);
            alarmPushPresenter.setPushOpen(true);
        } else {
            CommonDialog.showConfirmDismissDialog(this, FunSDK.TS("TR_Can_Not_Receive_Alarm_Message_After_Open"), new View.OnClickListener() {
                public void onClick(View view) {
                    pushSwitchItem.setRightImage(1);
                    alarmPushPresenter.setPushOpen(false);
                }
            }, null);
        }
    }

    /**
     * Opens or closes the interval picker; the picked text reaches alarmIntervalItem through
     * setIntervalText.
     */
    public final void toggleSmartLight() {
        if (!alertPresenter.isShowing()) {
            alertPresenter.show();
        } else {
            alertPresenter.dismiss();
        }
    }

    /**
     * Time section edits return with request code 5 and are written back in onActivityResult.
     */
    public final void toggleAlarmTime() {
        if (!timeSectionPresenter.isShowing()) {
            timeSectionPresenter.show(alarmPushPresenter.getAlarmInfo());
        } else {
            timeSectionPresenter.dismiss();
        }
    }

    /**
     * Turning remote call on or off takes effect at once, with no confirmation or tracking.
     */
    public final void toggleRemoteCall() {
        if (remoteCallItem.getRightValue() == 1) {
            remoteCallItem.setRightImage(0);
            alarmPushPresenter.setRemoteCallOpen(false);
        } else {
            remoteCallItem.setRightImage(1);
            alarmPushPresenter.setRemoteCallOpen(true);
        }
    }

    /**
     * Turning detection off is immediate. Turning it on while trace tracking is open, on a device
     * that cannot run both together, needs confirmation first; otherwise it turns on at once.
     */
    public final void togglePersonCheck() {
        EventTracker tracker = new EventTracker(EventCode.CLICK_DEVICE_SETTING_PERSON_CHECK);
        tracker.put("isOpen", detectSwitchItem.getRightValue() == 0);
        tracker.report();

        if (detectSwitchItem.getRightValue() == 1) {
            detectSwitchItem.setRightImage(0);
            alarmPushPresenter.setHumanDetectionOpen(false);
        } else if (alarmPushPresenter.isDetectTrackOpen() && !alarmPushPresenter.isHumanTrackCoexistSupported()) {
            CommonDialog.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Human_Tip"), new View.OnClickListener() {
                public void onClick(View view) {
                    detectSwitchItem.setRightImage(1);
                    alarmPushPresenter.setHumanDetectionOpen(true);
                }
            }, null);
        } else {
            detectSwitchItem.setRightImage(1);
            alarmPushPresenter.setHumanDetectionOpen(true);
        }
        // The tip reads the switch image as it is now. While the confirm dialog is still open,
        // that image has not changed yet.
        refreshAlarmSetTip();
    }

    /**
     * Only the switch image and the presenter are updated; the track item's visibility is managed
     * by refreshHumanDetectionState.
     */
    public final void toggleTrack() {
        if (humanDetectionTrackItem.getRightValue() == 1) {
            humanDetectionTrackItem.setRightImage(0);
            alarmPushPresenter.setTrackOpen(false);
        } else {
            humanDetectionTrackItem.setRightImage(1);
            alarmPushPresenter.setTrackOpen(true);
        }
    }

    public final void toggleWechat() {
        EventTracker tracker = new EventTracker(EventCode.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH);
        tracker.put("isOpen", wechatPushItem.getRightValue() == 0);
        tracker.put("push_type", "wechat");
        tracker.report();

        // Closing WeChat push needs no guide. Opening it shows the guide dialog, which is created
        // once and reused, and both of its buttons start the open request. onWechatSaved ends the
        // loading.
        if (wechatPushItem.getRightValue() == 1) {
            getLoadingDialog().show();
            alarmPushPresenter.closeWechatPush();
        } else {
            if (alarmGuideDialog == null) {
                alarmGuideDialog = new AlarmGuideDialog();
                alarmGuideDialog.setListener(new AlarmGuideDialog.AlarmGuideListener() {
                    @Override
                    public void onNotReminded() {
                        getLoadingDialog().show();
                        alarmPushPresenter.openWechatPush();
                    }

                    @Override
                    public void onKnown() {
                        getLoadingDialog().show();
                        alarmPushPresenter.openWechatPush();
                    }
                });
            }
            // The isShowing check stops a double tap from adding the same dialog fragment twice.
            if (!alarmGuideDialog.isShowing()) {
                alarmGuideDialog.show(getSupportFragmentManager(), "guideDialog");
            }
        }
    }

    /**
     * Loading is shown before tracking, and the switch image is not changed here; only the
     * presenter's open or close request is made.
     */
    public final void toggleLine() {
        getLoadingDialog().show();

        EventTracker tracker = new EventTracker(EventCode.CLICK_DEVICE_SETTING_ALARM_OTHER_PUSH);
        tracker.put("isOpen", linePushItem.getRightValue() == 0);
        tracker.put("push_type", "line");
        tracker.report();

        if (linePushItem.getRightValue() == 1) {
            alarmPushPresenter.closeLinePush();
        } else {
            alarmPushPresenter.openLinePush();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null)
                        break;
                    if (alarmVoicePresenter != null) {
                        int voiceType = data.getIntExtra("voiceType", 0);
                        int voiceTipInterval = data.getIntExtra("voiceTipInterval", 0);
                        alarmVoicePresenter.setVoiceType(voiceType, voiceTipInterval);
                    }
                }
                break;
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    if (timeSectionPresenter != null) {
                        TimeItem tempTime = (TimeItem) data.getSerializableExtra("timeInfo");
                        // The position defaults to -1 if missing. The item is stored with the
                        // 0-based position, while setTimeSection receives position plus 1.
                        // Example: position 0 is written to section 1 of the presenter's
                        // TimeSection table.
                        int mPosition = data.getIntExtra("mPosition", -1);
                        timeSectionPresenter.updateTimeItem(mPosition, tempTime);
                        tempTime.setTimeSection(mPosition + 1, timeSectionPresenter.alarmInfo.EventHandler.TimeSection);
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null)
                        break;
                    int alarmLightTime = data.getIntExtra("alarmLightTime", 0);
                    alarmVoicePresenter.setAlarmLightTime(alarmLightTime);
                }
                break;
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null)
                        break;
                    HumanDetectionBean item = (HumanDetectionBean) data.getSerializableExtra("HumanDetection");
                    if (item == null)
                        break;
                    if (alarmPushPresenter != null)
                        alarmPushPresenter.setHumanDetection(item);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // When the old ring picker is in use, the ring stored under "XM_NOTIFY_RING" (default -1)
        // is applied to the ringtone selector and the label is refreshed. Any exception is only
        // printed, so Back still proceeds.
        if (oldPushNotifySetItem.getVisibility() == View.VISIBLE) {
            try {
                int ringNo = PreferenceHelper.getInstance(this).getInt("XM_NOTIFY_RING", -1);
                Uri uri = RingUriProvider.getRingUri(this, ringNo);
                RingtoneSelector ringtoneSelector = RingtoneSelector.getInstance(this);
                ringtoneSelector.setRingUri(uri);
                String ringName = SystemRingtoneHelper.getInstance(this).getRingName(this);
                if (ringName != null) {
                    oldPushNotifySetItem.setRightText(ringName);
                } else {
                    oldPushNotifySetItem.setRightText(FunSDK.TS("follow_system"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called last so the label is updated before super pops the ring fragment or closes the
        // screen.
        super.onBackPressed();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_alarm_push_set);
        devInfo = DataCenter.getInstance().getDevInfo(getDevId());
        findViews();
        bindListeners();
    }

    @Override
    public void onResume() {
        // A new loader starts on every resume. Each online report calls initPresenters, which does
        // nothing once the presenters exist, so coming back to the screen does not reload the
        // config.
        new ConfigLoader(new ConfigLoader.ChannelMonitorListener() {
            @Override
            public Context getContext() {
                return DevAlarmPushSetActivity.this.getContext();
            }

            // This loader uses LoadingDialogHelper, not getLoadingDialog, so its spinner is shown
            // and hidden on its own, separate from the presenter requests.
            public void showLoading(boolean bShow) {
                if (bShow) {
                    LoadingDialogHelper.getInstance(DevAlarmPushSetActivity.this).show();
                } else {
                    LoadingDialogHelper.getInstance(DevAlarmPushSetActivity.this).dismiss();
                }
            }

            public void onChannelStateChanged(String sDevId, boolean bOnline, int nChn) {
                if (bOnline) {
                    initPresenters();
                }
            }
        }).start(getDevId(), true);
        super.onResume();
    }

    public final void refreshUploadState() {
        // Copies the presenter's upload flag onto the switch, 1 for on.
        if (alarmPushPresenter.isUploadOpen()) {
            devPushSwitchItem.setRightImage(1);
        } else {
            devPushSwitchItem.setRightImage(0);
        }
    }

    /**
     * Inverted on purpose: push open shows do-not-disturb as off (0), and push closed shows it as
     * on (1).
     */
    public final void refreshNoDisturbState() {
        if (alarmPushPresenter.isPushOpen()) {
            pushSwitchItem.setRightImage(0);
        } else {
            pushSwitchItem.setRightImage(1);
        }
    }

    public final void refreshRemoteCallState() {
        // Copies the presenter's remote call flag onto the switch.
        if (alarmPushPresenter.isRemoteCallOpen()) {
            remoteCallItem.setRightImage(1);
        } else {
            remoteCallItem.setRightImage(0);
        }
    }

    /**
     * When the presenter reports the alarm open, the switch is set on and the push section shown
     * (unless hidden by TYPE). When it is closed, the section is hidden only if the switch already
     * reads 0; a switch still showing 1 is left as it is.
     */
    public final void refreshAlarmSwitchState() {
        if (alarmPushPresenter.isAlarmOpen()) {
            if (hideAlarmPushView)
                setViewVisibility(R.id.sv_alarm_push, View.GONE);
            else
                setViewVisibility(R.id.sv_alarm_push, View.VISIBLE);
            alarmSwitchItem.setRightImage(1);
        } else if (alarmSwitchItem.getRightValue() == 0) {
            setViewVisibility(R.id.sv_alarm_push, View.GONE);
            alarmSwitchItem.setRightImage(0);
        }
    }

    public final void refreshTrackState() {
        // Copies the presenter's trace flag onto the track switch.
        if (alarmPushPresenter.isTrackOpen()) {
            humanDetectionTrackItem.setRightImage(1);
        } else {
            humanDetectionTrackItem.setRightImage(0);
        }
    }

    /**
     * With detection on, the rule item is shown, the track item appears only if tracking is
     * supported, and both titles get the Human_Detection label as a suffix. With detection off,
     * both sub-items are hidden. The tip is refreshed in either case.
     */
    public final void refreshHumanDetectionState() {
        boolean isOpen = alarmPushPresenter.isHumanDetectionOpen();
        if (isOpen) {
            detectSwitchItem.setRightImage(1);
            humanDetectionRuleItem.setVisibility(View.VISIBLE);
            humanDetectionTrackItem.setVisibility(!alarmPushPresenter.isTrackSupported() ? View.GONE : View.VISIBLE);
            humanDetectionRuleItem.setTitle(String.format("%s(%s)", FunSDK.TS("TR_Rule_Setting"), FunSDK.TS("Human_Detection")));
            humanDetectionTrackItem.setTitle(String.format("%s(%s)", FunSDK.TS("Show_traces"), FunSDK.TS("Human_Detection")));
        } else {
            detectSwitchItem.setRightImage(0);
            humanDetectionRuleItem.setVisibility(View.GONE);
            humanDetectionTrackItem.setVisibility(View.GONE);
        }
        refreshAlarmSetTip();
    }

    public final void refreshAlarmSetTip() {
        // Guards against a call made before findViews has assigned the views.
        if (detectSwitchItem == null) {
            return;
        }
        // The tip suffix names the active trigger: Human_Detection when the detection switch is
        // on, Video_Motion otherwise.
        if (detectSwitchItem.getRightValue() == 1) {
            alarmSetTipView.setText(FunSDK.TS("alarm_set") + "(" + FunSDK.TS("Human_Detection") + ")");
        } else {
            alarmSetTipView.setText(FunSDK.TS("alarm_set") + "(" + FunSDK.TS("Video_Motion") + ")");
        }
    }

    /**
     * Maps the device value onto the three spinner values: up to 2 gives 1, 3 to 4 gives 3, and 5
     * to 6 gives 6; above 6 the selection is left unchanged. Example: 5 selects 6, and the label
     * shows the high level. The label is read back from the spinner, so it always matches the
     * selection.
     */
    public final void refreshSensitivity() {
        int sensitivity = alarmPushPresenter.getSensitivity();
        if (sensitivity <= 2) {
            sensitivitySpinner.setValue(1);
        } else if (sensitivity <= 4) {
            sensitivitySpinner.setValue(3);
        } else if (sensitivity <= 6) {
            sensitivitySpinner.setValue(6);
        }
        sensitivityItem.setRightText(sensitivitySpinner.getSelectedName());
    }

    public final void onAlarmModeSelected(String alarmModeText) {
        alarmModeItem.setRightText(alarmModeText);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDeviceInfoChanged(PermissionResult pr) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDeviceUpdated(PermissionResult permissionResult) {
    }

    @Override
    public void onDeviceChecked(boolean success, PermissionResult hasPermission) {

    }
}
