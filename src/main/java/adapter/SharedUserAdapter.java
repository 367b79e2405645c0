package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import contract.MyShareDevView;
import java.util.ArrayList;
import java.util.List;

/**
 * The devices this user shares. One row a share: the device's name (its serial number when the device is not in the
 * user's list) and the share's state (0 waiting, 1 accepted, 2 refused); a tap goes to the page.
 */
public class SharedUserAdapter extends RecyclerView.Adapter<SharedUserAdapter.ViewHolder> {

    private final List<MyShareUserInfoBean> data = new ArrayList<>();
    private final MyShareDevView listener;

    public SharedUserAdapter(MyShareDevView listener) {
        this.listener = listener;
    }

    public void setData(List<MyShareUserInfoBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<MyShareUserInfoBean> getData() {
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_dev, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyShareUserInfoBean bean = data.get(position);
        holder.nameText.setText(deviceName(bean.getDevId()));
        holder.stateText.setText(stateText(bean.getShareState()));
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (listener != null && index >= 0 && index < data.size()) {
                listener.onShareItemClick(index, data.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private static String deviceName(String devId) {
        SDBDeviceInfo info = devId == null ? null : DataCenter.getInstance().getDeviceInfo(devId);
        return info != null ? info.getDevName() : devId;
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
