/*
 * Base activity for device pages whose device may have to be woken before use. onCreated builds a
 * ConfigManager and a PlayTask, then either starts a wake or calls setDeviceReady(true) at once. A
 * successful wake or a login requests the "SystemInfo" config; its answer stores the software and
 * hardware versions per device id and calls setDeviceReady(true). Wake errors with certain
 * sub-codes open a device login dialog whose confirmation retries the wake, and other errors show
 * a toast. Lifecycle methods forward to the PlayTask and register or unregister the ConfigManager
 * under the class name.
 */
package com.sydevia.devset;

import app.dorlario.ConfigManager;
import app.dorlario.DeviceLoginCallback;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.SystemInfoBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.xm.device.idr.entity.CallBack;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;

import qd.DeviceCapabilityHelper;
import listener.CameraParamExListener;
import progress.ProgressDialogHelper;
import task.PlayTask;

/**
 * 门铃 wake 处理
 */
public abstract class DevWakeBaseActivity extends BaseActivity implements CameraParamExListener, DeviceLoginCallback {

    /**
     * Created in onCreated with this activity as its listener, so it is null until onCreated runs.
     */
    public ConfigManager configManager;
    /**
     * Read from DataCenter in onCreated; it decides whether a wake is needed and is handed to the
     * PlayTask.
     */
    public int deviceType = 0;

    public PlayTask wakeManager;// 唤醒管理者


    /**
     * Called with true once the device is usable (no wake needed, or SystemInfo answered) and with
     * false when a wake reports the device not woken.
     */
    public abstract void setDeviceReady(boolean isReady);
    public abstract void initLayout();

    @Override
    public void onCreated(Bundle bundle) {
        // The layout is built before any wake starts and before the no-wake path calls
        // setDeviceReady(true).
        initLayout();

        deviceType = DataCenter.getInstance().getDeviceType(getDevId());

        // Registered under the class name, the same key that onPause unregisters and onResume
        // registers again.
        configManager = ConfigManager.create(this, getClass().getName(), getDevId(), this);
        configManager.setConfigListener(this);

        wakeManager = new PlayTask(this, deviceType, getDevId());

        // 需要唤醒
        if (DeviceCapabilityHelper.needWakeUp(deviceType)) {
            // wakeCallback dismisses this dialog on a not-woken result, a failure or an error; on
            // success it stays up while SystemInfo is fetched.
            getLoadingDialog().show(FunSDK.TS("Waking_up"));
            wakeManager.wakeUp(wakeCallback);

        } else {
            // 不需要唤醒
            setDeviceReady(true);
        }
    }

    @Override
    public void onLoginFailed(int err) {

    }

    @Override
    public void onLoginSuccess(int handle) {
        // This is the same request a successful wake makes, so both paths end in
        // onGetConfigSuccess.
        configManager.getConfig("SystemInfo", -1, SystemInfoBean.class, true);
    }

    @Override
    public void onGetConfigSuccess(String configName, int seq) {
        // Only a SystemInfo answer marks the device ready; answers for other config names are
        // ignored here.
        if (StringUtils.contrast(configName, "SystemInfo")) {
            SystemInfoBean bean = (SystemInfoBean) configManager.getConfigData(configName);
            if (bean != null) {
                // The keys are a prefix plus the device id, e.g. id "abc" gives
                // "device_softwareabc" and "device_hardwareabc".
                util.PreferenceHelper.getInstance(this).putString("device_software" + getDevId(), bean.getSoftWareVersion());
                util.PreferenceHelper.getInstance(this).putString("device_hardware" + getDevId(), bean.getHardWare());
            }
            // Runs even when the bean is null, so readiness does not wait on the versions being
            // stored.
            setDeviceReady(true);
        }
    }

    /** The wake's SystemInfo request showed the waiting state ("Waking_up"); its answer ends it. */
    @Override
    public void hideLoading() {
        getLoadingDialog().dismiss();
    }

    @Override
    public void onGetConfigFailed(String configName, int err) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wakeManager.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Together with the register call in onResume, this limits config callbacks to the time
        // the activity is resumed.
        configManager.unregister(getClass().getName());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // wakeUpOnRestart returns whether it started a wake. The dialog is shown only then, and
        // restartCallback dismisses it.
        if (wakeManager.wakeUpOnRestart(restartCallback)) {
            getLoadingDialog().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        wakeManager.resume();
        configManager.register(getClass().getName(), this);
    }

    @Override
    public void onStop() {
        super.onStop();
        wakeManager.stop();
    }

