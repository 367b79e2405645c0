/*
 * Lists the candidate devices on the cloud-service transfer page and reports a tapped row back to
 * the page. The page fills the adapter through setData; each bound row shows a device's name and
 * serial number. A tap hands the device's index and entry to TransferView.onShowTransferTips.
 */
package transferadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.struct.SDBDeviceInfo;
import com.see.iot.R;

import java.util.ArrayList;
import java.util.List;

import transferview.TransferView;

/** The devices a cloud service can move to: name and serial number; a tap asks to move it there. */
public class TransferDevAdapter extends RecyclerView.Adapter<TransferDevAdapter.ViewHolder> {

    private final TransferView view;
    /**
     * A copy owned by the adapter, so later changes to the caller's list do not reach the rows
     * until setData runs again.
     */
    private final List<SDBDeviceInfo> data = new ArrayList<>();

    public TransferDevAdapter(TransferView view) {
        this.view = view;
    }

    public void setData(List<SDBDeviceInfo> list) {
        data.clear();
        // A null list leaves the adapter empty rather than failing.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SDBDeviceInfo info = data.get(position);
        holder.nameText.setText(info.getDevName());
        holder.snText.setText(info.getSN());
        holder.itemView.setOnClickListener(v -> {
            // The row's current position is read at tap time, since the position given at bind
            // time goes stale when rows move; the range check skips taps on a row that is no
            // longer in the list, which reports -1.
            int index = holder.getAdapterPosition();
            if (index >= 0 && index < data.size()) {
                view.onShowTransferTips(index, data.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView snText;

        ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_share_item_name);
            // The row's second text view carries the serial number.
            snText = itemView.findViewById(R.id.tv_share_item_state);
        }
    }
}
