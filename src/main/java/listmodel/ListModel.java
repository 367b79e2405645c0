/*
 * The adapter keeps the caller's list as its own, so the page and adapter see the same entries,
 * and any outside change needs a notify call. Selection lives on the entries: only ItemModel
 * entries carry a selected flag, so plain ItemData entries show no title, never look checked and
 * are never returned as selected. Each bound row reads the edit mode and its own position when it
 * is tapped, not when it is bound. A tap in edit mode flips the entry's flag first and then tells
 * the listener.
 */
package listmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.see.iot.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of pictures (alarm pictures, media files) whose entries can be selected in an edit mode;
 * a subclass loads each entry's picture. Taps and long presses go to the item listener, with
 * whether the list was in its edit mode.
 */
public abstract class ListModel extends RecyclerView.Adapter<ListModel.ItemHolder> {

    /** Told of taps (with the whole list) and long presses on entries. */
    public interface ItemListener {
        /**
         * select is the edit mode at the moment of the press; a long press never changes the
         * selection itself.
         */
        void onItemLongClick(View v, ItemData data, int position, boolean select);

        /**
         * list is the adapter's own items list, not a copy; when select is true the tapped
         * ItemModel's flag has already been flipped.
         */
        void onItemClick(View v, List<ItemData> list, int position, boolean select);
    }

    protected final Context context;
    /**
     * Kept as passed to the constructor, not copied, so a subclass or caller that changes it must
     * follow with one of the notify methods.
     */
    public List<ItemData> items;
    /** Width (px) of an entry's picture; the picture is 16:9. */
    protected final int itemWidth;
    /**
     * Decides both whether each row shows its check mark and whether a tap toggles the entry's
     * selection.
     */
    private boolean editMode;
    private ItemListener itemListener;

    public ListModel(Context context, List<ItemData> items, int itemWidth) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and the loops below never meet null.
        this.items = items == null ? new ArrayList<>() : items;
        this.itemWidth = itemWidth;
    }

    /** Shows the picture of entry {@code position}. */
    public abstract void loadItemImage(ImageView iv, int position);

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Leaving the edit mode clears the selection. */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // setAllSelected(false) already calls notifyDataSetChanged, so both branches redraw
            // every row and show or hide the check marks.
            setAllSelected(false);
        } else {
            notifyDataSetChanged();
        }
    }

    public void setAllSelected(boolean selected) {
        for (ItemData item : items) {
            if (item instanceof ItemModel) {
                ((ItemModel) item).selected = selected;
            }
        }
        notifyDataSetChanged();
    }

    public List<ItemData> getSelectedItems() {
        List<ItemData> selected = new ArrayList<>();
        for (ItemData item : items) {
            if (item instanceof ItemModel && ((ItemModel) item).selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void removeItems(List<ItemData> gone) {
        if (gone != null && !gone.isEmpty()) {
            // ItemData does not override equals, so entries are removed by identity; a null or
            // empty list removes nothing and triggers no redraw.
            items.removeAll(new ArrayList<>(gone));
            notifyDataSetChanged();
        }
    }

    public void updateItem(int position) {
        notifyItemChanged(position);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_model, parent, false);
        // A width of 0 or less keeps the layout's own size; otherwise the height is width * 9 / 16
        // in integer math, e.g. 320 gives 180 and 100 gives 56.
        if (itemWidth > 0) {
            ViewGroup.LayoutParams lp = view.findViewById(R.id.iv_item_image).getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemWidth * 9 / 16;
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        ItemData item = items.get(position);
        // model is null for a plain ItemData entry, which hides the title and leaves the check
        // mark unselected.
        ItemModel model = item instanceof ItemModel ? (ItemModel) item : null;
        loadItemImage(holder.image, position);
        holder.title.setText(model == null || model.title == null ? "" : model.title);
        holder.title.setVisibility(model == null || model.title == null ? View.GONE : View.VISIBLE);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.check.setSelected(model != null && model.selected);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind time, because entries
            // can be inserted or removed after binding; a negative value means the row has no
            // position yet and the tap is ignored.
            int pos = holder.getAdapterPosition();
            if (pos < 0) {
                return;
            }
            boolean select = editMode;
            // Flipping before the callback lets the listener read the new state, e.g. by calling
            // getSelectedItems.
            if (select && items.get(pos) instanceof ItemModel) {
                ItemModel m = (ItemModel) items.get(pos);
                m.selected = !m.selected;
                notifyItemChanged(pos);
            }
            if (itemListener != null) {
                itemListener.onItemClick(v, items, pos, select);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos < 0) {
                return false;
            }
            if (itemListener != null) {
                itemListener.onItemLongClick(v, items.get(pos), pos, editMode);
            }
            // Returning true consumes the long press, so the same touch does not also fire the
            // click listener.
            return true;
        });
    }

    /** An entry's views: its picture, its title and the selection mark. */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final ImageView check;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_item_image);
            title = itemView.findViewById(R.id.tv_item_title);
            check = itemView.findViewById(R.id.iv_item_check);
        }
    }
}
