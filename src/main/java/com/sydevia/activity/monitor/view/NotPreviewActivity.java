/*
 * Shows a device page for when live preview may be blocked by scheduled sleep or one-key video
 * masking, with buttons for settings, live video, playback, album and lifting the block. Startup
 * reads device ids and types from the Intent, creates a ConfigManager and requests SystemFunction.
 * onConfigResult then picks sleep or masking as relieveMode and requests that config. Each later
 * config result repaints the background, the relieve button and videoButton's value, and that
 * value decides whether the live-video button opens MonitorActivity.
 */
package com.sydevia.activity.monitor.view;

import app.dorlario.ConfigManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.OPOneKeyMaskVideoBean;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.TimingSleepBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.activity.DeviceMediaActivity;
import com.sydevia.devset.DevSettingActivity;

import java.util.Map;

import listener.CameraParamExListener;
import cloud.CloudDataCallback;
import cloud.CloudManager;

public class NotPreviewActivity extends BaseActivity implements ButtonCheck.ButtonCheckListener, CameraParamExListener {

    //图片 回放 设置
    public ButtonCheck picButton, playbackButton, setButton;
    //视频
    public ButtonCheck videoButton;
    public XTitleBar titleBar;
    //解除按钮（休眠或防窥）
    public ButtonCheck relieveButton;
    //父容器
    public RelativeLayout rootLayout;
    public String devId;
    public ConfigManager configManager;
    /**
     * Posts the delayed sleep-config retries on the main thread; onDestroy clears it so a retry
     * cannot run after the ConfigManager is released.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    //0休眠 1防窥
    public int relieveMode = 0;
    public int[] devTypes;

    public int channelCount;
    public String[] devIds;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_not_preview);
        initViews();
        initFromIntent();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this screen requests SystemFunction again, so the sleep or masking mode and
        // the button states are worked out again after changes made elsewhere.
        if(configManager!=null){
            //更新设备的休眠、防窥概览状态
            configManager.refreshConfig("SystemFunction", -1, SystemFunctionBean.class, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the loading dialog that a pending sleep-config retry may have left showing.
        getLoadingDialog().dismiss();
    }

    public final void requestDeviceInfo(){

        CloudManager.getInstance().requestDeviceInfo(this, devId, false, new CloudDataCallback<Map<String, Object>>(){

            @Override
            public void onResult(Map<String, Object> map) {
                // Resetting first means a null map leaves channelCount at 0 instead of a value
                // from an earlier request.
                channelCount = 0;
                if(map==null){
                    return;
                }

                channelCount = CloudManager.getInstance().getChannelCount(map);
            }
        }, "xmc.service");
    }

    public final void initFromIntent() {

        Intent intent = getIntent();
        if(intent==null){
            finish();
        }else{
            devId = intent.getStringExtra("devId");
            devIds = intent.getStringArrayExtra("devIds");
            devTypes = intent.getIntArrayExtra("devTypes");


            // The class name given here is the same key that onDestroy passes to release.
            configManager = ConfigManager.create(this, getClass().getName(), devId, this);
            //请求设备是否支持休眠
            configManager.requestConfig("SystemFunction", -1, SystemFunctionBean.class, false);

            requestDeviceInfo();
        }
    }

    public final void initViews() {
        picButton = (ButtonCheck) findViewById(R.id.not_preview_pic);
        playbackButton = (ButtonCheck) findViewById(R.id.not_preview_playback);
        setButton = (ButtonCheck) findViewById(R.id.not_preview_set);
        videoButton = (ButtonCheck) findViewById(R.id.not_preview_video);
        titleBar = (XTitleBar) findViewById(R.id.not_preview_title);
        relieveButton = (ButtonCheck) findViewById(R.id.relieve_btn);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_not_preview);

        //设置标题栏回退按钮点击事件
        titleBar.setLeftClick(() -> returnToMain());

        //设置按钮监听器
        relieveButton.setOnButtonClick(this);
        picButton.setOnButtonClick(this);
        playbackButton.setOnButtonClick(this);
        setButton.setOnButtonClick(this);
        videoButton.setOnButtonClick(this);
    }

    /**
     * Both the title-bar back arrow and the system back key call this, so leaving the screen goes
     * to MainActivity.
     */
    private void returnToMain() {
        launchActivity(MainActivity.class);
        finish();
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean checked) {
        switch (button.getId()) {

            //设置
            case R.id.not_preview_set:
                Intent intent = new Intent(this, DevSettingActivity.class);
                startActivity(intent);
                break;

            //直播
            case R.id.not_preview_video:
                // videoButton holds 1 while the device is sleeping or masked, so live video opens
                // only when the value is 0.
                if (videoButton.getBtnValue() == 0) {
                    Intent preview = new Intent(NotPreviewActivity.this, MonitorActivity.class);
                    preview.putExtra("fromActivity", getClass().getSimpleName());
                    preview.putExtra("devIds", devIds);
                    preview.putExtra("devTypes", devTypes);
                    startActivity(preview);
                }
                break;

            //设备播放本地录像
            case R.id.not_preview_playback:
                if (DataCenter.getInstance().hasLocalStoragePermission(devId)) {
                    // Playback uses the first entry of devTypes and closes this screen after
                    // launching, unlike the album branch, which keeps it open.
                    MonitorActivity.launchPlaybackWithFlags(this, null, devId, 0, false, devTypes[0], false, true);
                    finish();//关闭当前界面
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();

                }
                break;

            //设备相册
            case R.id.not_preview_pic:
                //查看本地是否有该设备的录像权限
                if (DataCenter.getInstance().hasLocalStoragePermission(devId)) {
                    intent = new Intent(this, DeviceMediaActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, FunSDK.TS("TR_No_Local_Storage_Permission_tip"), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.relieve_btn:

                if (relieveMode == 1) {
                    //防窥解除
                    OPOneKeyMaskVideoBean maskVideo = (OPOneKeyMaskVideoBean) configManager.getConfig("General.OneKeyMaskVideo");

                    if (maskVideo != null) {
                        // Flipping enable and then sending the config lets one button turn masking
                        // on or off.
                        maskVideo.setEnable(!maskVideo.isEnable());
                        configManager.setConfig("General.OneKeyMaskVideo", 0, true);
                    }

                } else if (relieveMode == 0) {

                    TimingSleepBean timingSleep = (TimingSleepBean) configManager.getConfig("General.TimingSleep");

                    // Manual wake-up is set to the current sleep flag: a sleeping device gets true
                    // and an awake one gets false, so the same button either wakes the device or
                    // lets it sleep.
                    if (timingSleep != null) {
                        //本地设置【解除休眠、休眠】
                        timingSleep.setManualWakeUp(timingSleep.isInSleeping());
                        //设置通用配置
                        configManager.setConfig("General.TimingSleep", 0, false);
                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        returnToMain();
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Pending retries are dropped before release, so requestTimingSleep cannot run on a
        // released manager.
        retryHandler.removeCallbacksAndMessages(null);
        configManager.release(getClass().getName());
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }

    @Override
    public void onConfigUpdate(String jsonName, int nType) {

    }

    @Override
    public void onConfigResult(String jsonName, int result) {

        if (StringUtils.contrast(jsonName, "SystemFunction")) {


            SystemFunctionBean systemFunction = (SystemFunctionBean) configManager.getConfig(jsonName);

            // Sleep support is tested first, so a device that reports both features uses
            // relieveMode 0. A device that reports neither closes the screen.
            if (systemFunction != null) {


                //优先检测设备是否支持休眠功能
                if (systemFunction.OtherFunction.SupportTimingSleep) {

                    relieveMode = 0;
                    /* 获取设备的休眠状态 */
                    configManager.requestConfig("General.TimingSleep", 0, TimingSleepBean.class, true);

                } else if (systemFunction.OtherFunction.SupportOneKeyMaskVideo) {
                    relieveMode = 1;
                    configManager.requestConfig("General.OneKeyMaskVideo", 0, OPOneKeyMaskVideoBean.class, true);
                } else {
                    finish();
                }
            }

        } else if (StringUtils.contrast(jsonName, "General.TimingSleep")) {

            // A result of 1 shows the loading dialog and asks again after 300 ms, and this repeats
            // for as long as the reply stays 1. A result of 0 hides the dialog and paints the
            // state.
            if (result == 1) {

                getLoadingDialog().show();
                retryHandler.postDelayed(()->{
                    //重新获取
                    requestTimingSleep();
                }, 300);

            } else if (result == 0) {

                getLoadingDialog().dismiss();
                TimingSleepBean timingSleep = (TimingSleepBean) configManager.getConfig(jsonName);
                if (timingSleep != null) {

                    if (timingSleep.isInSleeping()) {
                        // Sleeping paints the dim background and sets videoButton to 1, which
                        // blocks the live-video branch in onButtonClick; awake restores the theme
                        // background and sets it to 0.
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.menu_text_color));
                        relieveButton.setBackgroundResource(R.drawable.not_preview_sleep);
                        relieveButton.setBottomText(FunSDK.TS("Sleep_Not_Preview_Click_Relieve"));
                        videoButton.setBtnValue(1);
                    } else {
                        rootLayout.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
                        relieveButton.setBackgroundResource(R.drawable.not_preview_unsleep);
                        relieveButton.setBottomText(FunSDK.TS("Wake_Can_Preview"));
                        videoButton.setBtnValue(0);
                    }
                }
            }


        } else if (StringUtils.contrast(jsonName, "General.OneKeyMaskVideo")) {

            OPOneKeyMaskVideoBean maskVideo = (OPOneKeyMaskVideoBean) configManager.getConfig(jsonName);
            if (maskVideo != null) {
                // Masking follows the sleep branch: when enabled, videoButton is set to 1 and live
                // video is blocked; when disabled, it is set to 0.
                if (maskVideo.isEnable()) {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.menu_text_color));
                    relieveButton.setBackgroundResource(R.drawable.not_preview_invisible);
                    relieveButton.setBottomText(FunSDK.TS("Mask_Video_Not_Preview_Click_Relieve"));
                    videoButton.setBtnValue(1);
                } else {
                    rootLayout.setBackgroundColor(getResources().getColor(R.color.deep_theme_color));
                    relieveButton.setBackgroundResource(R.drawable.not_preview_visible);
                    relieveButton.setBottomText(FunSDK.TS("Mask_Video_Can_Preview"));
                    videoButton.setBtnValue(0);
                }
            }

        }
    }

    private void requestTimingSleep() {
        configManager.requestConfig("General.TimingSleep", 0, TimingSleepBean.class, true);
    }

    @Override
    public void onViewClick(int index) {

    }

}
