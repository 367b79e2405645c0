/*
 * Shows a timed progress bar while the device runs a gun-ball linkage initialisation command, and
 * at the same time rewrites the device's mirror and flip setting through CameraConfigManager. The
 * main-thread handler advances the bar, but it never passes 99 by itself. A 5131 result for
 * "OPGunBallPtzLocateInit" sets initDone. On success it fills the bar to 100 and opens
 * CameraLinkActivity after 500 ms. Back presses and the title-bar back button do nothing until
 * initDone is set, whether the init succeeded or failed.
 */
package com.sydevia.devset.cameralink;

import app.dorlario.CameraConfigManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import errors.ErrorReporter;

import org.json.JSONArray;
import org.json.JSONObject;

public class CameraLinkInitActivity extends BaseActivity
{

    public TextView progressText;

    public SeekBar progressBar;
    /**
     * Percentage shown by the bar, advanced only by handler message 1 and capped at 99, so only a
     * successful init result shows 100.
     */
    public int progress;
    // 初始化完成
    public boolean initDone;

    /**
     * Bound to the main looper so the progress widgets are touched only on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // 进度动画
            if (msg.what == 1)
            {
                // Each tick adds 1; below 80 the next tick comes after 100 ms, from 80 to 98 after
                // 1000 ms, and at 99 no tick is scheduled. From 0 that is about 8 s to reach 80,
                // then 19 s more to stall at 99.
                progress++;
                if (progress >= 100)
                {
                    progress = 99;
                }
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                if (progress < 80)
                {
                    handler.sendEmptyMessageDelayed(1, 100);
                } else if (progress < 99)
                {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * Used by the title-bar back button, so leaving is blocked while the init command is still
     * pending.
     */
    private void finishIfInitDone()
    {
        if (initDone)
        {
            finish();
        }
    }

    // 初始化镜像配置
    public final void initMirrorSettings()
    {
        CameraConfigManager configManager = CameraConfigManager.getInstance();
        configManager.setResultListener(new CameraConfigManager.ResultListener()
        {
            @Override
            public void onStateChanged(boolean enabled)
            {

            }

            @Override
            public void onSetResult(String cmd, UartPTZControlCmd result, int seq)
            {
                // Reacts only to results keyed by this device id plus "_0", matching the channel 0
                // request made below.
                if (StringUtils.contrast(cmd, getDevId() + "_0"))
                {
                    // A non-negative seq, or either of the two listed negative codes, lets the
                    // mirror update go ahead; any other negative seq drops it.
                    boolean canFlip = seq >= 0 || seq == -11406 || seq == -400009;
                    if (!canFlip)
                    {
                        return;
                    }

                    // With no existing command, a new one carries only the stored mirror flag.
                    // With one, flip is forced off and mirror set, and nothing is sent when
                    // isModifyCfg() is already true.
                    if (result == null)
                    {
                        UartPTZControlCmd mirrorCmd = new UartPTZControlCmd();
                        boolean isMirror = configManager.isMirrorEnabled(getDevId());
                        // 设置镜像开关
                        mirrorCmd.setMirrorOperation(isMirror);
                        configManager.sendCommand(getDevId(), 0, mirrorCmd);
                    } else
                    {
                        if (!result.isModifyCfg())
                        {
                            boolean isMirror = configManager.isMirrorEnabled(getDevId());
                            // 关闭flip设置
                            result.setFlipOperation(false);
                            // 设置镜像开关
                            result.setMirrorOperation(isMirror);
                            configManager.sendCommand(getDevId(), 0, result);
                        }
                    }

                }
            }
        });
        // The listener is installed before requestConfig is issued, so the result cannot arrive
        // without a handler.
        configManager.setCacheEnabled(false);
        configManager.requestConfig(getDevId(), 0, false, true);
    }

    @Override
    public void onInit(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_camera_link_init);
        XTitleBar titleBar = findViewById(R.id.init_camera_title);
        titleBar.setLeftClick(this::finishIfInitDone);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.seekbar_init);
        // Starts the progress animation before the slow init command is sent.
        handler.sendEmptyMessage(1);
        initMirrorSettings();

        JSONObject json = new JSONObject();
        try
        {
            json.put("Name", "OPGunBallPtzLocateInit");
            JSONArray jsonArray = new JSONArray();
            JSONObject initObj = new JSONObject();
            jsonArray.put(initObj);
            json.put("OPGunBallPtzLocateInit", jsonArray);
            // 枪球联动初始化
            FunSDK.DevCmdGeneral(getSdkHandle(), getDevId(), 3032, "OPGunBallPtzLocateInit", 0, 60000, json.toString().getBytes(), -1, 0);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckChanged(int index)
    {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        // 枪球联动初始化回调
        if (msg.what == 5131 && "OPGunBallPtzLocateInit".equals(msgContent.str))
        {
            // Set on failure too, so the user can leave; after a failure the ticks keep running
            // and the bar still climbs toward 99.
            initDone = true;
            if (msg.arg1 < 0)
            {
                // 初始化失败
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            } else
            {
                // 初始化成功
                progressBar.setProgress(100);
                progressText.setText("100%");
                // Clears pending ticks; otherwise the next tick would overwrite 100% with
                // progress+1.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Finishing after starting CameraLinkActivity keeps this init screen off
                        // the back stack.
                        startActivity(new Intent(CameraLinkInitActivity.this, CameraLinkActivity.class));
                        finish();
                        overridePendingTransition(R.anim.quick_right_in, R.anim.quick_left_out);
                    }
                }, 500);
            }
        }
        return 0;
    }

    @Override
    public void onBackPressed()
    {
        // Swallows back presses until the init result has arrived.
        if (!initDone)
        {
            return;
        }
        super.onBackPressed();
    }
}
