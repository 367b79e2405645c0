/*
 * Shows its own copy of the given Item list as centred CheckedTextView rows, each checked when its
 * Item's selected flag is set. A tap is resolved to the row's current adapter position. When
 * selectMode is non-zero, the tap flips that item in multi-select mode or makes it the only marked
 * one otherwise. In every mode the click listener is then told.
 */
package selectlist;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of named items to pick from (one row each). With a select mode other than 0 the tapped
 * item is marked: alone, or added to the marked ones in multi-select mode.
 */
public class SelectItemAdapter extends RecyclerView.Adapter<SelectItemAdapter.Holder> {

    public static class Item {
        public String id;
        public String name;
        public boolean selected;

        public Item(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Item item);
    }

    /**
     * setData copies the entries into this list, but the Item objects are shared with the caller,
     * so marks are written to them.
     */
    private final List<Item> items = new ArrayList<>();
    private boolean multiSelect;
    private int selectMode;
    private OnItemClickListener listener;

    public SelectItemAdapter(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setData(List<Item> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** 0: items are not marked when tapped; any other value marks them. */
    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /** Marks the item at position alone (a position outside the list clears the marks). */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            // Position 2 in a list of 4 marks item 2 and clears items 0, 1 and 3; -1 clears all of
            // them.
            items.get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckedTextView view = new CheckedTextView(parent.getContext());
        // 14 dp of padding, converted to pixels for the screen's density.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, parent.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Item item = items.get(position);
        holder.text.setText(item.name);
        holder.text.setChecked(item.selected);
        // A new listener is set on each bind, and it reads the position at tap time because the
        // bound position can be out of date after changes.
        holder.text.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // Ignores -1, which is what getAdapterPosition reports while the row is being removed
            // or rebuilt.
            if (pos < 0 || pos >= items.size()) {
                return;
            }
            Item tapped = items.get(pos);
            if (selectMode != 0) {
                if (multiSelect) {
                    // Multi-select toggles, so tapping a marked item unmarks it.
                    tapped.selected = !tapped.selected;
                } else {
                    for (Item other : items) {
                        // Single-select compares by identity, so only this exact Item stays
                        // marked.
                        other.selected = other == tapped;
                    }
                }
                // The whole list is refreshed because other rows' marks may have changed.
                notifyDataSetChanged();
            }
            if (listener != null) {
                listener.onItemClick(pos, tapped);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final CheckedTextView text;

        Holder(CheckedTextView view) {
            super(view);
            text = view;
        }
    }
}
