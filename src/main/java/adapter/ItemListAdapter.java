package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter of one row layout over items of any type; subclasses fill a row in convert.
 */
public abstract class ItemListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    @SuppressWarnings("unchecked")
    public ItemListAdapter(int layoutResId, List<?> data) {
        super(layoutResId, (List<Object>) data);
    }

    /**
     * A row tap tells the item click listener through getAdapterPosition: the library's own
     * listener asks RecyclerView 1.2's getBindingAdapterPosition, which the RecyclerView here lacks.
     */
    @Override
    protected void bindViewClickListener(BaseViewHolder holder, int viewType) {
        if (getOnItemClickListener() != null) {
            holder.itemView.setOnClickListener((View v) -> {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    setOnItemClick(v, pos - getHeaderLayoutCount());
                }
            });
        }
    }

    @Override
    public abstract void convert(BaseViewHolder holder, Object item);
}
