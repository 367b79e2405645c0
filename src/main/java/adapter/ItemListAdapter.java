package adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A list adapter of one row layout over items of any type; subclasses fill a row in convert.
 */
public abstract class ItemListAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    @SuppressWarnings("unchecked")
    public ItemListAdapter(int layoutResId, List<?> data) {
        super(layoutResId, (List<Object>) data);
    }

    @Override
    public abstract void convert(BaseViewHolder holder, Object item);
}
