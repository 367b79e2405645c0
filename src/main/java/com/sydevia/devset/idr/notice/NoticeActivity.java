/*
 * Shows and saves a device's notification settings through a presenter. The switches start
 * disabled. setDeviceReady enables the local switches, fills them from stored preferences and asks
 * the presenter for the device config. The presenter's answers arrive through the show callbacks,
 * which reveal and set the remaining rows. Any right-switch tap marks the screen dirty. The title
 * bar's right icon writes the preferences and passes every switch state to the presenter, and only
 * onSaveSuccess closes the screen. Back either pops the ring picker or, when there are unsaved
 * changes, asks before leaving.
 */
package com.sydevia.devset.idr.notice;

import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.AlarmGuideDialog;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.fragment.IDRSelectRingFragment;

import java.util.List;

import mvp.MvpActivity;

import vi.NoticePresenter;
import vi.NoticePresenterImpl;
import vi.NoticeView;

import ring.RingUriProvider;
import qd.DeviceCapabilityHelper;
import util.PreferenceHelper;

/**
 * 设备通知设置界面。
 */
public class NoticeActivity extends MvpActivity<NoticePresenter> implements NoticeView {

    /** 设备推送总开关。 */
    public ListSelectItem alarmSwitchItem;
    /** 微信报警开关。 */
    public ListSelectItem wxAlarmItem;
    /** 推送线路开关。 */
    public ListSelectItem pushLineItem;
    /** 选择提示音。 */
    public ListSelectItem ringItem;
    /** 振动开关。 */
    public ListSelectItem shockItem;
    /** 设备提示音开关。 */
    public ListSelectItem devRingCtrlItem;
    /** 防拆报警开关。 */
    public ListSelectItem forceDismantleItem;

    /** 微信报警引导弹窗，懒加载。 */
    public AlarmGuideDialog alarmGuideDialog;

    @Override
    public void handleWakeResult(boolean success) {
        super.handleWakeResult(success);
    }

    @Override
    public NoticePresenter createPresenter() {
        return new NoticePresenterImpl(this, this);
    }

