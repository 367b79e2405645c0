package doorlockpush;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.ui.controls.ListSelectItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The door lock's users, one row each: the nickname (else the serial) and whether their
 * openings are pushed.
 */
public class UserListAdapter extends BaseAdapter {

    public Context context;
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users;

    public UserListAdapter(Context context, List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.context = context;
        this.users = users == null ? new ArrayList<>() : users;
    }

    public void setUserList(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users == null ? new ArrayList<>() : users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListSelectItem item = convertView instanceof ListSelectItem ? (ListSelectItem) convertView : new ListSelectItem(context);
        DoorLockAuthManageBean.UserListBean.UserBean user = users.get(position);
        item.setTitle(user.NickName == null || user.NickName.isEmpty() ? user.Serial : user.NickName);
        item.setRightText(FunSDK.TS(user.MessagePushEnable ? "Open" : "Close"));
        item.setBackgroundColor(Color.WHITE);
        return item;
    }
}
