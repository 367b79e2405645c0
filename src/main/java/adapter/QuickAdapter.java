package adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * A list adapter whose rows all use one layout; the page fills each row in convert.
 */
public abstract class QuickAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public QuickAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }
}
