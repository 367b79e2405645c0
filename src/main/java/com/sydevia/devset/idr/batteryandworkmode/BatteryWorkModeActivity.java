/*
 * Shows a battery-powered device's remaining charge and lets the user choose between two recording
 * work modes. initLayout looks up the views, then creates the presenter, which loads device info
 * and the current work mode, and a PlayTask whose battery listener reports charge levels. The
 * battery callback sets batteryLoaded and onWorkModeLoaded sets workModeLoaded, and whichever of
 * them finds both flags true dismisses the wait dialog. modeChanged decides how onFailed reacts: a
 * failure before any mode tap closes the screen, while a later one only reports the error. The
 * PlayTask is released in onDestroy.
 */
package com.sydevia.devset.idr.batteryandworkmode;

import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import errors.ErrorReporter;

import app.common.ToastUtils;

import pi.BatteryWorkModePresenter;
import pi.BatteryWorkModePresenterImpl;
import pi.BatteryWorkModeView;

import rd.BatteryMonitor;
import task.PlayTask;

public class BatteryWorkModeActivity extends BaseActivity implements BatteryWorkModeView {
    /**
     * Set on the first mode tap and never reset, so from then on every onFailed is handled as a
     * failed mode change, not a failed load.
     */
    private boolean modeChanged = false;
    private boolean batteryLoaded = false;
    private boolean workModeLoaded = false;
    private BatteryWorkModePresenter presenter;
    private PlayTask playTask;

