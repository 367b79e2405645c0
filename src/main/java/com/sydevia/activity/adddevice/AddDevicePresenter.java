package com.sydevia.activity.adddevice;

import android.app.Activity;
import android.app.AlertDialog;

import com.lib.FunSDK;
import com.sydevia.data.DevicePojo;

import java.util.List;

/**
 * Offers a device found nearby to the user: a prompt with its name that adds it (onDeviceAdded)
 * or is dismissed (onAddCancel). While it is shown, further search results are not offered.
 */
public class AddDevicePresenter {

    public interface AddDeviceListener {
        void onDevicesLoaded(List<DevicePojo> devices);

        void onSearchEnd();

        void onDeviceAdded(DevicePojo pojo);

        void onAddCancel();
    }

    private final Activity activity;
    private AddDeviceListener listener;
    private AlertDialog dialog;
    private boolean searching = true;

    public AddDevicePresenter(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AddDeviceListener listener) {
        this.listener = listener;
    }

    /** Stops offering search results; the listener hears that the search ended. */
    public void stopSearch() {
        if (searching) {
            searching = false;
            if (listener != null) {
                listener.onSearchEnd();
            }
        }
    }

    /** Asks whether to add the device. */
    public void showDevice(DevicePojo pojo) {
        if (activity == null || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dismissDialog();
        String name = pojo.getDeviceName() == null || pojo.getDeviceName().isEmpty() ? pojo.getMac() : pojo.getDeviceName();
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Found_Device"))
                .setMessage(name)
                .setPositiveButton(FunSDK.TS("Add_Dev"), (d, which) -> {
                    if (listener != null) {
                        listener.onDeviceAdded(pojo);
                    }
                })
                .setNegativeButton(FunSDK.TS("cancel"), (d, which) -> {
                    if (listener != null) {
                        listener.onAddCancel();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
