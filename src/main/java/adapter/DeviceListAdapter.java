package adapter;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.GetAllDevListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-devices paired to a device (Bluetooth alarm buttons): one row each with its name; a tap
 * reports the row.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    private final List<GetAllDevListBean> devices = new ArrayList<>();
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<GetAllDevListBean> list) {
        devices.clear();
        if (list != null) {
            devices.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView name = new TextView(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        name.setPadding(pad, pad, pad, pad);
        name.setGravity(Gravity.CENTER_VERTICAL);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        GetAllDevListBean device = devices.get(position);
        holder.name.setText(device.DevName == null || device.DevName.isEmpty() ? device.DevID : device.DevName);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (listener != null && pos >= 0) {
                listener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
