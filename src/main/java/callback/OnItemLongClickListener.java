package callback;

import android.view.View;

/** A long press on a view of a list row; true when the press was consumed. */
public interface OnItemLongClickListener {
    boolean onItemLongClick(View view, int position);
}
