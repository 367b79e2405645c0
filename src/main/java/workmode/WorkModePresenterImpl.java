/*
 * Connects WorkModeView to WorkModeModel: load fetches the work mode, and save writes one back,
 * waking the device first when its type needs it. The loaded and loadFailed flags gate saving, so
 * save works only after a successful load.
 */
package workmode;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.idr.WorkModeBean;
import com.mobile.main.DataCenter;

import mvp.ResultCallback;

import qd.DeviceCapabilityHelper;

public class WorkModePresenterImpl implements WorkModePresenter {

    public WorkModeView view;
    public WorkModeModel model;
    public WorkModeBean workMode;
    public boolean loadFailed = false;
    /**
     * Set when sendWorkMode receives a null mode, which mutes any callbacks still pending from an
     * earlier save.
     */
    public boolean skipCallbacks = false;
    public boolean loaded = false;

    public WorkModePresenterImpl(WorkModeView view) {
        this.view = view;
        this.model = new WorkModeModel();
    }

    @Override
    public void load(final String sn, int channel) {
        view.showLoading(true, null);
        loadFailed = false;
        loaded = false;
        // The channel is not passed on; the model fetches by serial number only.
        model.getWorkMode(sn, new ResultCallback<WorkModeBean>() {

            @Override
            public void onSuccess(WorkModeBean data) {
                // A null result only hides loading and leaves loaded false, so save still refuses.
                if (data != null) {
                    workMode = data;
                    loadFailed = false;
                    loaded = true;
                    view.showWorkMode(data);
                    view.hideLoading();
                } else {
                    view.hideLoading();
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                loadFailed = true;
                view.hideLoading();
                view.showError(msg, ex, message);
            }

        });
    }

    @Override
    public void save(final String sn, final int channel, final WorkModeBean workMode) {
        // Refuses to save when no mode was loaded, for example right after a failed load.
        if (loadFailed || !loaded) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        // Devices whose type needs waking get a wake-up first, and the mode is sent only if the
        // wake-up succeeds.
        if (DeviceCapabilityHelper.needsWakeUp(DataCenter.getInstance().getDeviceType(sn))) {
            model.wakeUp(sn, new ResultCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    sendWorkMode(sn, channel, workMode);
                }

                @Override
                public void onFailure(Message msg, MsgContent ex, String message) {
                    view.hideLoading();
                    view.showError(null, null, FunSDK.TS("Wake_DoorBell_Failed"));
                }
            });
        } else {
            sendWorkMode(sn, channel, workMode);
        }
    }

    public final void sendWorkMode(String sn, int channel, WorkModeBean workMode) {
        if (workMode == null) {
            skipCallbacks = true;
            view.hideLoading();
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        skipCallbacks = false;
        model.setWorkMode(sn, channel, workMode, new ResultCallback<Object>() {

            @Override
            public void onSuccess(Object data) {
                if (!skipCallbacks) {
                    loaded = true;
                    view.hideLoading();
                    view.onSaveSuccess();
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String message) {
                if (!skipCallbacks) {
                    // A failed save sets loadFailed, so save keeps refusing until load succeeds
                    // again.
                    loadFailed = true;
                    view.hideLoading();
                    view.showError(msg, ex, message);
                }
            }

        });

    }

    @Override
    public void release() {
    }
}
