/*
 * Picking an interval from the list stores it as pendingInterval and, if the device's PMS config
 * has not been read yet, asks the device for it first. The read's answer caches the PMS object and
 * then writes it with the new PushInterval. The write's answer closes the loading dialog and hands
 * the formatted interval to both listeners. The SDK handle is unregistered when the activity is
 * destroyed.
 */
package app.dialog;

import android.app.AlertDialog;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;

import java.nio.charset.StandardCharsets;

import codec.DataDecoder;
import ib.DateFormatter;

/**
 * The alarm interval picker of a device page: a list of push intervals; the chosen one is written
 * into the device's "NetWork.PMS" config (PushInterval, in seconds) and its text handed to the page.
 */
public class AlertPresenter implements IFunSDKResult {

    /** The page shows the chosen interval. */
    public interface PresenterCallback {
        void setIntervalText(String text);
    }

    /** As {@link PresenterCallback}, for pages that hand over a method. */
    public interface OnIntervalListener {
        void onInterval(String text);
    }

    /** Push intervals offered, in seconds; the device holds under 30 as 30. */
    public static final int[] INTERVALS = {30, 60, 180, 300, 600};

    /**
     * Used both as the name of the config sent to the device and to pick out its answers by
     * ex.str.
     */
    private static final String PMS = "NetWork.PMS";
    private static final int GET_CONFIG = 1042;
    private static final int SET_CONFIG = 1040;

    private final BaseActivity activity;
    private final int handle;
    private PresenterCallback callback;
    private OnIntervalListener intervalListener;
    private AlertDialog dialog;
    private JSONObject pms;
    /**
     * -1 means no interval chosen yet; a read answer goes on to save only once one has been
     * chosen.
     */
    private int pendingInterval = -1;

    public AlertPresenter(BaseActivity activity) {
        this.activity = activity;
        // Registers this object to receive OnFunSDKResult; the lifecycle observer unregisters it
        // on ON_DESTROY, so no answers reach a destroyed page.
        this.handle = FunSDK.GetId(0, this);
        activity.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                FunSDK.UnRegUser(handle);
            }
        });
    }

    public void setCallback(PresenterCallback callback) {
        this.callback = callback;
    }

    public void setOnIntervalListener(OnIntervalListener listener) {
        this.intervalListener = listener;
    }

    public void showIntervalDialog() {
        show();
    }

    /** Opens the list of intervals. */
    public void show() {
        if (isShowing() || activity.isFinishing()) {
            return;
        }
        String[] names = new String[INTERVALS.length];
        for (int i = 0; i < INTERVALS.length; i++) {
            names[i] = DateFormatter.formatInterval(INTERVALS[i]);
        }
        // The dialog is kept so that isShowing stops a second one from opening; which indexes
        // names and INTERVALS alike, so the third row selects 180.
        dialog = new AlertDialog.Builder(activity)
                .setTitle(FunSDK.TS("TR_Alarm_Interval"))
                .setItems(names, (d, which) -> select(INTERVALS[which]))
                .setNegativeButton(FunSDK.TS("cancel"), null)
                .create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void hide() {
        dismiss();
    }

    /** Reads the device's config first when it is not known yet, then writes the interval. */
    private void select(int seconds) {
        // After the first successful read pms stays cached, so later picks write directly without
        // reading again.
        pendingInterval = seconds;
        if (pms == null) {
            FunSDK.DevCmdGeneral(handle, activity.getDevId(), GET_CONFIG, PMS, -1, 8000, null, -1, 0);
        } else {
            save();
        }
    }

    private void save() {
        // Changes only PushInterval on the cached object, so the other fields read from the device
        // are written back as they were; callers make sure pms is not null.
        pms.put("PushInterval", pendingInterval);
        byte[] data = HandleConfigData.getSendData(PMS, "0x08", pms).getBytes(StandardCharsets.UTF_8);
        activity.getLoadingDialog().show();
        FunSDK.DevCmdGeneral(handle, activity.getDevId(), SET_CONFIG, PMS, -1, 8000, data, -1, 0);
    }

    private void report(String text) {
        if (callback != null) {
            callback.setIntervalText(text);
        }
        if (intervalListener != null) {
            intervalListener.onInterval(text);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only answers with what 5131 that concern the PMS config are handled here; all others are
        // ignored.
        if (msg.what != 5131 || !PMS.equals(ex.str)) {
            return 0;
        }
        // Any answer whose arg3 is not GET_CONFIG is taken as the answer to the write.
        if (ex.arg3 == GET_CONFIG) {
            // A failed read leaves pms null and pendingInterval set, so the next pick reads again.
            if (msg.arg1 < 0 || ex.pData == null) {
                activity.getLoadingDialog().dismiss();
                app.common.ToastUtils.showToast(activity, FunSDK.TS("get_config_f"), true);
                return 0;
            }
            JSONObject answer = JSON.parseObject(DataDecoder.decode(ex.pData));
            // An answer without the PMS key becomes an empty object, so the save still sends
            // PushInterval alone.
            pms = answer == null ? null : answer.getJSONObject(PMS);
            if (pms == null) {
                pms = new JSONObject();
            }
            if (pendingInterval >= 0) {
                save();
            }
        } else {
            activity.getLoadingDialog().dismiss();
            if (msg.arg1 < 0) {
                app.common.ToastUtils.showToast(activity, FunSDK.TS("Save_Failed"), true);
            } else {
                // Reports the interval that was written, for example 300 formatted by
                // DateFormatter.
                report(DateFormatter.formatInterval(pendingInterval));
            }
        }
        return 0;
    }
}
