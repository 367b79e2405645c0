/*
 * Offers the entry points to a door lock's messages. The notice and exception rows open
 * DoorLockMsgActivity with msgType 0 or 1. A third row, shown only when isShowMotion is set, opens
 * MessageNotificationActivity. The title bar's right button asks for confirmation, then has
 * MpsClient delete the device's MSG media and shows a loading dialog. OnFunSDKResult closes that
 * dialog when the reply with what 6012 arrives and reports the result in a toast.
 */
package com.sydevia.devset.doorlock.message;

import app.dorlario.AlarmDeviceManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.Mps.MpsClient;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.alarm.MessageNotificationActivity;
import com.sydevia.dialog.CommonDialog;

import loading.LoadingDialog;

public class DoorLockMsgPreActivity extends BaseActivity {
    public RelativeLayout devMessLayout;
    public RelativeLayout alarmLayout;
    public RelativeLayout notifyLayout;
    public String devSn;
    public String subSn;
    public int devType;
    public boolean isShowMotion;
    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start this screen. The device's new-alarm
     * flag is cleared as soon as the screen is launched.
     */
    public static void start(Context context, String sn, String subSn, int devType, boolean isShowMotion) {
        Intent intent = new Intent(context, DoorLockMsgPreActivity.class);
        intent.putExtra("sn_val", sn);
        intent.putExtra("subSn", subSn);
        intent.putExtra("devType", devType);
        intent.putExtra("isShowMotion", isShowMotion);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AlarmDeviceManager.setNewAlarmFlag(context, sn, false);
    }

    /**
     * Extras are read before initView because it uses isShowMotion to decide whether the
     * device-message row is shown.
     */
    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.doorlock_pre_msg_act);
        readIntentExtras();
        initView();
    }

    /**
     * These ids are the rows that initView registers this activity on. Both message rows pass
     * pushNotice false, and the device-message row passes only devType.
     */
    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.dl_notify: {
                DoorLockMsgActivity.start(DoorLockMsgPreActivity.this, devSn, subSn, devType, false, 0);
                break;
            }
            case R.id.dl_alarm: {
                DoorLockMsgActivity.start(DoorLockMsgPreActivity.this, devSn, subSn, devType, false, 1);
                break;
            }
            case R.id.dl_dev_mess: {
                Intent intent = new Intent(DoorLockMsgPreActivity.this, MessageNotificationActivity.class);
                intent.putExtra("devType", devType);
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Only the delete reply is handled. A negative arg1 shows the failure toast and any other
        // value the success toast, while other replies are ignored.
        if (msg.what == 6012) {
            LoadingDialog.dismiss();
            if (msg.arg1 < 0) {
                Toast.makeText(DoorLockMsgPreActivity.this,  FunSDK.TS("delete_f"), Toast.LENGTH_SHORT).show();
                return 0;
            }
            Toast.makeText(DoorLockMsgPreActivity.this,  FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();

        }
        return 0;
    }

    /**
     * Uses the same guard as DoorLockMsgActivity: without a known device and a logged-in user, the
     * screen shows a toast and finishes. onCreated still runs initView afterwards.
     */
    public final void readIntentExtras() {
        devSn = getIntent().getStringExtra("sn_val");
        subSn = getIntent().getStringExtra("subSn");
        devType = getIntent().getIntExtra("devType", 0);
        isShowMotion = getIntent().getBooleanExtra("isShowMotion", false);
        if (devSn == null || !DataCenter.getInstance().hasDevice(devSn)
                || !DataCenter.getInstance().isLoggedIn(this)) {
            Toast.makeText(this, FunSDK.TS("TR_Not_Login_Or_Dev_Not_In_List"),Toast.LENGTH_LONG).show();
            finish();
        }
    }

    public final void initView() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                CommonDialog.showTwoButtonDialog(DoorLockMsgPreActivity.this, FunSDK.TS("clear_alarm_mess_tip"), FunSDK.TS("wnd_cancel"), FunSDK.TS("ok"), null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The loading dialog appears after the request is sent and is dismissed in
                        // OnFunSDKResult.
                        MpsClient.DeleteMediaFile(getUserId(), getDevId(), "MSG", "", 0);
                        LoadingDialog.show();
                    }
                });
            }
        });
        notifyLayout = findViewById(R.id.dl_notify);
        alarmLayout = findViewById(R.id.dl_alarm);
        devMessLayout = findViewById(R.id.dl_dev_mess);
        notifyLayout.setOnClickListener(this);
        alarmLayout.setOnClickListener(this);
        devMessLayout.setOnClickListener(this);
        // The row stays hidden unless isShowMotion was passed as true.
        devMessLayout.setVisibility(isShowMotion ? View.VISIBLE : View.GONE);
    }
}
