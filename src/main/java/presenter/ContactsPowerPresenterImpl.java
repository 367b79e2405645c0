/*
 * requestUsers and saveUsers both start with the same config read, and saveType tells
 * OnFunSDKResult what the answer is for: -1 shows the users, while a kind index edits the read
 * JSON and writes it back. After a write answer the config is read again, so the view shows what
 * the lock now holds. Only the first lock in the config is shown or edited. The removed and
 * changed lists wait in fields between saveUsers and the read answer, so a second save before that
 * answer replaces them.
 */
package presenter;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.ArrayList;
import java.util.List;

import handler.BaseSdkHandler;

/**
 * The door lock users page's presenter, over the device config "Consumer.DoorLockAuthManage"
 * (each lock's UserList: Passwd, FingerPrint, Card). A save reads the config again, drops the
 * removed users of the kind, renames the changed ones (by Serial) and writes it back.
 */
public class ContactsPowerPresenterImpl extends BaseSdkHandler implements ContactsPowerPresenter {

    public static final String CONFIG = "Consumer.DoorLockAuthManage";
    public static final String[] KINDS = {"Passwd", "FingerPrint", "Card"};

    public ContactsPowerView view;
    public String devId;
    /**
     * -1 while no save is pending; otherwise an index into KINDS (0 password, 1 fingerprint, 2
     * card).
     */
    public int saveType = -1;
    public List<DoorLockAuthManageBean.UserListBean.UserBean> removed;
    public List<DoorLockAuthManageBean.UserListBean.UserBean> changed;

    public ContactsPowerPresenterImpl(ContactsPowerView view) {
        this.view = view;
    }

    @Override
    public void requestUsers(String devId) {
        this.devId = devId;
        // Cleared so that the next read answer only shows the users, even if a save was pending.
        saveType = -1;
        view.showLoading(true, null);
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 4096, -1, 8000, 0);
    }

    @Override
    public void saveUsers(String devId, int type, List<DoorLockAuthManageBean.UserListBean.UserBean> removed,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> changed) {
        this.devId = devId;
        this.saveType = type;
        this.removed = removed;
        this.changed = changed;
        view.showLoading(true, FunSDK.TS("Saving"));
        FunSDK.DevGetConfigByJson(userId, devId, CONFIG, 4096, -1, 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Answers about any other config go straight to the base handler.
        if (!StringUtils.contrast(ex.str, CONFIG)) {
            return super.OnFunSDKResult(msg, ex);
        }
        // A failed request, or a read answer without data, shows the read error; the message goes
        // to the view only when the request itself failed.
        if (msg.arg1 < 0 || (msg.what == 5128 && ex.pData == null)) {
            view.showError(msg.arg1 < 0 ? msg : null, ex, FunSDK.TS("get_config_f"));
            return super.OnFunSDKResult(msg, ex);
        }
        if (msg.what == 5128) {
            Object value = JSON.parseObject(new String(ex.pData)).get(CONFIG);
            // The config may come as a single object or as an array; a single object is wrapped so
            // the code below always works on a list.
            JSONArray locks = value instanceof JSONArray ? (JSONArray) value : new JSONArray();
            if (value instanceof JSONObject) {
                locks.add(value);
            }
            if (saveType < 0) {
                showUsers(locks);
            } else {
                applyChanges(locks);
                // The whole edited JSON is sent back, so fields this code does not touch keep what
                // the lock reported.
                FunSDK.DevSetConfigByJson(userId, devId, CONFIG, HandleConfigData.getSendData(CONFIG, locks), -1, 8000, 0);
            }
        } else if (msg.what == 5129) {
            view.hideLoading();
            // The type is copied first because saveType is cleared before the view is told.
            int type = saveType;
            saveType = -1;
            view.onSaveSuccess(type);
            // the page's lists show what the lock now holds
            requestUsers(devId);
        }
        return super.OnFunSDKResult(msg, ex);
    }

    private void showUsers(JSONArray locks) {
        view.hideLoading();
        DoorLockAuthManageBean lock = locks.isEmpty() ? new DoorLockAuthManageBean()
                : locks.getObject(0, DoorLockAuthManageBean.class);
        // A lock without a UserList, or no lock at all, gives three empty lists instead of nulls.
        DoorLockAuthManageBean.UserListBean users = lock.UserList == null ? new DoorLockAuthManageBean.UserListBean() : lock.UserList;
        view.onUsersLoaded(orEmpty(users.Passwd), orEmpty(users.FingerPrint), orEmpty(users.Card));
    }

    private static List<DoorLockAuthManageBean.UserListBean.UserBean> orEmpty(List<DoorLockAuthManageBean.UserListBean.UserBean> list) {
        return list == null ? new ArrayList<>() : list;
    }

    private void applyChanges(JSONArray locks) {
        // Nothing is changed when there is no lock or the type is outside KINDS; the read config
        // is still written back unchanged.
        if (locks.isEmpty() || saveType >= KINDS.length) {
            return;
        }
        JSONObject userList = locks.getJSONObject(0).getJSONObject("UserList");
        JSONArray users = userList == null ? null : userList.getJSONArray(KINDS[saveType]);
        if (users == null) {
            return;
        }
        // Walks backwards so that removing index i does not shift the entries still to visit; with
        // three users, removing index 2 and then index 0 leaves index 1 in place.
        for (int i = users.size() - 1; i >= 0; i--) {
            JSONObject user = users.getJSONObject(i);
            String serial = user.getString("Serial");
            for (DoorLockAuthManageBean.UserListBean.UserBean gone : removed) {
                if (StringUtils.contrast(serial, gone.Serial)) {
                    users.remove(i);
                    user = null;
                    break;
                }
            }
            // A removed user is never renamed.
            if (user == null) {
                continue;
            }
            for (DoorLockAuthManageBean.UserListBean.UserBean renamed : changed) {
                if (StringUtils.contrast(serial, renamed.Serial)) {
                    // Every changed entry with a matching Serial is applied, so when several
                    // match, the last one's NickName is kept.
                    user.put("NickName", renamed.NickName);
                }
            }
        }
    }
}
