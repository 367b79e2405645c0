/*
 * Lets the user switch a base station channel's picture flip and mirror. initLayout disables both
 * switches and requests the channel's Camera.Param. OnFunSDKResult keeps the returned object in
 * cameraParam and enables the switches with its values. Each switch tap calls save, which writes
 * both values into that same object and sends it, so keys the page does not show go back to the
 * device as they were read.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import codec.DataDecoder;

/**
 * A base station channel's basic settings: its camera's picture turned upside down (flip) and
 * mirrored, from the channel's "Camera.Param" (PictureFlip, PictureMirror), as the doorbell's
 * basic settings keep them. A switch is saved when it is changed. Device and channel: the
 * "devId" and "chnId" extras, else the current ones.
 */
public class DevBasicSettingActivity extends BaseActivity {

    private static final String CAMERA_PARAM = "Camera.Param";

    public XTitleBar titleBar;
    public ListSelectItem flipItem;
    public ListSelectItem mirrorItem;
    /** The channel's picture config as read; null until it arrives. */
    public JSONObject cameraParam;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_basic_setting);
        titleBar = findViewById(R.id.basic_set_title);
        titleBar.setTitleText(FunSDK.TS("Basic_Setting"));
        titleBar.setLeftClick(this::finish);
        flipItem = findViewById(R.id.lsi_picture_flip);
        mirrorItem = findViewById(R.id.lsi_picture_mirror);
        flipItem.setTitle(FunSDK.TS("Picture_Flip"));
        mirrorItem.setTitle(FunSDK.TS("Picture_Mirror"));
        // Disabled until OnFunSDKResult enables them with the values it has read.
        flipItem.setEnable(false);
        mirrorItem.setEnable(false);
        flipItem.setOnRightClick((item, view) -> save());
        mirrorItem.setOnRightClick((item, view) -> save());
        progressDialog().show();
        FunSDK.DevGetConfigByJson(getUserHandle(), getDevId(), CAMERA_PARAM, 1024, getChannel(), 8000, 0);
    }

    /** Writes both switches into the channel's picture config. */
    private void save() {
        // Until the read answer arrives there is no object to write into.
        if (cameraParam == null) {
            return;
        }
        // Both flags are written on any tap, as eight hex digits: a right value of 1 becomes
        // "0x00000001", and 0 becomes "0x00000000".
        cameraParam.put("PictureFlip", String.format("0x%08X", flipItem.getRightValue()));
        cameraParam.put("PictureMirror", String.format("0x%08X", mirrorItem.getRightValue()));
        progressDialog().showWithText(FunSDK.TS("Saving"));
        FunSDK.DevSetConfigByJson(getUserHandle(), getDevId(), CAMERA_PARAM,
                HandleConfigData.getSendData(HandleConfigData.getFullName(CAMERA_PARAM, getChannel()), "0x08", cameraParam),
                getChannel(), 8000, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Only the channel's Camera.Param answers are handled; both the read and the save answer
        // dismiss the dialog.
        if (ex == null || !CAMERA_PARAM.equals(ex.str)) {
            return 0;
        }
        progressDialog().dismiss();
        if (msg.what == 5128) {
            if (msg.arg1 < 0 || ex.pData == null) {
                Toast.makeText(this, FunSDK.TS("TR_Init_Failed"), Toast.LENGTH_LONG).show();
                return 0;
            }
            JSONObject root = JSON.parseObject(DataDecoder.bytesToString(ex.pData));
            // The reply names its payload key under "Name", and the picture config is the object
            // stored under that key. Anything else leaves cameraParam null and the switches
            // disabled.
            Object value = root == null ? null : root.get(root.getString("Name"));
            if (value instanceof JSONObject) {
                cameraParam = (JSONObject) value;
                // Any non-zero hex value shows as on: "0x00000001" gives 1, and "0x00000000" gives
                // 0.
                flipItem.setRightImage(DataDecoder.hexToInt(cameraParam.getString("PictureFlip")) != 0 ? 1 : 0);
                mirrorItem.setRightImage(DataDecoder.hexToInt(cameraParam.getString("PictureMirror")) != 0 ? 1 : 0);
                flipItem.setEnable(true);
                mirrorItem.setEnable(true);
            }
        } else if (msg.what == 5129) {
            // A save answer only reports the outcome; the switches keep the state the user set,
            // even when the save fails.
            Toast.makeText(this, FunSDK.TS(msg.arg1 >= 0 ? "Save_Success" : "Save_Failed"), Toast.LENGTH_SHORT).show();
        }
        return 0;
    }
}
