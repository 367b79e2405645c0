/*
 * Lists all the presets passed in and lets the user rename or delete one through a per-row action
 * menu, or select several rows in edit mode and delete them together. start stores the list under
 * "dataList", and initData builds the adapter on it, creates a PresetPresenter for the current
 * device and asks it to load presets. Deletes go to presenter.deletePresets and return as
 * onPresetDeleted, which removes the matching rows and updates the empty-state image. Tour save
 * and reset callbacks drive the shared loading dialog.
 */
package com.sydevia.devset.preset.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.bean.preset.PresetBean;
import com.lib.sdk.bean.tour.PTZTourBean;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;
import com.sydevia.widget.ActionMenu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import loading.LoadingDialogHelper;
import presetadapter.PresetAdapter;
import app.preset.TourCallback;
import presetpresenter.PresetPresenter;

/**
 * 预置点编辑总窗口，列表所有预置点
 */
public class PresetEditAllActivity extends BaseActivity implements PresetAdapter.OnItemMenuListener, TourCallback, ButtonCheck.ButtonCheckListener {

    public XTitleBar titleBar;
    public RecyclerView recyclerView;

    /**
     * Built directly on the presets list, so row positions index into presets.
     */
    public PresetAdapter adapter;
    // 传递过来的预置点列表
    public List<PresetBean> presets = new ArrayList<>();
    // 区分当前界面窗口是否处于最前端
    public boolean resumed = false;
    public PTZTourBean tourBean;
    public ActionMenu optionsDialog;
    // 底部编辑按键组合
    public RelativeLayout bottomBar;
    // 删除按键项
    public ButtonCheck deleteButton;
    // 取消按键项
    public ButtonCheck cancelButton;
    // 选择按键项
    public ButtonCheck selectButton;

    // 分享按键项
    public ButtonCheck shareButton;

    // 选择/全部
    public boolean selectingAll = true;

    public boolean editing = false;

    public ImageView emptyView;

    public PresetPresenter presenter;

    /**
     * The list is cast to Serializable, so a list type that is not Serializable throws
     * ClassCastException here.
     */
    public static void start(Context context, int smartType, List<PresetBean> presets) {
        Intent intent = new Intent(context, PresetEditAllActivity.class);
        intent.putExtra("dataList", (Serializable) presets);
        context.startActivity(intent);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // initViews must run before initData, because initData uses recyclerView and emptyView.
        setContentView(R.layout.activity_preset_edit_all);
        initViews();
        initData();
        initListeners();
    }


    public final void initViews() { // 获取控件对象
        titleBar = (XTitleBar) findViewById(R.id.xtb_preset);
        recyclerView = (RecyclerView) findViewById(R.id.edit_recycleView);
        // bottom bar
        bottomBar = (RelativeLayout) findViewById(R.id.preset_edit_bottom);
        // Hidden until edit mode is entered through setEditMode.
        bottomBar.setVisibility(View.GONE);

        deleteButton = (ButtonCheck) findViewById(R.id.edit_delete);
        shareButton = (ButtonCheck) findViewById(R.id.edit_share);
        shareButton.setVisibility(View.GONE);
        cancelButton = (ButtonCheck) findViewById(R.id.edit_cancle);
        selectButton = (ButtonCheck) findViewById(R.id.edit_select);

        deleteButton.setBottomText(FunSDK.TS("wnd_delete"));
        selectButton.setBottomText(FunSDK.TS("wnd_select"));
        cancelButton.setBottomText(FunSDK.TS("cancel"));
        shareButton.setBottomText(FunSDK.TS("menu_share"));

        titleBar.setTitleText(FunSDK.TS("TR_Edit_Preset"));
        emptyView = (ImageView) findViewById(R.id.iv_empty);
    }

    public final void initData() { // 初始化数据
        // Replaces the initial empty list and is null when the extra is missing. updateEmptyView
        // handles that null case.
        presets = (List<PresetBean>) getIntent().getSerializableExtra("dataList");
        adapter = new PresetAdapter(presets);
        adapter.setOnItemMenuListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        presenter = new PresetPresenter(this, this, DataCenter.getInstance().getDevId());
        presenter.loadPresets();
        // Reflects the list that was passed in. Results from loadPresets arrive later through the
        // presenter.
        updateEmptyView();
    }

    public final void updateEmptyView() {
        if (presets == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else if (presets.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    public final void initListeners() {
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // toggleEditMode's return value goes straight to setEditMode, whose argument has
                // an inverted meaning.
                setEditMode(adapter.toggleEditMode());
            }
        });
    }

