/*
 * Runs the device Wi-Fi configuration through FunSDK with the serial, SSID and password from the
 * intent, while showing a 120-second countdown and a radar animation. A Timer thread posts the
 * remaining seconds to a main-thread Handler, which also takes two negative control codes: -1
 * closes this screen and -2 goes to MainActivity. If the count reaches 0, the configuration is
 * stopped, a failure tip plays and the screen closes 2.5 seconds later. A FunSDK result with code
 * 5127 whose value is neither negative nor 1 stores the decoded network config in DataCenter and
 * sends -2 after one second. onDestroy stops both the timer and the configuration.
 */
package com.sydevia.devset.wificonnection;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import codec.DataDecoder;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.widget.RadarSearchLayout;

import errors.ErrorReporter;

import java.util.Timer;
import java.util.TimerTask;

import progress.ProgressDialogHelper;

public class WifiConfigResultActivity extends BaseActivity {

    public XTitleBar titleBar;
    public TextView secondText;

    public AnimatorSet animatorSet;

    public RadarSearchLayout radarLayout;
    public TextView radarLayout2;
    public SDK_CONFIG_NET_COMMON_V2 netConfig;

    public Timer timer;
    /**
     * Seconds left; it is decremented on the timer thread and read on the main thread, and its
     * start value matches the 120 * 1000 ms timeout passed to DevStartWifiConfig.
     */
    public int countdown = 120;
    public String sn;
    public String wifiSsid;
    public String wifiPwd;
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            // Negative codes are control messages, so only non-negative ones update the seconds
            // label.
            if (msg.what >= 0) {
                secondText.setText(msg.what + "'");
            }
            switch (msg.what) {
                // Timeout: the timer is cancelled here so no more ticks arrive, and the -1 message
                // is delayed 2500 ms so the failure tip and progress dialog show before the screen
                // closes.
                case 0:
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    FunSDK.DevStopWifiConfig();
                    if (isVietnamese()) {
                        playVoiceTip(R.raw.connected_failed_vita, FunSDK.TS("connected_failed"), "");
                    } else if (isJapanese()) {
                        playVoiceTip(R.raw.connected_failed_ja, FunSDK.TS("connected_failed"), "");
                    } else {
                        playVoiceTip(R.raw.connected_failed, FunSDK.TS("connected_failed"), "");
                    }
                    radarLayout.setSearching(false);
                    handler.sendEmptyMessageDelayed(-1, 2500L);
                    ProgressDialogHelper.show();
                    break;
                case -1:
                    ProgressDialogHelper.dismiss();
                    WifiConfigResultActivity.this.finish();
                    break;
                // Success path from OnFunSDKResult: opens MainActivity, then asks the application
                // to go back to it by its simple class name.
                case -2:
                    ProgressDialogHelper.dismiss();
                    openActivity(MainActivity.class);
                    MyApplication.getInstance().backToActivity(MainActivity.class.getSimpleName());
                    break;
            }
        }
    };

    /**
     * The extra keys here must match the ones read in startConnect.
     */
    public static void start(Activity activity, String sn, String ssid, String pwd) {
        Intent intent = new Intent(activity, WifiConfigResultActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("wifiSsid", ssid);
        intent.putExtra("wifiPwd", pwd);
        activity.startActivity(intent);
    }

    public final void initAnimator() {
        this.animatorSet = new AnimatorSet();
        this.animatorSet.setDuration(400);
        this.animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public final void startConnect() {
        radarLayout.setSearching(true);
        // Extras are read here rather than in onCreated, so this method must run before any SDK
        // result is handled.
        sn = getIntent().getStringExtra("sn");
        wifiSsid = getIntent().getStringExtra("wifiSsid");
        wifiPwd = getIntent().getStringExtra("wifiPwd");
        FunSDK.DevStartWifiConfig(getUserId(), sn, wifiSsid, wifiPwd, 120 * 1000);
        if (isVietnamese()) {
            playVoiceTip(R.raw.connecting_vita, FunSDK.TS("connecting_en"), "");
        } else if (isJapanese()) {
            playVoiceTip(R.raw.connectting_ja, FunSDK.TS("connecting_en"), "");
        } else {
            playVoiceTip(R.raw.connectting, FunSDK.TS("connecting_en"), "");
        }
    }

    public final void initTitleBar() {
        this.titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                WifiConfigResultActivity.this.finish();
            }
        });
    }

    public final void startCountdown() {
        this.timer = new Timer();
        TimerTask timerTask = new TimerTask() {

            public void run() {
                // Post-decrement sends the current value before lowering it: with a zero delay and
                // a one-second period, the first message is 120, then 119, reaching 0 after about
                // 120 seconds.
                handler.sendEmptyMessage(countdown--);
            }
        };
        // 设置计时安排
        this.timer.schedule(timerTask, 0, 1 * 1000);
    }

    public final void initViews() {
        this.titleBar = (XTitleBar) findViewById(R.id.quick_page_title);
        this.titleBar.setViewVisibility(XTitleBar.ViewType.mRightIv, View.GONE);
        this.secondText = (TextView) findViewById(R.id.tvSecond);
        // The label shows the start value before the first tick arrives.
        this.secondText.setText(this.countdown + "'");
        this.radarLayout2 = (TextView) findViewById(R.id.quick_config_result_cancel);
        this.radarLayout2.setOnClickListener(this);
        this.radarLayout = (RadarSearchLayout) findViewById(R.id.rect_loading);
        setViewVisibility(R.id.quickConfigTextView, View.GONE);
        initAnimator();
        // The countdown starts here, before startConnect, so the timer is already running when
        // configuration begins.
        startCountdown();
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_config_result);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // initViews must run before startConnect, because startConnect uses radarLayout.
        initViews();
        initTitleBar();
        startConnect();
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.quick_config_result_cancel) {
            this.finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.what == 5127) {
            int result = msg.arg1;
            // A negative result stops the radar and reports the error, while the countdown keeps
            // running toward its own timeout.
            if (result < 0) {
                // 出现错误
                radarLayout.setSearching(false);
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
                return 0;
            } else {
                // A result of exactly 1 falls through with no action, leaving the countdown and
                // configuration running.
                if (result != 1) {
                    // 连接成功
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    // pData is decoded into a new struct before it is handed to DataCenter.
                    netConfig = new SDK_CONFIG_NET_COMMON_V2();
                    DataDecoder.decode(netConfig, msgContent.pData);
                    DataCenter.getInstance().setNetConfig(netConfig);
                    if (isVietnamese()) {
                        playVoiceTip(R.raw.connected_vita, FunSDK.TS("bullet_connected_en"), "");
                    } else if (isJapanese()) {
                        playVoiceTip(R.raw.connected_ja, FunSDK.TS("bullet_connected_en"), "");
                    } else {
                        playVoiceTip(R.raw.connected, FunSDK.TS("bullet_connected_en"), "");
                    }
                    // Stopping the configuration runs on a separate thread so this callback does
                    // not wait for it.
                    new Thread() {
                        public void run() {
                            FunSDK.DevStopWifiConfig();
                        }
                    }.start();
                    radarLayout.setSearching(false);
                    // The one-second delay lets the success tip start before navigation.
                    handler.sendEmptyMessageDelayed(-2, 1000L);
                }
            }
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        // 关闭计时器
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The configuration is stopped here as well, even when timeout or success has already
        // stopped it, so it does not outlive the screen.
        radarLayout.setSearching(false);
        FunSDK.DevStopWifiConfig();
        super.onDestroy();
    }

}
