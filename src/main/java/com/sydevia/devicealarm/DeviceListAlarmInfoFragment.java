/*
 * Shows the user's devices that support alarms, in a RecyclerView, with an image shown in place of
 * the list when there are none. The list comes from DataCenter, filtered by each device's MAC
 * through isAlarmSupported. createContentView binds the views and then calls initData, which
 * registers with EventBus, builds the adapter and its item listener, and starts a
 * SupportedDeviceLoader that is handed this fragment as its AbilityCallback. onAbilitiesLoaded,
 * the EventBus handlers and onHiddenChanged refresh the filtered list. The EventBus registration
 * made in initData is released in onDestroy.
 */
package com.sydevia.devicealarm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import alarmdevice.AbilityCallback;
import alarmdevice.AlarmDeviceAdapter;
import alarmdevice.AlarmItemListener;
import alarmdevice.AlarmPushEvent;
import alarmdevice.DeviceListCallback;
import alarmdevice.SupportedDeviceLoader;

import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.sydevia.activity.alarm.view.AlarmPicVideoShowActivity;
import com.sydevia.data.MessageEvent;
import com.sydevia.devset.alarm.view.DevAlarmPushSetActivity;

import codec.DataDecoder;
import app.share.ShareManager;
import ib.ViewClickHelper;
import app.event.ShareEvent;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;

public class DeviceListAlarmInfoFragment
        extends BaseFragment
        implements AbilityCallback {

    public RecyclerView recyclerView;
    public ImageView emptyView;
    /**
     * Null until initData runs, which is why onResume and onAbilitiesLoaded check it before use.
     */
    public AlarmDeviceAdapter adapter;
    public DeviceListCallback presenter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // parent itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.fragment_device_alarm, parent, false);
        BaseActivity.initViewGroup(rootView);
        // initViews must run first: initData sets the adapter on recyclerView, and
        // updateEmptyState toggles emptyView.
        initViews(rootView);
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forces rows to rebind when the screen comes back, for example after returning from one
        // of the activities started from a row.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Works on a copy, so removing entries never changes DataCenter's own list. Walking from the
     * end keeps the unvisited indices stable while removing. For [A, B, C] with only B
     * unsupported: i=2 keeps C, i=1 drops B, i=0 keeps A, giving [A, C]. Null entries are kept.
     */
    public final List<SDBDeviceInfo> getDeviceList() {
        List<SDBDeviceInfo> devices = new ArrayList<>(
                DataCenter.getInstance().getDeviceList());
        if (!devices.isEmpty()) {
            for (int i = devices.size() - 1; i >= 0; --i) {
                SDBDeviceInfo device = devices.get(i);
                if (device != null && !DataCenter.getInstance()
                        .isAlarmSupported(DataDecoder.bytesToString(
                                device.st_0_Devmac))) {
                    devices.remove(device);
                }
            }
        }
        return devices;
    }

    public final void initData() {
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        adapter = new AlarmDeviceAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // Fills the list with the filtered devices straight away, before any ability data has
        // arrived.
        adapter.setDevices(getDeviceList());

        // 设置列表项监听
        adapter.setItemListener(new AlarmItemListener() {
            @Override
            public void onItemClick(View view, String devId, int position) {
                // Stores the tapped id as DataCenter's current device before the push-settings
                // screen starts.
                DataCenter.getInstance().setCurDevId(devId);
                Intent intent = new Intent(getContext(),
                        DevAlarmPushSetActivity.class);
                intent.putExtra(
                        "TYPE",
                        1
                );
                startActivity(intent);
            }

            @Override
            public void onPushSettingClick(View view, String devId, int position,
                    boolean isAbilitySupported) {

                // Returns early when the click helper counts more than one click for this view's
                // hash code, so a repeated tap does not open the screen again.
                if (ViewClickHelper.getInstance().getClickCount(getActivity(),
                        view.hashCode()) > 1) {
                    return;
                }
                openAlarmPicVideo(devId, isAbilitySupported);
            }
        });

        // 数据加载
        presenter = new SupportedDeviceLoader(this, DataCenter.getInstance().getDeviceList());
        presenter.load(true);
        updateEmptyState();

    }

    // 初始化UI组件
    public final void initViews(ViewGroup rootView) {
        recyclerView = rootView.findViewById(
                R.id.rv_dev_list_alarm_info);
        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext()));
        emptyView = rootView.findViewById(
                R.id.alarm_empty);
    }

    public final void openAlarmPicVideo(String devId, boolean isAbilitySupported) {
        Intent intent = new Intent(getContext(),
                AlarmPicVideoShowActivity.class);
        intent.putExtra("showChn", true);
        intent.putExtra("channel", -1);
        intent.putExtra("devId", devId);
        startActivity(intent);
    }


    /**
     * Decides visibility from a fresh filtered list. The loader is asked to reload only when there
     * is something to show.
     */
    public final void updateEmptyState() {
        if (getDeviceList().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            presenter.load(true);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAbilitiesLoaded(List<SysDevAbilityInfoBean> info) {
        // Resets the adapter's devices together with the abilities, so the rows and the ability
        // data come from the same filtered list.
        if (adapter != null) {
            adapter.setDevices(
                    getDeviceList());
            adapter.setAbilities(info);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 接收事件。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEventBusAlarmPush(AlarmPushEvent event) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (event == null) {
            return;
        }

        // Message ids 5 and 6 both refresh the loader's devices and the empty state; all other ids
        // are ignored.
        switch (event.getMessageId()) {
            case 5:
            case 6:
                presenter.setDevices(getDeviceList());
                updateEmptyState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible again, so device changes made while it was hidden
        // are picked up.
        if (!hidden) {
            presenter.setDevices(getDeviceList());
            updateEmptyState();
        }
    }

    // 接收分享事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ShareEvent shareEvent) {
        if (shareEvent == null) {
            return;
        }
        // 判断是否是取消分享事件
        if (shareEvent.getAction() == ShareManager.ShareAction.REJECT_SHARE) {
            presenter.setDevices(getDeviceList());
        }
    }
}
