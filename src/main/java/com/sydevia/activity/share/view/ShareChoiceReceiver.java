package com.sydevia.activity.share.view;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.sydevia.data.ShareDevPermission;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.DevQrCodeDlg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;

import app.event.ShareEvent;
import app.share.ShareManager;

/**
 * The choice the permission page posts as it closes (ShareDevPermission), shown on the page that
 * opened it once that page is in front again: a share code as the device's share QR code with the
 * chosen permissions (DevQrCodeDlg); a share to an account asks for the account, looks it up
 * (ShareManager.searchUser) and shares the device with it (ShareManager.shareDevice). A change of
 * a shared user's permissions (type 3) is SharedUsersActivity's.
 */
public class ShareChoiceReceiver implements LifecycleEventObserver, ShareManager.ShareListener {

    /** The choice a page in front has shown, so a second opener under it leaves it. */
    private static WeakReference<ShareDevPermission> shown = new WeakReference<>(null);

    private final FragmentActivity opener;
    private ShareDevPermission chosen;
    private boolean left;
    private ShareManager shareManager;
    private String account;
    /** The answer the share to an account waits for (other managers' answers come too). */
    private ShareManager.ShareAction waiting;

    public ShareChoiceReceiver(FragmentActivity opener) {
        this.opener = opener;
        EventBus.getDefault().register(this);
        opener.getLifecycle().addObserver(this);
    }

    @Subscribe
    public void onChosen(ShareDevPermission choice) {
        if (choice.getShareType() != 3) {
            chosen = choice;
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_STOP) {
            left = true;
        } else if (event == Lifecycle.Event.ON_RESUME && left) {
            // Back from the permission page, with or without a choice.
            unregister();
            left = false;
            if (chosen == null || chosen == shown.get()) {
                end();
            } else if (chosen.getShareType() == 1) {
                shown = new WeakReference<>(chosen);
                DevQrCodeDlg dlg = new DevQrCodeDlg();
                dlg.setDevId(chosen.getDevId());
                dlg.setPermissions(chosen.getPermission());
                dlg.show(opener.getSupportFragmentManager(), "DevQrCodeDlg");
                end();
            } else {
                shown = new WeakReference<>(chosen);
                CommonDialogs.showEditTextDialog(opener, FunSDK.TS("TR_Share_To_Account"), "", "",
                        FunSDK.TS("TR_UserName_Email"), 64, input -> {
                            account = input.trim();
                            shareManager = new ShareManager(opener, this);
                            waiting = ShareManager.ShareAction.SEARCH_USER;
                            shareManager.searchUser(account);
                        }, null);
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            unregister();
            end();
        }
    }

    @Override
    public void onShareEvent(ShareEvent event) {
        if (event.getAction() != waiting) {
            return;
        }
        if (event.getAction() == ShareManager.ShareAction.SEARCH_USER && event.isSuccess()) {
            waiting = ShareManager.ShareAction.SHARE_DEV;
            SDBDeviceInfo info = DataCenter.getInstance().getDevInfo(chosen.getDevId());
            shareManager.shareDevice(account, chosen.getDevId(), info == null ? chosen.getDevId() : info.getDevName(),
                    FunSDK.DevGetLocalPwd(chosen.getDevId()), chosen.getPermission());
        } else {
            String text = event.isSuccess() ? "TR_Share_S" : event.getAction() == ShareManager.ShareAction.SEARCH_USER ? "TR_User_Not_Exist"
                    : event.getError() == ShareManager.ShareError.CAN_NOT_ADD_DEV_FOR_YOURSELF ? "CAN_NOT_ADD_DEV_FOR_YOURSELF" : "TR_Share_F";
            Toast.makeText(opener, FunSDK.TS(text), Toast.LENGTH_LONG).show();
            end();
        }
    }

    private void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void end() {
        if (shareManager != null) {
            shareManager.unregisterEventBus();
            shareManager = null;
        }
        opener.getLifecycle().removeObserver(this);
    }
}
