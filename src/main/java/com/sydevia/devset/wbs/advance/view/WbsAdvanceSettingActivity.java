/*
 * Advanced settings screen for a wireless base station. Each of three list items opens its own
 * screen: wireless channel management, wired network or volume. Flip and mirror switches sit on
 * the page itself. On create it registers a listener with the shared CameraConfigManager, binds
 * views, shows items according to device abilities, and reads flip/mirror state when PTZ is
 * supported. The manager reports reads through onResult and saves through onComplete. ptzCmd holds
 * the latest flip/mirror state shared by those callbacks and the click handlers.
 */
package com.sydevia.devset.wbs.advance.view;

import app.dorlario.CameraConfigManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.UartPTZControlCmd;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.wbs.WbsVolumeSettingActivity;
import com.sydevia.devset.wbs.wired.view.DevWiredNetWorkSettingActivity;
import com.sydevia.devset.wbs.wirelesschnmanager.view.WirelessChnManagerActivity;

import app.common.CapabilityChecker;
import app.toggle.ToggleListener;
import wirelesspresenter.WirelessChnPresenter;
import loading.LoadingDialogHelper;

/**
 * 无线基站高级设置页面
 */
public class WbsAdvanceSettingActivity extends BaseActivity
{
    public ListSelectItem wirelessChnItem;
    public ListSelectItem networkItem;
    public ListSelectItem volumeItem;
    public ListSelectItem flipItem;
    public ListSelectItem mirrorItem;
    /**
     * Created only when the device reports SupportWifiHotSpot, and null otherwise.
     */
    public WirelessChnPresenter wifiHotSpotHelper;
    public CameraConfigManager ptzControl;
    public UartPTZControlCmd ptzCmd;

