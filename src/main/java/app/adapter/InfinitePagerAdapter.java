package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import callback.ViewFactory;

import y1.a_2;

public class InfinitePagerAdapter extends a_2 {
    public ViewFactory viewFactory;

    public InfinitePagerAdapter(ViewFactory viewFactory){
        this.viewFactory = viewFactory;
    }

    @Override
    public void b(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        System.out.println("Itemdestroy-->" + Integer.MAX_VALUE / 2 + "," + position);
    }

    @Override
    public int e() {
        // Reports the largest int as the count.
        return Integer.MAX_VALUE;
    }
    @Override
    public Object j(ViewGroup container, int position) {
        // Integer.MAX_VALUE / 2 is 1073741823, so that position maps to 0, the next one to 1, and
        // the one before to -1.
        View view = viewFactory.createView(position - Integer.MAX_VALUE / 2);
        System.out.println("ItemInstantiate-->" + Integer.MAX_VALUE / 2 + "," + position);
        container.addView(view, 0);
        return view;
    }

    @Override
    public int f(Object object) {
        return -2;
    }

    @Override
    public boolean k(View view, Object object) {
        return view == object;
    }
}
