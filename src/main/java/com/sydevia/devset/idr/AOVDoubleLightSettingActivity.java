/*
 * Reads and edits a camera's light settings through FunSDK calls whose replies all come back
 * asynchronously in OnFunSDKResult. Opening the screen first asks which day/light modes the device
 * supports and shows only the matching mode rows. Only after that reply does it read
 * Camera.WhiteLight. initView separately fetches the indicator and micro fill light configs, and
 * only when the device reports those abilities. Each reply fills one of the shared fields
 * whiteLight, fbExtraStateCtrlBean or cameraParamEx. Taps in onClick edit those fields and call
 * the matching save method, so nothing can be saved until its config has loaded.
 */
package com.sydevia.devset.idr;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.FbExtraStateCtrlBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.data.WhiteLight;

import errors.ErrorReporter;
import util.PreferenceHelper;
import app.common.ToastUtils;
import codec.DataDecoder;

import java.util.ArrayList;

public class AOVDoubleLightSettingActivity extends BaseActivity {
    /**
     * The three mode rows act as one single choice: the selected row gets right image 1 and the
     * other two get 0. The indicator and micro rows are independent switches.
     */
    public ListSelectItem nightVisionItem, fullColorItem, doubleLightItem, indicatorLightItem, microLightItem;
    /**
     * Stays null until a Camera.WhiteLight read parses, so taps on the mode rows are ignored until
     * then.
     */
    public WhiteLight whiteLight;
    public FbExtraStateCtrlBean fbExtraStateCtrlBean;
    public CameraParamExBean cameraParamEx;
    /**
     * Filled from each CameraDayLightModes reply and never cleared, so a repeated reply appends
     * duplicate values; the visibility flags below are unaffected by duplicates.
     */
    public ArrayList<Integer> dayLightModes = new ArrayList<>();