    /**
     * 初始化视图与事件监听。
     */
    public final void initViews() {
        ((XTitleBar) findViewById(R.id.dev_set_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });
        ((XTitleBar) findViewById(R.id.dev_set_title)).setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                saveSettings();
            }
        });
        alarmSwitchItem = findViewById(R.id.notice_alarm);
        wxAlarmItem = findViewById(R.id.notice_wx_alarm);
        pushLineItem = findViewById(R.id.lsi_push_line);
        ringItem = findViewById(R.id.notice_ring);
        shockItem = findViewById(R.id.notice_shock);
        devRingCtrlItem = findViewById(R.id.notice_dev_ring_ctrl);
        forceDismantleItem = findViewById(R.id.lis_force_dismantle);

        ringItem.setOnClickListener(this);
        alarmSwitchItem.setOnRightClick(rightClick);
        wxAlarmItem.setOnRightClick(rightClick);
        pushLineItem.setOnRightClick(rightClick);
        shockItem.setOnRightClick(rightClick);
        devRingCtrlItem.setOnRightClick(rightClick);
        forceDismantleItem.setOnRightClick(rightClick);

        // These rows stay disabled until setDeviceReady or a presenter show callback enables them,
        // so no switch can be toggled before its state is loaded. The device ring control and
        // force-dismantle rows are not disabled here. Force-dismantle also gets the right-click
        // listener, so tapping it sets dirty.
        alarmSwitchItem.setEnabled(false);
        wxAlarmItem.setEnabled(false);
        pushLineItem.setEnabled(false);
        ringItem.setEnabled(false);
        shockItem.setEnabled(false);

        // 该设备类型隐藏提示音与振动选项
        if (DataCenter.getInstance().getCurrentDevType() == 285409282) {
            ringItem.setVisibility(View.GONE);
            shockItem.setVisibility(View.GONE);
        }
    }

    public final void saveSettings() {
        // Push on stores true with subscribe status 2, and push off stores false with status 1;
        // both keys end with the device id.
        PreferenceHelper.getInstance(this).putBoolean("device_push_" + getDevId(), alarmSwitchItem.getRightValue() == 1);
        PreferenceHelper.getInstance(this).putInt("device_subscribe_status_" + getDevId(), alarmSwitchItem.getRightValue() == 1 ? 2 : 1);
        DeviceCapabilityHelper.setShockEnabled(this, getDevId(), shockItem.getRightValue() == 1);
        // The visibility of the WeChat alarm and push-line rows tells the presenter whether the
        // device has those features. A hidden row still passes its last switch value.
        presenter.saveNoticeConfig(getDevId(), alarmSwitchItem.getRightValue() == 1, wxAlarmItem.getVisibility() == View.VISIBLE,wxAlarmItem.getRightValue() == 1,
                pushLineItem.getVisibility() == View.VISIBLE,pushLineItem.getRightValue() == 1,devRingCtrlItem.getRightValue() == 1,
                forceDismantleItem.getRightValue() == 1);
    }
    /** 是否存在未保存的设置变更。 */
    public boolean dirty = false;
    /** 各设置项右侧开关的点击回调，统一标记脏状态。 */
    public ListSelectItem.OnRightClickListener rightClick = new ListSelectItem.OnRightClickListener() {
        @Override
        public void onRightClick(ListSelectItem item, View v) {
            // This is set before the click is handled, so toggling a switch back to its original
            // value still counts as a change and later triggers the back confirmation.
            dirty = true;
            item.performClick();
            // For the WeChat alarm row, a value of 0 after the click skips the guide.
            if (item.getId() == R.id.notice_wx_alarm) {
                if (item.getRightValue() == 0) {return;}

                // The guide dialog is built on first need and reused for later taps, and its
                // listener callbacks do nothing.
                if (alarmGuideDialog == null) {
                    alarmGuideDialog = new AlarmGuideDialog();
                    alarmGuideDialog.setListener(new AlarmGuideDialog.AlarmGuideListener() {
                        @Override
                        public void onKnown() {}

                        @Override
                        public void onNotReminded() {}
                    });
                }
                if (!alarmGuideDialog.isAdded()) {
                    alarmGuideDialog.show(getSupportFragmentManager(), "mAlarmGuideDialog");
                }
            }
        }
    };

    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.idrset_notice_act);
        initViews();
    }
    @Override
    public void setDeviceReady(boolean online) {
        // The online flag is ignored. The local switches load from preferences first, and then the
        // device config is requested with 0 as the second argument.
        alarmSwitchItem.setEnabled(true);
        ringItem.setEnabled(true);
        shockItem.setEnabled(true);
        refreshSwitches();
        presenter.getNoticeConfig(getDevId(), 0);
    }

    /** 根据本地偏好刷新开关状态与提示音名称。 */
    public final void refreshSwitches() {
        // This defaults to off when nothing has been saved for this device.
        boolean enable = PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false);
        alarmSwitchItem.setRightImage(enable ? 1 : 0);

        refreshRingName();
        shockItem.setRightImage(DeviceCapabilityHelper.isShockEnabled(this, getDevId()) ? 1 : 0);
    }

    /** 根据当前配置更新响铃项显示名称。 */
    public final void refreshRingName() {
        // A linear search finds the ring whose id equals the stored id. For example, with ids 1, 2
        // and 3 and stored id 2, the second ring's name is shown. With no match, the row keeps its
        // previous text.
        List<RingUriProvider.RingInfo> rings = RingUriProvider.getRingList(this);
        int id = DeviceCapabilityHelper.getRingId(this, getDevId());
        String ringName;
        for (int i = 0; i < rings.size(); i++) {
            int ringId = rings.get(i).getId();
            ringName = rings.get(i).getName();
            if (ringId == id) {
                ringItem.setRightText(ringName);
                break;
            }
        }
    }

    @Override
    public void showDevRingCtrl(boolean show) {
        // The row becomes visible whatever the flag is; the flag only sets the switch.
        devRingCtrlItem.setVisibility(View.VISIBLE);
        devRingCtrlItem.setRightImage(show ? 1 : 0);
    }
    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.notice_ring) {
            // The ring picker is added over android.R.id.content with a back-stack entry, so
            // onBackPressed can detect it there.
            IDRSelectRingFragment ringFragment = new IDRSelectRingFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, ringFragment)
                    .addToBackStack(IDRSelectRingFragment.class.getSimpleName())
                    .commit();
        }
    }

    @Override
    public void onSaveSuccess() {
        // This is cleared before finish so the closing screen is not treated as having unsaved
        // changes.
        dirty = false;
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void showPushLine(boolean v, boolean checked) {
        pushLineItem.setEnabled(true);
        pushLineItem.setVisibility(v ? View.VISIBLE : View.GONE);
        pushLineItem.setRightImage(checked ? 1 : 0);
    }

    @Override
    public void showWxAlarm(boolean v, boolean checked) {
        wxAlarmItem.setEnabled(true);
        wxAlarmItem.setVisibility(v ? View.VISIBLE : View.GONE);
        wxAlarmItem.setRightImage(checked ? 1 : 0);
    }

    @Override
    public void showForceDismantle(boolean checked) {
        forceDismantleItem.setVisibility(View.VISIBLE);
        forceDismantleItem.setRightImage(checked ? 1 : 0);
    }

    @Override
    public void onBackPressed() {
        // A fragment in the content area means the ring picker is open. The ring name is refreshed
        // to show any new choice, then back pops the picker without touching dirty.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) != null) {
            refreshRingName();
            super.onBackPressed();
            return;
        }
        // With no changes the screen leaves at once. Otherwise a confirmation dialog appears, and
        // its click listener finishes without saving.
        if (!dirty) { super.onBackPressed(); return; }
        CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("save_tip"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
    }
}
