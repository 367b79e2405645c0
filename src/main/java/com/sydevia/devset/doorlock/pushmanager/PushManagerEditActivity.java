/*
 * Edits whether message push is on for one door lock user. loadPushAuth builds a
 * MessagePushAuthBean from the "userInfo" and "doorLockId" extras sent by the list screen, hands
 * it to the presenter and sets the switch image. Toggling the switch forwards the new state to the
 * presenter, and the title bar's right text submits it with the device id. updatePushSwitch lets
 * the presenter redraw the switch.
 */
package com.sydevia.devset.doorlock.pushmanager;

import android.content.Intent;
import android.view.View;

import com.lib.sdk.bean.doorlock.DoorLockAuthManageBean;
import com.lib.sdk.bean.doorlock.MessagePushAuthBean;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import doorlockpush.PushManagerEditPresenter;
import doorlockpush.PushManagerEditPresenterImpl;
import doorlockpush.PushManagerEditView;

import mvp.MvpActivity;

public class PushManagerEditActivity extends MvpActivity<PushManagerEditPresenter> implements PushManagerEditView {

    public ListSelectItem msgPushSwitch;


    @Override
    public void initLayout() {
        super.initLayout();
        setContentView(R.layout.doorlock_push_manager_edit_act);
        // loadPushAuth writes to msgPushSwitch, which stays null until initViews binds it, so this
        // order is required.
        initViews();
        loadPushAuth();
    }

    public final void loadPushAuth() {
        Intent intent = getIntent();
        if (null != intent) {
            DoorLockAuthManageBean.UserListBean.UserBean userBean = (DoorLockAuthManageBean.UserListBean.UserBean) intent.getSerializableExtra("userInfo");
            String doorLockId = intent.getStringExtra("doorLockId");
            // Without a "userInfo" extra the presenter gets no bean from this screen and the
            // switch keeps its layout state.
            if (null != userBean) {
                MessagePushAuthBean messagePushAuthBean = new MessagePushAuthBean();
                // doorLockId can be null when the list screen had no presenter data; it is passed
                // on as is.
                messagePushAuthBean.setDoorLockID(doorLockId);
                messagePushAuthBean.setDoorLockOpenType(userBean.getOpenDoorType());
                messagePushAuthBean.setDoorLockUserId(userBean.Serial);
                messagePushAuthBean.setDoorLockUserType(userBean.getDoorLockUserType());
                messagePushAuthBean.setMessagePushEnable(userBean.MessagePushEnable);
                presenter.setPushAuthBean(messagePushAuthBean);
                // The switch encodes on as 1 and off as 0, the same encoding the click listener
                // reads back.
                msgPushSwitch.setRightImage((messagePushAuthBean.isMessagePushEnable() ? 1 : 0));
            }
        }
    }

    public final void initViews() {
        XTitleBar titleBar = (XTitleBar) findViewById(R.id.doorlock_push_manager_edit_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // 提交信息
                presenter.savePushAuth(getDevId());
            }
        });
        msgPushSwitch = (ListSelectItem) findViewById(R.id.doorlock_push_msg_switch);
        msgPushSwitch.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem s, View p) {
                // Only a right value of 1 counts as on; any other value is sent as false.
                boolean isOpen = msgPushSwitch.getRightValue() == 1;
                presenter.setPushEnable(isOpen);
            }
        });
    }

    @Override
    public PushManagerEditPresenter createPresenter() {
        return new PushManagerEditPresenterImpl(this, PushManagerEditActivity.this);
    }

    @Override
    public void onRequestResult(boolean requestSuccess) {

    }

    @Override
    public void updatePushSwitch(boolean isMsgPushOpen) {
        msgPushSwitch.setRightImage((isMsgPushOpen ? 1 : 0));
    }

}
