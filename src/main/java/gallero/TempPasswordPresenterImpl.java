/*
 * Loads a device's door locks through DoorLockManager and shows the first temporary password of
 * the first lock, then saves a single replacement password to that lock. loadDoorLocks must
 * succeed before saveTempPassword, because saving needs the stored lock list. Loading state,
 * results and errors are passed to the TempPasswordView.
 */
package gallero;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockBean;

import java.util.ArrayList;
import java.util.List;

import mvp.ResultCallback;

import doorlock.DoorLockManager;
import com.sydevia.widget.TimeUtils;

public class TempPasswordPresenterImpl implements TempPasswordPresenter {
    public Context context;
    public TempPasswordView view;
    public DoorLockManager doorLockManager;
    /**
     * Set only by a successful loadDoorLocks; saveTempPassword refuses to run while it is null.
     */
    public List<DoorLockBean> doorLocks;


    public TempPasswordPresenterImpl(Context context, TempPasswordView view) {
        this.view = view;
        this.context = context;
        doorLockManager = DoorLockManager.getInstance();
    }

    @Override
    public void loadDoorLocks(String devId, int channelId) {
        view.showLoading(true, null);
        doorLockManager.queryDoorLocks(devId, new ResultCallback<List<DoorLockBean>>() {
            @Override
            public void onSuccess(List<DoorLockBean> result) {
                // An empty answer is treated as a programming error and thrown from inside the
                // callback instead of being passed to the view.
                if (result == null || result.size() == 0) {
                    throw new RuntimeException("没有获取到门锁信息，说明该设备上无门锁，肯定不会进入该界面,检查代码错误");
                }

                doorLocks = result;
                view.hideLoading();
                //临时密码只取第0个
                if (result.size() < 1 || result.get(0).TempPasswd == null || result.get(0).TempPasswd.isEmpty()) {
                    view.showTempPassword(null);
                } else {
                    view.showTempPassword(result.get(0).TempPasswd.get(0));
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String errMsg) {
                view.hideLoading();
                view.showError(msg, msgContent, errMsg);
            }
        });
    }

    @Override
    public void release() {
        // Delegates to the manager obtained from getInstance in the constructor.
        doorLockManager.release();
    }

    @Override
    public void saveTempPassword(String devId, int channelId, DoorLockBean.TempPasswdBean tempPasswdBean) {
        // Both times must pass TimeUtils.isDateFormat. Otherwise an exception naming the expected
        // format is thrown before any view update.
        if (!TimeUtils.isDateFormat(tempPasswdBean.StartTime) || !TimeUtils.isDateFormat(tempPasswdBean.EndTime)) {
            throw new RuntimeException("时间字符串= " + tempPasswdBean.StartTime + ";" + tempPasswdBean.EndTime + "；格式不是1970-01-01 00:00:00");
        }

        //门锁信息未加载时无法保存
        if (doorLocks == null) {
            view.showError(null, null, FunSDK.TS("Save_Failed"));
            return;
        }
        view.showLoading(true, FunSDK.TS("Saving"));
        //只保存一个临时密码
        final List<DoorLockBean.TempPasswdBean> tempPasswdBeen = new ArrayList<>();
        tempPasswdBeen.add(tempPasswdBean);
        // The single password replaces the whole password list on the first loaded lock,
        // identified by its DoorLockID.
        doorLockManager.saveTempPasswords(devId, doorLocks.get(0).DoorLockID, tempPasswdBeen, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                // Updates the cached lock to the saved list, so the presenter's copy matches
                // without a reload.
                doorLocks.get(0).TempPasswd = tempPasswdBeen;
                view.hideLoading();
                view.onSaveSuccess();
            }

            @Override
            public void onFailure(Message msg, MsgContent msgContent, String errMsg) {
                view.hideLoading();
                // A failure whose arg1 is -10000 gets its own toast instead of the view's error
                // display. Every other failure goes to showError.
                if (msg.arg1 == -10000) {
                    Toast.makeText(context, FunSDK.TS("Temp_Password_Config_Failed"), Toast.LENGTH_LONG).show();
                } else {
                    view.showError(msg, msgContent, errMsg);
                }
            }
        });
    }
}
