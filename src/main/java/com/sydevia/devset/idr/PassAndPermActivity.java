/*
 * Shows entries that open the device password screen and the contacts screen, each only when the
 * account and device allow it. initLayout binds the views, sets their visibility, then wires
 * listeners. A tap on a row or its right icon ends in onViewClick, which starts the matching
 * activity. Contacts visibility is rechecked on restart, and the row is hidden when the device
 * enters standby.
 */
package com.sydevia.devset.idr;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.DevPsdManageActivity;
import com.sydevia.devset.DevWakeBaseActivity;
import com.sydevia.devset.idr.contacts.ContactsActivity;

import app.common.AppConfig;

public class PassAndPermActivity extends DevWakeBaseActivity {
    public ListSelectItem changePasswordItem;
    public ListSelectItem changePersonItem;
    public XTitleBar titleBar;

    /**
     * Assigned here so the listener exists before initListeners hands it to both rows;
     * performClick routes a right-icon tap to the row's own click listener.
     */
    public PassAndPermActivity() {
        //设置监听
        rightClickListener = new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View v) {
                listSelectItem.performClick();
            }
        };
    }

    /**
     * Only ever makes the row visible, and only in account mode with the SUPPORT_CONTACTS config;
     * hiding happens in onStandbyStateChanged.
     */
    public final void refreshContactsVisibility() {
        if (DataCenter.getInstance().isAccountMode(this) && AppConfig.isSupport(this, "SUPPORT_CONTACTS")) {
            changePersonItem.setVisibility(View.VISIBLE);
        }
    }

    public final void initListeners() {
        //标题监听
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });

        changePasswordItem.setOnClickListener(this);
        changePersonItem.setOnClickListener(this);

        //给右边的imageView设置监听，处理点击时被选中的情况
        changePersonItem.setOnRightClick(rightClickListener);
        changePasswordItem.setOnRightClick(rightClickListener);
    }

    public ListSelectItem.OnRightClickListener rightClickListener;

    @Override
    public void setDeviceReady(boolean ready) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.change_password:
                startActivity(new Intent(this, DevPsdManageActivity.class));
                break;

            case R.id.change_person:
                startActivity(new Intent(this, ContactsActivity.class));
                break;
        }
    }

    @Override
    public boolean onStandbyStateChanged(boolean isStandby) {
        // Only the contacts row reacts to standby; leaving standby does not re-show it here, that
        // happens through refreshContactsVisibility on restart.
        if (isStandby) {
            if (changePersonItem != null) {
                changePersonItem.setVisibility(View.GONE);
            }
        }

        return super.onStandbyStateChanged(isStandby);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        refreshContactsVisibility();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.idrset_pass_perm_act);
        // initViews must run first, since the next two calls use the rows it binds.
        initViews();
        refreshContactsVisibility();
        initListeners();
    }

    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.xb_pwd_manager);
        changePasswordItem = (ListSelectItem) findViewById(R.id.change_password);
        changePersonItem = (ListSelectItem) findViewById(R.id.change_person);
        // Without manage rights the password row is hidden; with them it is shown only when no
        // local encrypted token is stored for the device.
        if (!DataCenter.getInstance().hasDevManageRight(getDevId())) {
            changePasswordItem.setVisibility(View.GONE);
        } else {
            String localPassword = FunSDK.DevGetLocalEncToken(getDevId());
            if (TextUtils.isEmpty(localPassword)) {
                changePasswordItem.setVisibility(View.VISIBLE);
            } else {
                changePasswordItem.setVisibility(View.GONE);
            }
        }
    }
}
