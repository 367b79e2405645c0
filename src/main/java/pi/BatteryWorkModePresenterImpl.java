/*
 * Reads and writes a battery device's work mode through FunSDK. Each load or save shows the page's
 * wait dialog and sends a JSON config request under userId, and the answers come back through
 * OnFunSDKResult, which handles only answers named WORK_MODE. workMode caches the last parsed or
 * saved bean, so a save keeps the bean's other fields.
 */
package pi;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.idr.WorkModeBean;

/**
 * The battery and work mode page's presenter: the work mode is the device config "LPDev.WorkMode"
 * of the page's channel; the device info read first is its "SystemInfo".
 */
public class BatteryWorkModePresenterImpl implements BatteryWorkModePresenter, IFunSDKResult {

    public static final String WORK_MODE = "LPDev.WorkMode";

    public String sn;
    public int channel;
    public BatteryWorkModeView view;
    public int userId;
    public WorkModeBean workMode;
    public HandleConfigData<Object> configData = new HandleConfigData<>();

    public BatteryWorkModePresenterImpl(String sn, int channel, BatteryWorkModeView view) {
        this.sn = sn;
        this.channel = channel;
        this.view = view;
        // Registers this object as the receiver of FunSDK answers; every request below is sent
        // under the returned id.
        userId = FunSDK.GetId(userId, this);
    }

    @Override
    public void loadDeviceInfo() {
        view.showWaitDialog(true, null);
        FunSDK.DevGetConfigByJson(userId, sn, "SystemInfo", 1024, -1, 8000, 0);
    }

    @Override
    public void loadWorkMode() {
        view.showWaitDialog(true, null);
        FunSDK.DevGetConfigByJson(userId, sn, WORK_MODE, 1024, channel, 8000, 0);
    }

    @Override
    public void setWorkMode(int mode) {
        // Starting from the loaded bean changes only the mode and sends the rest back unchanged;
        // without a prior load a fresh bean is sent. workMode is replaced before the answer, so
        // the 5129 branch reports the mode just saved.
        WorkModeBean bean = workMode == null ? new WorkModeBean() : workMode;
        bean.setModeType(mode);
        workMode = bean;
        view.showWaitDialog(true, FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(userId, sn, WORK_MODE,
                HandleConfigData.getSendData(HandleConfigData.getFullName(WORK_MODE, channel), bean), channel, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || !StringUtils.contrast(ex.str, WORK_MODE)) {
            return 0;
        }
        // A negative arg1 is a failed request: the dialog closes and the view gets the raw
        // message, for reads and saves alike.
        if (msg.arg1 < 0) {
            view.hideWaitDialog();
            view.onFailed(msg, ex, null);
            return 0;
        }
        if (msg.what == 5128) {
            // A missing or unparseable payload sets workMode to null, and the view receives that
            // null as is.
            workMode = ex.pData != null && configData.getDataObj(new String(ex.pData), WorkModeBean.class)
                    ? (WorkModeBean) configData.getObj() : null;
            view.onWorkModeLoaded(workMode);
        } else if (msg.what == 5129) {
            view.hideWaitDialog();
            view.onWorkModeLoaded(workMode);
        }
        return 0;
    }
}
