/*
 * Shows a list of devices, one row each; a row's name comes from DataCenter's device info when
 * there is some for the id, otherwise from the id itself. Clicking a row, or any of its three
 * entries, passes the row's device id to DeviceListView. The cellular entry appears only for
 * devices whose abilities include cellular support.
 */
package xf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.SysDevAbilityInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;

import java.util.ArrayList;
import java.util.List;

import yf.DeviceListView;

/**
 * The devices of the cloud service page: the device's name, its cloud storage and cloud playback
 * entries, and its cellular data entry when it supports cellular data ("net.cellular.support").
 */
public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    public static final String KEY_CELLULAR = "net.cellular.support";

    private final DeviceListView view;
    /**
     * The adapter's own list; setData copies the given items into it, so later changes to the
     * caller's list show only after the next setData.
     */
    private final List<SysDevAbilityInfoBean> data = new ArrayList<>();

    public DeviceAdapter(DeviceListView view) {
        this.view = view;
    }

    /**
     * Replaces all rows; null gives an empty list, and every row is redrawn.
     */
    public void setData(List<SysDevAbilityInfoBean> list, boolean needReload) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The row's device, or null when there is no such row. */
    public SysDevAbilityInfoBean getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_dev, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SysDevAbilityInfoBean bean = data.get(position);
        String devId = bean.getDevId();
        SDBDeviceInfo info = devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
        // When the id is also null, the name is set to null.
        holder.nameText.setText(info != null ? info.getDevName() : devId);
        holder.cloudText.setText(FunSDK.TS("TR_Cloud_Storage"));
        holder.playbackText.setText(FunSDK.TS("TR_Cloud_Playback"));
        holder.cellularText.setText(FunSDK.TS("TR_Cellular_Data"));
        // Visibility is set on every bind because holders are reused, and a reused row could
        // otherwise keep the previous device's state.
        holder.cellularText.setVisibility(bean.isConfigSupport(KEY_CELLULAR) ? View.VISIBLE : View.GONE);
        // Listeners are rebound on each bind so that each one captures this row's device id rather
        // than that of a row the holder showed before.
        holder.itemView.setOnClickListener(v -> view.onDeviceClick(devId));
        holder.cloudText.setOnClickListener(v -> view.openCloudWebService(devId));
        holder.playbackText.setOnClickListener(v -> view.playBack(devId));
        holder.cellularText.setOnClickListener(v -> view.openCloudWebCellular(devId));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView cloudText;
        final TextView playbackText;
        final TextView cellularText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_cloud_dev_name);
            cloudText = itemView.findViewById(R.id.tv_cloud_dev_storage);
            playbackText = itemView.findViewById(R.id.tv_cloud_dev_playback);
            cellularText = itemView.findViewById(R.id.tv_cloud_dev_cellular);
        }
    }
}