    @Override
    public void onCreateContent(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_wbs_advance_set);
        // The listener must be registered before updateFlipMirrorVisibility triggers a read, or
        // the result would have no receiver here. Views are bound before any visibility update
        // touches them.
        initPtzControl();
        initViews();
        updateItemVisibility();
        updateFlipMirrorVisibility();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent)
    {
        // No SDK messages are handled here. Results come through the presenter and manager
        // listeners.
        return 0;
    }

    @Override
    public void onItemClick(int resId)
    {
        Intent intent = null;
        // Each of the three list items maps to one settings screen.
        if (resId == R.id.lsi_wireless_chn_manager)
        {
            intent = new Intent(this, WirelessChnManagerActivity.class);
        } else if (resId == R.id.lsi_network_set)
        {
            intent = new Intent(this, DevWiredNetWorkSettingActivity.class);
        } else if (resId == R.id.lsi_volume_set)
        {
            intent = new Intent(this, WbsVolumeSettingActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // A refresh happens only when the item is visible, which is also when the presenter has
        // been created.
        if (wirelessChnItem.getVisibility() == View.VISIBLE)
        {
            if (wifiHotSpotHelper != null)
            {
                wifiHotSpotHelper.updateData();
            }
        }
    }

    /**
     * 初始化移动热点管理
     */
    public final void initWifiHotSpot()
    {
        wifiHotSpotHelper = new WirelessChnPresenter(new ToggleListener()
        {
            @Override
            public void onEnabledChanged(boolean enabled)
            {

            }

            @Override
            public void onSelectedChanged(boolean selected)
            {
                // The right-hand text reflects whether the presenter is in automatic or manual
                // mode after each selection change.
                if(wifiHotSpotHelper.isAuto()){
                    wirelessChnItem.setRightText(FunSDK.TS("auto"));
                }else{
                    wirelessChnItem.setRightText(FunSDK.TS("TR_Manual"));
                }
            }
        });
        // The device id is set before the first updateData so the query targets this device.
        wifiHotSpotHelper.setDevId(getDevId());
        wifiHotSpotHelper.updateData();
    }

    public final void updateFlipMirrorVisibility()
    {
        if (isPtzSupported())
        {
            flipItem.setVisibility(View.VISIBLE);
            mirrorItem.setVisibility(View.VISIBLE);
            if (ptzControl != null)
            {
                LoadingDialogHelper.getInstance(this).show();
                // ptzCmd is cleared so a stale state is not reused, and onResult fills it again.
                // The manager is told to refresh rather than answer from its cache.
                ptzCmd = null;
                ptzControl.setNeedRefresh(true);
                ptzControl.requestConfig(getDevId(), getChnId(), true,
                        true);
            }
        } else
        {
            flipItem.setVisibility(View.GONE);
            mirrorItem.setVisibility(View.GONE);
        }
    }

    public final void updateItemVisibility()
    {
        // An ability value above 0 means supported. The items are checked in this order because
        // each later item's top-line choice depends on the earlier ones being visible.
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportWifiHotSpot") > 0)
        {
            wirelessChnItem.setVisibility(View.VISIBLE);
            initWifiHotSpot();
        } else
        {
            wirelessChnItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetVolume") > 0)
        {
            volumeItem.setVisibility(View.VISIBLE);
            if (wirelessChnItem.getVisibility() != View.VISIBLE)
            {
                // Volume is the first visible item when the channel item is hidden, so it drops
                // its top divider.
                volumeItem.setShowTopLine(false);
            }
        } else
        {
            volumeItem.setVisibility(View.GONE);
        }
        if (FunSDK.GetDevAbility(getDevId(), "OtherFunction/SupportSetDigIP") > 0)
        {
            networkItem.setVisibility(View.VISIBLE);
            if (wirelessChnItem.getVisibility() != View.VISIBLE
                    && volumeItem.getVisibility() != View.VISIBLE)
            {
                // Network is first only when both earlier items are hidden.
                networkItem.setShowTopLine(false);
            }
        } else
        {
            networkItem.setVisibility(View.GONE);
        }
        // The empty placeholder appears only when none of the three list items is visible. Flip
        // and mirror are not counted.
        if (wirelessChnItem.getVisibility() == View.VISIBLE
                || volumeItem.getVisibility() == View.VISIBLE
                || networkItem.getVisibility() == View.VISIBLE)
        {
            setViewVisibility(R.id.iv_empty, View.GONE);
        } else
        {
            setViewVisibility(R.id.iv_empty, View.VISIBLE);
        }
    }

    public final void initViews()
    {
        flipItem = findViewById(R.id.lsi_flip);
        mirrorItem = findViewById(R.id.lsi_mirror);
        XTitleBar settingTitle = findViewById(R.id.xb_wbs_advance_set_title);
        wirelessChnItem = findViewById(R.id.lsi_wireless_chn_manager);
        networkItem = findViewById(R.id.lsi_network_set);
        volumeItem = findViewById(R.id.lsi_volume_set);
        // These three items send clicks to this activity, which routes them through onItemClick by
        // view id.
        wirelessChnItem.setOnClickListener(this);
        networkItem.setOnClickListener(this);
        volumeItem.setOnClickListener(this);
        settingTitle.setLeftClick(this::finish);
        flipItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(ptzCmd == null){
                    ptzCmd = new UartPTZControlCmd();
                }
                //状态取反
                int flip = flipItem.getSwitchState() == 1 ? 1 : 0;
                flipItem.setSwitchState(flip ^ 1);

                // The local command is updated, but the save sends both current switch states so
                // mirror is kept as shown.
                ptzCmd.setFlipOperation(flipItem.getSwitchState() == 1);
                LoadingDialogHelper.getInstance(WbsAdvanceSettingActivity.this).show();
                // The outcome returns through the listener's onComplete.
                ptzControl.saveFlipMirror(getDevId(), getChnId(),
                        flipItem.getSwitchState() == 1,
                        mirrorItem.getSwitchState() == 1,
                        false);
            }
        });

        mirrorItem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(ptzCmd == null){
                    ptzCmd = new UartPTZControlCmd();
                }
                //状态取反
                int mirror = mirrorItem.getSwitchState() == 1 ? 1 : 0;
                // Same toggle as flip, and the flip state shown is sent along unchanged.
                mirrorItem.setSwitchState(mirror ^ 1);
                ptzCmd.setMirrorOperation(mirrorItem.getSwitchState() == 1);
                LoadingDialogHelper.getInstance(WbsAdvanceSettingActivity.this).show();
                ptzControl.saveFlipMirror(getDevId(), getChnId(),
                        flipItem.getSwitchState() == 1,
                        mirrorItem.getSwitchState() == 1,
                        false);
            }
        });
    }

    //////////////////////////////////翻转、镜像///////////////////////////////////////////////
    public boolean isPtzSupported()
    {
        // Both the PTZ capability for this channel and device availability are required.
        return CapabilityChecker.isSupported(getDevId(), getChnId())
                && DataCenter.getInstance().isDevAvailable(getDevId());
    }

    public final void initPtzControl()
    {
        ptzControl = CameraConfigManager.getInstance();
        ptzControl.setListener(new CameraConfigManager.ResultListener()
        {
            @Override
            public void onResult(String key, UartPTZControlCmd uartControlCmd, int ret)
            {
                // The manager is a shared instance, so results are keyed by device and channel.
                // Keys for any other pair are ignored.
                if (StringUtils.contrast(key,
                        getDevId() + "_" + getChnId()))
                {
                    // the read that updateFlipMirrorVisibility waits on has answered
                    LoadingDialogHelper.getInstance(WbsAdvanceSettingActivity.this).dismiss();
                    // Non-negative results and the two listed negative codes all go on to show a
                    // state. Any other failure leaves the switches as they were.
                    if (ret >= 0 || ret == -11406 || ret == -400009)
                    {
                        if (uartControlCmd != null){
                            ptzCmd = uartControlCmd;
                            // When the device reports no modified config, flip is shown off and
                            // mirror takes the manager's default for this channel. That state is
                            // cached.
                            if (!ptzCmd.isModifyCfg()) {
                                ptzCmd.setFlipOperation(false);
                                ptzCmd.setMirrorOperation(ptzControl.getDefaultMirror(getDevId(), getChnId()));
                                ptzControl.updateCache(getDevId(), getChnId(), ptzCmd);
                            }
                        }else{
                            // With no command returned, a fresh one carrying the default mirror is
                            // built and cached.
                            ptzCmd = new UartPTZControlCmd();
                            ptzCmd.setMirrorOperation(ptzControl.getDefaultMirror(getDevId(), getChnId()));
                            ptzControl.updateCache(getDevId(), getChnId(), ptzCmd);
                        }
                        // The switches are set from ptzCmd on every accepted result path.
                        flipItem.setSwitchState(ptzCmd.isFlipOperation() ? 1:0);
                        mirrorItem.setSwitchState(ptzCmd.isMirrorOperation() ? 1:0);
                    }
                }
            }

            @Override
            public void onComplete(boolean success)
            {
                // Save results dismiss the dialog shown by the flip or mirror click and report
                // success or failure by toast.
                LoadingDialogHelper.getInstance(WbsAdvanceSettingActivity.this).dismiss();
                if (success)
                {
                    Toast.makeText(WbsAdvanceSettingActivity.this,FunSDK.TS("Save_Success"),Toast.LENGTH_SHORT).show();
                } else
                {
                    Toast.makeText(WbsAdvanceSettingActivity.this,FunSDK.TS("Save_Failed"),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
