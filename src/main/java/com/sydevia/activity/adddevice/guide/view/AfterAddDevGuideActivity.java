/*
 * Runs a two-step guide after a device is added: a recording step, then an alarm-push step. Each
 * step is a fragment in the same container, hidden or shown rather than replaced. initLayout wires
 * the views, then reads the device id from the intent and picks the starting step; a missing
 * intent or an invalid id closes the screen. The complete button asks whichever fragment is
 * visible to save, sometimes after a confirm dialog, and the fragments report back through
 * GuideCallback: onShowAlarmSet moves forward and logoutDevice leaves the guide. showingAlarmSet
 * records which step is in front, so back goes from the alarm step to the record step and
 * otherwise finishes.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.sydevia.MainActivity;
import com.sydevia.devset.DevWakeBaseActivity;
import com.sydevia.dialog.CommonDialogs;

import ib.ScreenUtils;

import qf.GuideCallback;

public class AfterAddDevGuideActivity extends DevWakeBaseActivity implements GuideCallback {
    public FragmentManager fragmentManager;
    public DevRecordSetGuideFragment recordSetFragment;
    public DevAlarmSetGuideFragment alarmSetFragment;
    /**
     * True while the alarm-push step is in front; onBackPressed reads it to decide between
     * stepping back and finishing.
     */
    public boolean showingAlarmSet;
    /**
     * Device id from the intent's "devId" extra, handed to whichever helper each fragment creates.
     */
    public String devId;
    public BtnColorBK completeButton;
    public XTitleBar titleBar;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_after_add_dev_guide);
        // initViews must run first, because the step methods called from initDevice use
        // completeButton and fragmentManager.
        initViews();
        initDevice();
    }

    public final void initViews() {
        completeButton = findViewById(R.id.btn_guide_complete);
        // The activity itself is the listener, and onViewClick below checks for this button's id.
        completeButton.setOnClickListener(this);
        fragmentManager = getSupportFragmentManager();
        titleBar = findViewById(R.id.xtb_after_add_dev_guide);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // The title-bar back arrow uses the same step-aware logic as the system back key.
                onBackPressed();
            }
        });
    }

    public final void initDevice() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        devId = intent.getStringExtra("devId");
        // Finishing here happens before any fragment or helper is created for the device.
        if (!ScreenUtils.isValidDevId(devId)) {
            finish();
            return;
        }
        // Stored as the current device because DevAlarmSetGuideFragment.showBackgroundPopTips
        // reads the id back from DataCenter.
        DataCenter.getInstance().setCurDevId(devId);
        // 是否仅仅显示移动侦测设置、如果是的话就不显示录像开关设置了
        boolean justAlarmSet = intent.getBooleanExtra("isJustShowAlarmSet", false);
        // The extra defaults to false, so without it the guide starts at the recording step.
        if (justAlarmSet) {
            showAlarmSetStep();
        } else {
            showRecordSetStep();
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void setDeviceReady(boolean isReady) {
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_guide_complete) {
            // Only the visible fragment saves; if neither is visible, the click does nothing.
            if (recordSetFragment != null && recordSetFragment.isVisible()) {
                //存储卡状态 1 没卡 0 有卡 2 坏卡+
                if (recordSetFragment.getStorageState() == 2) {
                    // For a faulty card (2) or no card (1), saving runs only from the dialog's
                    // confirm listener; any other state saves at once.
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_Storage_Error"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordSetFragment.saveRecordSetting();
                        }
                    });
                } else if (recordSetFragment.getStorageState() == 1) {
                    CommonDialogs.showConfirmDialog(this, FunSDK.TS("TR_No_SD_Card_Could_Buy_Cloud_Tips"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recordSetFragment.saveRecordSetting();
                        }
                    });
                } else {
                    recordSetFragment.saveRecordSetting();
                }
            } else if (alarmSetFragment != null && alarmSetFragment.isVisible()) {
                // When isPushEnabled is false, which includes a fragment with no helper, the user
                // is asked first and saving happens only on confirm.
                if (!alarmSetFragment.isPushEnabled()) {
                    CommonDialogs.showConfirmDismissDialog(this, FunSDK.TS("TR_No_Push_Tips"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alarmSetFragment.savePushSetting();
                        }
                    }, null);
                } else {
                    alarmSetFragment.savePushSetting();
                }
            }
        }
    }

    @Override
    public void logoutDevice() {
        // Logs the device out, opens MainActivity and then closes every other activity, so the
        // guide does not stay in the back stack.
        FunSDK.DevLogout(getUserId(), getDevId(), 0);
        turnToActivity(MainActivity.class);
        MyApplication.getInstance().finishOtherActivities(MainActivity.class.getSimpleName());
    }

    @Override
    public void onShowAlarmSet() {
        showAlarmSetStep();
    }

    /**
     * Hides the record fragment in its own transaction, then shows or first adds the alarm
     * fragment, with the same slide animation on both. commitAllowingStateLoss lets these commits
     * go through even after the activity state has been saved.
     */
    public final void showAlarmSetStep() {
        completeButton.setText(FunSDK.TS("Done"));
        showingAlarmSet = true;
        // 隐藏存储卡设置界面
        if (recordSetFragment != null) {
            //切换动画
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            ft.hide(recordSetFragment).commitAllowingStateLoss();
        }
        // 显示移动侦测界面
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (alarmSetFragment == null) {
            // enablePushForDevice must run before the fragment is added, because its
            // createContentView calls pushHelper.loadPushState straight away.
            alarmSetFragment = new DevAlarmSetGuideFragment(this);
            // 移动侦测引导
            alarmSetFragment.enablePushForDevice(devId);
        }
        // The class-name tag decides between a first add and re-showing. If the fragment is
        // already visible, the transaction is never committed.
        if (fragmentManager.findFragmentByTag(DevAlarmSetGuideFragment.class.getName()) == null) {
            ft.add(R.id.after_add_dev_guide_content, alarmSetFragment, DevAlarmSetGuideFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (alarmSetFragment.isHidden()) {
                ft.show(alarmSetFragment).commitAllowingStateLoss();
            }
        }
    }

    public final void showRecordSetStep() {
        completeButton.setText(FunSDK.TS("next_step"));
        showingAlarmSet = false;
        // 显示存储卡设置界面
        if (recordSetFragment == null) {
            // initRecordHelper must run before the fragment's view exists, because findViews and
            // createContentView both use recordHelper.
            recordSetFragment = new DevRecordSetGuideFragment(this);
            // 录像设置引导
            recordSetFragment.initRecordHelper(devId);
        }
        // 隐藏移动侦测设置界面
        if (alarmSetFragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
            ft.hide(alarmSetFragment).commitAllowingStateLoss();
        }

        // Mirrors showAlarmSetStep: the record fragment is added once under its class-name tag and
        // only re-shown afterwards, so its helper and loaded state are kept.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        if (fragmentManager.findFragmentByTag(DevRecordSetGuideFragment.class.getName()) == null) {
            ft.add(R.id.after_add_dev_guide_content, recordSetFragment, DevRecordSetGuideFragment.class.getName()).commitAllowingStateLoss();
        } else {
            if (recordSetFragment.isHidden()) {
                ft.show(recordSetFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // From the alarm step, back returns to the record step instead of leaving.
        if (showingAlarmSet) {
            showRecordSetStep();
        } else {
            finish();
        }
    }
}
