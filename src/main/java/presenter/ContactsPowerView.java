package presenter;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import mvp.BaseView;

/**
 * The door lock users page as its presenter drives it.
 */
public interface ContactsPowerView extends BaseView<ContactsPowerPresenter> {

    void onUsersLoaded(List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers,
                       List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers,
                       List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers);

    /** One of the kinds (its row's id) was chosen. */
    void onItemSelected(int id);

    void onSaveSuccess(int type);
}
