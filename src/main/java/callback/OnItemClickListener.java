package callback;

import android.view.View;

/** A tap on a view of a list row; position is the row's index in the list. */
public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
