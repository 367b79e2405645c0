/*
 * Runs the device list tab. It builds the list view and creates a DeviceListPresenter that holds
 * the devices and does the SDK work. It redraws through showDevices whenever the presenter, an
 * online-state change or an EventBus message says the list has changed. A tap opens a live view:
 * either a split of up to four plain devices, or a base station's channel view, for which the
 * channel count is asked first when it is not yet known. Renaming is checked and sent from here,
 * with the result left to the presenter through its pending fields, while deleting is handed to
 * the presenter; the presenter and the bus registration last from createContentView to
 * onDestroyView.
 */
package com.sydevia.fragment.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lib.FunSDK;
import com.lib.sdk.bean.PushMsgBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_ChannelNameConfigAll;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.sydevia.activity.adddevice.AddDeviceWithWifiBaseStationActivity;
import com.sydevia.activity.adddevice.SnAddDevActivity;
import com.sydevia.activity.monitor.view.MonitorActivity;
import com.sydevia.activity.wbs.view.WbsMonitorActivity;
import app.common.DeviceSecurityUtil;
import util.PreferenceHelper;
import com.sydevia.data.MessageEvent;
import com.sydevia.dialog.CommonDialogs;
import com.sydevia.dialog.EditTextDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.List;

import app.common.AppConfig;
import app.config.DeviceListPresenter;
import codec.DataDecoder;
import listeners.OnDeviceStatusListener;

/**
 * The device list tab of the main screen: the user's devices with name, online state and last
 * picture; pull to refresh their states, tap to open one, long press to rename or delete it, and
 * the add button to add one. The list and its SDK work live in {@link DeviceListPresenter}.
 */
