/*
 * Shows and saves a device's wireless region, channel and automatic-channel setting through
 * WirelessChnPresenter. On start it requests the config. When onSelectedChanged reports success,
 * it builds both spinners from the presenter's name and value lists and shows the current choices.
 * Each change, whether toggling auto channel or picking an area or a channel, updates the
 * presenter and calls saveConfig behind a loading dialog, and onEnabledChanged dismisses the
 * dialog and reports the outcome. Switching auto channel on sets a flag that makes that report
 * offer a device reboot, which sends a reboot command and returns to MainActivity.
 */
package com.sydevia.devset.wbs.wirelesschnmanager.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.ui.widget.listselectitem.extra.view.ExtraSpinner;
import com.sydevia.MainActivity;
import com.sydevia.dialog.CommonDialogs;

import permission.PermissionResult;
import spinner.SpinnerItemListeners.ExtraSpinnerItemListener;
import wirelesspresenter.WirelessChnPresenter;

import app.toggle.ToggleListener;

public class WirelessChnManagerActivity extends mvpbase.BaseActivity<WirelessChnPresenter> implements ToggleListener {
    public XTitleBar titleBar;
    public ExtraSpinner<Integer> areaSpinner;
    public ExtraSpinner<Integer> channelSpinner;
    public ListSelectItem areaItem;
    public ListSelectItem autoChnItem;
    public ListSelectItem channelItem;
    /**
     * True only after the auto-channel switch goes from off to on while the presenter still
     * reported it off; onEnabledChanged reads it and then clears it.
     */
    public boolean isNeedReboot = false;
    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_wireless_chn_manager);
        initViews();
        // Only the title bar and auto-channel row are wired in initViews. The area and channel
        // selectors are built later in onSelectedChanged, once the presenter has the lists they
        // need.
        refreshData();
    }

    public final void refreshData() {
        // With no presenter, neither the dialog nor the request happens, so no dismissing callback
        // is expected.
        if(presenter != null) {
            getLoadingDialog().show();
            presenter.requestConfig();
        }
    }

    public final void initViews(){
        areaItem = this.findViewById(R.id.lsi_area);
        autoChnItem = this.findViewById(R.id.lsi_auto_chn);
        channelItem = this.findViewById(R.id.lsi_wireless_chn);
        titleBar = this.findViewById(R.id.xb_wireless_chn_manager);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                WirelessChnManagerActivity.this.finish();
            }
        });
        autoChnItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel row is disabled while automatic channel is on and enabled while it
                // is off, the same rule onSelectedChanged applies after loading.
                if(autoChnItem.getSwitchState() == 1){
                    autoChnItem.setSwitchState(0);
                    channelItem.setEnabled(true);
                } else {
                    autoChnItem.setSwitchState(1);
                    channelItem.setEnabled(false);
                }
                if(presenter != null){
                    // turning automatic channel on takes effect only after a reboot
                    if(!presenter.isAutoChannel() && autoChnItem.getSwitchState() == 1){
                        isNeedReboot = true;
                    }
                    getLoadingDialog().show();
                    // The check above reads isAutoChannel before this call changes it, so it
                    // compares the old setting with the new switch state. Off to on sets
                    // isNeedReboot, while on to off does not.
                    presenter.setAutoChannel(autoChnItem.getSwitchState() == 1);
                    presenter.saveConfig();
                }

            }
        });
    }

    /**
     * Runs on every successful onSelectedChanged, rebuilding the area spinner and replacing its
     * listener. The listener uses channelSpinner, which initChannelSelector assigns right after
     * this method, before any user selection can fire.
     */
    public final void initAreaSelector(){
        areaSpinner = areaItem.getExtraSpinner();
        areaSpinner.initData(presenter.getAreaNames(), presenter.getAreaValues());
        areaSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerItemListener<Integer>(){
            @Override
            public void onItemSelected(int position, String itemText, Integer value) {
                // If the new area yields an empty channel list, areaCount is 0 and indexing at -1
                // throws; the catch then skips the save, but the area text below is still updated.
                try{
                        presenter.setArea(value);
                        // Despite its name, areaCount holds the length of the channel list for the
                        // area just set.
                        int areaCount = presenter.getChannelValues().length;
                        //同步通道列表
                        channelSpinner.initData(presenter.getChannelNames(), presenter.getChannelValues());
                        // Clamps a channel that the new area no longer offers. For example, with
                        // channel values 1 through 11 and a current channel of 13, areaCount is
                        // 11, 11 < 13 holds, and the channel becomes 11.
                        if(presenter.getChannelValues()[areaCount - 1] < presenter.getChannel()){
                            presenter.setChannel(areaCount);
                            channelSpinner.setValue(areaCount);
                            channelItem.setRightText(channelSpinner.getSelectedName());
                        }
                        getLoadingDialog().show();
                        presenter.saveConfig();
                        }catch(Exception e){
                        e.printStackTrace();
                    }
                    // These two lines run whether or not the save path above threw.
                    areaItem.setRightText(areaSpinner.getSelectedName());
                    areaItem.collapseExtraView(true);
                }
        });
        areaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaItem.toggleExtraView();
            }
        });

    }
    /**
     * Like initAreaSelector, this is rebuilt on each successful load, and each pick saves at once.
     */
    public final void initChannelSelector(){
        channelSpinner = channelItem.getExtraSpinner();
        channelSpinner.initData(presenter.getChannelNames(), presenter.getChannelValues());
        channelSpinner.setOnExtraSpinnerItemListener(new ExtraSpinnerItemListener<Integer>(){
            @Override
            public void onItemSelected(int position, String itemText, Integer value) {
                presenter.setChannel(value);
                getLoadingDialog().show();
                presenter.saveConfig();
                // The right text is updated from the spinner straight away, without waiting for
                // the save result.
                channelItem.setRightText(channelSpinner.getSelectedName());
                channelItem.collapseExtraView(true);
            }
        });
        channelItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                channelItem.toggleExtraView();
            }
        });
    }

    @Override
    public WirelessChnPresenter createPresenter() {
        return new WirelessChnPresenter(this);
    }

    /**
     * Dismisses the loading dialog. On success, isNeedReboot chooses between a reboot prompt,
     * whose buttons lead to onBackClicked or onRebootClicked, and a plain success toast.
     */
    @Override
    public void onEnabledChanged(boolean isSuccess) {
        getLoadingDialog().dismiss();
        if(isSuccess){
            if(isNeedReboot) {
                CommonDialogs.showTwoButtonDialog(this,
                        FunSDK.TS("Configure_success_reboot"), FunSDK.TS("cancel"), FunSDK.TS("Device_Reboot"),
                        (v) -> WirelessChnManagerActivity.this.onBackClicked(v),
                        (v) -> WirelessChnManagerActivity.this.onRebootClicked(v));
            }else{
                Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
            }
        }
        // Cleared on every call, success or not, so a failed save does not leave a reboot prompt
        // pending for a later result.
        isNeedReboot = false;
    }

    private void onBackClicked(View view){
        finish();
    }

    /**
     * Builds an OPMachine request with Action set to Reboot and sends it through
     * FunSDK.DevCmdGeneral. The toast and the return to MainActivity follow straight after the
     * call, with no reply checked in this method.
     */
    private void onRebootClicked(View view){
        JSONObject json = new JSONObject();
        json.put("Action", "Reboot");
        FunSDK.DevCmdGeneral(getUserId(), getDevId(), 1450, "OPMachine", 1024,
                8000, HandleConfigData.getSendData("OPMachine", "0x01", json).getBytes(), -1, 0);
        Toast.makeText(this, FunSDK.TS("dev_restart"), Toast.LENGTH_SHORT).show();
        ((MyApplication) getApplication()).finishActivitiesExcept(MainActivity.class.getSimpleName());
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onSelectedChanged(boolean isSuccess) {
        getLoadingDialog().dismiss();
        if(isSuccess){
            initAreaSelector();
            initChannelSelector();
            // setValue must come before getSelectedName, so the right text shows the loaded value
            // and not the spinner's default.
            channelSpinner.setValue(presenter.getChannel());
            channelItem.setRightText(channelSpinner.getSelectedName());
            areaSpinner.setValue(presenter.getArea());
            areaItem.setRightText(areaSpinner.getSelectedName());
            autoChnItem.setSwitchState(presenter.isAutoChannel()?1:0);
            // This keeps the row's enabled state consistent with the switch, matching the click
            // handler's rule.
            if(presenter.isAutoChannel()){
                channelItem.setEnabled(false);
            } else {
                channelItem.setEnabled(true);
            }
        }
    }


    /**
     * These permission, network, SDK-result and device-state callbacks are left empty; this screen
     * reacts only to onSelectedChanged and onEnabledChanged.
     */
    @Override
    public void onPermissionGranted(PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionResult(boolean isGranted, PermissionResult permissionResult) {

    }

    @Override
    public void onPermissionDenied(PermissionResult permissionResult) {

    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isKeepScreenOn() {
        return false;
    }

    @Override
    public void onNetworkChanged(int netType) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDevStateChanged(String devId, int state, int channel, boolean isOnline) {

    }
}
