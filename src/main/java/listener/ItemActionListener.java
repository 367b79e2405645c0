package listener;

import callback.OnItemClickListener;

/** A screen that takes taps on its list rows and hears which play window was selected. */
public interface ItemActionListener extends OnItemClickListener {
    void onWndSelected(int wndID);
}
