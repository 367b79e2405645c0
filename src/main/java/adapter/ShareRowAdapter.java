package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of shares, one row a share: a name and the share's state (0 waiting, 1 accepted,
 * 2 refused); a tap goes to the page. The lists differ in what a row names and whom a tap tells.
 */
public abstract class ShareRowAdapter<T> extends RecyclerView.Adapter<ShareRowAdapter.ViewHolder> {

    private final List<T> data = new ArrayList<>();

    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    static String stateText(int state) {
        switch (state) {
            case 0:
                return FunSDK.TS("TR_Share_State_Waiting");
            case 1:
                return FunSDK.TS("TR_Share_State_Accepted");
            default:
                return FunSDK.TS("TR_Share_State_Refused");
        }
    }

    /** The device's name, or its serial number when the device is not in the user's list. */
    static String deviceName(String devId) {
        SDBDeviceInfo info = devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
        return info != null ? info.getDevName() : devId;
    }

    /** Fills the row's name and state. */
    protected abstract void bind(ViewHolder holder, T bean);

    /** A tap on the row at index. */
    protected abstract void onRowClick(int index, T bean);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bind(holder, data.get(position));
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index >= 0 && index < data.size()) {
                onRowClick(index, data.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView stateText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_share_item_name);
            stateText = itemView.findViewById(R.id.tv_share_item_state);
        }
    }
}
