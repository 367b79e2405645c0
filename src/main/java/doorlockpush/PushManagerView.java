package doorlockpush;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;

import java.util.List;

import mvp.BaseView;

/**
 * The push manager page as its presenter drives it.
 */
public interface PushManagerView extends BaseView<PushManagerPresenter> {

    void updateUserList(List<DoorLockAuthManageBean.UserListBean.UserBean> list);
}