public class DeviceFragment extends BaseFragment implements DeviceListPresenter.DeviceListView,
        OnDeviceStatusListener {
    /**
     * Passed to the rename dialog as its input limit, and to the empty-name message.
     */
    private static final int NAME_MAX_LENGTH = 32;

    public DeviceListPresenter presenter;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView deviceList;
    public View emptyView;
    public DeviceAdapter adapter;
    /**
     * At most one device menu is kept; opening a new one closes the old one first.
     */
    public PopupWindow actionMenu;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_list, container, false);
        refreshLayout = rootView.findViewById(R.id.srl_device_list);
        deviceList = rootView.findViewById(R.id.rv_device_list);
        emptyView = rootView.findViewById(R.id.ll_no_device);
        rootView.findViewById(R.id.iv_add_device).setOnClickListener(v -> openAddDeviceWays());
        rootView.findViewById(R.id.btn_no_device_add).setOnClickListener(v -> openAddDeviceWays());

        // The fragment is both the presenter's view and its online listener, so its updateView,
        // onDevicesChanged and onStatusChanged calls all end in showDevices.
        presenter = new DeviceListPresenter(getActivity());
        presenter.setView(this);
        presenter.setOnlineListener(this);

        adapter = new DeviceAdapter();
        deviceList.setLayoutManager(new LinearLayoutManager(getActivity()));
        deviceList.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(() -> presenter.onPullRefresh());

        // Guarded because EventBus throws when a subscriber that is already registered registers
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Shows whatever the presenter already has at once, then asks for a fresh list.
        showDevices();
        presenter.refreshList();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        dismissActionMenu();
        // Pairs with the register call above, so a destroyed view gets no more list events; the
        // presenter is released too.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroyView();
    }

    public List<SDBDeviceInfo> getDevices() {
        return presenter == null ? null : presenter.getCurrentDevices();
    }

    public final void showDevices() {
        // Callbacks and bus events can arrive when no view exists, and then there is nothing to
        // draw.
        if (rootView == null) {
            return;
        }
        List<SDBDeviceInfo> devices = getDevices();
        // Null and empty both count as having no devices: the empty view shows and the
        // pull-to-refresh list hides.
        boolean empty = devices == null || devices.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Redraws the whole list; the adapter reads the presenter's list directly, so it keeps no
        // copy to update.
        adapter.notifyDataSetChanged();
    }

    public final void openAddDevice() {
        startActivity(new Intent(getActivity(), SnAddDevActivity.class));
    }

    /** The ways to add a device, or the serial number screen alone where the build offers only that. */
    public final void openAddDeviceWays() {
        if (AppConfig.isFlagEnabled(getActivity(), "ONLY_SUPPORT_SN_ADD")) {
            openAddDevice();
        } else {
            startActivity(new Intent(getActivity(), AddDeviceWithWifiBaseStationActivity.class));
        }
    }

    /** Opens the device's live view. */
    public final void openDevice(SDBDeviceInfo device) {
        String devId = device.getSN();
        // Set before either live view opens, including on the base station path that first asks
        // for the channel count.
        DataCenter.getInstance().setCurDevId(devId);
        // A base station (other than a local wired one) opens its own live view, one window per
        // channel, with every channel's state still undefined (4). Its channel count is asked
        // first when not yet known.
        if (!DeviceSecurityUtil.isLocalDevice(getContext(), devId) && DeviceSecurityUtil.isWbsDevice(getContext(), devId)) {
            // A stored 0 means the count was never fetched; a stored count of 2 gives status {4,4}
            // and channel indexes {0,1}.
            int num = PreferenceHelper.get(getContext()).getInt("device_chn_count" + devId, 0);
            if (num <= 0) {
                requestChannelCount(device);
                return;
            }
            int[] status = new int[num];
            int[] chnIndex = new int[num];
            for (int i = 0; i < num; i++) {
                status[i] = 4;
                chnIndex[i] = i;
            }
            WbsMonitorActivity.launchWbsMonitor(getContext(), "", devId, device.st_7_nType, 0, status, chnIndex, false);
            return;
        }
        Intent intent = new Intent(getActivity(), MonitorActivity.class);
        // Four slots; any slot left unfilled stays null, with type 0.
        String[] devIds = new String[4];
        int[] devTypes = new int[4];
        devIds[0] = devId;
        devTypes[0] = device.st_7_nType;
        // A split's other windows hold the list's next devices that open in this live view.
        int n = 1;
        for (SDBDeviceInfo other : getDevices()) {
            String sn = other.getSN();
            // Adds other devices that are not remote base stations, skipping the one being opened,
            // until four are held. For example, opening B in a list of A (a remote base station),
            // B, C, D, E gives B, C, D, E.
            if (n < devIds.length && !sn.equals(devId) && (DeviceSecurityUtil.isLocalDevice(getContext(), sn) || !DeviceSecurityUtil.isWbsDevice(getContext(), sn))) {
                devIds[n] = sn;
                devTypes[n++] = other.st_7_nType;
            }
        }
        intent.putExtra("devIds", devIds);
        intent.putExtra("devTypes", devTypes);
        // Tells the live view which screen opened it.
        intent.putExtra("fromActivity", getActivity().getClass().getSimpleName());
        startActivity(intent);
    }

    /**
     * Asks the device for its channel names (5100); the answer's arg3 is its channel count, kept
     * under "device_chn_count" + serial number and in the device info, then the live view opens.
     */
    public final void requestChannelCount(final SDBDeviceInfo device) {
        final String devId = device.getSN();
        // A one-element array lets the callback read its own id, which exists only after GetId
        // returns.
        final int[] handle = new int[1];
        handle[0] = FunSDK.GetId(0, (msg, ex) -> {
            // The callback is one-shot: it unregisters itself on its first message, whatever that
            // message says.
            FunSDK.UnRegUser(handle[0]);
            // The fragment may be gone by the time the answer comes, and then nothing is shown or
            // stored.
            if (!isAdded()) {
                return 0;
            }
            // Success needs the 5100 answer, a non-negative result, data and a positive channel
            // count; any other message shows the timeout text.
            if (msg.what == 5100 && msg.arg1 >= 0 && ex.pData != null && ex.arg3 > 0) {
                SDK_ChannelNameConfigAll configAll = new SDK_ChannelNameConfigAll();
                DataDecoder.fillStruct(configAll, ex.pData);
                configAll.nChnCount = ex.arg3;
                device.setChannel(configAll);
                PreferenceHelper.get(getContext()).putInt("device_chn_count" + devId, ex.arg3);
                // Calls openDevice again; with the count now stored, it takes the base station
                // path instead of asking again.
                openDevice(device);
            } else {
                Toast.makeText(getContext(), FunSDK.TS("EE_DVR_SDK_TIMEOUT"), Toast.LENGTH_SHORT).show();
            }
            return 0;
        });
        FunSDK.DevGetChnName(handle[0], devId, "", "", 0);
    }

    public final void showActionMenu(View anchor, final int position) {
        dismissActionMenu();
        LinearLayout menu = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popup_device_action, null);
        TextView rename = menu.findViewById(R.id.tv_dev_rename);
        TextView delete = menu.findViewById(R.id.tv_dev_delete);
        rename.setText(FunSDK.TS("Rename"));
        delete.setText(FunSDK.TS("Delete"));
        // Uses the position captured when the menu opened; the device is looked up again when an
        // item is tapped.
        rename.setOnClickListener(v -> {
            dismissActionMenu();
            renameDevice(position);
        });
        delete.setOnClickListener(v -> {
            dismissActionMenu();
            confirmDelete(position);
        });
        // Outside touches close the popup, which hangs below the anchor, aligned to its end edge.
        actionMenu = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        actionMenu.setOutsideTouchable(true);
        actionMenu.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    /**
     * Returns whether a showing menu was closed. The field is cleared either way, so a menu
     * already closed by an outside touch is forgotten too.
     */
    public final boolean dismissActionMenu() {
        if (actionMenu != null && actionMenu.isShowing()) {
            actionMenu.dismiss();
            actionMenu = null;
            return true;
        }
        actionMenu = null;
        return false;
    }

    public final void renameDevice(final int position) {
        final SDBDeviceInfo device = presenter.getDeviceAt(position);
        // When the presenter has no device at this position, nothing opens.
        if (device == null) {
            return;
        }
        CommonDialogs.showEditTextDialog(getActivity(), FunSDK.TS("Rename"), "", device.getDevName(),
                FunSDK.TS("set_dev_name"), NAME_MAX_LENGTH, new EditTextDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String input) {
                        saveDeviceName(device, input);
                    }
                }, null);
    }

    /**
     * Sends the device under its new name; the presenter puts the renamed copy in the list once
     * the SDK confirms (5005).
     */
    public final void saveDeviceName(SDBDeviceInfo device, String input) {
        // Trims the input, then removes every double quote and backslash, so a name made only of
        // spaces or those characters becomes empty and is refused; null also counts as empty.
        String name = input == null ? "" : input.trim().replace("\"", "").replace("\\", "");
        if (name.isEmpty()) {
            // The message text takes the length limit as its format argument.
            Toast.makeText(getActivity(), String.format(FunSDK.TS("devname_null"), NAME_MAX_LENGTH), Toast.LENGTH_SHORT).show();
            return;
        }
        List<SDBDeviceInfo> all = DataCenter.getInstance().getDeviceList();
        // The device must still be in the shared list, and its place there becomes the presenter's
        // pending index.
        int index = all == null ? -1 : all.indexOf(device);
        if (index < 0) {
            return;
        }
        for (SDBDeviceInfo other : all) {
            // Names are compared exactly, including case, against every other device; keeping the
            // current name is allowed.
            if (other != null && other != device && name.equals(other.getDevName())) {
                Toast.makeText(getActivity(), FunSDK.TS("Device_name_already_exists"), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        SDBDeviceInfo renamed = device.clone();
        // A new zeroed array of the old length receives the name, so the original device's name
        // bytes are left as they were.
        renamed.st_1_Devname = new byte[device.st_1_Devname.length];
        DataDecoder.copyString(renamed.st_1_Devname, name);
        // The pending fields are set before the call, so the SDK's answer finds them.
        presenter.pendingIndex = index;
        presenter.pendingDevice = renamed;
        FunSDK.SysChangeDevInfo(presenter.sdkHandle, DataDecoder.structToBytes(renamed), "", "", 0);
    }

    public final void confirmDelete(final int position) {
        SDBDeviceInfo device = presenter.getDeviceAt(position);
        if (device == null) {
            return;
        }
        // The delete runs from the dialog's listener, with the position captured when the menu
        // opened.
        CommonDialogs.showConfirmDialog(getActivity(), FunSDK.TS("Be_Sure_To_Delete") + " " + device.getDevName(),
                v -> presenter.deleteDeviceAt(position), null);
    }

    /**
     * Back press on the device tab: closes an open device menu and keeps the press (false);
     * otherwise the main screen handles it (true).
     */
    public boolean handleBackPressed() {
        return !dismissActionMenu();
    }

    /** An alarm push was opened: shows that alarm in the device's live view. */
    public void handlePushMessage() {
        PushMsgBean push = DataCenter.getInstance().getPushMsg();
        // Does nothing when there is no pending push or when its device is not in the list, and in
        // that case the push is kept.
        if (push == null || push.getSn() == null) {
            return;
        }
        SDBDeviceInfo device = DataCenter.getInstance().getDevice(push.getSn());
        if (device == null) {
            return;
        }
        // Cleared before launching, so the same push is not shown twice.
        DataCenter.getInstance().setPushMsg(null);
        DataCenter.getInstance().setCurDevId(push.getSn());
        MonitorActivity.launchAlarmMonitor(getActivity(), push.getAlarmTime(), push.getSn(), push.getChannel(),
                device.st_7_nType, 0, false);
    }

    /** The main screen was brought back (after adding a device, for one): shows the list anew. */
    public void onNewIntentReceived() {
        if (presenter == null) {
            return;
        }
        // Reloads the local copy and draws it, then asks the presenter to refresh the list, as at
        // start.
        presenter.reloadDevices();
        showDevices();
        presenter.refreshList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (presenter == null) {
            return;
        }
        // Devices added (10, 11, 12), renamed (2) or deleted (6) elsewhere.
        switch (event.getMessageId()) {
            case 2:
            case 6:
            case 10:
            case 11:
            case 12:
                presenter.reloadDevices();
                showDevices();
                break;
            default:
                break;
        }
    }

    @Override
    public void updateView(int op, int result, Object data) {
        // Op 2 ends the pull-refresh spinner, and ops 0 and 3 reload the presenter's copy first;
        // every op then gets the redraw at the end.
        if (op == 2) {
            setRefreshing(false);
        }
        if (op == 0 || op == 3) {
            presenter.reloadDevices();
        }
        if (op == 5) {
            // A share was answered: the spinner its dialog started closes and the account's list
            // is fetched anew, so an accepted device shows at once.
            progress.ProgressDialogHelper.dismiss();
            // Only a true result fetches the list again; false or any other data just closes the
            // spinner.
            if (Boolean.TRUE.equals(data)) {
                presenter.requestUserDevList();
            }
        }
        showDevices();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public void onDevicesChanged() {
        showDevices();
    }

    @Override
    public void onStatusChanged(String devId, int event) {
        showDevices();
    }

    /** The device's last picture of channel 0, or null. */
    public static Bitmap loadThumbnail(String devId) {
        if (MyApplication.thumbnailPath == null || devId == null) {
            return null;
        }
        File file = new File(MyApplication.thumbnailPath, devId + "_0.jpg");
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each side, which is a sixteenth of the pixels: a 1280x720
        // picture loads as 320x180.
        options.inSampleSize = 4;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            SDBDeviceInfo device = presenter.getDeviceAt(position);
            if (device == null) {
                return;
            }
            holder.name.setText(device.getDevName());
            holder.state.setText(FunSDK.TS(device.isOnline ? "TR_Online" : "TR_Offline"));
            holder.state.setSelected(device.isOnline);
            // The picture is read from disk on each bind, so a new one shows after the next
            // redraw.
            Bitmap thumbnail = loadThumbnail(device.getSN());
            if (thumbnail != null) {
                holder.thumbnail.setImageBitmap(thumbnail);
            } else {
                // The default picture is set explicitly, so a recycled row never keeps another
                // device's thumbnail.
                holder.thumbnail.setImageResource(R.drawable.default_video);
            }
            holder.itemView.setOnClickListener(v -> {
                // The position is read at tap time rather than at bind time, since rows can move
                // after binding.
                int pos = holder.getAdapterPosition();
                SDBDeviceInfo dev = presenter.getDeviceAt(pos);
                if (dev != null) {
                    openDevice(dev);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                // The long press returns true so it is not also taken as a tap; either way, the
                // menu hangs from the row's more icon.
                showActionMenu(holder.more, holder.getAdapterPosition());
                return true;
            });
            holder.more.setOnClickListener(v -> showActionMenu(holder.more, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            // Counts straight from the presenter's list, matching what onBindViewHolder looks up.
            List<SDBDeviceInfo> devices = getDevices();
            return devices == null ? 0 : devices.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final ImageView thumbnail;
            public final TextView name;
            public final TextView state;
            public final ImageView more;

            public Holder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_dev_thumbnail);
                name = itemView.findViewById(R.id.tv_dev_name);
                state = itemView.findViewById(R.id.tv_dev_state);
                more = itemView.findViewById(R.id.iv_dev_more);
            }
        }
    }
}
