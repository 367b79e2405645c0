/*
 * Shows a drop-down menu of modes under the title and a list of smart devices below it, and passes
 * user actions on both lists to a SmartDevicePresenter. The presenter reports back through the
 * ActionListener callbacks (onRefresh, onFinished, onStateChanged, onError), and the activity
 * redraws from them. The device list and statuses are requested again on every resume and on each
 * pull to refresh. The menu is opened and closed only through updateEditMode, which keeps the
 * title arrow in step with it.
 */
package com.sydevia.devset.smartdevice.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.lib.MsgContent;
import com.lib.sdk.bean.GetAllDevListBean;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.sydevia.activity.AlarmDetectionMsg;
import com.sydevia.devset.preset.view.PresetActivity;
import com.sydevia.widget.MyListView;

import java.util.List;

import adapter.DeviceAdapter;
import adapter.PushPermissionHelper;
import app.callbacks.ActionListener;
import dialog.InputDialog;
import presenter.SmartDevicePresenter;

/**
 * 智能设备报警列表页面
 *
 */
public class SmartDeviceAlarmActivity extends BaseActivity implements ActionListener,
        MyListView.OnXListViewListener {

    public XTitleBar titleBar;
    public MyListView deviceListView;
    public PushPermissionHelper listAdapter;

    public ListView modeMenuList;
    public DeviceAdapter deviceAdapter;

    public ListSelectItem addDeviceItem;

    public ListSelectItem presetItem;

    public SmartDevicePresenter presenter;

    @Override
    public void initLayout(Bundle bundle) {
        setContentView(R.layout.devset_smart_device);
        initViews();
        // The presenter must exist before the two adapter setups below, because both read lists
        // from it; initViews runs first because both setups use the views it finds.
        initPresenter();
        initDeviceAdapter();
        initDeviceListView();
    }

    /**
     * 初始化控件
     */
    public final void initViews() {
        titleBar = (XTitleBar) findViewById(R.id.devset_smart_device_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        /*
         *标题栏中View的响应
         */
        findViewById(R.id.title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the title toggles the menu: it opens the menu while it is hidden and
                // closes it while it is shown.
                if (deviceAdapter.isHidden) {
                    updateEditMode(true);
                } else {
                    updateEditMode(false);
                }
            }
        });

        addDeviceItem = (ListSelectItem) findViewById(R.id.list_add_smart_device);
        presetItem = (ListSelectItem) findViewById(R.id.list_preset);
        addDeviceItem.setOnClickListener(this);
        addDeviceItem.setOnRightClick(new ListSelectItem.OnRightClickListener() {
            @Override
            public void onRightClick(ListSelectItem listSelectItem, View v) {
                // Tapping the right-hand part of the row does the same as tapping the row itself,
                // so both end up in onViewClick.
                addDeviceItem.performClick();
            }
        });
        presetItem.setOnClickListener(this);
        modeMenuList = (ListView) findViewById(R.id.mode_menu_lv);
        deviceListView = (MyListView) findViewById(R.id.smart_device_list_view);
        // Pull to refresh stays off until onFinished sees at least one device.
        deviceListView.setPullRefreshEnable(false);
        deviceListView.setPullLoadEnable(false);
        deviceListView.setXListViewListener(this);
    }

    /**
     * 初始化设备适配器
     */
    public final void initDeviceAdapter() {
        titleBar.bringToFront();
        presenter.init();
        deviceAdapter = new DeviceAdapter(this, presenter.getMenuList());
        modeMenuList.setAdapter(deviceAdapter);
        // Binding and the first close are posted to the UI thread's queue, so they run after this
        // setup finishes rather than during it, and the menu starts out hidden.
        modeMenuList.post(new Runnable() {
            @Override
            public void run() {
                deviceAdapter.bindListView(modeMenuList);
                updateEditMode(false);
            }
        });
        deviceAdapter.setOnDeviceItemListener(new DeviceAdapter.OnDeviceItemListener() {

            @Override
            public void onItemClick(View view, int position) {
                presenter.selectMenuItem(position);
                // Choosing a mode closes the menu again.
                updateEditMode(false);
            }

            @Override
            public void onNameChanged(String modeName, int position) {
                presenter.changeMenuName(modeName);
            }
        });

    }

    public final void initDeviceListView() {
        listAdapter = new PushPermissionHelper(this, presenter.getDeviceList());
        listAdapter.setOnItemEventListener(new PushPermissionHelper.OnItemEventListener() {
            @Override
            public void onRenameClick(View view, int position) {
                List<GetAllDevListBean> list = presenter.getDeviceList();
                // Ignores a click whose position is outside the presenter's list, for example when
                // the list is null or the position is 3 in a list of 3 items.
                if (list == null || position >= list.size()) {
                    return;
                }
                // The dialog opens with the device's current name filled in, and the entered text
                // goes to the presenter with the same position.
                final InputDialog dialog = new InputDialog(SmartDeviceAlarmActivity.this, list.get(position).DevName);
                dialog.setOnInputListener(new InputDialog.OnInputListener() {
                    @Override
                    public void onInput(String text) {
                        presenter.renameDevice(position, text);
                    }
                });
                dialog.show();
            }

            @Override
            public void onButtonClick(View view, int position) {
                presenter.handleDeviceAction(position);
            }

            @Override
            public void onSettingChanged(View view, int position, int msgPos, int day) {
                presenter.updateDeviceSetting(position, msgPos, day);
            }

            @Override
            public void onItemClick(View view, int position) {
                // While the mode menu is open, a tap on a device only closes the menu and does not
                // open anything.
                if (deviceAdapter != null && !deviceAdapter.isHidden) {
                    updateEditMode(false);
                    return;
                }
                List<GetAllDevListBean> list = presenter.getDeviceList();
                if (list == null || position >= list.size()) {
                    return;
                }
                GetAllDevListBean bean = list.get(position);
                if (bean == null) {
                    return;
                }
                //墙壁开关或窗帘不显示报警
                if (bean.DevType == 103 || bean.DevType == 102) {
                    // Types 102 and 103 match the wall switch and curtain rows in
                    // SmartDeviceSelectActivity's table.
                    return;
                }
                // Every other type opens the alarm message page for this device, passing its DevID
                // under the "subSn" extra.
                Intent intent = new Intent(SmartDeviceAlarmActivity.this,
                        AlarmDetectionMsg.class);
                intent.putExtra("subSn", list.get(position).DevID);
                startActivity(intent);
            }

            @Override
            public void onAlarmStatusChanged(View view, int position, int alarmServerStatus) {
                presenter.setAlarmServerStatus(position, alarmServerStatus);
            }
        });

        deviceListView.setAdapter(listAdapter);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onPullRefresh() {
        // A pull asks for both the list and the statuses; onFinished stops the refresh indicator
        // later.
        presenter.requestDeviceList();
        presenter.requestStatus();
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            case R.id.list_add_smart_device://添加智能设备
                startActivity(new Intent(this, SmartDeviceSelectActivity.class));
                break;
            case R.id.list_preset:
                PresetActivity.launch(this, 0);
            default:
                break;
        }
    }

    @Override
    public void onError() {
        presetItem.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinished() {
        listAdapter.notifyDataSetChanged();
        deviceListView.stopRefresh();
        // Pull to refresh is enabled only once data has arrived, so an empty page cannot be
        // pulled, and an empty result leaves the setting as it was.
        if (listAdapter.getCount() > 0) {
            deviceListView.setPullRefreshEnable(true);
        }
    }

    @Override
    public void onRefresh() {
        deviceAdapter.notifyDataSetChanged();
        setTextById(R.id.title, presenter.getTitle());
    }

    @Override
    public void onStateChanged(int index, boolean state) {
        // The argument order differs here: the listener gives the index first, while updateState
        // takes the state first.
        listAdapter.updateState(state, index);
    }

    public final void initPresenter() {
        presenter = new SmartDevicePresenter(this, getHandle(), this);
    }

    public final void updateEditMode(Boolean isEditMode) {
        // The title listener is set in initViews before the adapter exists, so while it is missing
        // this call does nothing.
        if (deviceAdapter == null) {
            return;
        }
        if (isEditMode) {
            titleBar.setmBCTitleArrowChecked(true);
            deviceAdapter.show();
        } else {
            titleBar.setmBCTitleArrowChecked(false);
            deviceAdapter.hide();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
            // Reloads every time the page comes to the front, which also picks up devices added
            // through SmartDeviceSelectActivity.
            presenter.requestDeviceList();
            presenter.requestStatus();
        }
    }
}
