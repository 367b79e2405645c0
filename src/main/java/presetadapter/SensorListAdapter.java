/*
 * Lists the gateway's sensors by device id for one preset. Each row's box is ticked when that id
 * equals the preset's linkedSensor at bind time, so refresh re-reads it after the link changes.
 * Taps report the row's current position and sensor to the listener.
 */
package presetadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.SensorDevCfgList;
import com.lib.sdk.bean.preset.PresetBean;
import com.see.iot.R;

import java.util.List;

/** The sensors a preset can be linked to; the one linked to the preset is ticked. */
public class SensorListAdapter extends RecyclerView.Adapter<SensorListAdapter.SensorHolder> {

    /** Told when a sensor row is tapped. */
    public interface OnSensorClickListener {
        void onSensorClick(int position, SensorDevCfgList item);
    }

    public final Context context;
    public final PresetBean preset;
    public final List<SensorDevCfgList> sensors;
    public OnSensorClickListener listener;

    public SensorListAdapter(Context context, PresetBean preset, List<SensorDevCfgList> sensors) {
        this.context = context;
        this.preset = preset;
        this.sensors = sensors;
    }

    public void setOnSensorClickListener(OnSensorClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null sensor list shows as empty instead of failing.
        return sensors == null ? 0 : sensors.size();
    }

    @Override
    public SensorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SensorHolder(LayoutInflater.from(context).inflate(R.layout.item_preset_sensor, parent, false));
    }

    @Override
    public void onBindViewHolder(final SensorHolder holder, int position) {
        final SensorDevCfgList item = sensors.get(position);
        holder.name.setText(item.DevID);
        // A sensor without an id is never ticked, even when the preset has no linked sensor.
        holder.linked.setChecked(item.DevID != null && item.DevID.equals(preset.linkedSensor));
        holder.itemView.setOnClickListener(v -> {
            // The position is taken when tapped and the sensor is looked up again from it. A row
            // pending removal (NO_POSITION) reports nothing.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onSensorClick(pos, sensors.get(pos));
            }
        });
    }

    public static class SensorHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final CheckBox linked;

        public SensorHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_sensor_name);
            linked = itemView.findViewById(R.id.cb_sensor_linked);
        }
    }
}
