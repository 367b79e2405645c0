/*
 * Hosts the door lock user-permission screen: it loads three user lists (lock passwords,
 * fingerprints, door cards) through the presenter and opens one ContactsPowerFragment per list to
 * edit it. The three list rows stay disabled until onUsersLoaded stores the lists and enables
 * them. Tapping a row runs onItemSelected, which slides in the matching fragment on the back stack
 * and hands it the stored list. The fragment reports edits back through saveUsers, and a
 * successful save, or a confirmed discard, pops the fragment so the row list shows again.
 */
package com.sydevia.devset.doorlock.contactspower;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import presenter.ContactsPowerPresenter;
import presenter.ContactsPowerPresenterImpl;
import presenter.ContactsPowerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.List;

import mvp.MvpActivity;

public class ContactsPowerActivity extends MvpActivity<ContactsPowerPresenter> implements ContactsPowerView {

    // 设备ID
    public String deviceId;

    /**
     * Read from DataCenter in onInitialize; nothing else in this class reads it.
     */
    public int channel;

    public ListSelectItem lockPwdItem;
    public ListSelectItem fingerItem;
    public ListSelectItem doorCardItem;

    /**
     * Each fragment is created on first use in onItemSelected and then reused, so its edit state
     * lives on between visits until setUsers resets it.
     */
    public ContactsPowerFragment lockPwdFragment;
    public ContactsPowerFragment fingerFragment;
    public ContactsPowerFragment doorCardFragment;

    // 用户列表
    public List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers = new ArrayList<>();
    /**
     * These lists start empty so a fragment opened before any load still gets a non-null list;
     * onUsersLoaded replaces them.
     */
    public List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers = new ArrayList<>();
    public List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers = new ArrayList<>();

    /**
     * Only delegates to the base class.
     */
    @Override public void onLoadingChanged(boolean loading) {
        super.onLoadingChanged(loading);
    }

    @Override public ContactsPowerPresenter createPresenter() {
        return new ContactsPowerPresenterImpl(this);
    }

