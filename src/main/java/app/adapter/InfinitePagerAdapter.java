/*
 * Makes a ViewPager appear endless by reporting Integer.MAX_VALUE pages and building each page on
 * demand through ViewFactory. Position Integer.MAX_VALUE / 2 (1073741823) maps to index 0, lower
 * positions to negative indices and higher positions to positive ones. getItemPosition returns
 * POSITION_NONE (-2), so notifyDataSetChanged rebuilds every page.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import callback.ViewFactory;

import androidx.viewpager.widget.PagerAdapter;

public class InfinitePagerAdapter extends PagerAdapter {
    public ViewFactory viewFactory;

    public InfinitePagerAdapter(ViewFactory viewFactory){
        this.viewFactory = viewFactory;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        System.out.println("Itemdestroy-->" + Integer.MAX_VALUE / 2 + "," + position);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Example: position 1073741825 gives index 2, and 1073741822 gives -1.
        View view = viewFactory.createView(position - Integer.MAX_VALUE / 2);
        System.out.println("ItemInstantiate-->" + Integer.MAX_VALUE / 2 + "," + position);
        container.addView(view, 0);
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
