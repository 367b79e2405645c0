package com.sydevia.activity.monitor.view;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import base.BaseActivity2;
import app.devset.light.ErrorCallback;
import app.devset.light.ProgressCallback;
import gg.ChannelListener;
import channel.CommonDialog;
import channel.PushPermissionHelper;
import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.sydevia.devset.doorlock.menu.DoorLockFragment;
import com.sydevia.fragment.device.DeviceHelper;
import com.sydevia.widget.MultiWinLayout;
import qd.DeviceCapabilityHelper;
import ui.video.PlaybackHelper;
import java.util.Map;
import listener.DeviceSelectListener;
import listener.FrameListener;
import listener.ModeListener;
import listener.OnDeviceEventListener;
import listener.OnFrameListener;
import listener.OnPtzListener;
import listener.OnRecordListener;
import ib.ScreenUtils;
import window.ChannelWindow;

/**
 * 实时预览页面，
 */
public class MonitorActivity extends BaseActivity2 implements ButtonCheck.ButtonCheckListener, MultiWinLayout.OnWindowSelectListener, OnFrameListener,
        AdapterView.OnItemSelectedListener, DeviceSelectListener, ModeListener, FrameListener, CompoundButton.OnCheckedChangeListener, ErrorCallback, ProgressCallback,
        OnRecordListener, OnDeviceEventListener, OnPtzListener, ChannelListener, View.OnLongClickListener, DeviceHelper.Listener,
        PushPermissionHelper, PlaybackHelper.PlaybackListener, CommonDialog {

    public TextView titleText;
    public RadioButton radioButton;
    public AlertDialog alertDialog;


    public Map<String, Integer> channelIndexMap;


    public final Handler uiHandler = new Handler();

    public DoorLockFragment doorLockFragment; // 门锁

    /**
     * Receiver that restarts playback when connectivity changes while this page is on top; the
     * first change seen with an active network is only recorded.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        /**
         * 是否忽略下一次网络变化
         */
        public boolean ignoreNextChange = true;

        @Override
        public void onReceive(final Context context, Intent intent) {
            if (!ScreenUtils.isTopActivity(context, MonitorActivity.class.getName())) {
                return; // 仅仅只响应当前界面的网络变更
            }

            // Drops every pending task on uiHandler, not just earlier network tasks, so a burst of
            // broadcasts is handled once with the latest state.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.post(new Runnable() {
                public void run() {
                    ConnectivityManager connectivityManager;
                    NetworkInfo activeNetInfo; // 优先采用application的context
                    Context appContext = MyApplication.getContext();
                    // Falls back to the receiver's context when the application context is not yet
                    // set.
                    Context applicationContext = appContext != null ? appContext : context;
                    connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // With no connectivity service, nothing is done and the toast is not shown.
                    if (connectivityManager == null) {
                        return;
                    }
                    activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    if (activeNetInfo != null) {

                        // 记录当前网络类型
                        networkType = activeNetInfo.getType();

                        // The flag starts true, so the first broadcast with an active network only
                        // stores networkType. If no network is active, the flag stays set.
                        if (!ignoreNextChange) {

                            // A network that is present but down only shows a toast; players keep
                            // their state until a later connected broadcast.
                            if (!activeNetInfo.isConnected() || !activeNetInfo.isAvailable()) {
                                Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only the first window's device type picks the branch, even with
                            // several windows open.
                            int deviceType = devTypes[0];
                            if (DeviceCapabilityHelper.needsDevLogout(deviceType)) {
                                // 停止播放并注销设备
                                playerArray[0].stopPlay();
                                // Logs out the channel of the selected window, which need not be
                                // window 0.
                                FunSDK.DevLogout(-1, chnIds[multiWinLayout.getSelectedId()], 0); // 登出
                                if (recordPlayerArray != null && recordPlayerArray.length > 0 && recordPlayerArray[0] != null && recordPlayerArray[0].isShowing()) {
                                    if (recordPlayerArray[0].matchesCallBack(handlerCallBack)) {
                                        orientationHelper.switchScreen(MonitorActivity.this, true);
                                        recordPlayerArray[0].restart(MonitorActivity.this);
                                    }
                                }
                            } else {
                                // 全部停止播放后重新播放
                                for (ChannelWindow p : playerArray) {
                                    // Each window is stopped and restarted in turn, one window
                                    // after another.
                                    p.stopPlay();
                                    p.startPlay();
                                }
                            }
                        } else {
                            ignoreNextChange = false;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

}
