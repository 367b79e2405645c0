/*
 * Shows the alarm step: a single push switch backed by a PushHelper that loads and saves the
 * device's push state and answers through PushCallback. enablePushForDevice must be called before
 * the view is created, since createContentView starts loading at once under a loading dialog. Each
 * callback dismisses that dialog. A status change syncs the switch with the helper and may then
 * prompt for background pop-up permission. Error -1 shows a login notice, and a skipped push asks
 * the host to log the device out.
 */
package com.sydevia.activity.adddevice.guide.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.ListSelectItem;
import com.sydevia.dialog.CommonDialogs;

import util.PreferenceHelper;

import app.common.PermissionChecker;

import qd.DeviceCapabilityHelper;

import qf.GuideCallback;
import qf.PushCallback;

import loading.LoadingDialogHelper;

import rf.PushHelper;

public class DevAlarmSetGuideFragment extends BaseFragment implements ButtonCheck.ButtonCheckListener, PushCallback {
    public ListSelectItem pushSwitchItem;
    public PushHelper pushHelper;
    public GuideCallback callback;

    /**
     * With this constructor callback stays null, so onPushSkipped then does nothing beyond
     * dismissing the dialog.
     */
    public DevAlarmSetGuideFragment() {

    }

    public DevAlarmSetGuideFragment(GuideCallback callback) {
        this.callback = callback;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        rootView = inflater.inflate(R.layout.fragment_after_add_dev_alarm_set_guide, null);
        findViews();
        bindSwitchListener();
        // The dialog shown here is dismissed by whichever PushCallback method the load ends in.
        LoadingDialogHelper.getInstance(getActivity()).show();
        pushHelper.loadPushState();
        return rootView;
    }

    public final void bindSwitchListener() {
        pushSwitchItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the switch: a right value of 0 becomes 1 and any other value becomes 0.
                int cur = pushSwitchItem.getRightValue() == 0 ? 1 : 0;
                pushSwitchItem.setRightImage(cur);
                // Only the helper's in-memory flag changes here; savePushSetting is what saves it.
                pushHelper.setPushOpen(cur != 0);
            }
        });
    }

    public final void findViews() {
        pushSwitchItem = rootView.findViewById(R.id.lsi_alarm_push_switch);
    }

    @Override
    public boolean onButtonClick(ButtonCheck btn, boolean value) {
        return true;
    }

    public boolean isPushEnabled() {
        // pushHelper is null until enablePushForDevice runs, and false is returned then, so the
        // activity treats push as off.
        if (pushHelper != null) {
            return pushHelper.isPushOpen();
        }
        return false;
    }

    @Override
    public void onPushStatusChanged(boolean enable, int error) {
        LoadingDialogHelper.getInstance(getActivity()).dismiss();
        // The switch follows the helper's state rather than the enable argument.
        pushSwitchItem.setRightImage(pushHelper.isPushOpen() ? 1 : 0);
        showBackgroundPopTips();
    }

    /**
     * 显示后台弹窗说明提示
     */
    public final void showBackgroundPopTips() {
        // Only on Android 10 (API 29) and later, and only for devices the capability helper flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (DeviceCapabilityHelper.needBgPopTips(DataCenter.getInstance().getCurDevId())) {
                // 先判断有没有权限 有则不显示
                if (!PermissionChecker.hasBgPopPermission(getContext())) {
                    // The stored flag only picks which of two messages is shown; both dialogs open
                    // the app's settings on confirm.
                    boolean isChk = PreferenceHelper.getInstance(getActivity()).getBoolean("local_support_bg_pop_windows", false);
                    if (isChk) {
                        CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Permission_Bg_pop_up_tips") + "\n" + FunSDK.TS("TR_Common_privacy_permission_popup_tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAppSettings();
                            }
                        }, null);
                    } else {
                        CommonDialogs.showConfirmDismissDialog(getContext(), FunSDK.TS("TR_Permission_Display_Pop_Up_tips") + "\n" + FunSDK.TS("TR_Common_privacy_permission_popup_tips"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openAppSettings();
                            }
                        }, null);
                    }
                }
            }
        }
    }

    public final void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        startActivity(intent);
    }

    /**
     * 推送设置
     */
    public void savePushSetting() {
        LoadingDialogHelper.getInstance(getActivity()).show();
        // A right value of 1 means on; anything else is saved as off. The helper flag is set again
        // so the save matches the switch.
        boolean isPush = pushSwitchItem.getRightValue() == 1;
        pushHelper.setPushOpen(isPush);
        pushHelper.savePushState();
    }

    @Override
    public void onPushError(boolean enable, int error) {
        LoadingDialogHelper.getInstance(getActivity()).dismiss();
        // Only error -1 gets a dialog; any other error just closes the loading dialog.
        if (error == -1) {
            CommonDialogs.showConfirmDialog(getContext(), FunSDK.TS("TR_Is_Not_Login_By_Accout_Can_Not_Push"), null);
        }
    }

    @Override
    public void onPushSkipped(boolean enable, int error) {
        LoadingDialogHelper.getInstance(getActivity()).dismiss();
        if (callback != null) {
            callback.logoutDevice();
        }
    }

    /**
     * 开启设备推送
     */
    public void enablePushForDevice(String devId) {
        // Called from the host before the fragment is added, so the helper exists by the time
        // createContentView loads the state.
        pushHelper = new PushHelper(this);
        pushHelper.setDevId(devId);
        // 设备默认打开推送状态
        PreferenceHelper.getInstance(getContext()).putBoolean("device_push_" + devId, true);
        PreferenceHelper.getInstance(getContext()).putInt("device_subscribe_status_" + devId, 2);
    }
}