    @Override
    public void onCreateActivity(Bundle savedInstanceState) {
        // The layout must be set before initView looks up the rows.
        setContentView(R.layout.activity_aov_double_light_setting);
        initView();
        // Only the mode request starts here; the WhiteLight read is chained from its 5131 reply,
        // so the two requests run in order.
        requestDayLightModes();
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.lsi_night_vision:
                if (whiteLight != null) {
                    fullColorItem.setRightImage(0);
                    nightVisionItem.setRightImage(1);
                    doubleLightItem.setRightImage(0);
                    // Night vision is written as "Close", while the read path also accepts "Off"
                    // as night vision.
                    whiteLight.setWorkMode("Close");
                    saveWhiteLight();
                }
                break;
            case R.id.lsi_full_color:
                if (whiteLight != null) {
                    fullColorItem.setRightImage(1);
                    nightVisionItem.setRightImage(0);
                    doubleLightItem.setRightImage(0);
                    whiteLight.setWorkMode("Auto");
                    saveWhiteLight();
                }
                break;
            case R.id.lsi_double_light:
                if (whiteLight != null) {
                    fullColorItem.setRightImage(0);
                    nightVisionItem.setRightImage(0);
                    doubleLightItem.setRightImage(1);
                    whiteLight.setWorkMode("Intelligent");
                    saveWhiteLight();
                }
                break;
            case R.id.lis_indicator_light:
                if (fbExtraStateCtrlBean != null) {
                    // Flips the switch: 1 becomes 0 and any other value becomes 1, so a state of 0
                    // or 2 both become 1. The new state is then copied into the bean before
                    // saving.
                    indicatorLightItem.setSwitchState(indicatorLightItem.getSwitchState() == 1 ? 0 : 1);
                    fbExtraStateCtrlBean.setIson(indicatorLightItem.getSwitchState());
                    saveFbExtraStateCtrl();
                }
                break;
            case R.id.lis_Micro_light:
                // MicroFillLight is an object field; null means the device's Camera.ParamEx reply
                // carried no such field, and the tap is ignored.
                if (cameraParamEx != null && cameraParamEx.MicroFillLight != null) {
                    microLightItem.setSwitchState(microLightItem.getSwitchState() == 1 ? 0 : 1);
                    cameraParamEx.MicroFillLight = microLightItem.getSwitchState();
                    saveCameraParamEx();
                }
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            case 5131: {
                // 5131 is the reply to the DevCmdGeneral call in requestDayLightModes. The loading
                // dialog is dismissed here only on error; on success it stays up until the
                // WhiteLight reply closes it.
                if (msg.arg1 < 0) {
                    getLoadingDialog().dismiss();
                    ErrorReporter.getInstance().showErrorMessage(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    //有些功能返回数据在pbuf中
                    if (StringUtils.contrast("CameraDayLightModes", msgContent.str)) {
                        // With no payload the list is left as it is, so on a first load all three
                        // mode rows end up hidden.
                        if (msgContent.pData != null) {
                            // The payload is expected to be a JSON object holding a
                            // CameraDayLightModes array whose entries each carry an integer
                            // "value".
                            JSONObject jsonObject = (JSONObject) JSON.parse(DataDecoder.bytesToString(msgContent.pData));
                            JSONArray jsonArray  = jsonObject.getJSONArray("CameraDayLightModes");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                Integer value = object.getInteger("value");
                                dayLightModes.add(value);
                            }
                        }
                    }
                    boolean havaNightVision = false;
                    boolean havaFullColor = false;
                    boolean havaDoubleColor = false;
                    // For example, values [3, 5] set havaDoubleColor and havaNightVision, so the
                    // full colour row is hidden. Values other than 3, 4 or 5 are ignored.
                    for (int i = 0; i < dayLightModes.size(); i++) {
                        if (dayLightModes.get(i) == 5) {//支持夜视
                            havaNightVision = true;
                        } else if (dayLightModes.get(i) == 4) {//支持全彩
                            havaFullColor = true;
                        }else if(dayLightModes.get(i) == 3){//双灯
                            havaDoubleColor = true;
                        }
                    }
                    nightVisionItem.setVisibility(havaNightVision ? View.VISIBLE : View.GONE);
                    fullColorItem.setVisibility(havaFullColor ? View.VISIBLE : View.GONE);
                    doubleLightItem.setVisibility(havaDoubleColor ? View.VISIBLE : View.GONE);
                    // The WhiteLight read is sent after every successful mode reply, including one
                    // without a payload.
                    requestWhiteLight();
                }
            }
            break;
            // 5128 is the reply to DevGetConfigByJson. The three configs share this message and
            // are told apart by the name in msgContent.str.
            case 5128: {
                if ("Camera.WhiteLight".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorReporter.getInstance().showErrorMessage(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<WhiteLight> handleConfigData = new HandleConfigData<>();
                        // If parsing fails, whiteLight keeps its previous value and the rows are
                        // left unchanged.
                        if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), WhiteLight.class)) {
                            whiteLight = handleConfigData.getObj();
                            if (whiteLight != null) {
                                // Maps "Auto" to full colour, "Close" or "Off" to night vision and
                                // "Intelligent" to double light; any other mode leaves the row
                                // images unchanged.
                                if ("Auto".equals(whiteLight.getWorkMode())) {
                                    fullColorItem.setRightImage(1);
                                    nightVisionItem.setRightImage(0);
                                    doubleLightItem.setRightImage(0);
                                } else if ("Close".equals(whiteLight.getWorkMode())
                                        || "Off".equals(whiteLight.getWorkMode())) {
                                    fullColorItem.setRightImage(0);
                                    nightVisionItem.setRightImage(1);
                                    doubleLightItem.setRightImage(0);
                                }else if("Intelligent".equals(whiteLight.getWorkMode())){
                                    fullColorItem.setRightImage(0);
                                    nightVisionItem.setRightImage(0);
                                    doubleLightItem.setRightImage(1);
                                }
                            }
                        }
                    }

                } else if ("FbExtraStateCtrl".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorReporter.getInstance().showErrorMessage(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<FbExtraStateCtrlBean> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), FbExtraStateCtrlBean.class)) {
                            // instanceof also rejects a null result, so the inner null check
                            // cannot fail.
                            if (handleConfigData.getObj() instanceof FbExtraStateCtrlBean) {
                                fbExtraStateCtrlBean = handleConfigData.getObj();
                                if (fbExtraStateCtrlBean != null) {
                                    indicatorLightItem.setSwitchState(fbExtraStateCtrlBean.getIson());
                                }
                            }
                        }
                    }
                } else if ("Camera.ParamEx".equals(msgContent.str)) {
                    getLoadingDialog().dismiss();
                    if (msg.arg1 < 0) {
                        ErrorReporter.getInstance().showErrorMessage(msg.what, msg.arg1, msgContent.str, true);
                    } else {
                        HandleConfigData<CameraParamExBean> handleConfigData = new HandleConfigData<>();
                        if (handleConfigData.getDataObj(DataDecoder.bytesToString(msgContent.pData), CameraParamExBean.class)) {
                            cameraParamEx = handleConfigData.getObj();
                            if (cameraParamEx != null) {
                                if (cameraParamEx.MicroFillLight != null) {
                                    microLightItem.setSwitchState(cameraParamEx.MicroFillLight);
                                }
                            }
                        }
                    }
                }
            }
            break;
            // 5129 is the reply to whichever of the three saves was sent. On failure only the
            // error is shown; the row and field changed in onClick keep their new values.
            case 5129:
                getLoadingDialog().dismiss();
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().showErrorMessage(msg.what, msg.arg1, msgContent.str, true);
                } else {
                    ToastUtils.showToast(AOVDoubleLightSettingActivity.this, FunSDK.TS("Save_Success"), true);
                }
                break;
        }
        return 0;
    }

    public final void requestDayLightModes() {
        getLoadingDialog().show();
        // The reply arrives as message 5131, with "CameraDayLightModes" in msgContent.str and the
        // data in pData.
        FunSDK.DevCmdGeneral(getHandle(), getDevId(), 1360,
                "CameraDayLightModes", -1,
                8000, null, -1, 0);
    }

    public final void requestWhiteLight() {
        getLoadingDialog().show();
        // The reply arrives as message 5128 with "Camera.WhiteLight" in msgContent.str.
        FunSDK.DevGetConfigByJson(getHandle(), getDevId(), "Camera.WhiteLight",
                1024, -1, 8000, 0);
    }


    public final void initView() {
        XTitleBar title = findViewById(R.id.xb_aov_double_light);
        // The title bar's left button closes the screen.
        title.setLeftClick(this::finish);
        nightVisionItem = findViewById(R.id.lsi_night_vision);
        fullColorItem = findViewById(R.id.lsi_full_color);
        doubleLightItem = findViewById(R.id.lsi_double_light);
        indicatorLightItem = findViewById(R.id.lis_indicator_light);
        microLightItem = findViewById(R.id.lis_Micro_light);
        // All five rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        nightVisionItem.setOnClickListener(this);
        fullColorItem.setOnClickListener(this);
        doubleLightItem.setOnClickListener(this);
        indicatorLightItem.setOnClickListener(this);
        microLightItem.setOnClickListener(this);
        // The same ability check gates both the fetch and the row's visibility. Without the
        // ability, fbExtraStateCtrlBean stays null, so the hidden row could not save anyway.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportStatusLed") > 0) {
            FunSDK.DevGetConfigByJson(getHandle(), getDevId(), "FbExtraStateCtrl", 1024, -1, 8000, 0);
            indicatorLightItem.setVisibility(View.VISIBLE);
        } else {
            indicatorLightItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/MicroFillLight") > 0) {
            // Camera.ParamEx is read and saved on getChannelId(), and saved under
            // getConfigName(). WhiteLight and FbExtraStateCtrl use -1 for both read and save.
            FunSDK.DevGetConfigByJson(getHandle(), getDevId(), "Camera.ParamEx", 1024, getChannelId(), 8000, 0);
            microLightItem.setVisibility(View.VISIBLE);
        } else {
            microLightItem.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the edited cameraParamEx back on the same channel it was read from. The reply comes
     * back as 5129.
     */
    public final void saveCameraParamEx() {
        getLoadingDialog().show(FunSDK.TS("Saving"));
        // The loading dialog is shown before this check, so with a null bean no request is sent
        // and no 5129 reply arrives to dismiss it.
        if (cameraParamEx != null) {
            FunSDK.DevSetConfigByJson(getHandle(), getDevId(), "Camera.ParamEx",
                    HandleConfigData.getSendData(getConfigName("Camera.ParamEx"), "", cameraParamEx),
                    getChannelId(), 8000, 0);
        }
    }

    /**
     * Writes whiteLight back to the device. It is only called from onClick after whiteLight has
     * been checked for null.
     */
    public final void saveWhiteLight() {
        getLoadingDialog().show(FunSDK.TS("Saving"));
        // Stores a per-device flag by appending the device id to the key. It is written before the
        // save reply arrives, so it is set even when the save then fails.
        PreferenceHelper.getInstance(this).putBoolean("has_change_white_light_config"+getDevId(),true);
        FunSDK.DevSetConfigByJson(getHandle(), getDevId(), "Camera.WhiteLight",
                HandleConfigData.getSendData("Camera.WhiteLight", "0x01", whiteLight), -1, 8000, 0);
    }

    /**
     * Writes the toggled indicator state back to the device.
     */
    public final void saveFbExtraStateCtrl() {
        // Unlike saveCameraParamEx, the dialog is shown only when a request will actually be sent.
        if (fbExtraStateCtrlBean != null) {
            getLoadingDialog().show(FunSDK.TS("Saving"));
            FunSDK.DevSetConfigByJson(getHandle(), getDevId(), "FbExtraStateCtrl",
                    HandleConfigData.getSendData("FbExtraStateCtrl", "0x01", fbExtraStateCtrlBean),
                    -1, 8000, 0);
        }
    }
}
