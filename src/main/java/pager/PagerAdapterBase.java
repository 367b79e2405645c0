package pager;

import androidx.viewpager.widget.PagerAdapter;

/** The pager adapters of the app's window pages; each page's view is its own key. */
public abstract class PagerAdapterBase extends PagerAdapter {
}
