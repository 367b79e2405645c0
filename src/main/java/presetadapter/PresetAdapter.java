/*
 * Holds a device's presets and the rows showing them, and the set of rows ticked in edit mode. The
 * page flips edit mode through setEditable, which clears the ticks on leaving it. It reads the
 * ticks in list order through getSelectedPresets and removes rows with removeItem. Binding shows
 * either a checkbox that edits the selection or a menu button that reports the row's current
 * position.
 */
package presetadapter;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.preset.PresetBean;
import com.see.iot.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The list of a device's presets on the preset edit page: picture, name and a menu button per row;
 * in edit mode each row can be selected instead.
 */
public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetHolder> {

    /** Told when a row's menu button is tapped (its position). */
    public interface OnItemMenuListener {
        void onItemMenu(int position);
    }

    public final List<PresetBean> presets;
    public final Set<PresetBean> selected = new HashSet<>();
    public boolean editable;
    public OnItemMenuListener listener;

    public PresetAdapter(List<PresetBean> presets) {
        // A null list becomes an empty one. A given list is used as it is, so removeItem also
        // removes from the caller's list.
        this.presets = presets == null ? new ArrayList<>() : presets;
    }

    public void setOnItemMenuListener(OnItemMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Whether the list is in edit mode now; the page passes it to its setEditMode, which switches
     * to the other mode (through setEditable).
     */
    public boolean toggleEditMode() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        if (!editable) {
            // Leaving edit mode drops every tick, so the next edit starts with none selected.
            selected.clear();
        }
        notifyDataSetChanged();
    }

    public void setSelectAll(boolean all) {
        selected.clear();
        if (all) {
            // Selecting all adds every preset currently in the list. It clears first, so a false
            // argument leaves nothing selected.
            selected.addAll(presets);
        }
        notifyDataSetChanged();
    }

    /** The selected presets in list order. */
    public List<PresetBean> getSelectedPresets() {
        List<PresetBean> out = new ArrayList<>();
        // Walking the list rather than the set gives list order and skips any ticked bean no
        // longer in the list.
        for (PresetBean bean : presets) {
            if (selected.contains(bean)) {
                out.add(bean);
            }
        }
        return out;
    }

    public void removeItem(int position) {
        if (position >= 0 && position < presets.size()) {
            // The removed bean is also dropped from the selection, so getSelectedPresets cannot
            // return it. Out-of-range positions do nothing.
            selected.remove(presets.remove(position));
            notifyItemRemoved(position);
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }

    @Override
    public PresetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PresetHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset_edit, parent, false));
    }

    @Override
    public void onBindViewHolder(final PresetHolder holder, int position) {
        final PresetBean bean = presets.get(position);
        holder.name.setText(bean.name);
        // A stored picture is decoded only when the path is non-empty and the file exists.
        // Otherwise the default background is shown.
        if (!TextUtils.isEmpty(bean.imgPath) && new File(bean.imgPath).exists()) {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(bean.imgPath));
        } else {
            holder.image.setImageResource(R.drawable.monitor_bg);
        }
        holder.check.setVisibility(editable ? View.VISIBLE : View.GONE);
        holder.menu.setVisibility(editable ? View.GONE : View.VISIBLE);
        // The old listener is removed before setting the tick. Otherwise a recycled row's listener
        // would add or remove the previous row's bean.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(selected.contains(bean));
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selected.add(bean);
            } else {
                selected.remove(bean);
            }
        });
        holder.menu.setOnClickListener(v -> {
            // The position is read at tap time, so it stays right after earlier removals.
            // NO_POSITION (a row being removed) is ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemMenu(pos);
            }
        });
    }

    public static class PresetHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;
        public final ImageView menu;
        public final CheckBox check;

        public PresetHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_preset_img);
            name = itemView.findViewById(R.id.tv_preset_name);
            menu = itemView.findViewById(R.id.iv_preset_more);
            check = itemView.findViewById(R.id.cb_preset_select);
        }
    }
}