    /**
     * The argument is inverted: false shows the bottom bar, sets the right button to 1 and makes
     * rows editable, while true hides them all. This is why the cancel button calls
     * setEditMode(true) to leave edit mode. The button listeners are set again on every call.
     */
    public final void setEditMode(boolean editing) {
        if (!editing) {
            bottomBar.setVisibility(View.VISIBLE);
            titleBar.setRightBtnValue(1);
            adapter.setEditable(true);
        } else {
            bottomBar.setVisibility(View.GONE);
            titleBar.setRightBtnValue(0);
            adapter.setEditable(false);
        }
        cancelButton.setOnButtonClick(PresetEditAllActivity.this);
        deleteButton.setOnButtonClick(PresetEditAllActivity.this);
        selectButton.setOnButtonClick(PresetEditAllActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public boolean onPresetDeleted(int index) {
        // The argument is compared with each preset's id, not its position. For example, id 5 at
        // position 2 leads to adapter.removeItem(2).
        for (int i = 0; i < presets.size(); i++) {
            if (presets.get(i).presetId == index) {
                adapter.removeItem(i);
            }
        }
        updateEmptyView();
        return false;
    }

    @Override
    public void onTourIndex(int index) {
    }

    @Override
    public void onTourResult(Message msg, MsgContent msgContent, String response) {
    }

    @Override
    public void onTourSaved(boolean success, String message) {
        // The loading dialog shows the presenter's message and can only be cancelled after a
        // successful save.
        LoadingDialogHelper.get(this).setMessage(message);
        LoadingDialogHelper.get(PresetEditAllActivity.this).setCancelable(success);
    }

    @Override
    public void onTourReset() {
        // 结束允许用户交互事务
        LoadingDialogHelper.get(this).dismiss();
    }

    @Override
    public void onTourLoaded(PTZTourBean bean) {
        // Kept from the presenter, and not read anywhere else in this class.
        tourBean = bean;
    }

    @Override
    public boolean onSensorListLoaded(List<SensorDevCfgList> sensorList) {
        return false;
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onViewClick(int viewId) {
    }

    @Override
    public void onItemMenu(int position) {
        // 更多功能菜单选项
        showItemMenu(position);
        // showItemMenu binds this row's position to the menu actions before the menu is shown.
        optionsDialog.show();
    }

    // 删除确认提示框
    public final void showDeleteConfirm(final int position) {
        // A single delete is wrapped in a one-element list so it takes the same presenter path as
        // a batch delete.
        CommonDialogs.showTitledConfirmCancelDialog(PresetEditAllActivity.this, FunSDK.TS("tips"), FunSDK.TS("TR_Delete_Preset_Tips"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PresetBean presetBean = presets.get(position);
                List<PresetBean> data = new ArrayList<>();
                data.add(presetBean);
                presenter.deletePresets(data);
            }
        }, null);
    }

    public final void showRenameDialog(final int position) {
        final PresetBean bean = presets.get(position);
        CommonDialogs.showSimpleEditDialog(PresetEditAllActivity.this,
                FunSDK.TS("TR_Preset_Named"), "", bean.name, 16, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String content) {
                        // Uses the same rule as PresetEditActivity.trimName. Blank input cancels,
                        // and names over 16 characters keep their first 16. Unlike the
                        // single-preset screen, the rename is sent to the presenter immediately.
                        if (StringUtils.isStringNULL(content)) {
                            return;
                        }
                        // 用户自定义预置点名称处理
                        if (TextUtils.isEmpty(content)) {
                            content = bean.name;
                        }
                        if (content.length() > 16) {
                            content = content.substring(0, 16);
                        }
                        bean.name = content;
                        presenter.onPresetAction(bean, true);
                        adapter.refresh();
                    }
                }, true);
    }

    // 更多功能选项
    public final void showItemMenu(final int position) {
        // Created on the first use and reused for every row after that.
        if (optionsDialog == null) {
            optionsDialog = new ActionMenu(PresetEditAllActivity.this);
        }
        optionsDialog.addItem(FunSDK.TS("Rename"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsDialog.dismiss();
                showRenameDialog(position);
            }
        });
        // Opens the delete confirmation first, then closes the action menu.
        optionsDialog.addColoredItem(FunSDK.TS("Delete"), getResources().getColor(R.color.red), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteConfirm(position);
                if (optionsDialog != null) {
                    optionsDialog.dismiss();
                }
            }
        });
        optionsDialog.addThemeItem(FunSDK.TS("cancel"), getResources().getColor(R.color.theme_color), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (optionsDialog != null) {
                    optionsDialog.dismiss();
                }
            }
        });
    }

    @Override
    public boolean onPresetSaved(PresetBean bean) {
        // Renames refresh the list through adapter.refresh, so the save result is not used here.
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public boolean isEnabled() {
        // Reports whether the screen is between onResume and onPause.
        return resumed;
    }

    // 按键监听处理
    @Override
    public boolean onButtonClick(ButtonCheck v, boolean isCheck) {
        switch (v.getId()) {
            case R.id.edit_cancle: // 退出编辑模式
                setEditMode(true);
                break;
            case R.id.edit_delete: // 删除
                // 获取选中的点
                final List<PresetBean> selectedPresets = adapter.getSelectedPresets();
                // With nothing selected, pressing delete does nothing.
                if (selectedPresets != null && selectedPresets.size() > 0) {
                    // Selecting every preset only changes the prompt text. Both branches send the
                    // same selected list to deletePresets.
                    if (presets.size() == selectedPresets.size()) { // 全部删除，提示
                        CommonDialogs.showTitledConfirmCancelDialog(PresetEditAllActivity.this, FunSDK.TS("tips"),
                                FunSDK.TS("TR_Delete_All_Preset_Tips"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        presenter.deletePresets(selectedPresets);
                                    }
                                }, null);
                    } else { // 部分删除
                        CommonDialogs.showTitledConfirmCancelDialog(PresetEditAllActivity.this, FunSDK.TS("tips"),
                                FunSDK.TS("TR_Delete_Preset_Tips"), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        presenter.deletePresets(selectedPresets);
                                    }
                                }, null);
                    }
                }
                break;
            case R.id.edit_select: // 全选/取消全选
                if (adapter != null) {
                    // selectingAll starts true, so the first press selects all and the second
                    // clears the selection, alternating after that.
                    adapter.setSelectAll(selectingAll);
                    selectingAll = !selectingAll;
                }
                break;
            default:
                break;
        }
        // Returns false on every path, whichever button was pressed.
        return false;
    }
}
