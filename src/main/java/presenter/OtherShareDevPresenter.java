/*
 * Turns page actions on shares offered by other accounts into ShareManager calls, and routes the
 * ShareEvent that answers each one to the matching view callbacks. Requests go through
 * shareManager only while it exists. release drops both the view and the manager, so after it
 * requests do nothing and late events are ignored. Several entry points are plain aliases of
 * others: fetchUsers, reject, requestNicknameChange and destroy.
 */
package presenter;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.ArrayList;
import java.util.List;

import app.event.ShareEvent;
import app.share.ShareManager;
import contract.OtherShareDevView;

/**
 * The devices other accounts share with the user: loads the offers, accepts, rejects (or gives
 * back) a share and names it, through the share server ({@link ShareManager}), and tells the
 * page each result.
 */
public class OtherShareDevPresenter implements ShareManager.ShareListener {

    private OtherShareDevView view;
    private ShareManager shareManager;

    public OtherShareDevPresenter(OtherShareDevView view) {
        this.view = view;
        // The manager is built on the page's context and reports back to this presenter's
        // onShareEvent.
        this.shareManager = new ShareManager(view.getContext(), this);
    }

    /** Loads the shares offered to the user. */
    public void loadShareList() {
        if (shareManager != null) {
            shareManager.getOtherShareDevUserList();
        }
    }

    public void fetchUsers() {
        loadShareList();
    }

    public void acceptShare(OtherShareDevUserBean user) {
        if (shareManager != null && user != null) {
            // The share is accepted under the device name carried by the offer.
            shareManager.acceptShare(user, user.getDevName());
        }
    }

    public void rejectShare(OtherShareDevUserBean user) {
        if (shareManager != null && user != null) {
            shareManager.rejectShare(user);
        }
    }

    /** Answers a share: an offer (state 0) is accepted, an accepted share is given back. */
    public void respond(OtherShareDevUserBean user) {
        if (user == null) {
            return;
        }
        // State 0 is an offer not yet taken; any other state counts as accepted, so the same
        // action gives the share back.
        if (user.getShareState() == 0) {
            acceptShare(user);
        } else {
            rejectShare(user);
        }
    }

    public void reject(OtherShareDevUserBean user) {
        rejectShare(user);
    }

    public void updateNickName(OtherShareDevUserBean user, String nickname) {
        if (shareManager != null && user != null) {
            shareManager.setShareNickName(user.getShareId(), nickname);
        }
    }

    public void requestNicknameChange(OtherShareDevUserBean user, String nickname) {
        updateNickName(user, nickname);
    }

    @Override
    public void onShareEvent(ShareEvent event) {
        // Read once into a local, so every callback below goes to the same view reference.
        OtherShareDevView v = view;
        if (v == null || event == null || event.getAction() == null) {
            return;
        }
        boolean success = event.isSuccess();
        switch (event.getAction()) {
            case GET_OTHER_SHARE_DEV_USER_LIST: {
                // The list starts empty and stays so on failure, missing data, a parse error or a
                // null parse result, so the view never gets null.
                List<OtherShareDevUserBean> list = new ArrayList<>();
                if (success && event.getData() != null) {
                    try {
                        List<OtherShareDevUserBean> parsed = JSON.parseArray(event.getData(), OtherShareDevUserBean.class);
                        if (parsed != null) {
                            list = parsed;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both callbacks receive the same list instance.
                v.onSharedListLoaded(list);
                v.onOtherShareDevsLoaded(list);
                break;
            }
            // Accept results carry the event's error as well; reject results report only success.
            case ACCPET_SHARE:
                v.onShareResult(success, event.getError());
                v.onAcceptShareResult(success, event.getError());
                break;
            case REJECT_SHARE:
                v.onShareStateChanged(success);
                v.onRejectShareResult(success);
                break;
            case SET_SHARE_NICK_NAME:
                v.onNicknameSaved(success);
                break;
            case ADD_DEVICE_FROM_SHARED:
                v.onAddDevice(success, event.getError());
                break;
            default:
                break;
        }
    }

    /** The page is gone: no more results reach it. */
    public void release() {
        view = null;
        if (shareManager != null) {
            shareManager.unregisterEventBus();
            // With the manager null, every request method becomes a no-op.
            shareManager = null;
        }
    }

    public void destroy() {
        release();
    }
}
