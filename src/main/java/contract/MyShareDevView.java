package contract;

import com.lib.sdk.bean.share.MyShareUserInfoBean;

import java.util.List;

/** The list of devices this user shares, as its presenter and adapter talk to it. */
public interface MyShareDevView {

    /** A row was tapped. */
    void onShareItemClick(int position, MyShareUserInfoBean bean);

    /** The shares the server lists (null when the request failed). */
    void onShareUsersLoaded(List<MyShareUserInfoBean> list);
}
