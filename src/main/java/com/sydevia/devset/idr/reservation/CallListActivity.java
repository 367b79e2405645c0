/*
 * Lists a device's reservation wake-up entries, opens the editor to add or change one, and deletes
 * entries. Entries load through ReserveWakeUpHandler when the device becomes ready, after a wake
 * succeeds, and even after a wake fails. On low-power devices a delete first wakes the doorbell
 * through WakeDoorbellCallback. RemoveReservationCallback then drops the entry from both
 * reserveList and the adapter. The handler is created in loadReservations and released in
 * onDestroy, so a delete needs a prior load to have created it.
 */
package com.sydevia.devset.idr.reservation;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.ReserveWakeUp.Parameter;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.XTitleBar;
import com.sydevia.devset.DevWakeBaseActivity;

import errors.ErrorReporter;

import java.util.ArrayList;
import java.util.List;

import mvp.ResultCallback;

import qd.DeviceCapabilityHelper;
import app.reserve.ReserveWakeUpHandler;

/**
 * 预约唤醒列表页面，列出预约时段，并提供新增与删除能力。
 */
public class CallListActivity extends DevWakeBaseActivity {

    public RecyclerView recyclerView;
    public ImageView emptyView;
    public String devId;
    public ReserveWakeUpHandler reserveManager;
    public ReservationAdapter adapter;
    /**
     * Each successful load replaces this list, and the adapter is given the new list each time.
     */
    public List<Parameter> reserveList = new ArrayList<>();


    /**
     * 设备唤醒后的回调处理。
     */
    @Override
    public void handleWakeResult(boolean success) {
        super.handleWakeResult(success);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }

        loadReservations();
    }

    @Override
    public void setDeviceReady(boolean online) {
        loadReservations();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.idr_call_list_act);
        devId = getDevId();
        initViews();
    }

    @Override
    public void onWakeError(int error) {
        loadReservations();
    }

    public final void initViews() {
        XTitleBar titleBar = findViewById(R.id.dev_set_title);
        titleBar.setLeftClick(new BackClickListener(this));
        titleBar.setRightIvClick(new XTitleBar.OnRightIvClickListener() {
            @Override
            public void onRightIvClick() {
                // The limit is five entries. With 4 entries the editor opens in mode 0 with index
                // -1; with 5 entries a toast refuses.
                if (reserveList == null || reserveList.size() < 5) {
                    CallSetActivity.start(CallListActivity.this, devId, 0, (ArrayList<Parameter>) reserveList, -1);
                } else {
                    Toast.makeText(CallListActivity.this, FunSDK.TS("Call_Time_List_Can_Not_Exceed_Five"), Toast.LENGTH_LONG).show();
                }
            }
        });

        emptyView = findViewById(R.id.empty_iv);

        recyclerView = findViewById(R.id.call_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReservationAdapter(reserveList);
        recyclerView.setAdapter(adapter);
        adapter.setListener(adapterListener);
    }

    public final ReservationAdapter.ItemActionListener adapterListener = new ReservationAdapter.ItemActionListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Mode 1 with the tapped position opens the editor on that existing entry, along with
            // the full list.
            CallSetActivity.start(CallListActivity.this, devId, 1, (ArrayList<Parameter>) reserveList, position);
        }

        @Override
        public void onDeleteClick(View view, int position) {
            wakeDevice(position);
        }
    };

    /**
     * 需要唤醒的设备先唤醒，再删除指定预约。
     */
    public final void wakeDevice(final int position) {
        // The loading dialog stays up until the last callback in the chain dismisses it, on
        // success or failure.
        getLoadingDialog().show();
        if (DeviceCapabilityHelper.isLowPowerDevice(DataCenter.getInstance().getDevice(devId))) {
            reserveManager.wakeDoorbell(devId, new WakeDoorbellCallback(this, position));
        } else {
            removeReservation(position);
        }
    }

    public final void loadReservations() {
        // The handler is created on the first load and kept, so the delete path reuses the same
        // instance.
        if (reserveManager == null) {
            reserveManager = new ReserveWakeUpHandler();
        }
        getLoadingDialog().show();
        reserveManager.getAllReserveItems(devId, new ResultCallback<List<Parameter>>() {
            @Override
            public void onSuccess(List<Parameter> reserveWakeUps) {
                getLoadingDialog().dismiss();
                // A null result shows the empty image but leaves the previous list and tip
                // visibility unchanged.
                if (reserveWakeUps != null) {
                    reserveList = reserveWakeUps;
                    adapter.setItems(reserveList);
                    emptyView.setVisibility(reserveList.size() == 0 ? View.VISIBLE : View.GONE);
                    // The list tip is shown only when there are entries, the opposite of the empty
                    // image.
                    setViewVisibility(R.id.call_reservation_list_tip, reserveList.size() == 0 ? View.GONE : View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Message msg, MsgContent ex, String errorMsg) {
                getLoadingDialog().dismiss();
                if (msg != null && ex != null) {
                    ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true, CallListActivity.this);
                } else if (!TextUtils.isEmpty(errorMsg)) {
                    Toast.makeText(CallListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public final void removeReservation(final int position) {
        // The position must still index reserveList, because the entry is looked up before the
        // delete is sent.
        reserveManager.deleteReserveItem(devId, reserveList.get(position), new RemoveReservationCallback(this, position));
    }

    /**
     * Shared failure handling for delete callbacks: dismiss the loading dialog, then use the SDK
     * error reporter when both the message and content exist. Otherwise it toasts a non-empty
     * error text, and with neither it stays silent. Because the class is inner, subclasses need an
     * enclosing activity instance.
     */
    public abstract class ReservationCallback<T> implements ResultCallback<T> {
        @Override
        public void onFailure(Message msg, MsgContent ex, String errorMsg) {
            getLoadingDialog().dismiss();
            if (msg != null && ex != null) {
                ErrorReporter.getInstance().showError(msg.what, msg.arg1, ex.str, true, CallListActivity.this);
            } else if (!TextUtils.isEmpty(errorMsg)) {
                Toast.makeText(CallListActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The handler is null when no load ever ran.
        if (reserveManager != null) {
            reserveManager.release();
        }
        super.onDestroy();
    }
}
