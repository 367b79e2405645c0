package callback;

import android.view.View;

/** Makes the page view for a position counted from the pager's middle (0, 1, -1, ...). */
public interface ViewFactory {
    View createView(int position);
}
