package contract;

import android.content.Context;

import com.lib.sdk.bean.share.OtherShareDevUserBean;

import java.util.List;

import app.share.ShareManager;

/**
 * A page that shows the devices other accounts share with the user, as
 * {@link presenter.OtherShareDevPresenter} tells it; each page implements the callbacks it needs.
 */
public interface OtherShareDevView {

    Context getContext();

    /** The shares offered to the user (state 0 waits for an answer, 1 accepted). */
    default void onSharedListLoaded(List<OtherShareDevUserBean> list) {
    }

    /** The same list, for the page that lists the shares. */
    default void onOtherShareDevsLoaded(List<OtherShareDevUserBean> list) {
    }

    /** A new share is offered (state 0) and waits for the user's answer. */
    default void onShareRequest(int state, OtherShareDevUserBean bean) {
    }

    /** A share was accepted (or not: error tells why). */
    default void onShareResult(boolean success, ShareManager.ShareError error) {
    }

    default void onAcceptShareResult(boolean success, ShareManager.ShareError error) {
    }

    /** A share was rejected or given back. */
    default void onShareStateChanged(boolean success) {
    }

    default void onRejectShareResult(boolean success) {
    }

    /** The nickname of a share was saved. */
    default void onNicknameSaved(boolean success) {
    }

    /** A device was added from a share. */
    default void onAddDevice(boolean success, ShareManager.ShareError error) {
    }

    /** A share in the list was tapped. */
    default void onShareItemClick(int position, OtherShareDevUserBean bean) {
    }
}