    private XTitleBar titleBar;
    private TextView remainingLabel;
    private TextView percentText;
    private TextView chargingText;
    private TextView tipText;
    private RelativeLayout liveModeLayout;
    private RelativeLayout alarmModeLayout;
    private ImageView alarmModeSelect;
    private ImageView liveModeSelect;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_battery_work_mode);
        initViews();
        // initViews must run first because the callbacks started from initPresenter write into the
        // views it looks up.
        initPresenter();
        bindListeners();
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        titleBar = findViewById(R.id.battery_working_mode_title);
        remainingLabel = findViewById(R.id.tv_battery_remaining);
        remainingLabel.setText(FunSDK.TS("TR_Battery_Remaining") + ":");
        percentText = findViewById(R.id.tv_battery_percent);
        chargingText = findViewById(R.id.tv_charging);
        tipText = findViewById(R.id.tv_normal_working_mode_tip);
        liveModeLayout = findViewById(R.id.rl_live_recording_mode);
        alarmModeLayout = findViewById(R.id.rl_alarm_recording_mode);
        alarmModeSelect = findViewById(R.id.iv_alarm_mode_select);
        liveModeSelect = findViewById(R.id.iv_live_mode_select);
    }

    /**
     * 绑定点击事件
     */
    public final void bindListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }

        });
        liveModeLayout.setOnClickListener(this);
        alarmModeLayout.setOnClickListener(this);
    }

    /**
     * 初始化p层，同时初始化PlayTask，获取电池信息
     */
    public final void initPresenter() {
        presenter = new BatteryWorkModePresenterImpl(getDevSn(), getChannelId(), this);
        // Kept in a field so onDestroy can release it; its battery listener is the only source of
        // the charge display.
        playTask = new PlayTask(this, 21, getDevSn());
        playTask.setBatteryListener(batteryListener);
        presenter.loadDeviceInfo();
        presenter.loadWorkMode();
    }

    /**
     * 点击ListSelect事件
     *
     * @param id
     */
    @Override
    public void onViewClick(int id) {
        // The alarm row sends mode 0 and the live row sends mode 1, matching updateModeSelection,
        // where 1 marks live and any other value marks alarm; the selection icons change only when
        // onWorkModeLoaded runs.
        if (id == R.id.rl_alarm_recording_mode) {
            modeChanged = true;
            presenter.setWorkMode(0);
        } else if (id == R.id.rl_live_recording_mode) {
            modeChanged = true;
            presenter.setWorkMode(1);
        }
    }

    private BatteryMonitor.BatteryListener batteryListener = new BatteryMonitor.BatteryListener() {
        @Override
        public void onBatteryChanged(int type, int charging, int value, int percent, int extra) {
            // Only a charging value of exactly 1 shows the charging label; type, value and extra
            // are not used.
            boolean isCharging = charging == 1;
            chargingText.setVisibility(isCharging ? View.VISIBLE : View.GONE);
            percentText.setVisibility(View.VISIBLE);
            percentText.setText(percent + "%");
            String batteryTip = FunSDK.TS("TR_Battery_Remaining") + ":" + percent + "%";
            SpannableString ss = new SpannableString(batteryTip);
            ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.theme_color)),
                    batteryTip.indexOf(":") + 1, batteryTip.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // If the work mode has not arrived yet, the dialog stays open and onWorkModeLoaded
            // closes it later.
            batteryLoaded = true;
            if (batteryLoaded && workModeLoaded) {
                hideWaitDialog();
            }
        }
    };

    /**
     * 显示等待框
     *
     * @param success
     * @param msg
     */
    @Override
    public void showWaitDialog(boolean success, String msg) {
        // Both parameters are ignored; the same cancellable dialog is shown whatever the caller
        // passes.
        getWaitDialog().show();
        getWaitDialog().setCancelable(true);
    }

    @Override
    public void hideWaitDialog() {
        getWaitDialog().dismiss();
    }

    /**
     * 当前工作模式 p层返回
     *
     * @param workModeBean
     */
    @Override
    public void onWorkModeLoaded(WorkModeBean workModeBean) {
        // Set before the null check, so a null bean still counts as loaded and cannot leave the
        // dialog open; the selection and tip then keep their layout defaults.
        workModeLoaded = true;
        if (null != workModeBean) {
            updateModeSelection(workModeBean.getModeType());
            int powerTemp = workModeBean.getPowerThreshold();
            setPowerTip(FunSDK.TS("TR_SmartPowerTips"), powerTemp);
        }
        if (workModeLoaded && batteryLoaded) {
            hideWaitDialog();
        }
    }

    /**
     * 请求失败返回
     *
     * @param msg
     * @param msgContent
     * @param error
     */
    @Override
    public void onFailed(Message msg, MsgContent msgContent, String error) {
        // No mode tap yet means the initial load failed; the toast is followed by finish, so the
        // screen never stays open with empty data.
        if (!modeChanged) {   //获取数据  fail
            workModeLoaded = true;
            Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
            finish();
        } else {
            // This one error code gets the charging tip; every other code goes to ErrorReporter,
            // which reads msgContent.str, so msgContent must be non-null on this path.
            if (msg.arg1 == -70184) {  //设置工作模式，充电中
                ToastUtils.show(this, FunSDK.TS("TR_Charging_Tips"), Toast.LENGTH_LONG);
            } else {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, true);
            }
        }
    }

    /**
     * 根据工作模式显示选择项
     */
    public final void updateModeSelection(int modeType) {
        if (modeType == 1) {
            liveModeSelect.setImageResource(R.drawable.correct_sel);
            alarmModeSelect.setImageResource(R.drawable.correct_nor);
        } else {
            liveModeSelect.setImageResource(R.drawable.correct_nor);
            alarmModeSelect.setImageResource(R.drawable.correct_sel);
        }
    }

    /**
     * The first literal "30%" of the translated tip is replaced by the threshold; a tip without it
     * is shown as it is. For example, with "Switch below 30% power" and 20, the text becomes
     * "Switch below 20% power" and "20%" is coloured over the range 13 to 16.
     */
    public final void setPowerTip(String tip, int percent) {
        // The limit of 2 splits only at the first "30%", so any later "30%" stays unchanged inside
        // proTip[1].
        String[] proTip = tip.split("30%", 2);
        if (proTip.length < 2) {
            tipText.setText(tip);
            return;
        }
        String currentPowerTemp = percent + "%";
        int currentPowerTempLen = currentPowerTemp.length();

        SpannableString ss = new SpannableString(proTip[0] + currentPowerTemp + proTip[1]);
        ss.setSpan(new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.theme_color)), proTip[0].length(), proTip[0].length() + currentPowerTempLen, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tipText.setText(ss);
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        // SDK results are not handled here and 0 is returned.
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the PlayTask created in initPresenter, which also holds the battery listener.
        playTask.release();
    }

}
