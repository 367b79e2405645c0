package presenter;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.OtherShareDevUserBean;
import com.mobile.main.MyApplication;

import java.util.List;

import app.event.ShareEvent;
import app.share.ShareManager;
import contract.OtherShareDevView;

/**
 * Loads the devices other users share with this user through {@link ShareManager}, and answers
 * a share: a pending one (state 0) is accepted, an accepted one is given up.
 */
public class OtherShareDevPresenter implements ShareManager.ShareListener {

    private OtherShareDevView view;
    private final ShareManager shareManager;

    public OtherShareDevPresenter(OtherShareDevView view) {
        this.view = view;
        this.shareManager = new ShareManager(MyApplication.getInstance(), this);
    }

    public void fetchUsers() {
        shareManager.getOtherShareDevUserList();
    }

    /** Accepts a pending share; gives up one already accepted. */
    public void respond(OtherShareDevUserBean bean) {
        if (bean.getShareState() == 0) {
            shareManager.acceptShare(bean, bean.getDevName());
        } else {
            shareManager.rejectShare(bean);
        }
    }

    public void reject(OtherShareDevUserBean bean) {
        shareManager.rejectShare(bean);
    }

    @Override
    public void onShareEvent(ShareEvent event) {
        if (view == null || event == null) {
            return;
        }
        switch (event.getAction()) {
            case GET_OTHER_SHARE_DEV_USER_LIST:
                List<OtherShareDevUserBean> list = null;
                if (event.isSuccess() && event.getData() != null) {
                    try {
                        list = JSON.parseArray(event.getData(), OtherShareDevUserBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                view.onOtherShareDevsLoaded(list);
                break;
            case ACCPET_SHARE:
                view.onAcceptShareResult(event.isSuccess(), event.getError());
                break;
            case REJECT_SHARE:
                view.onRejectShareResult(event.isSuccess());
                break;
            case SHARE_DEV:
                view.onShareResult(event.isSuccess(), event.getError());
                break;
            default:
                break;
        }
    }

    public void release() {
        view = null;
        shareManager.unregisterEventBus();
    }
}
