/*
 * Lets the user name the scene of one IoT device and saves it into the current device's gateway
 * list. The device id and starting name come from the launching intent. Saving checks the trimmed
 * name, shows a loading dialog and asks the shared GateWayFragment for the gateway list. When the
 * list arrives, the entry with the same device id is renamed, or else a new entry is appended, and
 * the list is written back. The write's result closes the dialog and, on success, the page.
 */
package com.sydevia.devset.iot.view;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.iot.IOTGateWay;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.fragment.device.GateWayFragment;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;

import java.util.List;

/**
 * The scene of an IoT device just paired to the gateway (extras IOTDevId, sceneName, addIOT): its
 * name, saved into the gateway's scene list.
 */
public class IOTAddSceneActivity extends BaseActivity implements GateWayFragment.GateWayListener {
    public XTitleBar titleBar;
    public TextView devIdText;
    public EditText sceneNameEdit;
    public BtnColorBK saveButton;
    public String iotDevId;
    public String sceneName;

    @Override
    public void onCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_iot_add_scene);
        titleBar = findViewById(R.id.iot_add_scene_title);
        devIdText = findViewById(R.id.tv_iot_scene_dev_id);
        sceneNameEdit = findViewById(R.id.et_iot_scene_name);
        saveButton = findViewById(R.id.btn_iot_scene_save);
        titleBar.setLeftClick(this::finish);
        // The activity itself is the click listener; onViewClick tells the save tap apart by its
        // view id.
        saveButton.setOnClickListener(this);
        // A missing extra leaves the field null; a null iotDevId then matches no gateway entry, so
        // saving appends a new one.
        iotDevId = getIntent().getStringExtra("IOTDevId");
        sceneName = getIntent().getStringExtra("sceneName");
        devIdText.setText(iotDevId);
        sceneNameEdit.setText(sceneName);
    }

    @Override
    public void onViewClick(int viewId) {
        if (viewId == R.id.btn_iot_scene_save) {
            // Trimming makes a blank entry such as "   " count as empty, so it is rejected with a
            // toast.
            String name = sceneNameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(this, FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
                return;
            }
            // Kept in the field because onGateWayList, called later, writes this value into the
            // gateway entry.
            sceneName = name;
            // Stays up through both the list read and the write; only onModifyResult or
            // onOperationResult dismisses it.
            getLoadingDialog().show();
            GateWayFragment.getInstance().requestGateWays(getDevId(), this);
        }
    }

    @Override
    public void onGateWayList(List<IOTGateWay> list) {
        for (int i = 0; i < list.size(); i++) {
            IOTGateWay gateWay = list.get(i);
            if (iotDevId != null && iotDevId.equals(gateWay.getDevID())) {
                gateWay.setName(sceneName);
                // i is the matching entry's index in the list, so the write goes to that same
                // entry.
                GateWayFragment.getInstance().modifyGateWay(getDevId(), gateWay, i, this);
                return;
            }
        }
        // No entry matched: with 3 entries the new one is written at index 3, after the last.
        IOTGateWay gateWay = new IOTGateWay();
        gateWay.setDevID(iotDevId);
        gateWay.setName(sceneName);
        GateWayFragment.getInstance().modifyGateWay(getDevId(), gateWay, list.size(), this);
    }

    @Override
    public void onModifyResult(boolean success) {
        getLoadingDialog().dismiss();
        Toast.makeText(this, FunSDK.TS(success ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
        if (success) {
            finish();
        }
    }

    /** The gateway could not be read. */
    @Override
    public void onOperationResult(boolean success) {
        getLoadingDialog().dismiss();
        if (!success) {
            Toast.makeText(this, FunSDK.TS("TR_Data_Request_Fail"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before destruction so the shared instance stops calling back into this page.
        GateWayFragment.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        return 0;
    }
}
