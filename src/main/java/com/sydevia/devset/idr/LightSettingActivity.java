/*
 * Shows a device's light-related settings and writes each change straight back to the device. On
 * creation it binds the views and sends config reads through FunSDK, counting them in
 * pendingRequests so the loading dialog closes only after the last reply. OnFunSDKResult decodes
 * each read reply into a bean field (extraStateCtrl, ledParameter, cameraParam, notifyLight) and
 * calls the matching update method, which shows the rows the device's abilities allow and hides
 * the empty placeholder. Click, spinner and seek bar handlers edit those beans and send them back
 * with DevSetConfigByJson, and each save reply ends in a toast or an error message.
 */
package com.sydevia.devset.idr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.LP4GLedParameterBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.NotifyLightBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;

import codec.DataDecoder;
import errors.ErrorReporter;
import spinner.SpinnerItemListeners;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LightSettingActivity extends BaseActivity {

    /**
     * Rows bound in initViews; the update methods and handlers toggle their visibility and switch
     * states as config replies arrive.
     */
    public ListSelectItem openLampItem;
    public ListSelectItem openVoiceItem;
    public ListSelectItem lightTypeItem;
    public ListSelectItem imageSensitivityItem;
    public ListSelectItem breathLampItem;
    public SeekBar sensitivitySeekBar;
    public ExtraSpinner<Integer> lightTypeSpinner;
    public ListSelectItem gardenLightSwitchItem;
    public LinearLayout lightSeekBarLayout;
    public SeekBar lightSeekBar;
    /**
     * Config beans, each null until its reply is decoded in OnFunSDKResult; handlers check them
     * before sending, so a tap made before the reply sends nothing.
     */
    public FbExtraStateCtrlBean extraStateCtrl;
    public CameraParamBean cameraParam;
    public LP4GLedParameterBean ledParameter;
    public NotifyLightBean notifyLight;
    /**
     * pendingRequests counts config reads still waiting for a reply; it is rebuilt in
     * requestDeviceConfigs and counted down in OnFunSDKResult.
     */
    public AtomicInteger pendingRequests, auxiliaryCounter;
    public XTitleBar titleBar;


    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_light);
        initViews();
        requestDeviceConfigs();
    }

    /**
     * Registers the activity itself as click listener for the rows; lightTypeItem's listener is
     * replaced later in updateLightTypeViews.
     */
    public final void initViews() {
        openLampItem = findViewById(R.id.set_open_lamp);
        openVoiceItem = findViewById(R.id.set_open_voice);
        lightTypeItem = findViewById(R.id.lsi_light);
        imageSensitivityItem = findViewById(R.id.lsi_dev_image_sensibility);
        breathLampItem = findViewById(R.id.adv_breath_lamp);
        gardenLightSwitchItem = findViewById(R.id.lsi_garden_light_switch);
        lightSeekBarLayout = findViewById(R.id.ll_light_seekbar);
        lightSeekBar = findViewById(R.id.light_seekbar);
        openLampItem.setOnClickListener(this);
        openVoiceItem.setOnClickListener(this);
        lightTypeItem.setOnClickListener(this);
        breathLampItem.setOnClickListener(this);
        gardenLightSwitchItem.setOnClickListener(this);
        titleBar = findViewById(R.id.xtb_title);
        // Back first closes any open spinner or seek bar panel and finishes only when none was
        // open.
        titleBar.setLeftClick(this::finishIfSaved);
        lightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ledParameter != null) {
                    // Progress is offset by one so brightness is at least 1: progress 0 sends 1,
                    // progress 99 sends 100, and min caps the result at 100.
                    ledParameter.setBrightness(Math.min(progress + 1, 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only when the drag ends sends one write per gesture instead of one per
                // progress step.
                if (ledParameter != null) {
                    saveLedConfig();
                }
            }
        });
    }

    private void finishIfSaved() {
        if (confirmPendingChanges()) {
            finish();
        }
    }

    public final void requestDeviceConfigs() {
        // Fresh counters on each call, so a repeat call starts from zero whatever earlier replies
        // did.
        pendingRequests = new AtomicInteger();
        auxiliaryCounter = new AtomicInteger();
        pendingRequests.set(0);
        // The counter is raised before each request so it matches the number of replies
        // OnFunSDKResult will count down.
        pendingRequests.incrementAndGet();
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
        // FbExtraStateCtrl and Camera.Param are always read; LED parameters and the notify light
        // are read only when the device reports the ability, so two to four reads are pending.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/LP4GSupportDoubleLightSwitch") > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Dev.LP4GLedParameter", 1024, -1, 8000, 0);
        }
        pendingRequests.incrementAndGet();
        // Camera.Param is the only read addressed to the current channel; the others pass -1.
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.Param", 1024, getChnId(), 8000, 0);
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportNotifyLight") > 0) {
            pendingRequests.incrementAndGet();
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Consumer.NotifyLight", 1024, -1, 8000, 0);
        }
        // Always true here, since at least two reads were counted.
        if (pendingRequests.get() > 0) {
            getLoadingDialog().show();
        }
    }

    /**
     * Needs extraStateCtrl; each switch row appears only with its ability, and showing either one
     * hides the empty placeholder.
     */
    public final void updateSwitchStates() {
        if (extraStateCtrl == null) {
            return;
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportStatusLed") > 0) {
            openLampItem.setVisibility(View.VISIBLE);
            openLampItem.setSwitchState(extraStateCtrl.getIson());
            hideEmptyView();
        } else {
            openLampItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportCloseVoiceTip") > 0) {
            openVoiceItem.setVisibility(View.VISIBLE);
            openVoiceItem.setSwitchState(extraStateCtrl.getPlayVoiceTip());
            hideEmptyView();
        } else {
            openVoiceItem.setVisibility(View.GONE);
        }
    }

    /**
     * Precondition: ledParameter is set, since its type and brightness are read directly. Devices
     * with the lighting-switch ability get an on/off switch, others get a spinner choosing type 1
     * or 2.
     */
    public final void updateLightTypeViews() {
        hideEmptyView();
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLowPowerDoubleLightToLightingSwitch") > 0) {
            findViewById(R.id.garden_light_layout).setVisibility(View.VISIBLE);
            // Type 2 is the on state; any other type, including 1, shows the switch off.
            boolean gardenLightOn = ledParameter.getType() == 2;
            gardenLightSwitchItem.setSwitchState(gardenLightOn ? 1 : 0);
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLowPowerSetBrightness") > 0) {
                // Inverse of the seek bar's +1 offset: brightness 50 shows progress 49, and
                // brightness 0 is clamped to progress 0.
                lightSeekBar.setProgress(Math.max(ledParameter.getBrightness() - 1, 0));
                // The brightness bar and the row's bottom line follow the switch and show only
                // while it is on.
                lightSeekBarLayout.setVisibility(gardenLightOn ? View.VISIBLE : View.GONE);
                gardenLightSwitchItem.setShowBottomLine(gardenLightOn);
            } else {
                lightSeekBarLayout.setVisibility(View.GONE);
            }
        } else {
            lightTypeItem.setVisibility(View.VISIBLE);
            lightTypeSpinner = lightTypeItem.getExtraSpinner();
            if (lightTypeSpinner != null) {
                // Labels and values are parallel arrays, so label index 0 maps to type 1 and index
                // 1 to type 2.
                lightTypeSpinner.setData(new String[]{FunSDK.TS("TR_BW_Vision"),
                                FunSDK.TS("TR_Spotlight_Vision")},
                        new Integer[]{1, 2});
                // Replaces the activity listener set in initViews, so a tap opens or closes the
                // spinner panel.
                lightTypeItem.setOnClickListener(this::onLightTypeClick);
                lightTypeSpinner.setValue(ledParameter.getType());
                // The right text follows the stored type; for a type other than 1 or 2 it is left
                // unchanged.
                if (ledParameter.getType() == 1) {
                    lightTypeItem.setRightText(FunSDK.TS("TR_Infrared_Light"));
                } else if (ledParameter.getType() == 2) {
                    lightTypeItem.setRightText(FunSDK.TS("TR_Spotlight_Vision"));
                }
                lightTypeSpinner.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {
                    @Override
                    public void onItemSelected(int index, String item, Integer value) {
                        // The chosen value becomes the LED type and is saved at once, then the
                        // label updates and the panel closes.
                        if (ledParameter != null) {
                            ledParameter.setType(value);
                            saveLedConfig();
                        }
                        lightTypeItem.setRightText(item);
                        lightTypeItem.hideExtraView(true);
                    }
                });
            }
        }
    }

    /**
     * Needs cameraParam set. Maps DncThr to a 0 to 10 slider in steps of 4: DncThr 50 shows 0, 30
     * shows 5, 10 shows 10, and integer division drops remainders, so 31 shows 4.
     */
    public final void initSensitivityView() {
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportDNChangeByImage") > 0) {
            hideEmptyView();
            imageSensitivityItem.setVisibility(View.VISIBLE);
            sensitivitySeekBar = imageSensitivityItem.getExtraSeekbar();
            sensitivitySeekBar.setOnSeekBarChangeListener(this);
            sensitivitySeekBar.setMax(10);
            sensitivitySeekBar.setProgress((50 - cameraParam.DncThr) / 4);
            // The label tracks the slider live, while the device is written only when the drag
            // ends.
            sensitivitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    imageSensitivityItem.setRightText(progress + "");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (cameraParam != null) {
                        getLoadingDialog().showMessage(FunSDK.TS("Saving"));
                        // Inverse mapping: progress 5 writes DncThr 30, progress 0 writes 50.
                        cameraParam.DncThr = 50 - seekBar.getProgress() * 4;
                        // Sent to the current channel, the same channel used for the read.
                        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.Param", HandleConfigData.getSendData(BaseActivity.getConfigName("Camera.Param"), "0x01", cameraParam), getChnId(), 8000, 0);
                    }
                }
            });
            imageSensitivityItem.setRightText(sensitivitySeekBar.getProgress() + "");
            imageSensitivityItem.setOnClickListener(this::onSensitivityClick);
        } else {
            imageSensitivityItem.setVisibility(View.GONE);
        }
    }

    /**
     * Called by each path that reveals a row, so the placeholder stays only while no section has
     * been shown.
     */
    public final void hideEmptyView() {
        findViewById(R.id.iv_empty).setVisibility(View.GONE);
    }

    private void onLightTypeClick(View view) {
        lightTypeItem.toggleExtraView();
    }

    private void onSensitivityClick(View view) {
        imageSensitivityItem.toggleExtraView();
    }

    /**
     * Starts the screen with a bare intent carrying no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LightSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onViewClick(int id) {
        if (id == R.id.set_open_lamp) {
            if (extraStateCtrl != null) {
                // 1 means on; any state other than 1 becomes 1.
                openLampItem.setSwitchState(openLampItem.getSwitchState() == 1 ? 0 : 1);
                extraStateCtrl.setIson(openLampItem.getRightValue());
                saveStateCtrl();
            }
        } else if (id == R.id.set_open_voice) {
            if (extraStateCtrl != null) {
                openVoiceItem.setSwitchState(openVoiceItem.getSwitchState() == 1 ? 0 : 1);
                extraStateCtrl.setPlayVoiceTip(openVoiceItem.getRightValue());
                saveStateCtrl();
            }
        } else if (id == R.id.lsi_light || id == R.id.lsi_dev_image_sensibility) {
            // Handled by their own click listeners
        } else if (id == R.id.adv_breath_lamp) {
            if (notifyLight != null) {
                getLoadingDialog().showMessage(FunSDK.TS("Saving"));
                // Toggled before setEnable, so the bean receives the new state.
                breathLampItem.setSwitchState(breathLampItem.getSwitchState() == 1 ? 0 : 1);
                notifyLight.setEnable(breathLampItem.getSwitchState() == 1);
                FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Consumer.NotifyLight", HandleConfigData.getSendData(HandleConfigData.getFullName("Consumer.NotifyLight", -1), "0x01", notifyLight), -1, 8000, 0);
            }
        } else if (id == R.id.lsi_garden_light_switch) {
            // The switch flips even when ledParameter is null; only the save depends on it.
            gardenLightSwitchItem.setSwitchState(gardenLightSwitchItem.getSwitchState() == 1 ? 0 : 1);
            if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportLowPowerSetBrightness") > 0) {
                lightSeekBarLayout.setVisibility(gardenLightSwitchItem.getSwitchState() == 1 ? View.VISIBLE : View.GONE);
                gardenLightSwitchItem.setShowBottomLine(gardenLightSwitchItem.getSwitchState() == 1);
            }
            if (ledParameter != null) {
                // On maps to type 2 and off to type 1, the same encoding updateLightTypeViews
                // reads.
                ledParameter.setType(gardenLightSwitchItem.getSwitchState() == 1 ? 2 : 1);
                saveLedConfig();
            }
        }
    }

    /**
     * Returns false after closing an open panel, so back must be pressed again to leave; the light
     * type panel is checked before the sensitivity one.
     */
    public final boolean confirmPendingChanges() {
        if (lightTypeItem.isExtraViewShowing()) {
            lightTypeItem.hideExtraView(true);
            return false;
        } else {
            if (imageSensitivityItem.isExtraViewShowing()) {
                imageSensitivityItem.hideExtraView(true);
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sends the whole extraStateCtrl bean, so both switch values go out with every save.
     */
    public final void saveStateCtrl() {
        getLoadingDialog().showMessage(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "FbExtraStateCtrl", HandleConfigData.getSendData("FbExtraStateCtrl", "0x01", extraStateCtrl), -1, 8000, 0);
    }

    /**
     * Writes the full LED bean, type and brightness together, with channel -1 like its read.
     */
    public final void saveLedConfig() {
        getLoadingDialog().showMessage(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Dev.LP4GLedParameter", HandleConfigData.getSendData(BaseActivity.getChannelConfigName("Dev.LP4GLedParameter", -1), "0x01", ledParameter), -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5129:
                // A failed save closes the dialog and shows the error; a successful one closes the
                // dialog and toasts only for the four config names this screen writes.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    if (StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter") || StringUtils.contrast(msgContent.str,
                            "Camera.Param") || StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")
                            || StringUtils.contrast(msgContent.str, "FbExtraStateCtrl")) {
                        getLoadingDialog().dismiss();
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case 5128:
                // Counted down on every read reply, failed or not, so the dialog closes after the
                // last reply even when some reads fail.
                if (pendingRequests.decrementAndGet() == 0) {
                    getLoadingDialog().dismiss();
                }
                if (msg.arg1 < 0) {
                    // A failed Camera.Param read is passed over without a message and never
                    // reaches initSensitivityView; other failures close the dialog and report the
                    // error.
                    if (!StringUtils.contrast(msgContent.str, "Camera.Param")) {
                        getLoadingDialog().dismiss();
                        ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else {
                    if (StringUtils.contrast(msgContent.str, "FbExtraStateCtrl")) {
                        String data = DataDecoder.decode(msgContent.pData);
                        HandleConfigData<FbExtraStateCtrlBean> handleConfigData = new HandleConfigData<>();
                        // getDataObj reports whether parsing succeeded; the bean is kept only
                        // then.
                        if (handleConfigData.getDataObj(data, FbExtraStateCtrlBean.class)) {
                            if(handleConfigData.getObj() instanceof FbExtraStateCtrlBean) {
                                extraStateCtrl = handleConfigData.getObj();
                                updateSwitchStates();
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Dev.LP4GLedParameter")) {
                        String ledConfig = DataDecoder.decode(msgContent.pData);
                        HandleConfigData<LP4GLedParameterBean> lp4GLedParameterBeanHandleConfigData = new HandleConfigData<>();
                        if (lp4GLedParameterBeanHandleConfigData.getDataObj(ledConfig, LP4GLedParameterBean.class)) {
                            ledParameter = lp4GLedParameterBeanHandleConfigData.getObj();
                            updateLightTypeViews();
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Camera.Param")) {
                        String cameraParamJson = DataDecoder.decode(msgContent.pData);
                        HandleConfigData<Object> cameraParamBeanHandleConfigData = new HandleConfigData<>();
                        if (cameraParamBeanHandleConfigData.getDataObj(cameraParamJson,
                                CameraParamBean.class)) {
                            // Camera.Param may decode to a list or a single bean; from a list only
                            // the first entry is used, and an empty list leaves cameraParam as it
                            // was.
                            if (cameraParamBeanHandleConfigData.getObj() instanceof List) {
                                List<CameraParamBean> list = (List<CameraParamBean>) cameraParamBeanHandleConfigData.getObj();
                                if (list != null && list.size() > 0) {
                                    cameraParam = list.get(0);
                                }
                            } else {
                                cameraParam = (CameraParamBean) cameraParamBeanHandleConfigData.getObj();
                            }
                            if (cameraParam != null) {
                                initSensitivityView();
                            }
                        }
                    } else if (StringUtils.contrast(msgContent.str, "Consumer.NotifyLight")) {
                        String noticeLight = DataDecoder.decode(msgContent.pData);
                        HandleConfigData<NotifyLightBean> notifyLightBeanHandleConfigData = new HandleConfigData<>();
                        if (notifyLightBeanHandleConfigData.getDataObj(noticeLight, NotifyLightBean.class)) {
                            notifyLight = notifyLightBeanHandleConfigData.getObj();
                            // The row is shown only after a non-null bean decodes, with its switch
                            // set from isEnable.
                            if (notifyLight != null) {
                                hideEmptyView();
                                breathLampItem.setVisibility(View.VISIBLE);
                                breathLampItem.setSwitchState(notifyLight.isEnable() ? 1 : 0);
                            }
                        }
                    }
                }
                break;
        }

        return 0;
    }
}
