/*
 * Reads the lock user config through FunSDK and hands the shown lock's users to the view.
 * requestUserList shows loading and sends the read. OnFunSDKResult picks out the read answer for
 * this config, parses it with the inherited configData and keeps the result for getData. Every
 * reply is then passed on to BaseSdkHandler.
 */
package doorlockpush;

import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import handler.BaseSdkHandler;

/**
 * The push manager page's presenter: the device config "Consumer.DoorLockAuthManage" lists each
 * lock's users (passwords, fingerprints, cards); the first lock is the one shown.
 */
public class PushManagerPresenterImpl extends BaseSdkHandler implements PushManagerPresenter {

    public static final String CONFIG = "Consumer.DoorLockAuthManage";

    public PushManagerView view;
    public DoorLockAuthManageBean data;

    public PushManagerPresenterImpl(PushManagerView view) {
        this.view = view;
    }

    @Override
    public void requestUserList(String devId) {
        view.showLoading(true, null);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 4096, -1, 8000, 0);
    }

    @Override
    public DoorLockAuthManageBean getData() {
        return data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what == 5128 && StringUtils.contrast(ex.str, CONFIG)) {
            view.hideLoading();
            // It fails on an SDK error, on a reply with no data, or on data that configData cannot
            // parse into the bean type.
            if (msg.arg1 < 0 || ex.pData == null || !configData.getDataObj(new String(ex.pData), DoorLockAuthManageBean.class)) {
                view.showError(msg.arg1 < 0 ? msg : null, ex, FunSDK.TS("get_config_f"));
            } else {
                Object obj = configData.getObj();
                // The parsed value may be a list of locks or a single lock. An empty list sets
                // data to null and leaves the view's list as it was.
                if (obj instanceof List) {
                    List<DoorLockAuthManageBean> locks = (List<DoorLockAuthManageBean>) obj;
                    data = locks.isEmpty() ? null : locks.get(0);
                } else {
                    data = (DoorLockAuthManageBean) obj;
                }
                if (data != null) {
                    view.updateUserList(data.getAllUserInfo());
                }
            }
        }
        return super.OnFunSDKResult(msg, ex);
    }
}
