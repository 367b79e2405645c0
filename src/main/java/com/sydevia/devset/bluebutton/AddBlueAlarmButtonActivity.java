/*
 * Manages the button accessories tied to the current device: it lists them, switches their alarm
 * push on and off, starts a search to add new ones, and offers rename and delete from a menu on
 * each row. initLayout creates BlueButtonViewModel before bindViews, setupAdapter and
 * setupListeners. setupAdapter starts the first loads, and setupListeners attaches the LiveData
 * observers that fill the list and the switch. Every observer dismisses the shared loading dialog,
 * and a clear or delete result triggers a fresh list load. Pressing back asks the view model to
 * exit for this device.
 */
package com.sydevia.devset.bluebutton;

import adapter.DeviceListAdapter;
import app.dorlario.AlarmDeviceManager;
import guide.AlarmPushTask;
import codec.DataDecoder;
import loading.LoadingDialogHelper;
import util.PreferenceHelper;
import viewmodel.BlueButtonViewModel;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.dialog.CommonDialog;
import com.sydevia.widget.ActionMenu;
import com.sydevia.widget.RadarSearchMiniView;

import java.util.ArrayList;
import java.util.List;

import app.common.PermissionChecker;
import app.common.PermissionUtil;

public class AddBlueAlarmButtonActivity extends BaseActivity implements DeviceListAdapter.OnItemClickListener {

    public XTitleBar titleBar;
    public ListSelectItem alarmSwitch;
    public RecyclerView recyclerView;
    public RadarSearchMiniView searchView;
    public ImageView addButton;
    public DeviceListAdapter adapter;
    public BlueButtonViewModel viewModel;

    /**
     * 设备列表
     */
    public List<GetAllDevListBean> devices = new ArrayList<>();
    /**
     * 更多弹窗
     */
    public ActionMenu actionDialog;

    public AlarmPushTask alarmTask;
    public AlarmDeviceManager alarmManager;

    @Override
    public void initLayout(final Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_blue_alarm_button);

        // Must exist before setupAdapter, which calls loadDeviceList and loadAlarmState on it.
        viewModel = new BlueButtonViewModel(this);

