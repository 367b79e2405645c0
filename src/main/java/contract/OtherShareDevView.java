package contract;

import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

import app.share.ShareManager;

/** The list of devices other users share with this user, as its presenter and adapter talk to it. */
public interface OtherShareDevView {

    /** A row was tapped. */
    void onShareItemClick(int position, OtherShareDevUserBean bean);

    /** The shares the server lists (null when the request failed). */
    void onOtherShareDevsLoaded(List<OtherShareDevUserBean> list);

    void onAcceptShareResult(boolean success, ShareManager.ShareError error);

    void onRejectShareResult(boolean success);

    void onShareStateChanged(boolean shared);

    void onShareResult(boolean success, ShareManager.ShareError error);
}
