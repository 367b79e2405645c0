package mj;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.bean.preset.PresetBean;
import com.see.iot.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of the preset panel: up to four presets of the shared list (page p shows presets 4p to
 * 4p+3) and, on the page where the list ends, a cell to add one. A preset in the tour shows its
 * slot number (1 to 3). A tap calls the preset (or, in edit mode, puts it into or out of the
 * tour); a long press opens its menu.
 */
public class PresetGridAdapter extends RecyclerView.Adapter<PresetGridAdapter.Holder> {

    public static final int PER_PAGE = 4;

    /** What the panel does with the cells. Positions are indexes into the shared preset list. */
    public interface PresetGridListener {
        void onAddPresetClick(int position);

        boolean onPresetLongPress(int presetId, int position);

        void onPresetPlay(int presetId, int position);

        void onPresetAddToTour(int presetId, int position);
    }

    public final List<PresetBean> presets;
    public final int page;
    public boolean editable;
    /** All three tour slots are taken: the presets outside the tour are dimmed. */
    public boolean tourFull;
    public boolean tourRunning;
    /** preset id -> tour slot (0 to 2). */
    public final Map<Integer, Integer> slots = new HashMap<>();
    public PresetGridListener listener;

    public PresetGridAdapter(List<PresetBean> presets, int page, boolean editable) {
        this.presets = presets;
        this.page = page;
        this.editable = editable;
    }

    public void setListener(PresetGridListener listener) {
        this.listener = listener;
    }

    /** The panel tells whether the tour is full (its three slots taken). */
    public void setEditable(boolean tourFull) {
        this.tourFull = tourFull;
    }

    /** A preset of the list changed (its cell shows it at the next refresh). */
    public void updatePreset(PresetBean preset) {
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** The tour's slots (preset ids, -1 for empty) and whether it runs. */
    public void updateSlots(int[] tourPresetIds, boolean running) {
        slots.clear();
        if (tourPresetIds != null) {
            for (int i = 0; i < tourPresetIds.length; i++) {
                if (tourPresetIds[i] != -1) {
                    slots.put(tourPresetIds[i], i);
                }
            }
        }
        this.tourRunning = running;
        notifyDataSetChanged();
    }

    /** The preset (at list index position) holds tour slot slot. */
    public void markSlot(int presetId, int slot, int position) {
        slots.put(presetId, slot);
        notifyDataSetChanged();
    }

    public void unmarkSlot(int presetId, int slot, int position) {
        Integer held = slots.get(presetId);
        if (held != null && held == slot) {
            slots.remove(presetId);
        }
        notifyDataSetChanged();
    }

    private int firstIndex() {
        return page * PER_PAGE;
    }

    private int presetCount() {
        return Math.max(0, Math.min(PER_PAGE, presets.size() - firstIndex()));
    }

    /** The add cell shows on the page where the list ends, when that page has room. */
    private boolean hasAddCell() {
        return !editable && presets.size() < 32 && presetCount() < PER_PAGE
                && presets.size() >= firstIndex();
    }

    @Override
    public int getItemCount() {
        return presetCount() + (hasAddCell() ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preset_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final int index = firstIndex() + position;
        if (position >= presetCount()) {
            holder.name.setText(FunSDK.TS("TR_Add_Preset"));
            holder.image.setImageResource(android.R.drawable.ic_input_add);
            holder.slot.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddPresetClick(index);
                }
            });
            holder.itemView.setOnLongClickListener(null);
            return;
        }
        final PresetBean bean = presets.get(index);
        holder.name.setText(bean.name);
        if (!TextUtils.isEmpty(bean.imgPath) && new File(bean.imgPath).exists()) {
            holder.image.setImageBitmap(BitmapFactory.decodeFile(bean.imgPath));
        } else {
            holder.image.setImageResource(android.R.drawable.ic_menu_camera);
        }
        Integer slot = slots.get(bean.presetId);
        holder.slot.setVisibility(slot != null ? View.VISIBLE : View.GONE);
        holder.slot.setText(slot != null ? String.valueOf(slot + 1) : "");
        holder.slot.setSelected(tourRunning);
        holder.itemView.setAlpha(editable && tourFull && slot == null ? 0.5f : 1f);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (editable) {
                listener.onPresetAddToTour(bean.presetId, index);
            } else {
                listener.onPresetPlay(bean.presetId, index);
            }
        });
        holder.itemView.setOnLongClickListener(v -> listener != null && listener.onPresetLongPress(bean.presetId, index));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView name;
        public final TextView slot;

        public Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_preset_grid_img);
            name = itemView.findViewById(R.id.tv_preset_grid_name);
            slot = itemView.findViewById(R.id.tv_preset_grid_slot);
        }
    }
}
