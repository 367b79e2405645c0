package presenter;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

/**
 * Loads a door lock's users by how they open it (password, fingerprint, card) and saves removed
 * or renamed users of one kind.
 */
public interface ContactsPowerPresenter extends mvp.BasePresenter {

    void requestUsers(String devId);

    /** type: 0 password, 1 fingerprint, 2 card users. */
    void saveUsers(String devId, int type, List<DoorLockAuthManageBean.UserListBean.UserBean> removed,
                   List<DoorLockAuthManageBean.UserListBean.UserBean> changed);
}
