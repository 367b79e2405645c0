/*
 * Shows the users in a door lock message count, taken from a DoorLockOpenCountBean passed in the
 * launching intent under "doorLockOpenCountInfo". initLayout sets the layout, initViews finds the
 * title bar and list, and initData then fills the list through a MsgUserAdapter. If no bean
 * arrived, initData shows a toast and closes the screen instead. SDK results and item clicks are
 * not acted on here.
 */
package com.sydevia.devset.doorlock.messagestatistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.doorlock.DoorLockOpenCountBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import statistics.MsgUserAdapter;

public class DoorMsgStatisticsActivity extends BaseActivity {
    public ListView listView;
    public DoorLockOpenCountBean openCountBean;
    public MsgUserAdapter adapter;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_msg_statistics_act);
        // Must run before initData, which sets the adapter on listView and would find that field
        // still null otherwise.
        initViews();
        initData();
    }

    public final void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            openCountBean = (DoorLockOpenCountBean) intent.getSerializableExtra("doorLockOpenCountInfo");
        }
        // A null intent and an absent extra both leave openCountBean null and lead to the error
        // toast.
        if (openCountBean != null) {
            adapter = new MsgUserAdapter(this, openCountBean.getAllMsgUserInfo());
            listView.setAdapter(adapter);
        } else {
            Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_LONG).show();
            // Closes the screen so an empty list is never left showing.
            finish();
        }
    }

    public final void initViews() {
        XTitleBar xTitleBar = (XTitleBar) findViewById(R.id.doorlock_msg_statistics_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
        xTitleBar.setTitleText(FunSDK.TS("Message_Statistics"));
        listView = (ListView) findViewById(R.id.doorlock_msg_statistics_lv);
    }

    @Override
    public void onItemClick(int msgId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
