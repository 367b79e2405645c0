/*
 * Shows a device's advanced settings screen and keeps it in step with the camera through FunSDK
 * calls and a ConfigManager. Loading starts in initFunction and initData. Each reply arrives in
 * OnFunSDKResult or in onSuccess/onFailed, which fills views and often sends the next request, so
 * encode data load as a chain: Simplify.Encode, EncodeCapability, SystemInfo, AVEnc.SmartH264V2,
 * then Encode264ability, with AVEnc.SmartH264 requested when Encode264ability fails. User edits
 * change the cached beans or JSON objects and send them back, and save replies close the loading
 * dialog. The encode beans and capability data sit in one EncodeConfigHelper that the loaders, the
 * spinners and saveSimplifyEncode all share.
 */
package com.sydevia.devset;

import app.dorlario.ConfigManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.DetectTrackBean;
import com.lib.sdk.bean.Encode264AbilityBean;
import com.lib.sdk.bean.EncodeCapabilityBean;
import com.lib.sdk.bean.FishEyePlatformBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.HumanDetectionBean;
import com.lib.sdk.bean.NetCommon;
import com.lib.sdk.bean.SimplifyEncodeBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.entity.ResolutionInfo;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.data.CameraParamExBeanNew;
import com.sydevia.data.ConfigView;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.devset.wificonnection.WifiConfigActivity;

import java.util.ArrayList;
import java.util.List;

import codec.DataDecoder;
import encode.EncodeConfigHelper;
import errors.ErrorReporter;
import fisheye.FishEyeModels;
import util.PreferenceHelper;
import ib.ScreenUtils;
import app.common.AccountHelper;
import app.common.CapabilityChecker;
import listener.CameraParamExListener;
import loading.LoadingDialogHelper;
import spinner.SpinnerItemListeners;
import style.ImageStyleDialog;

/**
 * The activity passes itself to ConfigManager.getInstance, so replies to requests made through
 * configManager come back in onSuccess and onFailed; it also registers itself with
 * ImageStyleDialog, so a chosen style comes back in onImageStyleChanged.
 */
