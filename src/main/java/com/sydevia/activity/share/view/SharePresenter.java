package com.sydevia.activity.share.view;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing which of the user's own devices to share: a list of the devices that are not shared
 * with the user; picking one hands its serial number to {@link OnCodeSelectedListener}.
 */
public class SharePresenter {

    public interface OnCodeSelectedListener {
        void onCodeSelected(String code);
    }

    private final Activity activity;
    private OnCodeSelectedListener onCodeSelected;
    private AlertDialog dialog;

    public SharePresenter(Activity activity) {
        this.activity = activity;
    }

    public void setOnCodeSelected(OnCodeSelectedListener listener) {
        this.onCodeSelected = listener;
    }

    /** The user's own devices, which are the ones that can be shared. */
    public List<SDBDeviceInfo> getShareableDevices() {
        List<SDBDeviceInfo> result = new ArrayList<>();
        List<SDBDeviceInfo> all = DataCenter.getInstance().getDeviceList();
        if (all != null) {
            for (SDBDeviceInfo info : all) {
                if (!info.isSharedDev()) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        List<SDBDeviceInfo> devices = getShareableDevices();
        String[] names = new String[devices.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = devices.get(i).getDevName();
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Share_Select_Device"))
                .setItems(names, (d, which) -> {
                    if (onCodeSelected != null) {
                        onCodeSelected.onCodeSelected(devices.get(which).getSN());
                    }
                })
                .setNegativeButton(FunSDK.TS("Cancel"), null)
                .create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
