/*
 * Shows a door lock's users in a list and opens an edit screen for the tapped user, reloading the
 * list when that screen returns RESULT_OK. On layout the views are bound, an adapter is built over
 * a freshly created DoorLockAuthManageBean's user info, and the device id is read. Presenter
 * callbacks then request the list for that id and push results back through updateUserList.
 * Tapping a row packs the user, the door lock id and the row position into an Intent started for
 * result with request code 0.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import doorlockpush.PushManagerPresenter;
import doorlockpush.PushManagerPresenterImpl;
import doorlockpush.PushManagerView;
import doorlockpush.UserListAdapter;

import java.util.List;

import mvp.MvpActivity;

public class PushManagerActivity extends MvpActivity<PushManagerPresenter> implements PushManagerView, AdapterView.OnItemClickListener {

    public ListView listView;
    public String deviceId;
    public UserListAdapter adapter;
    public DoorLockAuthManageBean doorLockAuthBean;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_push_manager_act);
        initViews();
        // loadUserList sets an adapter on listView, so it must follow initViews; deviceId is set
        // afterwards and is read only in the later request callbacks.
        loadUserList();
        deviceId = getDevId();
    }

    public final void loadUserList() {
        // A new, empty bean seeds the adapter, so the list starts from whatever that bean reports
        // until updateUserList supplies real rows.
        doorLockAuthBean = new DoorLockAuthManageBean();
        adapter = new UserListAdapter(this, doorLockAuthBean.getAllUserInfo());
        listView.setAdapter(adapter);
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.doorlock_push_manager_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.doorlock_push_mananger_lv);
        listView.setOnItemClickListener(this);
    }

    @Override
    public PushManagerPresenter createPresenter() {
        return new PushManagerPresenterImpl(this);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int i) {
    }

    /**
     * requestSuccess is not checked, so every result, failed or not, leads to a fresh request.
     */
    @Override
    public void onRequestResult(boolean requestSuccess) {
        // 请求列表
        presenter.requestUserList(deviceId);
    }

    @Override
    public void updateUserList(List<DoorLockAuthManageBean.UserListBean.UserBean> list) {
        // adapter is null only until loadUserList runs; a list delivered earlier is dropped.
        if (null != adapter) {
            adapter.setUserList(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any activity started for result that returns RESULT_OK
        // triggers a reload.
        if(resultCode == RESULT_OK) {
            // 请求列表
            presenter.requestUserList(deviceId);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null != adapter) {
            DoorLockAuthManageBean.UserListBean.UserBean userBean = (DoorLockAuthManageBean.UserListBean.UserBean) adapter.getItem(position);
            Intent editIntent = new Intent(PushManagerActivity.this, PushManagerEditActivity.class);
            editIntent.putExtra("userInfo", userBean);
            // The door lock id comes from the presenter's data, not from the row; when the
            // presenter has none, the extra is omitted and the edit screen reads null.
            DoorLockAuthManageBean allUserInfo = presenter.getData();
            if (null != allUserInfo) {
                editIntent.putExtra("doorLockId", allUserInfo.DoorLockID);
            }
            editIntent.putExtra("itemId", position);

            startActivityForResult(editIntent, 0);
        }
    }
}
