/*
 * Lets the user view and edit a device's wired network settings: the DHCP switch, IP address,
 * subnet mask, gateway, primary and spare DNS, and a MAC field that is made read-only once loaded.
 * WiredNetworkPresenter holds the values. On start the activity asks it for the config and fills
 * the fields in onGetConfigResult. The title bar's right button copies every field back into the
 * presenter and calls saveConfig. A loading dialog is shown before each presenter request and
 * dismissed in the matching result callback or on a local exception, and a successful save closes
 * the screen.
 */
package com.sydevia.devset.wbs.wired.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XMEditText;
import com.ui.controls.XTitleBar;

import permission.PermissionResult;
import app.common.ToastUtils;
import wiredpresenter.WiredNetworkPresenter;

public class DevWiredNetWorkSettingActivity extends mvpbase.BaseActivity<WiredNetworkPresenter> implements wiredview.WiredNetworkView {
    public XTitleBar titleBar;
    public ListSelectItem dhcpEnableItem;

    /**
     * Each ListSelectItem row carries an XMEditText in its right extra view; the *Edit fields
     * point at those inputs and are what the presenter's values are read from and written to.
     */
    public ListSelectItem ipAddressItem;
    public XMEditText ipAddressEdit;
    public ListSelectItem subMaskItem;
    public XMEditText subMaskEdit;
    public ListSelectItem gateWayItem;
    public XMEditText gateWayEdit;

    public ListSelectItem dnsItem;
    public XMEditText dnsEdit;
    public ListSelectItem spareDnsItem;
    public XMEditText spareDnsEdit;

    public ListSelectItem macItem;
    public XMEditText macEdit;


    /**
     * initViews has to run first, because bindListeners dereferences titleBar and the items it
     * assigns, and onGetConfigResult writes into the edit fields once the request sent by loadData
     * answers.
     */
    @Override
    public void initActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dev_wired_network_set);
        initViews();
        loadData();
        bindListeners();
    }

    @Override
    public WiredNetworkPresenter createPresenter() {
        return new WiredNetworkPresenter(this);
    }
    public final void loadData() {
        // The dialog stays up until onGetConfigResult dismisses it, which it does on success and
        // failure alike.
        getLoadingDialog().show();
        presenter.requestConfig();
    }

    public final void bindListeners() {
        titleBar.setLeftClick(this::closeActivity);
        titleBar.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                getLoadingDialog().show();
                // Any exception from the setters or saveConfig dismisses the dialog and shows the
                // invalid-input message. Setters that ran before the throwing one are not undone
                // here, and the screen stays open for another try.
                try{
                    presenter.setIpAddress(ipAddressEdit.getEditText());
                    presenter.setSubMask(subMaskEdit.getEditText());
                    presenter.setGateway(gateWayEdit.getEditText());
                    presenter.setDns(dnsEdit.getEditText());
                    presenter.setSpareDns(spareDnsEdit.getEditText());
                    presenter.setMac(macEdit.getEditText());
                    // Sends the values just copied in, including the MAC, which the user cannot
                    // change once it has loaded; the outcome arrives in onSaveConfigResult.
                    presenter.saveConfig();
                }catch(Exception e){
                    e.printStackTrace();
                    getLoadingDialog().dismiss();
                    ToastUtils.showToast(FunSDK.TS("TR_Invalid_input_try_again"));
                }
            }
        });
        dhcpEnableItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the switch between 1 and 0 first and then passes the new state on, so the
                // next line already reads the post-click value: a switch at 0 becomes 1 and DHCP
                // is set to true.
                dhcpEnableItem.setSwitchState(dhcpEnableItem.getSwitchState()==1?0:1);
                presenter.setDhcpEnabled(dhcpEnableItem.getSwitchState()==1);
                // with DHCP on, the addresses come from the network and cannot be edited
                ipAddressEdit.setEditable(!presenter.isDhcpEnabled());
                subMaskEdit.setEditable(!presenter.isDhcpEnabled());
                gateWayEdit.setEditable(!presenter.isDhcpEnabled());
                dnsEdit.setEditable(!presenter.isDhcpEnabled());
                // The MAC field is left out of this list and keeps the read-only state set in
                // onGetConfigResult.
                spareDnsEdit.setEditable(!presenter.isDhcpEnabled());
            }
        });
    }

    private void closeActivity() {
        finish();
    }

    public final void initViews() {
        titleBar = findViewById(R.id.xb_dev_wired_network_set);
        dhcpEnableItem = this.findViewById(R.id.lsi_dhcp_enable);
        ipAddressItem = this.findViewById(R.id.lsi_ip_address);
        // All rows use the same input id, so the lookup is scoped to each item's extra view. A
        // lookup on the activity would return only the first match.
        ipAddressEdit = ipAddressItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        subMaskItem = this.findViewById(R.id.lsi_sub_mask);
        subMaskEdit = subMaskItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        gateWayItem = this.findViewById(R.id.lsi_gate_way);
        gateWayEdit = gateWayItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        dnsItem = this.findViewById(R.id.lsi_dns);
        dnsEdit = dnsItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        spareDnsItem = this.findViewById(R.id.lsi_spare_dns);
        spareDnsEdit = spareDnsItem.getRightExtraView().findViewById(R.id.et_item_right_input);
        macItem = this.findViewById(R.id.lsi_mac);
        macEdit = macItem.getRightExtraView().findViewById(R.id.et_item_right_input);
    }

    @Override
    public void onGetConfigResult(boolean isSuccess) {
        // On failure the fields keep whatever they showed before, and no message is given.
        getLoadingDialog().dismiss();
        if(isSuccess){
            ipAddressEdit.setEditText(presenter.getIpAddress());
            subMaskEdit.setEditText(presenter.getSubMask());
            gateWayEdit.setEditText(presenter.getGateway());
            dnsEdit.setEditText(presenter.getDns());
            spareDnsEdit.setEditText(presenter.getSpareDns());
            macEdit.setEditText(presenter.getMac());
            dhcpEnableItem.setSwitchState(presenter.isDhcpEnabled()?1:0);
            ipAddressEdit.setEditable(!presenter.isDhcpEnabled());
            subMaskEdit.setEditable(!presenter.isDhcpEnabled());
            gateWayEdit.setEditable(!presenter.isDhcpEnabled());
            dnsEdit.setEditable(!presenter.isDhcpEnabled());
            spareDnsEdit.setEditable(!presenter.isDhcpEnabled());
            // The MAC stays read-only whatever the DHCP state is.
            macEdit.setEditable(false);
        }
    }

    @Override
    public void onSaveConfigResult(boolean isSuccess) {
        getLoadingDialog().dismiss();
        // On failure the dialog is already gone and the screen stays open with the user's input.
        if(isSuccess){
            finish();
        }
    }

    /**
     * The permission, network, SDK-result and device-state callbacks are left empty; this screen
     * reacts only to onGetConfigResult and onSaveConfigResult.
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
