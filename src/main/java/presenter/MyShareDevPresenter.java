/*
 * Asks the share server for the users this account shares devices with, parses the answer into
 * MyShareUserInfoBean objects and passes them to the view; release detaches the view and the event
 * bus registration.
 */
package presenter;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.main.MyApplication;

import java.util.List;

import app.event.ShareEvent;
import app.share.ShareManager;
import contract.MyShareDevView;

/** Loads the devices this user shares through {@link ShareManager} and hands them to the view. */
public class MyShareDevPresenter implements ShareManager.ShareListener {

    private MyShareDevView view;
    private final ShareManager shareManager;

    public MyShareDevPresenter(MyShareDevView view) {
        this.view = view;
        this.shareManager = new ShareManager(MyApplication.getInstance(), this);
    }

    public void fetchUsers() {
        shareManager.getMyShareDevUserList();
    }

    @Override
    public void onShareEvent(ShareEvent event) {
        // Other share actions are ignored here; after release the view is null and results are
        // dropped.
        if (view == null || event == null || event.getAction() != ShareManager.ShareAction.GET_MY_SHARE_DEV_USER_LIST) {
            return;
        }
        List<MyShareUserInfoBean> list = null;
        if (event.isSuccess() && event.getData() != null) {
            try {
                list = JSON.parseArray(event.getData(), MyShareUserInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null reaches the view on a failed request, empty data or JSON that doesn't parse.
        view.onShareUsersLoaded(list);
    }

    public void release() {
        view = null;
        shareManager.unregisterEventBus();
    }
}