        bindViews();
        setupAdapter();
        setupListeners();
    }

    public final void bindViews() {
        titleBar = findViewById(R.id.add_blue_alarm_button_title);
        alarmSwitch = findViewById(R.id.lsi_alarm_switch);
        recyclerView = findViewById(R.id.blue_button_recycle);
        searchView = findViewById(R.id.rect_loading);
        addButton = findViewById(R.id.iv_add);
    }

    public final void setupAdapter() {
        adapter = new DeviceListAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(AddBlueAlarmButtonActivity.this));
        recyclerView.setAdapter(adapter);

        //初始获取设备列表
        viewModel.loadDeviceList(getDevId());

        //获取蓝牙按钮状态
        viewModel.loadAlarmState(getDevId());

        // Used later by the alarm switch handler to subscribe this device for push.
        alarmManager = new AlarmDeviceManager(this, this);
    }

    public final void setupListeners() {

        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the add icon for the radar animation while searching; the errorCode
                // observer swaps them back for the handled failure codes.
                addButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.setSearching(true);
                viewModel.startSearch(getDevId());
            }
        });

        alarmSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //更新告警推送按钮状态
                alarmSwitch.setRightImage(alarmSwitch.getRightValue() == 1 ? 0 : 1);

                viewModel.setAlarmPush(getDevId(), alarmSwitch.getRightValue() == 1);

                //告警推送
                if (alarmSwitch.getRightValue() == 1 && DataCenter.getInstance().hasDevice(getDevId())) {
                    if (!isBluePushEnabled()) {
                        // Subscribes with the decoded device name, then stores the push flag and
                        // the subscribe status in preferences, so a later isBluePushEnabled check
                        // skips this block.
                        alarmManager.subscribe(getDevId(),
                                DataDecoder.decode(DataCenter.getInstance().getDeviceInfo(getDevId()).st_1_Devname), -1);

                        PreferenceHelper.getInstance(AddBlueAlarmButtonActivity.this).putBoolean("device_push_" + getDevId(), true);
                        PreferenceHelper.getInstance(AddBlueAlarmButtonActivity.this).putInt("device_subscribe_status_" + getDevId(), 2);
                    }
                    // When the required permissions are missing, AlarmPushTask is started from
                    // this activity.
                    if (!hasPermissions()) {
                        alarmTask = new AlarmPushTask(AddBlueAlarmButtonActivity.this);
                        alarmTask.start();
                    }
                }
            }
        });

        //获取设备列表
        viewModel.deviceList.observe(this, new Observer<List<GetAllDevListBean>>() {
            @Override
            public void onChanged(List<GetAllDevListBean> getAllDevListBeans) {
                LoadingDialogHelper.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                // Replaces the list with the emitted one; showDeviceMenu reads rows from devices
                // by adapter position, so both must hold the same list.
                devices = getAllDevListBeans;
                adapter.setData(devices);

                // The divider shows only for a non-empty list; a null list counts as empty.
                if (devices != null && devices.size() > 0)
                    findViewById(R.id.view_line).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.view_line).setVisibility(View.GONE);
            }
        });

        //获取告警状态
        viewModel.alarmState.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean alarmOn) {
                LoadingDialogHelper.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                alarmSwitch.setRightImage(alarmOn ? 1 : 0);
            }
        });

        //清除告警
        viewModel.clearResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean cleared) {
                LoadingDialogHelper.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                // The cleared value is ignored, and the list is reloaded either way.
                viewModel.loadDeviceList(getDevId());
            }
        });

        //删除设备
        viewModel.deleteResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                LoadingDialogHelper.getInstance(AddBlueAlarmButtonActivity.this).dismiss();
                // The delete result is ignored, and the list is reloaded either way, which drops a
                // removed device from the view.
                viewModel.loadDeviceList(getDevId());
            }
        });

        //请求失败
        viewModel.errorCode.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer code) {
                LoadingDialogHelper.getInstance(AddBlueAlarmButtonActivity.this).dismiss();

                //设备数量超出单用户数量限制
                if (code == 525) {
                    Toast.makeText(AddBlueAlarmButtonActivity.this, FunSDK.TS("TR_Add_limit_reached"), Toast.LENGTH_LONG).show();
                    searchView.setSearching(false);
                    searchView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
                else if (code == 108) {
                    searchView.setSearching(false);
                    searchView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
                //操作过于频繁，非法请求
                else if (code == 524) {
                    Toast.makeText(AddBlueAlarmButtonActivity.this, FunSDK.TS("EE_ACCOUNT_USER_REQUEST_TOO_FREQUENT"), Toast.LENGTH_LONG).show();
                    searchView.setSearching(false);
                    searchView.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 设备告警状态
     **/
    public boolean isBluePushEnabled() {
        // True only when the stored push flag is set, AlarmDeviceManager reports a subscription
        // and DataCenter holds the device; if any one is false, the switch handler subscribes
        // again.
        return PreferenceHelper.getInstance(this).getBoolean("device_push_" + getDevId(), false)
                && AlarmDeviceManager.isSubscribed(getDevId())
                && DataCenter.getInstance().hasDevice(getDevId());
    }

    /**
     * 当前的权限
     **/
    public final boolean hasPermissions() {
        // Below Android Q only PermissionUtil is checked; from Q on, PermissionChecker must also
        // report granted and enabled.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return PermissionUtil.hasPermissions(this);
        } else {
            return PermissionUtil.hasPermissions(this) && PermissionChecker.isGranted(this) && PermissionChecker.isEnabled(AddBlueAlarmButtonActivity.this);
        }
    }

    @Override
    public void onViewClick(int itemId) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * 更多弹窗
     */
    public final void showDeviceMenu(final int position) {
        // The menu is created on first use and then reused, with its items added again on each
        // call for the chosen position.
        if (actionDialog == null) {
            actionDialog = new ActionMenu(this);
        }

        actionDialog.addItem(FunSDK.TS("Change_Name"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionDialog.dismiss();
                // Opens an edit dialog prefilled with the current name, passing 21 as the length
                // limit that onConfirm also enforces.
                CommonDialog.showSimpleEditDialog(AddBlueAlarmButtonActivity.this,
                        FunSDK.TS("Change_Name"), "", devices.get(position).DevName,
                        21, new EditTextDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(String input) {
                                // A blank or whitespace-only entry shows a toast and changes
                                // nothing; an entry longer than 21 characters keeps its first 21,
                                // so a 25-character name loses its last 4.
                                if (StringUtils.isStringNULL(input.trim())) {
                                    Toast.makeText(AddBlueAlarmButtonActivity.this,
                                            FunSDK.TS("TR_Name_cannot_be_empty"), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if (TextUtils.isEmpty(input)) {
                                    input = devices.get(position).DevName;
                                }
                                if (input.length() > 21) {
                                    input = input.substring(0, 21);
                                }

                                // The local row gets the new name before the rename request is
                                // sent with the parent device id and the row's DevID.
                                devices.get(position).DevName = input;
                                viewModel.renameDevice(getDevId(), input, devices.get(position).DevID);
                            }
                        }, true);
            }
        });

        actionDialog.addColoredItem(FunSDK.TS("TR_Device_Setting_Delete_Button"),
                getResources().getColor(R.color.red), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion needs a second confirmation, and the deleteResult observer then
                        // reloads the list.
                        CommonDialog.showConfirmDismissDialog(AddBlueAlarmButtonActivity.this, FunSDK.TS("Be_Sure_To_Delete"),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        viewModel.deleteDevice(getDevId(), devices.get(position).DevID);

                                        if (actionDialog != null)
                                            actionDialog.dismiss();
                                    }
                                }, null);
                    }
                });

        actionDialog.setCancelItem(FunSDK.TS("cancel"),
                getResources().getColor(R.color.theme_color), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionDialog != null)
                            actionDialog.dismiss();
                    }
                });
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // showDeviceMenu has to run first because it creates actionDialog on the first click.
        showDeviceMenu(position);
        actionDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the view model is told to exit for this device even
        // as the activity finishes.
        viewModel.exit(getDevId());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