public class DevAdvancedSettingActivity extends BaseActivity implements CameraParamExListener, ImageStyleDialog.ImageStyleListener {
    public ListSelectItem detectTrackSensitivityItem;
    public XTitleBar titleBar;
    public ListSelectItem detectTrackSwitchItem;
    public SeekBar fpsSeekBar;
    public ListSelectItem imageEnhancementItem;
    public ExtraSpinner<Integer> detectTrackSensitivitySpinner;
    public ExtraSpinner<Integer> qualitySpinner;
    public ExtraSpinner<Integer> resolutionSpinner;
    public ExtraSpinner<Integer> encode264Spinner;
    public ListSelectItem resolutionItem;
    public ListSelectItem fpsItem;
    public ListSelectItem qualityItem;
    public ListSelectItem encode264Item;
    /**
     * The whole AVEnc.SmartH264 reply. Its "Name" entry names the inner object that holds the
     * SmartH264 flag, which saveSmartH264 edits in place before sending the whole object back. It
     * stays null unless Encode264ability fails, because only that failure requests this config.
     */
    public JSONObject smartH264Json;
    /**
     * The whole AVEnc.SmartH264V2 reply. Under the object named by "Name", the first elements of
     * the Smart264PlusV2 and Smart264V2 arrays hold the flags that refreshEncodeSettings reads and
     * saveSmartH264V2 rewrites.
     */
    public JSONObject smart264V2Json;
    /**
     * Set in onSuccess for Encode264ability. Its main-stream flags decide which of the H264, H264+
     * and H265X entries the encode spinner offers and which one refreshEncodeSettings may select.
     */
    public Encode264AbilityBean encode264Ability;
    public ListSelectItem wifiConnectionItem;
    /**
     * Fish-eye model ids from FishEyePlatform, kept in the same order as the entries of the
     * R.id.ad_model spinner.
     */
    public ArrayList<Integer> parseMasks;
    /**
     * Created in initFunction. initData, the click listeners and onDestroy all use it, so none of
     * them may run before initFunction.
     */
    public ConfigManager configManager;
    public ListSelectItem sunLightItem;
    public ListSelectItem detectReverseItem;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.devset_advanced);
        // The order matters. initView binds the views that the later steps touch, and initFunction
        // creates configManager before initData registers a view and requests with it.
        // showPtzReverse needs ptzReverseItem, which initView binds.
        initView();
        initFunction();
        initListeners();
        initData();
        showPtzReverse();
    }

    /**
     * Items given setOnClickListener(this) are handled by view id in onViewClick; the other items
     * get their own listeners in the setup methods or in initListeners.
     */
    public final void initView() {
        this.titleBar = findViewById(R.id.advanced_set_title);
        this.detectTrackSensitivityItem = findViewById(R.id.lis_ad_detect_track_snsitivity);
        this.detectTrackSwitchItem = findViewById(R.id.ad_detect_track_switch);
        this.imageEnhancementItem = findViewById(R.id.image_enhancement);
        this.resolutionItem = findViewById(R.id.lis_ad_resolution);
        this.fpsItem = findViewById(R.id.lis_ad_fps);
        this.qualityItem = findViewById(R.id.lis_ad_quality);
        this.encode264Item = findViewById(R.id.lis_ad_264_encode);
        this.wifiConnectionItem = findViewById(R.id.lis_wifi_connection);
        this.sunLightItem = findViewById(R.id.lis_sun_light);
        this.imageStyleItem = findViewById(R.id.lis_image_style);
        this.irCutItem = findViewById(R.id.lsi_ir_cut);

        this.detectReverseItem = findViewById(R.id.lis_detect_Reverse);
        hiddenFunctionLayout = findViewById(R.id.hide_function);
        rootLayout = findViewById(R.id.layoutRoot);

        faceOverexposeItem = findViewById(R.id.lsi_face_overexpose);
        faceOverexposeItem.setOnClickListener(this);

        findViewById(R.id.code_setting).setOnClickListener(this);

        broadTrendsItem = findViewById(R.id.lis_ad_broad_trends);
        ptzReverseItem = findViewById(R.id.lis_ptz_reverse);
        ptzReverseItem.setOnClickListener(this);

        broadTrendsItem.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        imageEnhancementItem.setOnClickListener(this);
        // Starts hidden; refreshEncodeSettings only enables it, and its switch value is set from
        // smartH264Json.
        imageEnhancementItem.setVisibility(View.GONE);
        setupDetectTrackSpinner();
        setupQualitySpinner();
        setupFpsSeekBar();
    }

    /**
     * getExtraSpinner can return null, and then this item gets neither data nor listeners.
     */
    public final void setupDetectTrackSpinner() {
        this.detectTrackSensitivitySpinner = detectTrackSensitivityItem.getExtraSpinner();
        if(detectTrackSensitivitySpinner != null) {
            String[] sensitivityNames = {
                    FunSDK.TS("Intelligent_level_Low"),
                    FunSDK.TS("Intelligent_level_Middle"),
                    FunSDK.TS("Intelligent_level_Height")
            };
            // Values 0, 1 and 2 go straight into DetectTrackBean sensitivity in
            // saveDetectTrackConfig and come back through setValue when the config loads.
            Integer[] sensitivityValues = {0, 1, 2};
            detectTrackSensitivitySpinner.setData(sensitivityNames, sensitivityValues);
            // While the dropdown is open the title bar shows the sensitivity caption.
            // initListeners' back handler and the item listener below put the normal title back.
            detectTrackSensitivityItem.setOnClickListener(view -> {
                detectTrackSensitivityItem.toggleExtraView();
                if(detectTrackSensitivityItem.isExtraViewShown()) {
                    titleBar.setTitleText(FunSDK.TS("Detect_Track_Snsitivity"));
                } else {
                    titleBar.setTitleText(FunSDK.TS("advanced_set"));
                }
            });
            detectTrackSensitivityItem.setOnExtraSpinnerItemListener((position, name, value) -> {
                titleBar.setTitleText(FunSDK.TS("advanced_set"));
                saveDetectTrackConfig();
            });

        }
    }

    /**
     * Quality values 1 to 6 are written unchanged to the main and extra stream Quality fields. The
     * item stays disabled until refreshEncodeSettings has a loaded encode bean to show.
     */
    public final void setupQualitySpinner() {
        this.qualitySpinner = qualityItem.getExtraSpinner();
        String[] qualityNames = {
                FunSDK.TS("Poor"), FunSDK.TS("Bad"),
                FunSDK.TS("General"), FunSDK.TS("Good"),
                FunSDK.TS("Better"), FunSDK.TS("Best")
        };
        Integer[] qualityValues = {1, 2, 3, 4, 5, 6};
        qualitySpinner.setData(qualityNames, qualityValues);
        qualityItem.setEnable(false);
        qualityItem.setOnClickListener(v -> qualityItem.toggleExtraView());
        qualityItem.setOnExtraSpinnerItemListener((position, name, value) -> {
            qualityItem.setRightText(name.toString());
            qualityItem.hideExtraView(true);
            // Any quality choice resends the whole Simplify.Encode bean, with resolution and fps
            // read again from their widgets.
            saveSimplifyEncode();
        });
    }
    /**
     * Tap counter for the hidden-settings gesture on the root layout. Together with lastClickTime
     * it is only used in the R.id.layoutRoot case.
     */
    public int clickCount = 0;
    public long lastClickTime;
    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.lis_ad_broad_trends:
                startActivity(new Intent(this, DevBroadTrendsSettingActivity.class));
                break;
            case R.id.lis_wifi_connection:
                WifiConfigActivity.start(this, ScreenUtils.convert(AccountHelper.getInstance(this).getUserName()), DataCenter.getInstance().getCurDevId());
                break;
            case R.id.lis_ptz_reverse:
                startActivity(new Intent(this, PtzReverseActivity.class));
                break;
            case R.id.image_enhancement:
                // The switch flips first and saveSmartH264 then reads the new state. Right value 1
                // stores SmartH264 as false, and 0 stores true.
                imageEnhancementItem.setRightImage(imageEnhancementItem.getRightValue() == 1 ? 0 : 1);
                saveSmartH264();
                break;
            case R.id.layoutRoot:
                // Ten quick taps on the root layout reveal the hidden settings
                if (System.currentTimeMillis() - lastClickTime < 500) {
                    clickCount++;
                } else {
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        clickCount = 0;
                    }
                    lastClickTime = System.currentTimeMillis();
                }
                if (clickCount == 10) {
                    hiddenFunctionLayout.setVisibility(View.VISIBLE);
                    // The IR-cut and anti-flicker switches appear only after Camera.Param has
                    // loaded, and image style only after Camera.ParamEx, because their handlers
                    // edit those cached beans.
                    if (cameraParam != null) {
                        irCutItem.setVisibility(View.VISIBLE);
                        sunLightItem.setVisibility(View.VISIBLE);
                    }
                    if (cameraParamEx != null) {
                        imageStyleItem.setVisibility(View.VISIBLE);
                    }
                    // The count goes back to zero, so ten more counted taps are needed to run this
                    // again.
                    clickCount = 0;

                    showOtherSettings();
                }
                break;
            case R.id.lsi_face_overexpose:
                // The switch flips before PreventOverExpo is read from it. If Camera.ParamEx has
                // not loaded, only the switch changes and nothing is sent.
                faceOverexposeItem.setSwitchState(faceOverexposeItem.getSwitchState() == 1 ? 0 : 1);
                if (cameraParamEx != null) {

                    cameraParamEx.PreventOverExpo = faceOverexposeItem.getSwitchState() == 1 ? 1 : 0;
                    // The reply comes back as a Camera.ParamEx save result, and the save-result
                    // branch of OnFunSDKResult shows the success toast.
                    FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx",
                            HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0),
                                    "0x01", cameraParamEx), getChannel(), 8000, 1010);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the main and extra stream settings from the resolution, fps and quality widgets and
     * sends them as Simplify.Encode. It needs resolutionSpinner, which only setupResolutionSpinner
     * creates, and the guard checks only the encode bean that refreshEncodeSettings sets.
     */
    public final void saveSimplifyEncode() {
        if (encodeConfigHelper != null && encodeConfigHelper.encodeBean != null) {
            getLoadingDialog().show();

            int resolution = resolutionSpinner.getSelectedValue();
            // The spinner value is the resolution index, and ResolutionInfo turns it back into the
            // device's resolution string.
            encodeConfigHelper.encodeBean.MainFormat.Video.Resolution = ResolutionInfo.GetString(resolution);

            // Seek bar progress starts at 0 while fps starts at 1. Example: progress 14 is saved
            // as 15 fps.
            encodeConfigHelper.encodeBean.MainFormat.Video.FPS = fpsSeekBar.getProgress() + 1;

            encodeConfigHelper.encodeBean.MainFormat.Video.Quality = qualitySpinner.getSelectedValue();

            // The extra stream always takes the main stream quality.
            encodeConfigHelper.encodeBean.ExtraFormat.Video.Quality = encodeConfigHelper.encodeBean.MainFormat.Video.Quality;

            // Bit rate is recomputed from the chosen resolution and quality on every save, so a
            // changed resolution or quality never keeps the old rate.
            encodeConfigHelper.encodeBean.MainFormat.Video.BitRate = encodeConfigHelper.getBitRate(resolution, qualitySpinner.getSelectedValue());

            // getExtraStreamInfo fills six ints, and only slots 4 (extra resolution index) and 5
            // (extra fps) are used. When it returns false the extra stream keeps its previous
            // resolution and fps.
            int[] resopenInfo = new int[6];
            if (encodeConfigHelper.getExtraStreamInfo(resopenInfo, resolution)) {
                encodeConfigHelper.encodeBean.ExtraFormat.Video.Resolution = ResolutionInfo.GetString(resopenInfo[4]);
                encodeConfigHelper.encodeBean.ExtraFormat.Video.FPS = resopenInfo[5];
            }

            String sendData = encodeConfigHelper.configData.getSendData(BaseActivity.getFullConfigName("Simplify.Encode"), encodeConfigHelper.encodeBean);
            // Sent for channel 0. The reply arrives in the save-result branch of OnFunSDKResult,
            // which closes the loading dialog shown above.
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Simplify.Encode", sendData, 0, 8000, 0);

        }
    }

    /**
     * Shows the advanced scroll area and hides the "no more settings" text. Every branch that
     * reveals a setting calls this.
     */
    public final void showAdvancedPanel() {
        setViewVisibility(R.id.sv_advanced, View.VISIBLE);
        setViewVisibility(R.id.tv_have_no_more_settings, View.GONE);
    }

    public final void showOtherSettings() {
        setViewVisibility(R.id.rl_other_setting, View.VISIBLE);
        showAdvancedPanel();
    }


    /**
     * Builds the fish-eye model spinner from the platform's parse masks. A mask outside
     * FishEyeModels.modelNames leaves a null name and id 0 at that slot.
     */
    public final void setupModelSpinner(FishEyePlatformBean platformBean) {
        if(platformBean != null) {
            parseMasks = platformBean.getParseMask();
            String[] models = new String[parseMasks.size()];
            int[] ids = new int[parseMasks.size()];
            for (int i = 0; i < parseMasks.size(); i++) {
                int parseModel = parseMasks.get(i);
                if(FishEyeModels.modelNames.length > parseModel) {
                    models[i] = FishEyeModels.modelNames[parseModel];
                    ids[i] = parseModel;
                }
            }
            // Selecting an entry saves Camera.FishEye. initData binds R.id.ad_model to the Secene
            // field of that config through a ConfigView.
            initSpinner(R.id.ad_model, models, ids);
            Spinner spinner = findViewById(R.id.ad_model);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
                    // When saveConfig returns false, the loading dialog is closed here.
                    if (!configManager.saveConfig("Camera.FishEye", -1, true)) {
                        LoadingDialogHelper.getInstance(DevAdvancedSettingActivity.this).dismiss();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    /**
     * Progress p stands for p + 1 fps in both the label and the saved value. A save happens only
     * when the user lets go of the bar, not on every progress change while dragging.
     */
    public final void setupFpsSeekBar() {
        fpsSeekBar = fpsItem.getExtraSeekbar();
        fpsSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                fpsItem.setRightText((progress + 1) + FunSDK.TS("f"));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveSimplifyEncode();
            }
        });
        fpsItem.setOnClickListener(view -> {
            fpsItem.toggleExtraView();
        });
    }

    /**
     * Failures of ConfigManager requests. A Camera.FishEye failure with msgId 1 shows the
     * model-switch failure toast. An Encode264ability failure starts the older AVEnc.SmartH264
     * path.
     */
    @Override
    public void onFailed(String jsonName, int msgId) {
        System.out.println("println---------->>>>onFailed 111 jsonName: " + jsonName + "  configType: " + msgId);
        if ("Camera.FishEye".equals(jsonName)) {
            if (msgId == 1) {
                Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Switch_Model_F"), Toast.LENGTH_LONG).show();
            }
        } else if ("Encode264ability".equals(jsonName)) {
            // Its reply fills smartH264Json in OnFunSDKResult and refreshes the encode rows.
            FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                    "AVEnc.SmartH264", 1024 * 4, 0, 8000, 0);
        }
    }

    @Override
    public void onSuccess(String jsonName, int msgId) {
        // FishEyePlatform first builds the model spinner and then requests Camera.FishEye, so the
        // spinner's entries exist before that config's reply arrives.
        if ("FishEyePlatform".equals(jsonName)) {
            setupModelSpinner((FishEyePlatformBean) configManager.getConfig(jsonName));
            configManager.requestConfigWithView("Camera.FishEye", -1, CameraFishEyeBean.class, true);
        } else if ("Camera.FishEye".equals(jsonName)) {
            CameraFishEyeBean cameraFishEyeBean = (CameraFishEyeBean) configManager.getConfig("Camera.FishEye");
            if (cameraFishEyeBean != null && DataCenter.getInstance().getCurDevType() != 10) {
                int secene = cameraFishEyeBean.Secene;
                // The model row shows only for Secene 10 or 12 when a stored preference keyed by
                // device id plus channel is true, and only when the current device type is not 10.
                if ((secene == 10 || secene == 12) && PreferenceHelper.getInstance(this).getBoolean("is_fish_hw" + getDevId() + getChannel(), false)) {
                    findViewById(R.id.ll_model_style).setVisibility(View.VISIBLE);
                    showOtherSettings();
                }
            }
        } else if (StringUtils.contrast("SystemFunction", jsonName)) {
            SystemFunctionBean systemFunctionBean = (SystemFunctionBean) configManager.getConfig(jsonName);
            if (systemFunctionBean != null) {
                // The detect-track row is shown only once the Detect.DetectTrack reply arrives.
                // Devices without SupportDetectTrack have the row hidden at once.
                if (systemFunctionBean.OtherFunction.SupportDetectTrack) {
                    configManager.requestConfig("Detect.DetectTrack", -1, DetectTrackBean.class, true);
                } else {
                    setViewVisibility(R.id.ad_detect_track_ll, View.GONE);
                }
                if (systemFunctionBean.OtherFunction.SupportDetectTrackInvertDirection) {
                    setViewVisibility(R.id.lis_detect_Reverse, View.VISIBLE);
                } else {
                    setViewVisibility(R.id.lis_detect_Reverse, View.GONE);
                }
                // SupportBT shows the broad-trends item and requests Camera.ParamEx for this
                // channel, whose reply sets the image style text and the face overexposure switch.
                if (systemFunctionBean.OtherFunction.SupportBT) {
                    showAdvancedPanel();
                    broadTrendsItem.setVisibility(View.VISIBLE);
                    FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx", 1024, getChannel(), 8000, 0);
                }
            }
        } else if (StringUtils.contrast("Detect.DetectTrack", jsonName)) {
            // This branch runs both for the first load and after saveDetectTrackConfig; only msgId
            // 1 shows the save toast, and the views are refreshed from the cached bean in both
            // cases.
            if (msgId == 1) {
                Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
            }

            Object object = configManager.getConfig(jsonName);
            if (object != null && object instanceof DetectTrackBean) {
                DetectTrackBean detectTrackBean = (DetectTrackBean) object;

                setViewVisibility(R.id.ad_detect_track_ll, View.VISIBLE);
                detectTrackSwitchItem.setRightImage(detectTrackBean.getEnable());
                detectTrackSensitivitySpinner.setValue(detectTrackBean.getSensitivity());
                detectTrackSensitivityItem.setRightText(detectTrackSensitivitySpinner.getSelectedName());

                // The sensitivity row is visible only while tracking is enabled, which is the same
                // rule the switch listener in initListeners applies.
                detectTrackSensitivityItem.setVisibility(detectTrackBean.getEnable() == 1 ? View.VISIBLE : View.GONE);

                showAdvancedPanel();
            }

        } else if ("Encode264ability".equals(jsonName)) {
            encode264Ability = (Encode264AbilityBean) configManager.getConfig("Encode264ability");
            // With no ability bean the method returns without closing the loading dialog.
            if (encode264Ability == null) {
                return;
            }
            setupEncode264Spinner();
            refreshEncodeSettings();

            getLoadingDialog().dismiss();
        }
    }

    /**
     * Fills the encode rows from whatever has arrived so far. It is called after SystemInfo, after
     * AVEnc.SmartH264 and after Encode264ability, so each JSON part is checked for null on its
     * own. Any exception, such as a missing JSON key or an empty encodeList, is printed and skips
     * the rest of the method.
     */
    public final void refreshEncodeSettings() {
        try {
            // Only the first Simplify.Encode entry is shown and edited. get(0) on an empty list
            // throws and is caught below.
            encodeConfigHelper.encodeBean = encodeConfigHelper.encodeList.get(0);
            if (encodeConfigHelper.encodeBean != null) {
                setupResolutionSpinner();
                encode264Item.setEnable(true);
                qualityItem.setEnable(true);
                imageEnhancementItem.setEnabled(true);
                fpsSeekBar.setEnabled(true);
                // Example: FPS 25 gives progress 24, and the label reads 25 followed by the
                // translated unit.
                fpsSeekBar.setProgress(encodeConfigHelper.encodeBean.MainFormat.Video.FPS - 1);
                fpsItem.setVisibility(View.VISIBLE);
                fpsItem.setRightText(encodeConfigHelper.encodeBean.MainFormat.Video.FPS + FunSDK.TS("f"));
                qualitySpinner.setValue(encodeConfigHelper.encodeBean.MainFormat.Video.Quality);
                qualityItem.setRightText(qualitySpinner.getSelectedName());

                // The smallest-area index is chosen only once per screen, because selectedIndex
                // stays set afterwards. getRemainingPower in the resolution click handler uses it.
                if (selectedIndex == -1) {
                    pickBestEncodeIndex();
                }

                int resolution = resolutionSpinner.getSelectedValue();

                int fps = encodeConfigHelper.getMaxFps(resolution);

                // Caps the bar to the fps the chosen resolution allows. Example: a maximum of 30
                // gives a max progress of 29, which maps back to 30 fps.
                fpsSeekBar.setMax(fps - 1);

            }
            if (smartH264Json != null) {
                // The switch is inverted: SmartH264 true shows 0, and false shows 1.
                boolean smartH264 = smartH264Json.getJSONObject(smartH264Json.getString("Name"))
                        .getBoolean("SmartH264");
                imageEnhancementItem.setRightImage(smartH264 ? 0 : 1);

            }

            if (smart264V2Json != null && encode264Ability != null) {
                JSONObject smart264V2Object = smart264V2Json.getJSONObject(smart264V2Json.getString("Name"));
                int smartH264Plus = smart264V2Object.getJSONArray("Smart264PlusV2").getJSONObject(0).getIntValue("SmartH264Plus");
                boolean smartH264V2 = smart264V2Object.getJSONArray("Smart264V2").getJSONObject(0).getBoolean("SmartH264");

                // H265X (3) wins when SmartH264Plus is above 0 and the device supports it.
                // Otherwise H264+ (2) is chosen when SmartH264 is on and supported, and H264 (1)
                // in every other case.
                if (smartH264Plus > 0 && encode264Ability.getuIntel264PlusMain()) {
                    encode264Spinner.setValue(3);
                } else if (smartH264V2 && encode264Ability.getuIntel264Main()) {
                    encode264Spinner.setValue(2);
                } else {
                    encode264Spinner.setValue(1);
                }
                encode264Item.setRightText(encode264Spinner.getSelectedName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The spinner starts with only the current resolution. The full list is built each time the
     * dropdown opens, from the encode power left over and the current fps.
     */
    public final void setupResolutionSpinner() {
        String[] resolutions = {
                getResolutionName(ResolutionInfo.GetIndex(encodeConfigHelper.encodeBean.MainFormat.Video.Resolution))
        };
        Integer[] indexes = {ResolutionInfo.GetIndex(encodeConfigHelper.encodeBean.MainFormat.Video.Resolution)};
        resolutionSpinner = resolutionItem.getExtraSpinner();
        resolutionSpinner.setData(resolutions, indexes);
        resolutionItem.setRightText(resolutionSpinner.getSelectedName());
        resolutionItem.setEnable(true);
        resolutionItem.setOnClickListener(v -> {
            if (!resolutionItem.isExtraViewShown()) {
                if (encodeConfigHelper.encodeCapability != null) {
                    // Steps: the channel's maximum encode power comes from a hex string,
                    // getRemainingPower subtracts what selectedIndex takes, and
                    // getAvailableResolutionMask turns the remainder, the current fps and the
                    // compression mask into a bit mask of allowed resolution indexes.
                    int i = DataDecoder.hexToInt(encodeConfigHelper.encodeCapability.MaxEncodePowerPerChannel[0]);
                    int j = encodeConfigHelper.getRemainingPower(i, selectedIndex);

                    long channelMask = encodeConfigHelper.getCompressionMask();

                    int frameRate = fpsSeekBar.getProgress() + 1;

                    int mask = encodeConfigHelper.getAvailableResolutionMask(j, frameRate, channelMask);

                    updateResolutionOptions(mask);
                }
            }
            resolutionItem.toggleExtraView();
        });
        resolutionSpinner.setOnExtraSpinnerItemListener((position, name, value) -> {

            // A new resolution lowers the fps bar's maximum to what that resolution allows before
            // the save reads the bar.
            int fps = encodeConfigHelper.getMaxFps(value);

            fpsSeekBar.setMax(fps - 1);

            resolutionItem.setRightText(name.toString());
            resolutionItem.hideExtraView(true);
            saveSimplifyEncode();
        });

    }

    public EncodeConfigHelper encodeConfigHelper;


    /**
     * Rebuilds the resolution list from a bit mask over indexes 0 to 20. Example: mask 0b1010
     * gives two entries, indexes 1 and 3, with their names.
     */
    public final void updateResolutionOptions(int mask) {
        int count = 0;
        for (int i = 0; i <= 20; i++) {
            if ((mask & (1 << i)) != 0) {
                count++;
            }
        }
        String[] resolutions = new String[count];
        Integer[] indexes = new Integer[count];
        int pointer = 0;
        for (int i = 0; i <= 20; i++) {
            if ((mask & (1 << i)) != 0) {
                resolutions[pointer] = getResolutionName(i);
                indexes[pointer] = i;
                pointer++;
            }
        }
        // The current choice is read before setData replaces the entries and is then set again by
        // value.
        final int index = resolutionSpinner.getSelectedValue();
        resolutionSpinner.setData(resolutions, indexes);
        resolutionSpinner.setValue(index);
        resolutionItem.setRightText(resolutionSpinner.getSelectedName());
    }

    public final String getResolutionName(int resolution) {
        // Indexes outside 0 to 20 get an empty name instead of reading past resolutionNames.
        return 0 <= resolution && resolution <= 20 ? EncodeConfigHelper.resolutionNames[resolution] : "";
    }

    public CameraParamBean cameraParam;

    /**
     * Handles the FunSDK replies for this screen. msg.arg1 is the result code, where a negative
     * value is an error. msgContent.str carries the config name and msgContent.pData the JSON
     * bytes.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        int seq = msg.arg1;
        switch (msg.what) {
            case 5128:
                // The dialog closes on every reply in this branch, even when the branch then sends
                // the next request in the loading chain.
                getLoadingDialog().dismiss();
                // Negative sequences are errors. Camera.Param errors, and AVEnc.SmartH264V2 on a
                // device without it, are suppressed without any message; the rest go to ErrorReporter.
                if (seq < 0) {
                    if (!"Camera.Param".equals(msgContent.str) && !"AVEnc.SmartH264V2".equals(msgContent.str)) {
                        ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    }
                } else if (msgContent.pData != null) {
                    if ("Simplify.Encode".equals(msgContent.str)) {
                        // Each encode step parses into the shared configData and then takes its
                        // result from getObj. A parse failure stops the chain with a toast.
                        if (encodeConfigHelper.configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), SimplifyEncodeBean.class)) {
                            encodeConfigHelper.encodeList = (List<SimplifyEncodeBean>) encodeConfigHelper.configData.getObj();
                            FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                                    "EncodeCapability", 1024, -1, 8000, 0);
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("EncodeCapability".equals(msgContent.str)) {
                        if (encodeConfigHelper.configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), EncodeCapabilityBean.class)) {
                            encodeConfigHelper.encodeCapability = (EncodeCapabilityBean) encodeConfigHelper.configData.getObj();
                            FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                                    "SystemInfo", 1024, -1, 8000, 0);
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("NetWork.NetCommon".equals(msgContent.str)) {
                        if (encodeConfigHelper.configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), NetCommon.class)) {
                            encodeConfigHelper.netCommon = (NetCommon) encodeConfigHelper.configData.getObj();
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("SystemInfo".equals(msgContent.str)) {
                        if (encodeConfigHelper.configData.getDataObj(DataDecoder.bytesToString(msgContent.pData), SystemInfoBean.class)) {
                            encodeConfigHelper.systemInfo = (SystemInfoBean) encodeConfigHelper.configData.getObj();
                            // SystemInfo completes what refreshEncodeSettings needs for
                            // resolution, fps and quality, so the rows are filled here before the
                            // H264 mode configs are requested.
                            refreshEncodeSettings();
                            FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                                    "AVEnc.SmartH264V2", 1024 * 4, 0, 8000, 0);
                            getLoadingDialog().dismiss();
                        } else {
                            getLoadingDialog().dismiss();
                            Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("request_data_error"), Toast.LENGTH_SHORT).show();
                        }
                    } else if ("AVEnc.SmartH264V2".equals(msgContent.str)) {
                        smart264V2Json = JSON.parseObject(DataDecoder.bytesToString(msgContent.pData));
                        // Sent through configManager, so the result arrives in onSuccess or
                        // onFailed instead of here.
                        configManager.sendCmdGeneral("Encode264ability", 1000 + 360, HandleConfigData.getSendData("Encode264ability", "0x01", null), Encode264AbilityBean.class, false);
                    } else if ("AVEnc.SmartH264".equals(msgContent.str)) {
                        smartH264Json = JSON.parseObject(DataDecoder.bytesToString(msgContent.pData));
                        refreshEncodeSettings();
                        getLoadingDialog().dismiss();
                    } else if ("Camera.Param".equals(msgContent.str)) {
                        String json = DataDecoder.bytesToString(msgContent.pData);
                        HandleConfigData<CameraParamBean> config = new HandleConfigData<>();
                        if (config.getDataObj(json, CameraParamBean.class)) {
                            // Camera.Param may parse as a list or as a single object. For a list
                            // only the first element is kept, and an empty list leaves cameraParam
                            // unchanged.
                            if (config.getObj() instanceof List) {
                                List<CameraParamBean> list = (List<CameraParamBean>) config.getObj();
                                if (list != null && list.size() > 0) {
                                    cameraParam = list.get(0);
                                }
                            } else {
                                cameraParam = (CameraParamBean) config.getObj();
                            }

                            if (cameraParam != null) {
                                irCutItem.setSwitchState(cameraParam.IrcutSwap == 1 ? 1 : 0);
                                // RejectFlicker is held as a hex string, so it is turned into an
                                // int before the comparison with 1.
                                sunLightItem.setSwitchState(DataDecoder.hexToInt(cameraParam.RejectFlicker) == 1 ? 1 : 0);
                            }
                        }
                    } else if ("Camera.ParamEx".equals(msgContent.str) && msgContent.pData != null) {
                        String json = DataDecoder.bytesToString(msgContent.pData);
                        HandleConfigData<CameraParamExBeanNew> config = new HandleConfigData<>();
                        if (config.getDataObj(json, CameraParamExBeanNew.class)) {
                            cameraParamEx = (CameraParamExBeanNew) config.getObj();
                            if (cameraParamEx != null) {

                                // typedefault, type1 and type2 are shown as styles 1, 2 and 3. Any
                                // other value leaves the text as it was.
                                if (StringUtils.contrast(cameraParamEx.Style, "typedefault")) {
                                    imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "1");
                                } else if (StringUtils.contrast(cameraParamEx.Style, "type1")) {
                                    imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "2");
                                } else if (StringUtils.contrast(cameraParamEx.Style, "type2")) {
                                    imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "3");
                                }

                                faceOverexposeItem.setSwitchState(cameraParamEx.PreventOverExpo);

                            } else {
                                imageStyleItem.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // A successful reply with no data closes the whole screen.
                    Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    finish();
                }
                break;
            case 5129:
                // This one negative code counts as a success that needs a device reboot, so the
                // screen shows that message and closes.
                if (seq == -11401) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Configure_success_reboot"), Toast.LENGTH_SHORT).show();
                    finish();
                    return 0;
                }

                if (seq < 0) {
                    getLoadingDialog().dismiss();
                    ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                    return 0;
                }

                // Only these config names get the success toast and have the dialog closed; any
                // other name that arrives here leaves the dialog as it is.
                if ("Simplify.Encode".equals(msgContent.str) || "NetWork.NetCommon".equals(msgContent.str)
                        || "AVEnc.SmartH264".equals(msgContent.str) || "AVEnc.SmartH264V2".equals(msgContent.str)
                        || "Camera.Param".equals(msgContent.str)
                        || "Camera.ParamEx".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    Toast.makeText(DevAdvancedSettingActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
                }
                break;
            // Reply to the "Camera" DevCmdGeneral in initFunction, handled only when arg1 is
            // positive.
            case 5131: {
                if (seq > 0) {
                    if ("Camera".equals(msgContent.str)) {
                        String json = DataDecoder.bytesToString(msgContent.pData);
                        if (!StringUtils.isStringNULL(json)) {
                            try {
                                JSONObject jsonObject = JSON.parseObject(json);
                                // A missing SupportPreventOverExpo reads as 0 and hides the item.
                                // A missing "Camera" object throws, and the exception is caught
                                // and printed.
                                int supportPreventOverExpo = jsonObject.getJSONObject("Camera").getIntValue("SupportPreventOverExpo");
                                if (supportPreventOverExpo >= 1) {
                                    faceOverexposeItem.setVisibility(View.VISIBLE);
                                    // Camera.ParamEx is fetched here for channel 0, while the
                                    // SupportBT path fetches it for getChannel; both replies go
                                    // through the same parsing branch.
                                    FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.ParamEx", 1024, 0, 8000, 0);

                                } else {
                                    faceOverexposeItem.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }
            break;
            default:
                break;
        }
        return 0;
    }

    public final void initFunction() {
        imageEnhancementItem.setEnabled(false);
        // The class name is the key that onDestroy passes to release.
        configManager = ConfigManager.getInstance(this, this.getClass().getName(), DataCenter.getInstance().getCurDevId(), this);
        getLoadingDialog().show();
        // The dialog cannot be dismissed by the user and closes only from reply handlers.
        getLoadingDialog().setCancelable(false);


        // The helper and its configData must exist before the first request, because the
        // Simplify.Encode, EncodeCapability and SystemInfo replies write into them.
        encodeConfigHelper = new EncodeConfigHelper();
        encodeConfigHelper.configData = new HandleConfigData<>();
        FunSDK.DevGetConfigByJson(getUserId(), getDevId(),
                "Simplify.Encode", 1024, -1, 8000, 0);
        // The FishEyePlatform reply reaches onSuccess, which builds the model spinner.
        configManager.sendCmdGeneral("FishEyePlatform", 1000 + 360, HandleConfigData.getSendData("FishEyePlatform", "0x01", null), FishEyePlatformBean.class, false);


        FunSDK.DevGetConfigByJson(getUserId(), getDevId(), "Camera.Param", 1024, getChannel(), 8000, 0);


        // The reply arrives in the 5131 case of OnFunSDKResult and decides whether the face
        // overexposure item is shown.
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1000 + 360, "Camera", -1, 8000, null, 0, 0);


    }


    /**
     * -1 means no index has been picked yet. pickBestEncodeIndex sets it, and getRemainingPower
     * reads it.
     */
    public int selectedIndex = -1;

    // Picks the supported resolution index with the smallest area
    public final int pickBestEncodeIndex() {
        // For every compression type set in the channel mask, every resolution it allows is
        // checked. A strictly smaller area replaces the pick, so among equal areas the first one
        // found stays. Example: areas 100 and 50 select the index with area 50.
        long channels = encodeConfigHelper.getCompressionMask();
        int minArea = 0;

        for (int i = 0; i < EncodeConfigHelper.bitCount; i++) {
            long ch = 1 << i;
            if (0L == (ch & channels)) {

                continue;
            }

            long indexes = encodeConfigHelper.getResolutionMaskByCompression(i);
            for (int j = 0; j < EncodeConfigHelper.bitCount; j++) {
                long index = 1 << j;
                if (0L == (index & indexes)) {

                    continue;
                }
                int current = encodeConfigHelper.getResolutionArea(j);
                if (minArea == 0 || minArea > current) {
                    minArea = current;
                    selectedIndex = j;
                }
            }
        }
        return 0;
    }


    public ListSelectItem broadTrendsItem;

    public ListSelectItem irCutItem;


    @Override
    public void onImageStyleChanged(CameraParamExBeanNew cameraParamExBeanNew) {
        cameraParamEx = cameraParamExBeanNew;
        if (StringUtils.contrast(cameraParamEx.Style, "typedefault")) {
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "1");
        } else if (StringUtils.contrast(cameraParamEx.Style, "type1")) {
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "2");
        } else if (StringUtils.contrast(cameraParamEx.Style, "type2")) {
            imageStyleItem.setRightText(FunSDK.TS("TR_Image_Style") + "3");
        }
    }

    public final void initData() {
        // Binds the model spinner to Camera.FishEye's Secene field so that configManager can move
        // values between the spinner and the bean.
        ConfigView configView = new ConfigView(this, R.id.ad_model, "Secene", "Camera.FishEye",
                CameraFishEyeBean.class);
        configManager.addConfigView(configView);

        // The SystemFunction reply drives the detect-track, reverse and broad-trends rows.
        // HumanDetection is only read later, when tracking is switched on.
        configManager.requestConfig("SystemFunction", -1, SystemFunctionBean.class, false);
        configManager.requestConfig("Detect.HumanDetection", DataCenter.getInstance().getCurChannel(), HumanDetectionBean.class, true);
    }

    public final void showPtzReverse() {
        if (isPtzReverseSupported()) {
            ptzReverseItem.setVisibility(View.VISIBLE);
        } else {
            ptzReverseItem.setVisibility(View.GONE);
        }
    }


    public boolean isHumanDetectionSupported() {
        // Any ability value above 0 counts as supported.
        return FunSDK.GetDevAbility(getDevId(), "AlarmFunction/MotionHumanDection") > 0;
    }

    public final void initListeners() {
        // Back closes the first open dropdown in a fixed order: quality, encode, fps, resolution,
        // then sensitivity. The screen closes only when none is open.
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                titleBar.setTitleText(FunSDK.TS("advanced_set"));
                if (qualityItem.isExtraViewShown()) {
                    qualityItem.hideExtraView(true);
                } else if (encode264Item.isExtraViewShown()) {
                    encode264Item.hideExtraView(true);
                } else if (fpsItem.isExtraViewShown()) {
                    fpsItem.hideExtraView(true);
                } else if (resolutionItem.isExtraViewShown()) {
                    resolutionItem.hideExtraView(true);
                } else if (detectTrackSensitivityItem.isExtraViewShown()) {
                    detectTrackSensitivityItem.hideExtraView(true);
                } else {
                    finish();
                }
            }
        });
        wifiConnectionItem.setOnClickListener(this);

        detectTrackSwitchItem.setOnClickListener(v -> {
            detectTrackSwitchItem.setRightImage(
                    detectTrackSwitchItem.getRightValue() == 0 ? 1 : 0);
            if (detectTrackSwitchItem.getRightValue() == 1) {
                // Tracking is being turned on. When human detection is enabled and the device
                // lacks the motion-human ability, the user must confirm first.
                HumanDetectionBean humanDetectionBean = (HumanDetectionBean) configManager.getConfig("Detect.HumanDetection");
                if (humanDetectionBean != null
                        && humanDetectionBean.isEnable()
                        && !isHumanDetectionSupported()) {
                    CommonDialogs.showConfirmDismissDialog(this,
                            FunSDK.TS("TR_Detect_Human_And_Detect_Track_To_Open_Track_Tip"),
                            vv -> {
                                detectTrackSensitivityItem.setVisibility(View.VISIBLE);
                                showAdvancedPanel();
                                saveDetectTrackConfig();
                            },
                            vv -> {
                                detectTrackSwitchItem.setRightImage(0);
                                saveDetectTrackConfig();
                            }
                    );
                    // Returns here so the save below does not run before the user chooses.
                    return;
                } else {
                    detectTrackSensitivityItem.setVisibility(View.VISIBLE);
                    showAdvancedPanel();
                }
            } else {
                detectTrackSensitivityItem.setVisibility(View.GONE);
            }
            saveDetectTrackConfig();
        });
        // A tap does nothing until Camera.Param has loaded. The switch flips first and its new
        // state is written to IrcutSwap.
        irCutItem.setOnClickListener(view -> {
            if (cameraParam != null) {
                irCutItem.setSwitchState(irCutItem.getSwitchState() == 1 ? 0 : 1);
                cameraParam.IrcutSwap = irCutItem.getSwitchState() == 1 ? 1 : 0;
                saveCameraParamConfig();
            }
        });
        sunLightItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraParam != null) {
                    sunLightItem.setSwitchState(sunLightItem.getSwitchState() == 1 ? 0 : 1);
                    // Stored back as a hex string, the same form the load path reads with
                    // hexToInt.
                    cameraParam.RejectFlicker = sunLightItem.getSwitchState() == 1 ? DataDecoder.intToHex(1) : DataDecoder.intToHex(0);
                    saveCameraParamConfig();
                }
            }
        });
        imageStyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts from the cached cameraParamEx, and its result comes back
                // through onImageStyleChanged.
                if (cameraParam != null) {
                    ImageStyleDialog imageStyleDialog = new ImageStyleDialog(DevAdvancedSettingActivity.this, cameraParamEx);
                    imageStyleDialog.setListener(DevAdvancedSettingActivity.this);
                    imageStyleDialog.show();
                }
            }
        });
        detectReverseItem.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(android.view.View view) {
                Intent intent = new Intent(DevAdvancedSettingActivity.this, DevDetectReverseActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Drops the cached fish-eye config and releases this screen's ConfigManager entry under
        // the same class-name key used at creation.
        configManager.removeConfig("Camera.FishEye");
        configManager.release(this.getClass().getName());
        super.onDestroy();
    }

    /**
     * Options depend on the two main-stream flags. The values always mean 1 = H264, 2 = H264+ and
     * 3 = H265X, so H265X keeps 3 even when it is listed second.
     */
    public final void setupEncode264Spinner() {
        this.encode264Item.setVisibility(View.VISIBLE);
        this.encode264Spinner = encode264Item.getExtraSpinner();
        if (encode264Ability.getuIntel264Main() &&
                encode264Ability.getuIntel264PlusMain()) {
            Integer[] arrays = {1, 2, 3};
            String[] names = {"H264", "H264+", "H265X"};
            encode264Spinner.setData(names, arrays);
        } else if (encode264Ability.getuIntel264PlusMain()) {
            Integer[] arrays = {1, 3};
            String[] names = {"H264", "H265X"};
            encode264Spinner.setData(names, arrays);
        } else if (encode264Ability.getuIntel264Main()) {
            Integer[] arrays = {1, 2};
            String[] names = {"H264", "H264+"};
            encode264Spinner.setData(names, arrays);
        } else {
            Integer[] arrays = {1};
            String[] names = {"H264"};
            encode264Spinner.setData(names, arrays);
        }

        this.encode264Item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                encode264Item.toggleExtraView();
            }
        });
        this.encode264Item.setOnExtraSpinnerItemListener(new SpinnerItemListeners.ExtraSpinnerItemListener<Integer>() {
            @Override
            public void onItemSelected(int position, String spinnerName, Integer data) {
                // Any selection is saved at once through saveSmartH264V2.
                saveSmartH264V2();
            }
        });

        showOtherSettings();
    }

    /**
     * Writes the switch and sensitivity into the cached DetectTrackBean and saves it. It does
     * nothing until the bean has loaded.
     */
    public final void saveDetectTrackConfig() {
        Object object = configManager.getConfig("Detect.DetectTrack");
        if (object instanceof DetectTrackBean) {
            getLoadingDialog().show();
            DetectTrackBean bean = (DetectTrackBean) object;
            bean.setEnable(detectTrackSwitchItem.getRightValue());
            bean.setSensitivity(detectTrackSensitivitySpinner.getSelectedValue());
            configManager.saveConfig("Detect.DetectTrack", -1, false);
        }
    }

    /**
     * Turns the spinner value back into the two flags: 1 clears both, 2 sets only SmartH264, and 3
     * sets SmartH264Plus to 1 with SmartH264 on. The whole JSON object is sent for channel 0.
     */
    public final void saveSmartH264V2() {
        if (smart264V2Json != null && encode264Ability != null) {
            getLoadingDialog().show();
            JSONObject objSmartH264V2 = smart264V2Json.getJSONObject(smart264V2Json.getString("Name"));
            int selected = encode264Spinner.getSelectedValue();
            switch (selected) {
                case 1:
                    objSmartH264V2.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 0);
                    objSmartH264V2.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", false);
                    break;
                case 2:
                    objSmartH264V2.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 0);
                    objSmartH264V2.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", true);

                    break;
                case 3:
                    objSmartH264V2.getJSONArray("Smart264PlusV2").getJSONObject(0).put("SmartH264Plus", 1);
                    objSmartH264V2.getJSONArray("Smart264V2").getJSONObject(0).put("SmartH264", true);

                    break;
            }
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                    "AVEnc.SmartH264V2", smart264V2Json.toJSONString(), 0, 8000, 0);
        }
    }

    public final void saveSmartH264() {
        if (smartH264Json != null) {
            getLoadingDialog().show();
            boolean smartH264 = imageEnhancementItem.getRightValue() == 1;
            // The stored flag is the negation of the switch value, which matches the inverted
            // reading in refreshEncodeSettings.
            smartH264Json.getJSONObject(smartH264Json.getString("Name"))
                    .put("SmartH264", !smartH264);
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(),
                    "AVEnc.SmartH264", smartH264Json.toJSONString(), 0, 8000, 0);
        }
    }

    /**
     * Sends the whole cached Camera.Param bean for this channel. The irCut and sunLight listeners
     * change its fields just before calling this.
     */
    public final void saveCameraParamConfig() {
        if (cameraParam != null) {
            getLoadingDialog().show();
            FunSDK.DevSetConfigByJson(getUserId(), getDevId(), "Camera.Param",
                    HandleConfigData.getSendData(BaseActivity.getFullConfigName("Camera.Param"), "0x1", cameraParam), getChannel(), 8000, 0);
        }
    }


    public LinearLayout hiddenFunctionLayout;
    public RelativeLayout rootLayout;
    public ListSelectItem faceOverexposeItem;

    public CameraParamExBeanNew cameraParamEx;

    public ListSelectItem imageStyleItem;

    public ListSelectItem ptzReverseItem;
    /**
     * Both the channel capability check and the device ability check must pass for the PTZ reverse
     * item to show.
     */
    public boolean isPtzReverseSupported() {
        return CapabilityChecker.isSupport(this.getDevId(), this.getChannel()) && DataCenter.getInstance().checkDevAbility(this.getDevId());
    }
}
