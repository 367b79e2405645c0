/*
 * Controls the flip and mirror switches for channel 0 of a device through the shared
 * CameraConfigManager rather than through SDK results. On start it registers a result listener and
 * then requests the current PTZ command. The reply fills in defaults when the device config has
 * not been modified, then sets both switches. Each tap toggles one switch and sends both states to
 * the manager. The save result either closes the screen or reloads the device state.
 */
package com.sydevia.devset;

import app.dorlario.CameraConfigManager;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import loading.LoadingDialogHelper;

public class PtzReverseActivity extends BaseActivity {

    /**
     * The last command received from the manager, or one built locally. It is set to null whenever
     * a reload is requested.
     */
    private UartPTZControlCmd ptzCmd;
    private CameraConfigManager ptzManager;
    private ListSelectItem flipItem;
    private ListSelectItem mirrorItem;

    private void initFlipMirrorItems() {
        flipItem = (ListSelectItem) findViewById(R.id.lsi_flip);
        mirrorItem = (ListSelectItem) findViewById(R.id.lsi_mirror);
        mirrorItem.setOnClickListener(this);
        flipItem.setOnClickListener(this);
    }

    private void initPtzManager() {
        ptzManager = CameraConfigManager.getInstance();
        ptzManager.setListener(new CameraConfigManager.ResultListener() {
            @Override
            public void onCmdResult(String channelId, UartPTZControlCmd cmd, int result) {
                // The manager is shared, so results for other devices or channels are dropped;
                // only "<devId>_0" is handled.
                if (!StringUtils.contrast(channelId, getDevId() + "_0")) {
                    return;
                }
                // Negative results are ignored except for these two codes, which fall through and
                // set up defaults.
                if (result < 0) {
                    if( result != -11406 && result != -400009){
                        return;
                    }
                }
                if (cmd != null) {
                    ptzCmd = cmd;
                    // An unmodified config gets flip off and the manager's default mirror state.
                    // That default is saved back so later reads agree with it.
                    if (!ptzCmd.isModifyCfg()) {
                        ptzCmd.setFlipOperation(false);
                        ptzCmd.setMirrorOperation(ptzManager.isMirrorByDefault(getDevId()));
                        ptzManager.saveCmd(getDevId(), 0, ptzCmd);
                    }
                } else {
                    ptzCmd = new UartPTZControlCmd();
                    boolean isEnableScreenOverturn = ptzManager.isMirrorByDefault(getDevId());
                    ptzCmd.setMirrorOperation(isEnableScreenOverturn);
                    ptzManager.saveCmd(getDevId(), 0, ptzCmd);
                }
                flipItem.setSwitchState(ptzCmd.isFlipOperation() ? 1 : 0);
                mirrorItem.setSwitchState(ptzCmd.isMirrorOperation() ? 1 : 0);
            }

            @Override
            public void onSaveResult(boolean isSuccess) {
                LoadingDialogHelper.getInstance(PtzReverseActivity.this).dismiss();
                if (isSuccess) {
                    Toast.makeText(PtzReverseActivity.this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(PtzReverseActivity.this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                    // Reload the device state so the switches match the device again.
                    resetPtzState();
                }
            }
        });
    }

    @Override
    public void initActivity(Bundle bundle) {
        setContentView(R.layout.layout_ptz_reverse);
        ((XTitleBar) findViewById(R.id.ptz_reverse_title)).setLeftClick(this::finish);
        initPtzManager();
        initFlipMirrorItems();
        resetPtzState();
    }

    @Override
    public void handleClick(int id) {
        if (id == R.id.lsi_flip) {
            if (ptzCmd == null) {
                ptzCmd = new UartPTZControlCmd();
            }
            // Toggles the switch first and then sends both current switch states, so the other
            // setting is resent unchanged.
            flipItem.setSwitchState(flipItem.getSwitchState() == 1 ? 0 : 1);
            ptzCmd.setFlipOperation(flipItem.getSwitchState() == 1);
            LoadingDialogHelper.getInstance(PtzReverseActivity.this).show();
            ptzManager.setReverse(getDevId(), 0, flipItem.getSwitchState() == 1, mirrorItem.getSwitchState() == 1, false);
        }
        if (id == R.id.lsi_mirror) {
            if (ptzCmd == null) {
                ptzCmd = new UartPTZControlCmd();
            }
            mirrorItem.setSwitchState(mirrorItem.getSwitchState() == 1 ? 0 : 1);
            ptzCmd.setMirrorOperation(mirrorItem.getSwitchState() == 1);
            LoadingDialogHelper.getInstance(PtzReverseActivity.this).show();
            ptzManager.setReverse(getDevId(), 0, flipItem.getSwitchState() == 1, mirrorItem.getSwitchState() == 1, false);
        }
    }

    /**
     * Clears the cached command and asks the manager for a fresh one for channel 0. The answer
     * arrives in onCmdResult.
     */
    private void resetPtzState() {
        if (ptzManager != null) {
            ptzCmd = null;
            ptzManager.setRefresh(true);
            ptzManager.requestCmd(getDevId(), 0, false, true);
        }
    }

    @Override
    public void onDestroy() {
        if (ptzManager != null) {
            // The manager instance is shared, so the listener is removed to stop callbacks into
            // this activity after it is destroyed.
            ptzManager.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

}