    /**
     * Must run after setContentView, since every lookup here finds views in
     * doorlock_contact_power_act.
     */
    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override public void onLeftClick() {
                finish();
            }
        });

        lockPwdItem = findViewById(R.id.lock_pwd);
        fingerItem = findViewById(R.id.finger);
        doorCardItem = findViewById(R.id.door_card);

        // Rows stay disabled until onUsersLoaded enables them, so a sub-screen can't open with
        // lists that were never loaded.
        lockPwdItem.setEnabled(false);
        fingerItem.setEnabled(false);
        doorCardItem.setEnabled(false);

        // 点击事件
        lockPwdItem.setOnClickListener(this);
        fingerItem.setOnClickListener(this);
        doorCardItem.setOnClickListener(this);

        // 右箭头事件
        lockPwdItem.setOnRightClick(rightClickListener);
        fingerItem.setOnRightClick(rightClickListener);
        doorCardItem.setOnRightClick(rightClickListener);
    }

    @Override public void onRefresh(boolean forceRefresh) {
        // The result comes back asynchronously through onUsersLoaded.
        presenter.requestUsers(deviceId);
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        setContentView(R.layout.doorlock_contact_power_act);

        deviceId = getDevId();
        channel = DataCenter.getInstance().getChannel();
        initViews();
    }

    /**
     * Called by a fragment's save. If nothing was removed or changed, the presenter is skipped and
     * success is reported at once, so the fragment still closes. For example, opening the password
     * list and saving with no edits shows the toast and pops without a request.
     */
    public void saveUsers(int type, List<DoorLockAuthManageBean.UserListBean.UserBean> removed,
                          List<DoorLockAuthManageBean.UserListBean.UserBean> changed) {
        if (removed.size() == 0 && changed.size() == 0) {
            // 无需调用保存
            onSaveSuccess(type);
        } else {
            presenter.saveUsers(deviceId, type, removed, changed);
        }
    }

    /**
     * 子界面被选中
     *
     * @param id 子界面
     */
    @Override public void onItemSelected(int id) {
        // The transaction gets its animations and its back stack entry before the switch, so the
        // back press after any replace returns to the row list.
        FragmentManager ft = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = ft.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.quick_right_in, R.anim.quick_right_out, R.anim.quick_right_in,
                R.anim.quick_right_out).addToBackStack(null);
        switch (id) {
            case R.id.lock_pwd: {
                if (lockPwdFragment == null) {
                    lockPwdFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_LOCK_PWD);
                }
                fragmentTransaction.replace(R.id.fragment_content, lockPwdFragment, "LockPwd").commit();
                // commit is asynchronous, so setUsers here runs before a new fragment has its
                // views; the fragment stores the list and builds its adapter from it later.
                lockPwdFragment.setUsers(lockPwdUsers);
            }
            break;
            case R.id.finger: {
                if (fingerFragment == null) {
                    fingerFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_FINGER);
                }
                fragmentTransaction.replace(R.id.fragment_content, fingerFragment, "Finger").commit();
                fingerFragment.setUsers(fingerUsers);
            }
            break;
            case R.id.door_card: {
                if (doorCardFragment == null) {
                    doorCardFragment = ContactsPowerFragment.newInstance(ContactsPowerFragment.TYPE_DOOR_CARD);
                }
                fragmentTransaction.replace(R.id.fragment_content, doorCardFragment, "DoorCard").commit();
                doorCardFragment.setUsers(doorCardUsers);
            }
            break;
            default:
                // For an unknown id the transaction is still committed, but it holds no operation.
                fragmentTransaction.commit();
                break;
        }
    }

    /**
     * A null list leaves the field as it was, so the matching fragment keeps its previous list or
     * the empty default.
     */
    @Override public void onUsersLoaded(List<DoorLockAuthManageBean.UserListBean.UserBean> lockPwdUsers,
                                         List<DoorLockAuthManageBean.UserListBean.UserBean> fingerUsers,
                                         List<DoorLockAuthManageBean.UserListBean.UserBean> doorCardUsers) {
        lockPwdItem.setEnabled(true);
        fingerItem.setEnabled(true);
        doorCardItem.setEnabled(true);

        if (lockPwdUsers != null) {
            this.lockPwdUsers = lockPwdUsers;
        }

        if (fingerUsers != null) {
            this.fingerUsers = fingerUsers;
        }
        if (doorCardUsers != null) {
            this.doorCardUsers = doorCardUsers;
        }
    }

    @Override public void onSaveSuccess(int type) {
        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_LONG).show();

        // 保存成功,关闭Fragment
        FragmentManager ft = getSupportFragmentManager();
        // The fragment is looked up only to check that an editor is showing before popping. A save
        // with nothing shown leaves the back stack alone.
        ContactsPowerFragment fragment = (ContactsPowerFragment) ft.findFragmentById(R.id.fragment_content);
        if (fragment != null && !fragment.isHidden() && fragment.isAdded()) {
            ft.popBackStack();
        }
    }

    @Override public void onBackPressed() {
        // While an editor is showing, an unsaved change makes showSaveConfirm open a dialog and
        // swallow this press. Otherwise the default back handling pops the fragment, or closes the
        // activity when no fragment is showing.
        ContactsPowerFragment fragment = (ContactsPowerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (fragment != null && !fragment.isHidden() && fragment.isAdded()) {
            // 保存
            if (!fragment.showSaveConfirm()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        FragmentManager fm = getSupportFragmentManager();

        // The framework recreates fragments on its own, so the cached fields are set again from
        // the tags given in onItemSelected.
        if (savedInstanceState != null) {
            // 获取回来
            lockPwdFragment = (ContactsPowerFragment) fm.findFragmentByTag("LockPwd");
            fingerFragment = (ContactsPowerFragment) fm.findFragmentByTag("Finger");
            doorCardFragment = (ContactsPowerFragment) fm.findFragmentByTag("DoorCard");
        }

        Fragment curFragment = fm.findFragmentById(R.id.fragment_content);
        if (curFragment != null) {
            // Whatever fragment was showing is removed, so after a restore the screen starts at
            // the row list.
            fm.beginTransaction().remove(fm.findFragmentById(R.id.fragment_content)).commit();
        }
    }

    /**
     * Shared by all three rows.
     */
    public ListSelectItem.OnRightClickListener rightClickListener = new ListSelectItem.OnRightClickListener() {
        @Override public void onRightClick(ListSelectItem iv, View v) {
            iv.performClick();
        }
    };
}
