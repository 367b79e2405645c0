package com.sydevia.activity.monitor.view;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.fragment.device.DeviceHelper;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.PtzLocateView;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;

import base.BaseActivity2;

import gg.ActivityCallback;
import app.dialog.ChannelSelectListener;
import gg.ChannelListener;
import java.util.HashMap;
import app.common.AppConfig;
import app.common.NonceGenerator;
import app.common.Logger;
import app.dorlario.ControlsHelper;
import am.ChannelController;
import zl.ChannelWindow;
import ui.video.BasePlayer;
import api.CloudApi;
import api.ApiFactory;
import util.PreferenceHelper;
import utils.HashUtils;
import ib.ScreenUtils;
import zc.CryptoUtils;

import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live-view screen for one or more channel windows. It also receives most of its UI, device, PTZ,
 * record and playback callbacks itself, so listener registration elsewhere can point straight at
 * this activity.
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener, AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener,
        CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback, OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener, DeviceHelper.Callback, ChannelSelectListener, ControlsHelper.PlaybackListener, ActivityCallback {
    public boolean isPlayBackMode;
    public ButtonCheck btnCheckSecond;
    public ButtonCheck btnAudioSecondary;
    public ChannelWindow[] mChannelWindow;
    public RadioButton radioMinusTwo;
    public RadioButton radioDual;
    public MultiWinLayout multiWinLayout;
    public RadioButton radioButton;
    public RadioButton radioOne;
    public RadioButton radioButton2;
    public RelativeLayout.LayoutParams windowLayoutParams;
    public ImageView panoramaButton;
    public TextView displayModeText;
    public PtzLocateView ptzLocateView;
    public String mCurrentDeviceId2;
    public TextView mTimeText;
    public String[] mSelDevice;
    public View root;
    public ChannelController mChannelController2;
    public Button actionButton;
    public float mLastValue = 0.0F;


    /**
     * 加载当前设备的属性
     */
    public final void loadDeviceProp() {
        // Without a product id there is nothing to look up, so no request is sent and the cached
        // flags for this device stay as they were.
        String productId = ScreenUtils.getDevicePid(this, getDevId());
        if (ScreenUtils.isStringEmpty(productId)) {
            return;
        }
        // Query parameters for the property list. A limit of 999 on page 1 is meant to bring every
        // property back in one page; there is no paging loop.
        HashMap<String, Object> data = new HashMap<>();
        data.put("pid", productId);
        data.put("page", 1);
        data.put("limit", 999);
        data.put("styleKey", "seeiot");

        String timestamp = ScreenUtils.getTimestamp();
        String APP_SECRET = AppConfig.getValue(MyApplication.getInstance(), "APP_SECRET");
        String nonce = NonceGenerator.generate();
        String appUUID = AppConfig.getValue(MyApplication.getInstance(), "APP_UUID");
        String appKey = AppConfig.getValue(MyApplication.getInstance(), "APP_KEY");

        // A missing or non-numeric APP_MOVECARD value leaves r at 0 rather than failing the parse.
        String app_movecard = AppConfig.getValue(MyApplication.getInstance(), "APP_MOVECARD");
        int r = 0;
        if (ScreenUtils.isNumeric(app_movecard)) {
            r = Integer.parseInt(app_movecard);
        }

        CloudApi cloudApi = ApiFactory.create(CloudApi.class);
        String signature = CryptoUtils.createKey(nonce, APP_SECRET);
        try {
            HashUtils.sign(appUUID, appKey, APP_SECRET, nonce, r);
            String s = JSON.toJSONString(data);
            CryptoUtils.encrypt(s, signature, false);
            String host = "https://cloud.example";
            String path = "/deviceTypeProp/getDeviceTypePropListByPageForApp";
            // The call is asynchronous. Everything below runs later in the callbacks, after this
            // method has returned.
            cloudApi.getDeviceTypePropList(host + path,
                    timestamp,
                    data).enqueue(new Callback<BaseResponse>() {
                // On transport failure the error is only logged and no preference is touched, so
                // the device keeps its previously cached flags.
                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    Logger.d("DevProp", "t-->" + t.getMessage());
                }

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                    // Any exception in this block, such as a missing "data" array, a null propCode
                    // or a wrong cast, jumps straight to the catch. The one-key-lighting write and
                    // the default resets after the loop are then skipped too.
                    try {
                        BaseResponse body = response.body();
                        boolean hasDevSupportOneKeyLighting = false;
                        boolean hasDevAutoWakeUp = false;
                        boolean hasDevCaptureBetterSet = false;
                        boolean hasDevCaptureBetterSdSet = false;
                        boolean hasDevCaptureBetterV2Set = false;
                        boolean hasDevCaptureBetterSdV2Set = false;
                        boolean hasDevAutoScaleByAppSet = false;
                        boolean hasDevThreeScreenSet = false;
                        boolean hasDevDeleteSoundSet = false;
                        boolean hasDevGlobalCaptureBetterSet = false;
                        String s1 = JSON.toJSONString(body.getData());
                        if (!com.lib.sdk.bean.StringUtils.isStringNULL(s1)) {
                            JSONObject jsonObject = JSON.parseObject(s1);
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < dataArray.size(); i++) {
                                JSONObject data = (JSONObject) dataArray.get(i);
                                JSONObject propValue = data.getJSONObject("propValue");
                                String propCode = (String) data.get("propCode");
                                // This branch and the next three call equals on propCode itself,
                                // so an item without a propCode throws here and ends the whole
                                // loop. The later branches compare against the literal and just
                                // fall through.
                                if (propCode.equals("captureBetter")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    // An empty value still writes "" for this key. Unlike the SD
                                    // and V2 variants, the "seen" flag is set only for a non-empty
                                    // value, but the reset to "" below gives the same result.
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capter_batter"
                                                        + getDevId(), usedValue);
                                        Logger.d("DevProp", usedValue);
                                        hasDevCaptureBetterSet = true;
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capter_batter"
                                                        + getDevId(), "");
                                    }
                                } else if (propCode.equals("catureBetterSD")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    hasDevCaptureBetterSdSet = true;
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_sd"
                                                        + getDevId(), usedValue);
                                        Logger.d("DevProp", usedValue);
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_sd"
                                                        + getDevId(), "");
                                    }
                                } else if (propCode.equals("captureBetterV2")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    hasDevCaptureBetterV2Set = true;
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_v2"
                                                        + getDevId(), usedValue);
                                        Logger.d("DevProp", usedValue);
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_v2"
                                                        + getDevId(), "");
                                    }
                                } else if (propCode.equals("captureBetterSDV2")) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    hasDevCaptureBetterSdV2Set = true;
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_sd_v2"
                                                        + getDevId(), usedValue);
                                        Logger.d("DevProp", usedValue);
                                    } else {
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putString("dev_support_capture_batter_sd_v2"
                                                        + getDevId(), "");
                                    }
                                } else if ("digitalZoom".equals(propCode)) {
                                    String usedValue = (String) propValue.get("usedValue");
                                    // Marked as seen even when usedValue is empty. In that case
                                    // none of the three zoom keys is written and the previous
                                    // values stay.
                                    hasDevAutoScaleByAppSet = true;
                                    if (!ScreenUtils.isStringEmpty(usedValue)) {
                                        // 格式为 "总倍数+显示倍数" 或 "总倍数 显示倍数"
                                        try {
                                            // Example: "8+4" or "8 4" stores max_times_by_app = 8
                                            // and max_times_app_show = 4 and turns
                                            // support_scale_by_app on. A value such as "8" or
                                            // "8+4+2" fits neither form and only stores false.
                                            int intValue = usedValue.split("\\+").length;
                                            if (intValue == 2) {
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putBoolean("support_scale_by_app"
                                                                + getDevId(), true);
                                                // A part that is not an integer throws here, after
                                                // support_scale_by_app has already been written as
                                                // true. The catch only logs.
                                                int totalZoomTime = Integer.parseInt(usedValue.split("\\+")[0]);
                                                int appShowTime = Integer.parseInt(usedValue.split("\\+")[1]);
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putInt("max_times_by_app"
                                                                + getDevId(), totalZoomTime);
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putInt("max_times_app_show"
                                                                + getDevId(), appShowTime);
                                            } else {
                                                if (usedValue.split(" ").length == 2) {
                                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                                            .putBoolean("support_scale_by_app"
                                                                    + getDevId(), true);
                                                    int totalZoomTime = Integer.parseInt(usedValue.split(" ")[0]);
                                                    int appShowTime = Integer.parseInt(usedValue.split(" ")[1]);
                                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                                            .putInt("max_times_by_app"
                                                                    + getDevId(), totalZoomTime);
                                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                                            .putInt("max_times_app_show"
                                                                    + getDevId(), appShowTime);
                                                } else {
                                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                                            .putBoolean("support_scale_by_app"
                                                                    + getDevId(), false);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if ("threeScreen"
                                        .equals(propCode)) {
                                    hasDevThreeScreenSet = true;
                                    try {
                                        String usedValue = (String) propValue.get("usedValue");
                                        if (!ScreenUtils.isStringEmpty(usedValue)) {
                                            // Three screens are supported only when the value
                                            // parses to exactly 3. An empty value stores false. A
                                            // non-numeric value throws and leaves the previous
                                            // value.
                                            int screen = Integer.parseInt(usedValue);
                                            if (screen == 3) {
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putBoolean("support_three_screen"
                                                                + getDevId(), true);
                                            } else {
                                                PreferenceHelper.getInstance(MonitorActivity.this)
                                                        .putBoolean("support_three_screen"
                                                                + getDevId(), false);
                                            }
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("support_three_screen"
                                                            + getDevId(), false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("autoWakeUp"
                                        .equals(propCode)) {
                                    try {
                                        Integer usedValue =
                                                (Integer) propValue.get("usedValue");
                                        hasDevAutoWakeUp = true;
                                        // A missing usedValue fails on unboxing after the seen
                                        // flag is set. The catch only logs, so the old value stays
                                        // and the reset below is skipped.
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("idr_dev_auto_wakeup"
                                                            + getDevId(), true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("idr_dev_auto_wakeup"
                                                            + getDevId(), false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if ("OneKeyLighting".equals(propCode)) {
                                    // Only the presence of this property counts. Its value is
                                    // ignored.
                                    hasDevSupportOneKeyLighting = true;
                                } else if ("DeleteSound".equals(propCode)) {
                                    try {
                                        Integer usedValue =
                                                (Integer) propValue.get("usedValue");
                                        if (usedValue == 1) {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("delete_sound"
                                                            + getDevId(), true);
                                        } else {
                                            PreferenceHelper.getInstance(MonitorActivity.this)
                                                    .putBoolean("delete_sound"
                                                            + getDevId(), false);
                                        }
                                    } catch (Exception e) {
                                        // Unlike autoWakeUp, a missing or non-integer value here
                                        // falls back to storing false.
                                        e.printStackTrace();
                                        PreferenceHelper.getInstance(MonitorActivity.this)
                                                .putBoolean("delete_sound"
                                                        + getDevId(), false);
                                    }
                                    hasDevDeleteSoundSet = true;
                                } else if ("globalCaptureBetter"
                                        .equals(propCode)) {
                                    // Presence alone turns this on. Absence is handled by the
                                    // reset below.
                                    PreferenceHelper.getInstance(MonitorActivity.this)
                                            .putBoolean("global_Capture_Better"
                                                    + getDevId(), true);
                                    hasDevGlobalCaptureBetterSet = true;
                                }
                            }
                        }
                        // Written whatever the response code, so an error response with no items
                        // turns one-key lighting off.
                        PreferenceHelper.getInstance(MonitorActivity.this)
                                .putBoolean("dev_support_one_key_lighting_" +
                                        getDevId(), hasDevSupportOneKeyLighting);
                        // Defaults are restored only on a success code. Any other code keeps the
                        // cached values of properties the server did not send.
                        if (body.getCode() == 2000
                                || body.getCode() == 200) {
                            // 服务器未返回的属性恢复为默认值
                            if (!hasDevAutoWakeUp) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("idr_dev_auto_wakeup"
                                                + getDevId(), false);
                            }
                            if (!hasDevCaptureBetterSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putString("dev_support_capter_batter"
                                                + getDevId(), "");
                            }
                            if (!hasDevCaptureBetterSdSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putString("dev_support_capture_batter_sd"
                                                + getDevId(), "");
                            }
                            if (!hasDevCaptureBetterV2Set) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putString("dev_support_capture_batter_v2"
                                                + getDevId(), "");
                            }
                            if (!hasDevCaptureBetterSdV2Set) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putString("dev_support_capture_batter_sd_v2"
                                                + getDevId(), "");
                            }
                            if (!hasDevAutoScaleByAppSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("support_scale_by_app"
                                                + getDevId(), false);
                            }
                            if (!hasDevThreeScreenSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("support_three_screen"
                                                + getDevId(), false);
                            }
                            if (!hasDevDeleteSoundSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("delete_sound"
                                                + getDevId(), false);
                            }
                            if (!hasDevGlobalCaptureBetterSet) {
                                PreferenceHelper.getInstance(MonitorActivity.this)
                                        .putBoolean("global_Capture_Better"
                                                + getDevId(), false);
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Checks the radio button that matches the current split mode. Modes outside -2..2 leave every
     * button unchanged.
     */
    public final void setSplitRadioState() {
        int mode = getSplitMode();
        if (mode == -2) {
            radioMinusTwo.setChecked(true);
        } else if (mode == -1) {
            radioDual.setChecked(true);
        } else if (mode == 0) {
            radioButton.setChecked(true);
        } else if (mode == 1) {
            radioOne.setChecked(true);
        } else if (mode == 2) {
            radioButton2.setChecked(true);
        }
    }

    /**
     * Toggles audio for the selected window. Returns true only when a toggle actually happened.
     */
    public final boolean handleSoundSwitch() {
        // An empty entry means no device is bound to the selected window, so there is nothing to
        // switch.
        if (com.lib.sdk.bean.StringUtils.isStringNULL(mSelDevice[multiWinLayout.getSelectedId()])) {
            return false;
        }
        // Any play state other than 0 is treated as "not playing", and the user is asked to start
        // video first.
        if (mChannelWindow[multiWinLayout.getSelectedId()].getPlayState() != 0) {
            Toast.makeText(this, FunSDK.TS("TR_Need_Video_Play_Can_Operation"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        // With two-way talk enabled, sound is flipped through setSoundEnabled and
        // last_time_change_voice is not recorded.
        if (isTwoWayTalkEnabled()) {
            if (mChannelWindow[multiWinLayout.getSelectedId()].isSoundOpen()) {
                mChannelWindow[multiWinLayout.getSelectedId()]
                        .setSoundEnabled(false);
            } else {
                mChannelWindow[multiWinLayout.getSelectedId()]
                        .setSoundEnabled(true);
            }
        } else {
            // Reported as unsupported with a centred toast, and nothing is changed.
            if (mChannelWindow[multiWinLayout.getSelectedId()].isSoundSwitchUnsupported()) {
                Toast changeBuyToast = Toast.makeText(getApplication(),
                        FunSDK.TS("Not_Support_Operate"), Toast.LENGTH_SHORT);
                changeBuyToast.setMargin(0, (float) 0.15);
                changeBuyToast.setGravity(Gravity.CENTER, 0, 0);
                changeBuyToast.show();
                return false;
            } else {
                if (mChannelWindow[multiWinLayout.getSelectedId()].isSoundOpen()) {
                    mChannelWindow[multiWinLayout.getSelectedId()].closeSound();
                    mChannelWindow[multiWinLayout.getSelectedId()].resetSound();
                    // Remembers the last choice as 0 for muted or 100 for audible. Only this
                    // branch keeps that preference up to date.
                    PreferenceHelper.getInstance(this).putInt("last_time_change_voice", 0);
                } else {
                    mChannelWindow[multiWinLayout.getSelectedId()].openSound();
                    PreferenceHelper.getInstance(this).putInt("last_time_change_voice", 100);
                }
            }
        }

        return true;
    }

    /**
     * In playback mode the playback controller is returned whatever window is selected. Otherwise
     * the player of the selected window is returned.
     */
    public BasePlayer getCurrentPlayer() {
        if (isPlayBackMode) {
            return mChannelController2;
        }
        return mChannelWindow[multiWinLayout.getSelectedId()];
    }
}
