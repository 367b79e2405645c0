/*
 * Guides pairing of an IoT sub-device through a gateway device, then renames it and hands off to
 * scene creation. readIntentExtras stores the pairing parameters and starts a ConfigLoader. Once
 * the device reports online, it registers with IotSession and, a second later, sends a StartPair
 * command in one of two encodings. A matching IotSession report shows the success image and a
 * rename dialog. Confirming the dialog requests the gateway list, onGateWayList renames the
 * matching entry, and onModifyResult opens IOTAddSceneActivity and finishes. pairRunning decides
 * whether StopPair is sent on destroy, and pendingGateWayQuery keeps gateway lists from being
 * acted on before the user confirms a name.
 */
package com.sydevia.devset.iot.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.fragment.device.GateWayFragment;

import app.config.ConfigLoader;
import app.config.IotSession;
import codec.DataDecoder;
import imageloader.ImageLoader;
import errors.ErrorReporter;
import loading.LoadingDialogHelper;

import java.util.List;
import java.util.Locale;

public class AddIOTGuideActivity extends BaseActivity implements GateWayFragment.GateWayListener, IotSession.IotSessionListener{
    /**
     * Pairing parameters as raw strings from the intent; a matching pairing report overwrites
     * brand, deviceType, sensor and model with its own values.
     */
    public String connType;
    public String brand;
    public String deviceType;
    public String sensor;
    public String model;
    public ImageView pairingImage;
    public BtnColorBK nextButton;
    public GateWayFragment gateWayFragment;
    /**
     * Id of the paired sub-device, set only by onIotDeviceReport; it is null until a matching
     * report arrives and is passed to IOTAddSceneActivity as IOTDevId.
     */
    public String iotDevId;
    /**
     * True from sending StartPair until an OPRemoteCtrl reply arrives with a sequence other than
     * 100; onDestroy sends StopPair while it is true.
     */
    public boolean pairRunning;
    public IotSession iotSession;
    public String sceneName;
    /**
     * Read from the device ability OtherFunction/SupportIOTOperateWithServer; it selects the
     * numeric encoding of the pair command and the need for a logged-in account.
     */
    public boolean supportsServerOperate;
    /**
     * Set only when the user confirms the rename dialog, so gateway lists delivered before that
     * are ignored.
     */
    public boolean pendingGateWayQuery;

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.activity_add_iot_guide);
        XTitleBar title = (XTitleBar)findViewById(R.id.xb_add_iot_guide_title);
        pairingImage = (ImageView)findViewById(R.id.iv_add_iot_guide);
        nextButton = (BtnColorBK)findViewById(R.id.btn_next);
        
        title.setLeftClick(() -> {
            finish();
        });
        nextButton.setOnClickListener(this);

        showTip(FunSDK.TS("TR_IOT_Pairing_tip"), Locale.getDefault(), "");
        ImageLoader.with(this)
                .load(R.drawable.add_iot_pairing)
                .into(pairingImage);
        readIntentExtras();

    }

    @Override
    public void onViewClick(int nSourceId) {
        if (nSourceId == R.id.btn_next) {
            openAddSceneActivity();
        }
    }

    /**
     * 解析外部信息 connType/brand/deviceType/sensor/model
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The connection type is read from the key conType, not connType.
        connType = intent.getStringExtra("conType");
        brand = intent.getStringExtra("brand");
        deviceType = intent.getStringExtra("type");
        sensor = intent.getStringExtra("sensor");
        model = intent.getStringExtra("model");
        sceneName = intent.getStringExtra("sceneName");
        // ConfigLoader reports progress through showLoading and device status through
        // onDeviceState; start(getDevId(), true) starts the check for the current device, and its
        // results arrive through these callbacks.
        new ConfigLoader(new ConfigLoader.ChannelMonitorListener() {

            @Override
            public Context getContext() {
                return AddIOTGuideActivity.this;
            }

            @Override
            public void showLoading(boolean bLinked) {
                if (bLinked) {
                    LoadingDialogHelper.getInstance(AddIOTGuideActivity.this).show();
                } else {
                    LoadingDialogHelper.getInstance(AddIOTGuideActivity.this).dismiss();
                }
            }

            @Override
            public void onDeviceState(String devSn, boolean online, int eventType) {
                // Offline reports are ignored, so nothing is paired until the device is online;
                // each online report repeats the setup, adding the listener and scheduling another
                // pair command.
                if (online) {
                    supportsServerOperate = FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportIOTOperateWithServer") > 0;
                    iotSession = IotSession.getInstance();
                    iotSession.addListener(AddIOTGuideActivity.this);
                    iotSession.startMonitor(getDevId());
                    gateWayFragment = GateWayFragment.getInstance();
                    // Pairing starts one second later on the main thread, after the IotSession
                    // listener has been registered and monitoring started.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> startPair(),1000);
                }

            }

            private void startPair() {
                // Devices with server-side IoT operation get numeric fields through
                // DataDecoder.parseInt and need a logged-in account, otherwise a toast is shown
                // and the screen closes; other devices get the raw strings.
                if (supportsServerOperate) {
                    if (DataCenter.getInstance().isAccountLogin(AddIOTGuideActivity.this)) {
                        sendStartPair(DataDecoder.parseInt(connType), DataDecoder.parseInt(brand), DataDecoder.parseInt(deviceType), DataDecoder.parseInt(sensor), DataDecoder.parseInt(model));
                    } else {
                        Toast.makeText(AddIOTGuideActivity.this, FunSDK.TS("TR_No_account_not_support_tip"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    sendStartPairStr(connType, brand, deviceType, sensor, model);
                }
            }


        }).start(getDevId(), true);

    }

    /**
     * 跳转到建立情景界面
     */
    public final void openAddSceneActivity() {
        Intent intent = new Intent(AddIOTGuideActivity.this, IOTAddSceneActivity.class);
        intent.putExtra("addIOT",true);
        intent.putExtra("IOTDevId",iotDevId);
        intent.putExtra("sceneName",sceneName);

        // RESULT_OK is set before finish so the caller receives it, and the custom transition is
        // applied right after finish.
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
    }

    /**
     * 开启 IOT 配对
     */
    public final void sendStartPair(int conType, int brand, int deviceType, int sensor, int model) {
        // Sends {OPRemoteCtrl: {Type, Manu, MainType, SubType, Model, ConType, Action: StartPair}}
        // with sequence 100, the value OnFunSDKResult uses to recognise a start-pair reply;
        // pairRunning is set first, so it stays true even if building or sending throws.
        try {
            pairRunning = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", "IOTCtrl.PairRemote");
            jsonObject.put("Manu", brand);
            jsonObject.put("MainType", deviceType);
            jsonObject.put("SubType", sensor);
            jsonObject.put("Model", model);
            jsonObject.put("ConType", conType);
            jsonObject.put("Action", "StartPair");

            JSONObject obj = new JSONObject();
            obj.put("OPRemoteCtrl", jsonObject);
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 8000, obj.toString().getBytes(), 0, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same StartPair payload as sendStartPair, but puts each field as its original
     * string; it is used for devices without server-side operation.
     */
    public final void sendStartPairStr(String conType, String brand, String deviceType, String sensor, String model) {
        try {
            pairRunning = true;
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", "IOTCtrl.PairRemote");
            jsonObject.put("Manu", brand);
            jsonObject.put("MainType", deviceType);
            jsonObject.put("SubType", sensor);
            jsonObject.put("Model", model);
            jsonObject.put("ConType", conType);
            jsonObject.put("Action", "StartPair");

            JSONObject obj = new JSONObject();
            obj.put("OPRemoteCtrl", jsonObject);
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 8000, obj.toString().getBytes(), 0, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消配对
     */
    public final void sendStopPair() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Type", "IOTCtrl.PairRemote");
            jsonObject.put("Action", "StopPair");

            JSONObject obj = new JSONObject();
            obj.put("OPRemoteCtrl", jsonObject);
            // Sent with sequence 0, so its reply clears pairRunning in OnFunSDKResult.
            FunSDK.DevCmdGeneral(getUserId(), getDevId(), 4000, "OPRemoteCtrl", -1, 8000, obj.toString().getBytes(), 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onModifyResult(boolean success) {
        LoadingDialogHelper.getInstance(this).dismiss();
        // Scene creation opens after either result, so a failed rename still moves on.
        if (success) {
            Toast.makeText(this, FunSDK.TS("TR_Modify_S"), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, FunSDK.TS("TR_Modify_F"), Toast.LENGTH_SHORT).show();
        }
        openAddSceneActivity();
    }

    @Override
    public void onOperationResult(boolean success) {
        LoadingDialogHelper.getInstance(this).dismiss();
        if (!success) {
            Toast.makeText(this, FunSDK.TS("TR_Data_Request_Fail"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onGateWayList(List<IOTGateWay> list) {
        // Lists that the rename confirmation did not request are skipped.
        if (!pendingGateWayQuery) return;
        IOTGateWay gateWay = null;
        int iPosition = 0;
        // Finds the first gateway whose devID equals the paired iotDevId and keeps its index for
        // modifyGateWay.
        for (int i = 0; i < list.size(); i++) {
            if (iotDevId.equals(list.get(i).getDevID())) {
                gateWay = list.get(i);
                iPosition = i;
                break;
            }
        }
        // With no match, the loading dialog closes and the flow stops here without opening scene
        // creation.
        if (gateWay == null) {
            LoadingDialogHelper.getInstance(AddIOTGuideActivity.this).dismiss();
            Toast.makeText(AddIOTGuideActivity.this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
            return;
        }
        // The chosen name is written into the entry and saved, and the result arrives in
        // onModifyResult.
        gateWay.setName(sceneName);
        gateWayFragment.modifyGateWay(getDevId(), gateWay, iPosition, this);

    }

    @Override
    public void onIotDeviceReport(String devId, String iotDevId, String brand, String deviceType, String sensor, String model, int connType) {
        // Only reports for this device with connection type 3 are handled.
        if (StringUtils.contrast(devId, getDevId()) && connType == 3) {
            this.iotDevId = iotDevId;
            this.brand = brand;
            this.deviceType = deviceType;
            this.sensor = sensor;
            this.model = model;
            // The part after the last underscore of the id is appended to the name. For example,
            // sceneName Door and id x_07 give Door07, while with no name the id x_07 first becomes
            // the name and then gains 07, giving x_0707.
            String[] iotDevIds = iotDevId.split("_");
            if (StringUtils.isStringNULL(sceneName)) {
                sceneName = this.iotDevId;
            }
            sceneName += iotDevIds[iotDevIds.length - 1];
            nextButton.setVisibility(View.VISIBLE);
            ImageLoader.with(this)
                    .load(R.drawable.add_iot_paire_success)
                    .into(pairingImage);
            String title = FunSDK.TS("TR_Modify_alarm_name");
            CommonDialog.showEditDialogFlagged(this, title, "", sceneName, sceneName, 32, new EditTextDialog.OnConfirmListener() {
                @Override
                public void onConfirm(String text) {
                    // A blank or whitespace-only entry keeps the generated name, and a non-blank
                    // entry is stored untrimmed.
                    if (!StringUtils.isStringNULL(text) && !StringUtils.isStringNULL(text.trim())) sceneName = text;
                    pendingGateWayQuery = true;
                    LoadingDialogHelper.getInstance(AddIOTGuideActivity.this).show();
                    gateWayFragment.requestGateWays(getDevId(), AddIOTGuideActivity.this);
                }
            },false);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        switch (msg.what) {
            // Only message 5131 is handled. A negative arg1 is reported through ErrorReporter;
            // otherwise msgContent.str names the command the reply belongs to.
            case 5131:
                if (msg.arg1 < 0) {
                    ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                } else if (StringUtils.contrast(msgContent.str, "OPRemoteCtrl")) {
                    // Sequence 100 marks the reply to a StartPair command; any other sequence,
                    // such as the 0 used by StopPair, means pairing is no longer running.
                    if (msgContent.seq == 100) {
                        pairRunning = true;
                    } else {
                        pairRunning = false;
                    }
                } else if (StringUtils.contrast(msgContent.str, "IOT.GateWay")) {
                    Toast.makeText(AddIOTGuideActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        if (gateWayFragment != null) gateWayFragment.removeListener(this);
        // Pairing still marked as running is stopped when the screen closes.
        if (pairRunning) sendStopPair();
        if (iotSession != null) iotSession.removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 字体颜色设置
        TextView tv = (TextView)findViewById(R.id.tv_add_iot_guide_tips);
        // Colours the text up to and including the first comma in the theme colour, trying the
        // full-width comma first and then the ASCII one. For example, "Hold button，then wait"
        // gives len 12 and colours "Hold button，"; with no comma, len stays 0 and the span is
        // empty.
        String tips = tv.getText().toString();
        int len = 0;
        if (tips.split("，").length > 1) {
            len = tips.split("，")[0].length() + 1;
        }
        if (len == 0 && tips.split(",").length > 1) {
            len = tips.split(",")[0].length() + 1;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        builder.setSpan(redSpan, 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(builder);
    }

}
