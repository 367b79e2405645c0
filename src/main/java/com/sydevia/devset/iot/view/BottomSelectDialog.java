/*
 * Builds a bottom-anchored dialog with a title, timer and manual-alarm actions, a cancel button,
 * and two vertical lists, an item list and a channel list, each backed by its own
 * SelectItemAdapter. The constructor stores the host activity and then calls initViews, so every
 * view and adapter exists before any setter runs. Tapping an item-list row reports its id and name
 * to the OnItemSelectListener and dismisses. A channel-list row goes only to the listener given to
 * setChannelItemListener and leaves the dialog open.
 */
package com.sydevia.devset.iot.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.dialog.WifiPwdBaseDlg;

import java.util.List;

import selectlist.SelectItemAdapter;

/**
 * 底部设备选择列表
 */
public class BottomSelectDialog extends WifiPwdBaseDlg {
    // 标题
    public TextView titleView;
    public TextView timerView;
    public TextView manualAlarmView;
    public TextView cancelView;
    public RecyclerView itemListView;
    public RecyclerView channelListView;
    public Activity hostActivity;
    public SelectItemAdapter itemAdapter;
    public SelectItemAdapter channelAdapter;
    public View contentView;
    /**
     * Receives taps on the item list; it may stay null, and then a tap only dismisses the dialog.
     */
    public OnItemSelectListener itemSelectListener;

    public void setTimerClickListener(View.OnClickListener listener) {
        timerView.setOnClickListener(listener);
    }

    public void setTimerVisible(boolean visible) {
        timerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public BottomSelectDialog(Activity activity) {
        // Assigned before initViews runs, because initViews uses it as the context for the Dialog,
        // the inflater and both layout managers.
        this.hostActivity = activity;
        initViews();
    }

    public void setTitleText(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * Reaches only the item list; the channel list has no selection setter here.
     */
    public void setSelectedItem(int position) {
        if (itemAdapter != null) {
            itemAdapter.setSelectedPosition(position);
        }
    }

    public void showDialog() {
        dialog.show();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    private void onRootClick(View view) {
        dismissDialog();
    }

    private void onCancelClick(View view) {
        dismissDialog();
    }

    /**
     * Calling this again replaces the dialog, every view and both adapters, so any data, modes and
     * click listeners set on them earlier are lost. itemSelectListener survives because it is a
     * field of this object.
     */
    public final void initViews() {
        dialog = new Dialog(hostActivity, R.style.MyBottomDialog);
        contentView = LayoutInflater.from(hostActivity).inflate(R.layout.layout_bottom_select_dev, null);
        titleView = contentView.findViewById(R.id.tv_bottom_title);
        timerView = contentView.findViewById(R.id.tv_iot_timer);
        manualAlarmView = contentView.findViewById(R.id.tv_iot_manual_alarm);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        itemListView = contentView.findViewById(R.id.rv_item_list);
        itemListView.setLayoutManager(new LinearLayoutManager(hostActivity));
        channelListView = contentView.findViewById(R.id.rv_chn_list);
        channelListView.setLayoutManager(new LinearLayoutManager(hostActivity));
        BaseActivity.initViewGroup(findLayoutRoot(contentView));
        dialog.setContentView(contentView);
        // 配置dialog属性
        applyWindowStyle((ViewGroup) contentView);
        // item adapter
        itemAdapter = new SelectItemAdapter(false);
        itemListView.setAdapter(itemAdapter);
        channelAdapter = new SelectItemAdapter(false);
        channelListView.setAdapter(channelAdapter);

        // 界面点击事件，如果点击dialog以外的区域，dialog消失
        contentView.findViewById(R.id.layoutRoot).setOnClickListener(this::onRootClick);
        cancelView.setOnClickListener(this::onCancelClick);
        // Only item-list taps are wired here; channel-list taps get a handler only through
        // setChannelItemListener.
        itemAdapter.setOnItemClickListener(this::onChannelItemClick);
    }

    public void setChannelList(List<SelectItemAdapter.Item> list) {
        if (channelAdapter != null) {
            channelAdapter.setData(list);
        }
        channelListView.requestLayout();
    }

    /**
     * The listener must be non-null, because it is dereferenced on every tap. Unlike item-list
     * taps, these taps do not dismiss the dialog.
     */
    public void setChannelItemListener(final OnItemSelectListener listener) {
        channelAdapter.setOnItemClickListener(new SelectItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, SelectItemAdapter.Item item) {
                listener.onSelected(item.id, item.name);
            }
        });
    }

    public void setChannelListVisible(boolean visible) {
        channelListView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setItemList(List<SelectItemAdapter.Item> list) {
        if (itemAdapter != null) {
            itemAdapter.setData(list);
        }
        this.itemListView.requestLayout();
    }

    /**
     * Like setSelectionMode, this changes only the item adapter; the channel adapter keeps the
     * setup initViews gave it.
     */
    public void setMultiSelectMode(boolean multiSelect) {
        if (itemAdapter != null) {
            itemAdapter.setMultiSelect(multiSelect);
        }
    }

    public void setSelectionMode(int selectionMode) {
        if (itemAdapter != null) {
            itemAdapter.setSelectMode(selectionMode);
        }
    }

    public void setManualAlarmClickListener(View.OnClickListener listener) {
        manualAlarmView.setOnClickListener(listener);
    }

    public void setManualAlarmVisible(boolean visible) {
        manualAlarmView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Notifies first and then dismisses, so the listener runs while the dialog is still showing.
     */
    private void onChannelItemClick(int position, SelectItemAdapter.Item item) {
        if (this.itemSelectListener != null) {
            this.itemSelectListener.onSelected(item.id, item.name);
        }
        dismissDialog();
    }


    /**
     * Empty because every click in this dialog is wired through the method references set in
     * initViews.
     */
    @Override
    public void onClick(View v) {
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * Returns 0 without inspecting the message; this dialog issues no SDK requests of its own.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public interface OnItemSelectListener {
        void onSelected(String id, String name);
    }
}
