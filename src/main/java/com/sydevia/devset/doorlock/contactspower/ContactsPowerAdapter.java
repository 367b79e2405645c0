/*
 * Binds a list of door lock users to swipeable rows, each showing a numbered title and the user's
 * nickname. Row taps, long presses and delete-button taps are passed to one ItemActionListener
 * together with the adapter position. The list is held by reference, so the owner's edits show
 * after the matching notify call; each setter that changes how rows look rebinds every row.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class ContactsPowerAdapter extends RecyclerView.Adapter<ContactsPowerAdapter.ItemViewHolder> {

    // 用户列表
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users;
    // 事件监听
    public ItemActionListener listener;

    /**
     * Prepended to each row's 1-based number to form its title.
     */
    public String titlePrefix = "";

    // 侧滑是否可用
    public boolean swipeEnabled = true;

    /**
     * The list is kept, not copied; the caller's later changes to it are what the adapter shows.
     */
    public ContactsPowerAdapter(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
    }

    public interface ItemActionListener {
        // 子项被点击
        void onItemClick(View v, int position);

        // 子项被长按
        void onItemLongClick(View v, int position);

        // 删除按钮被点击
        void onDeleteClick(View v, int position);
    }

    @Override public int getItemCount() {
        return users.size();
    }

    @Override public void onBindViewHolder(ItemViewHolder holder, int position) {
        SwipeMenuLayout layout = (SwipeMenuLayout) holder.itemView;
        // Applied on every bind, so a recycled view always takes the current flag.
        layout.setSwipeEnable(swipeEnabled);

        DoorLockAuthManageBean.UserListBean.UserBean user = users.get(position);
        // Titles come from position, not from user data: with the prefix "password", position 0
        // shows "password1" and position 2 shows "password3".
        holder.item.setTitle(titlePrefix + (position + 1));
        holder.item.setRightText(user.NickName);
    }

    @Override public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.doorlock_contact_power_item,
                parent, false);
        // Styled once, when the row view is inflated; rebinds don't style it again.
        BaseActivity.applyViewStyle((ViewGroup) root);
        return new ItemViewHolder(root);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        // Every row is rebound so each visible SwipeMenuLayout picks up the new flag.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public TextView deleteView;

        public ItemViewHolder(View itemView) {
            // The listeners are set once per holder and read the position when a tap happens, so
            // they still report the right row after the row is rebound to another position.
            super(itemView);
            item = itemView.findViewById(R.id.item);
            deleteView = itemView.findViewById(R.id.delete);

            item.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            // Tapping the arrow goes through the row's own click listener, so it reports
            // onItemClick too.
            item.setOnRightClick(new ListSelectItem.OnRightClickListener() {
                @Override public void onRightClick(ListSelectItem iv, View v) {
                    iv.performClick();
                }
            });

            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(v, getAdapterPosition());
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(v, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Replaces the list reference and rebinds all rows; the fragment passes the same list it
     * edits.
     */
    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setTitlePrefix(String prefix) {
        this.titlePrefix = prefix;
        notifyDataSetChanged();
    }
}
