/*
 * Lets the user pick an interval from a fixed list of ten choices, from 1 minute to 48 hours. The
 * row whose value equals selectedInterval is highlighted. The host sets selectedInterval before
 * the fragment is shown, and initData builds the list and adapter when the view is created. A tap
 * stores the chosen minutes, tells the host activity if it implements IntervalSelectListener, and
 * pops this fragment off the back stack. The inner adapter reads items and selectedInterval
 * straight from the fragment.
 */
package com.sydevia.devset.idr.intervalmanager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.base.BaseFragment;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import si.IntervalSelectListener;

public class IntervalTimeSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public View contentView;

    public ListView listView;

    /**
     * In minutes. A row is highlighted only when its itemValue is equal to this, so 0 or an
     * unlisted value highlights nothing.
     */
    public int selectedInterval;

    /**
     * Each map has "itemName", the label (a number plus the localized unit, the format the
     * activity parses), and "itemValue", the Integer minutes.
     */
    public List<HashMap<String, Object>> items;

    public IntervalAdapter adapter;

    public static IntervalTimeSetFragment newInstance() {
        IntervalTimeSetFragment instance = new IntervalTimeSetFragment();
        return instance;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_interval_time_set, container, false);
        listView = contentView.findViewById(R.id.interval_time_set_lv);
        XTitleBar titleBar = contentView.findViewById(R.id.interval_time_set_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                // Back leaves without reporting a selection.
                getFragmentManager().popBackStack();
            }
        });
        initData();
        return contentView;
    }

    public final void initData() {
        // Rebuilt each time the view is created, so every opening starts from a fresh list.
        items = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemName", "1" + FunSDK.TS("minute"));
        item.put("itemValue", 1);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "10" + FunSDK.TS("minute"));
        item.put("itemValue", 10);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "30" + FunSDK.TS("minute"));
        item.put("itemValue", 30);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "1" + FunSDK.TS("hour"));
        // Hour choices are stored in minutes: 1 hour is 60 and 48 hours is 2880.
        item.put("itemValue", 60);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "2" + FunSDK.TS("hour"));
        item.put("itemValue", 120);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "4" + FunSDK.TS("hour"));
        item.put("itemValue", 240);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "8" + FunSDK.TS("hour"));
        item.put("itemValue", 480);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "12" + FunSDK.TS("hour"));
        item.put("itemValue", 720);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "24" + FunSDK.TS("hour"));
        item.put("itemValue", 1440);
        items.add(item);
        item = new HashMap<>();
        item.put("itemName", "48" + FunSDK.TS("hour"));
        item.put("itemValue", 2880);
        items.add(item);
        // The adapter is created after items exists, because getCount and getView read it.
        adapter = new IntervalAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setSelectedInterval(int intervalTime) {
        selectedInterval = intervalTime;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unboxes the stored Integer. notifyDataSetChanged redraws the highlight before the
        // fragment is popped.
        selectedInterval = (int) items.get(position).get("itemValue");
        adapter.notifyDataSetChanged();
        // The value in minutes goes out only when getActivity() implements IntervalSelectListener.
        // Otherwise the selection stays local.
        if (getActivity() instanceof IntervalSelectListener) {
            ((IntervalSelectListener) getActivity()).onIntervalSelected(selectedInterval);
        }
        // Pops in every case, whether or not a listener was notified.
        getFragmentManager().popBackStack();
    }

    public class IntervalAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public IntervalAdapter() {
            // Uses the enclosing fragment's context, so the adapter must be created while the
            // fragment is attached.
            this.inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // Returns 0 when items is null, giving an empty list.
            return items == null ? 0 : items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when there is no recycled view; the holder is kept in the
            // row's tag so its views are not looked up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_interval_time, parent, false);
                holder.label = convertView.findViewById(R.id.tv_left);
                holder.icon = convertView.findViewById(R.id.iv_right);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int value = (int) items.get(position).get("itemValue");
            String name = (String) items.get(position).get("itemName");
            holder.label.setText(name);
            // Compares minutes: the matching row gets the theme color and a visible icon, and
            // every other row is reset to black with the icon hidden, which matters for recycled
            // rows.
            if (value == selectedInterval) {
                holder.label.setTextColor(getResources().getColor(R.color.theme_color));
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.black));
                holder.icon.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            // onItemClick and getView read items by position directly, so they do not use getItem
            // or getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
    }

    /**
     * Caches a row's label and icon views.
     */
    public class ViewHolder {

        public TextView label;

        public ImageView icon;
    }
}
