/*
 * Shows the device's gun-ball linkage Enable switch and lets the user change it. Each onResume
 * fetches "Ptz.GunBallLocate" with command 1042. The successful 5131 result stores the first array
 * element in ptzLocateConfig and syncs the switch from it. A switch click flips the UI first,
 * writes Enable into the stored object and sends the whole object back with command 1040. A failed
 * set reverts both the switch and Enable, while a successful set shows a toast. The aiming item
 * opens CameraLinkInitActivity.
 */
package com.sydevia.devset.cameralink;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import errors.ErrorReporter;

import codec.DataDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 枪球联动的配置界面
public class CameraLinkSetActivity extends BaseActivity
{

    public ListSelectItem switchItem;
    /**
     * Null until a fetch succeeds, and clicks on the switch are ignored while it is null. The
     * whole object is sent back on save, so fields other than Enable keep their fetched values.
     */
    public JSONObject ptzLocateConfig;

    // 处理枪球联动总开关的点击
    private void onSwitchClick(View v)
    {
        if (ptzLocateConfig != null)
        {
            // The switch is flipped before the device confirms; OnFunSDKResult flips it back if
            // the 1040 set fails.
            switchItem.setSwitchState(switchItem.getSwitchState() == 0 ? 1 : 0);
            try
            {
                // 设置枪球联动总开关，下发修改命令是否启用
                ptzLocateConfig.put("Enable", switchItem.getSwitchState() != 0);
                JSONObject json = new JSONObject();
                json.put("Name", "Ptz.GunBallLocate");
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(ptzLocateConfig);
                json.put("Ptz.GunBallLocate", jsonArray);
                getProgressHelper().showProgress();
                // Payload is {"Name":"Ptz.GunBallLocate","Ptz.GunBallLocate":[config]}, sent with
                // an 8000 ms timeout.
                FunSDK.DevCmdGeneral(getSdkHandle(), getDevId(), 1040, "Ptz.GunBallLocate", 0, 8000, json.toString().getBytes(), -1, 0);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    // 处理点击校准瞄准，跳转到枪球联动初始化页面
    private void onAimingClick(View v)
    {
        startActivity(new Intent(this, CameraLinkInitActivity.class));
    }

    @Override
    public void onInit(Bundle savedInstanceState)
    {

        setContentView(R.layout.activity_camera_link_set);
        XTitleBar titleBar = findViewById(R.id.set_camera_title);
        titleBar.setLeftClick(this::finish);
        switchItem = findViewById(R.id.lsi_link_switch);
        switchItem.setOnClickListener(this::onSwitchClick);
        View aiming = findViewById(R.id.lsi_link_aiming);
        aiming.setOnClickListener(this::onAimingClick);
    }

    @Override
    public void onCheckChanged(int index)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Refetching on every resume reloads the state after returning from the calibration
        // screen.
        getProgressHelper().showProgress();
        // 获取枪球联动配置
        FunSDK.DevCmdGeneral(getSdkHandle(), getDevId(), 1042, "Ptz.GunBallLocate", 0, 8000, null, -1, 0);

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        if (msg.what == 5131)
        {
            // Every 5131 result hides the progress, whether it answers a get or a set.
            getProgressHelper().hideProgress();
            if (msg.arg1 < 0)
            {
                // 操作失败
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, msgContent.str, false);
                // Only a failed set of this config is undone; a failed get leaves the switch as it
                // was.
                if (msgContent.arg3 == 1040 && "Ptz.GunBallLocate".equals(msgContent.str) && ptzLocateConfig != null)
                {
                    // 设置失败，恢复开关和Enable
                    switchItem.setSwitchState(switchItem.getSwitchState() == 0 ? 1 : 0);
                    try
                    {
                        ptzLocateConfig.put("Enable", switchItem.getSwitchState() != 0);
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            } else
            {
                // 配置获取和设置成功
                if ("Ptz.GunBallLocate".equals(msgContent.str))
                {
                    // arg3 tells the 1042 get reply apart from the 1040 set reply; an empty get
                    // reply is ignored.
                    if (msgContent.arg3 == 1042 && msgContent.pData != null && msgContent.pData.length > 0)
                    {
                        // 获取到配置
                        try
                        {
                            // pData is decoded to text before parsing as JSON.
                            JSONObject json = new JSONObject(DataDecoder.decode(msgContent.pData));
                            if (json.has("Ptz.GunBallLocate"))
                            {
                                JSONArray array = json.optJSONArray("Ptz.GunBallLocate");
                                if (array != null && array.length() > 0)
                                {
                                    ptzLocateConfig = (JSONObject) array.get(0);
                                    // If Enable is missing, the config is still stored but the
                                    // switch keeps its current state.
                                    if (ptzLocateConfig != null && ptzLocateConfig.has("Enable"))
                                    {
                                        // 设置开关
                                        boolean isActive = ptzLocateConfig.getBoolean("Enable");
                                        switchItem.setSwitchState(isActive ? 1 : 0);
                                    }
                                }
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    } else if (msgContent.arg3 == 1040)
                    {
                        Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return 0;
    }
}
