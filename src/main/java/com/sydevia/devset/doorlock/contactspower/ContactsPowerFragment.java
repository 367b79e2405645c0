/*
 * Edits one of the three user lists (chosen by type) for the host activity. setUsers fills the
 * list with a clone of each given user and clears the edit state. Renames and deletions change
 * that list in place, and each is recorded in changedUsers or removedUsers. The title bar's save
 * button hands both records to ContactsPowerActivity.saveUsers, and the back button checks
 * modified to ask before discarding edits.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.InputDialog;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;

import java.util.ArrayList;
import java.util.List;

public class ContactsPowerFragment extends BaseFragment {
    /**
     * These values are the type argument passed to newInstance and the type handed back to
     * saveUsers.
     */
    public static final int TYPE_LOCK_PWD = 0;

    public static final int TYPE_FINGER = 1;

    public static final int TYPE_DOOR_CARD = 2;

    // 管理类型
    public int type;

    // 输入框
    public InputDialog inputDialog;

    // 列表
    public RecyclerView recyclerView;

    public ImageView emptyImage;

    // 适配器
    public ContactsPowerAdapter adapter;

    // 用户列表
    public List<DoorLockAuthManageBean.UserListBean.UserBean> users = new ArrayList<>();

    // 是否改变了
    public boolean modified = false;

    // 删除的用户列表
    public List<DoorLockAuthManageBean.UserListBean.UserBean> removedUsers = new ArrayList<>();

    // 修改的用户列表
    public List<DoorLockAuthManageBean.UserListBean.UserBean> changedUsers = new ArrayList<>();

    /**
     * The type is stored in the arguments so onCreate can read it again when the framework
     * recreates the fragment.
     */
    public static ContactsPowerFragment newInstance(int type) {
        ContactsPowerFragment fragment = new ContactsPowerFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigns the rootView field inherited from BaseFragment and returns it.
        rootView = inflater.inflate(R.layout.doorlock_contact_power_fra, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if the fragment was made without newInstance, because getArguments would then
        // return null.
        type = getArguments().getInt("type");
        // 重置
        resetState();
    }

    /**
     * Clears only the edit records; the user list itself stays as it is.
     */
    public final void resetState() {
        modified = false;
        changedUsers.clear();
        removedUsers.clear();
    }

    public final void initViews(View rootView) {
        XTitleBar titleBar = rootView.findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override public void onLeftClick() {
                activity.onBackPressed();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                save();
            }
        });

        recyclerView = rootView.findViewById(R.id.cp_list);
        emptyImage = rootView.findViewById(R.id.empty_iv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares this fragment's users list, so edits made in itemListener only need a
        // notify call to show.
        adapter = new ContactsPowerAdapter(users);
        recyclerView.setAdapter(adapter);

        adapter.setListener(itemListener);

        // This covers users set by setUsers before the views existed, since setUsers skips its
        // view updates while they are null.
        emptyImage.setVisibility(users.size() == 0 ? View.VISIBLE : View.GONE);

        // For a type other than the three constants, the title and prefix are left unchanged.
        switch (type) {
            case TYPE_LOCK_PWD:
                titleBar.setTitleText(FunSDK.TS("Door_Lock_PassWord_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("password"));
                break;
            case TYPE_FINGER:
                titleBar.setTitleText(FunSDK.TS("Fingerprint_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Fingerprint"));
                break;
            case TYPE_DOOR_CARD:
                titleBar.setTitleText(FunSDK.TS("Door_Card_Manage"));
                adapter.setTitlePrefix(FunSDK.TS("Door_Card"));
                break;
        }

        adapter.setSwipeEnabled(false);
    }

    // 是否显示保存提示框
    public boolean showSaveConfirm() {
        if (modified) {
            CommonDialogs.showConfirmDismissDialog(activity, FunSDK.TS("save_tip"),
                    new View.OnClickListener() {
                @Override public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            }, null);
            return true;
        }

        return false;
    }

    /**
     * 保存
     */
    public final void save() {
        // 保存
        ((ContactsPowerActivity) activity).saveUsers(type, removedUsers, changedUsers);
    }

    /**
     * Fills the existing list in place rather than replacing it, because the adapter holds a
     * reference to this same list.
     */
    public void setUsers(List<DoorLockAuthManageBean.UserListBean.UserBean> users) {
        this.users.clear();
        for (int i = 0; i < users.size(); ++i) {
            this.users.add(users.get(i).clone());
        }
        // A fresh list starts with no edits, so reopening a fragment drops any unsaved changes
        // from its last visit.
        resetState();

        if (adapter != null) {
            adapter.setUsers(this.users);
        }

        if (emptyImage != null) {
            emptyImage.setVisibility(this.users.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    public ContactsPowerAdapter.ItemActionListener itemListener = new ContactsPowerAdapter.ItemActionListener() {
        @Override public void onDeleteClick(View v, int position) {
            modified = true;
            // The entry is recorded before removal because after remove the same index would
            // return the next user.
            removedUsers.add(users.get(position));
            users.remove(position);
            // Only the removed row is notified; the rows below it keep the titles they were last
            // bound with.
            adapter.notifyItemRemoved(position);
        }

        @Override public void onItemLongClick(View v, int position) {

        }

        // The click opens a rename dialog; only a confirm with non-empty text changes anything.
        @Override public void onItemClick(View v, int position) {
            // 弹出修改对话框
            inputDialog = new InputDialog(activity, users.get(position).NickName,
                    FunSDK.TS("general_modify") + FunSDK.TS("Name"));
            // The input field starts empty, so an unchanged confirm gives an empty value and is
            // ignored.
            inputDialog.setText("");
            inputDialog.setOnConfirmListener(new InputDialog.OnConfirmListener() {
                @Override public void onConfirm(String value) {
                    if (!TextUtils.isEmpty(value)) {
                        // The input is passed through StringUtils.getWholeText with a limit of 20
                        // before it is stored.
                        String newName = StringUtils.getWholeText(value, 20);
                        modified = true;
                        users.get(position).NickName = newName;
                        adapter.notifyItemChanged(position);
                        // 保存起来
                        changedUsers.add(users.get(position));
                    }
                }
            });
            inputDialog.show();
        }
    };
}