    /**
     * Callback for the first wake, also reused by retryWakeUp after the login dialog is confirmed.
     */
    public com.xm.device.idr.entity.CallBack<Boolean> wakeCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean isWaked) {
            // 唤醒成功, 获取系统信息
            if (isWaked) {
                getDataHelper(DevWakeBaseActivity.this)
                        .getConfig("SystemInfo", -1, SystemInfoBean.class, true);
            } else {
                getLoadingDialog().dismiss();
                setDeviceReady(false);
            }
        }

        @Override
        public void onFail(int error) {
            getLoadingDialog().dismiss();
            // Hands the failure to the onWakeError hook, which does nothing unless a subclass
            // overrides it.
            onWakeError(error);
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDialog().dismiss();

            int subErr = msg.arg1;
            // msg.arg1 holds the sub-error. -11301 and -11318 open the login dialog as type 2,
            // -11302 opens it as type 1, and any other value shows a toast. For example, -11302
            // gives the title key "TR_Dlg_User_Exit_Title".
            if (subErr == -11301
                    || subErr == -11318) {
                showWakeDialogFor(DevWakeBaseActivity.this, 2, msg);

            } else if (subErr == -11302) {
                showWakeDialogFor(DevWakeBaseActivity.this, 1, msg);

            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Callback for wakes started in onRestart. Its onError matches wakeCallback, but success goes
     * to handleWakeResult and onFail reacts only to error 3.
     */
    public com.xm.device.idr.entity.CallBack<Boolean> restartCallback = new CallBack<Boolean>() {
        @Override
        public void onStartWakeUp() {
        }

        @Override
        public void onSuccess(Boolean isWaked) {
            handleWakeResult(isWaked);
        }

        @Override
        public void onFail(int error) {
            getLoadingDialog().dismiss();
            // Error 3 shows a long toast, opens MainActivity and finishes this page. Any other
            // code only dismisses the dialog.
            if (error == 3) {
                Toast.makeText(DevWakeBaseActivity.this,
                        FunSDK.TS("DEV_SLEEP_AND_CAN_NOT_WAKE_UP"), Toast.LENGTH_LONG).show();
                turnToActivity(MainActivity.class);
                finish();
            }
        }

        @Override
        public void onError(Message msg, MsgContent msgContent) {
            getLoadingDialog().dismiss();

            int subErr = msg.arg1;
            if (subErr == -11301
                    || subErr == -11318) {
                showWakeDialogFor(DevWakeBaseActivity.this, 2, msg);

            } else if (subErr == -11302) {
                showWakeDialogFor(DevWakeBaseActivity.this, 1, msg);

            }
            else {
                Toast.makeText(
                        getApplicationContext(),
                        FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Default only dismisses the dialog; subclasses override it to act on the restart wake's
     * result.
     */
    public void handleWakeResult(boolean isWaked) {
        getLoadingDialog().dismiss();
    }

    /** The page's save button was tapped (its id). */
    public void onSaveClick(int id) {
    }

    /** The page's loading dialog. */
    public dialog.LoadingDialog getLoadingDlg() {
        return getLoadingDialog();
    }

    /** The first wake failed with this error; pages that can work without it go on here. */
    public void onWakeError(int error) {
    }

    /** The device went to standby (or woke); true when the page handled it. */
    public boolean onStandbyStateChanged(boolean isStandby) {
        return false;
    }

    public void setKeepAwake(boolean isKeepAwake) {
        wakeManager.setKeepAwake(isKeepAwake);
    }

    private void showWakeDialog(int type, Message msg) {
        // Titles exist only for types 1 and 2; any other type leaves the title empty.
        String title = "";
        if (type == 2) {
            title = FunSDK.TS("input_device_psd");

        } else if (type == 1) {
            title = FunSDK.TS("TR_Dlg_User_Exit_Title");
        }
        // msg.what is passed to the dialog, and confirming it starts retryWakeUp.
        CommonDialogs.showDeviceLoginDialog(ProgressDialogHelper.getActivity(),
                DataCenter.getInstance().getDeviceInfo(getDevId()), msg.what, title, type, true, new DeviceLoginCallback() {
                    @Override
                    public void onLoginConfirmed(int noUser) {
                        retryWakeUp(noUser);
                    }
                }, true);

    }

    private void retryWakeUp(int noUser) {
        // "Searching" is shown only if wakeUp reports it started, and wakeCallback then handles
        // the outcome as for the first wake.
        if (wakeManager.wakeUp(wakeCallback)) {
            getLoadingDialog().show(FunSDK.TS("Searching"));
        }
    }

    /**
     * Static bridges that let the anonymous callbacks reach the private dialog method and the
     * configManager field.
     */
    public static void showWakeDialogFor(DevWakeBaseActivity activity, int type, Message msg) {
        activity.showWakeDialog(type, msg);
    }

    public static ConfigManager getDataHelper(DevWakeBaseActivity activity) {
        return activity.configManager;
    }
}
