/*
 * Lists the countries from AlarmLightPresenter.INSTANCE.getCountryItems() in a RecyclerView and
 * highlights the one passed in the intent, matching by getIndex. A tap calls onCountryPicked. It
 * applies the picked country's server URLs through CountryManager and posts a sticky
 * AddressChangeEvent only when the index differs from the current one. It then returns the item
 * with RESULT_OK and finishes.
 */
package com.sydevia.activity.account.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.CountryItem;
import com.ui.controls.XTitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import app.common.AlarmLightPresenter;
import app.common.CountryManager;

/**
 * Picks the country (region) the account lives in: its servers are then used, pages that asked
 * the servers hear an AddressChangeEvent, and the caller gets the country back as the extra
 * "countryItem" (the one it passed in is marked).
 */
public class SelectCountryActivity extends BaseActivity {
    /**
     * One key is used both for the current country the caller passes in and for the country
     * returned. The value is read back with getSerializableExtra.
     */
    public static final String EXTRA_COUNTRY = "countryItem";

    public XTitleBar titleBar;
    public RecyclerView countryList;
    public CountryItem current;

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_country);
        // This is null when the caller passes no country. Then no row is highlighted and any pick
        // counts as a change.
        current = (CountryItem) getIntent().getSerializableExtra(EXTRA_COUNTRY);
        titleBar = findViewById(R.id.select_country_title);
        titleBar.setLeftClick(this::finish);
        countryList = findViewById(R.id.rv_country);
        countryList.setLayoutManager(new LinearLayoutManager(this));
        countryList.setAdapter(new CountryAdapter(AlarmLightPresenter.INSTANCE.getCountryItems()));
    }

    public void onCountryPicked(CountryItem item) {
        // Example: current index "3" and picked index "3" give changed = false. TextUtils.equals
        // also treats two null indexes as equal.
        boolean changed = current == null || !TextUtils.equals(current.getIndex(), item.getIndex());
        // The URLs are applied on every pick, including a pick that matches the current country.
        CountryManager.INSTANCE.applyServerUrls(this, item, false);
        if (changed) {
            // The event is sticky, so a subscriber that registers after this screen has closed
            // still receives it.
            EventBus.getDefault().postSticky(new AddressChangeEvent());
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_COUNTRY, item));
        finish();
    }

    public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.Holder> {
        public final List<CountryItem> items;

        public CountryAdapter(List<CountryItem> items) {
            this.items = items;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_country, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            CountryItem item = items.get(position);
            holder.name.setText(item.getName());
            // The selected state is set on every bind because rows are recycled; otherwise a
            // reused row could keep an old highlight.
            holder.itemView.setSelected(current != null && TextUtils.equals(current.getIndex(), item.getIndex()));
            // Each listener captures its own row's item, so rebinding a recycled row replaces the
            // target.
            holder.itemView.setOnClickListener(v -> onCountryPicked(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class Holder extends RecyclerView.ViewHolder {
            public final TextView name;

            public Holder(View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.tv_country_name);
            }
        }
    }
}
