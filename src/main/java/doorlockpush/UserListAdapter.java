/*
 * Takes the rows built by MsgUserAdapter and only sets each row's right-hand text. That text is
 * the translated "Open" or "Close", chosen from the user's MessagePushEnable flag.
 */
package doorlockpush;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;

import statistics.MsgUserAdapter;

/**
 * The door lock's users, one row each: the nickname (else the serial) and whether their
 * openings are pushed.
 */
public class UserListAdapter extends MsgUserAdapter {

    public UserListAdapter(Context context, List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        super(context, users);
    }

    public void setUserList(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        // A null list is stored as an empty one, so the field is never null. This method does not
        // redraw the list by itself.
        this.users = users == null ? new ArrayList<>() : users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on the base adapter building its rows as ListSelectItem views.
        ListSelectItem item = (ListSelectItem) super.getView(position, convertView, parent);
        item.setRightText(FunSDK.TS(users.get(position).MessagePushEnable ? "Open" : "Close"));
        return item;
    }
}
