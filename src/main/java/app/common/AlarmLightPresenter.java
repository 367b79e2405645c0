package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.mobile.main.MyApplication;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.PhoneRuleAndRegionBean;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import quarimex.QuariMexCache;

/**
 * The countries the user can sign in from, and the one they picked. The list is the platform's
 * countries (index = ISO country code, name in the phone's language, the calling code the servers
 * give); the pick is kept in the app's preferences with the servers and phone rule it got.
 * Without a pick, the phone's own country counts.
 */
public class AlarmLightPresenter {

    public static final AlarmLightPresenter INSTANCE = new AlarmLightPresenter();
    public static final AlarmLightPresenter instance = INSTANCE;

    private static final String PREFS = "country";
    private static final String KEY_SELECTED = "selected_country";

    private List<CountryItem> countryItems;

    private AlarmLightPresenter() {
    }

    /** Builds the country list (once). */
    public synchronized void load() {
        if (countryItems != null) {
            return;
        }
        List<CountryItem> items = new ArrayList<>();
        Locale display = Locale.getDefault();
        for (String code : Locale.getISOCountries()) {
            items.add(new CountryItem(code, new Locale("", code).getDisplayCountry(display)));
        }
        Collator collator = Collator.getInstance(display);
        Collections.sort(items, (a, b) -> collator.compare(a.getName(), b.getName()));
        countryItems = items;
    }

    public synchronized List<CountryItem> getCountryItems() {
        load();
        // the servers' phone rules (QuariMexCache) give their countries a calling code and rule
        PhoneRuleAndRegionBean regions = QuariMexCache.regionCache != null ? QuariMexCache.regionCache : QuariMexCache.loadCachedRegionBean();
        if (regions != null && regions.getPhoneRule() != null) {
            for (PhoneLocalResp rule : regions.getPhoneRule()) {
                for (CountryItem item : countryItems) {
                    if (item.getIndex().equals(rule.getCountryRemark())) {
                        item.setAreaCode(rule.getHead());
                        item.setRule(rule.getPhoneNumberRule());
                    }
                }
            }
        }
        return countryItems;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The country the user picked, or null. */
    public CountryItem getSavedCountryItem(Context context) {
        if (context == null) {
            return null;
        }
        String json = prefs(context).getString(KEY_SELECTED, null);
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, CountryItem.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The picked country, else the phone's own. */
    public CountryItem getCountryItem(Context context) {
        CountryItem saved = getSavedCountryItem(context);
        if (saved != null) {
            return saved;
        }
        String code = Locale.getDefault().getCountry();
        for (CountryItem item : getCountryItems()) {
            if (item.getIndex().equalsIgnoreCase(code)) {
                return item;
            }
        }
        return null;
    }

    public void save(CountryItem item) {
        Context context = MyApplication.getInstance();
        if (context == null || item == null) {
            return;
        }
        prefs(context).edit().putString(KEY_SELECTED, new Gson().toJson(item)).apply();
    }

    public void saveCountryItem(CountryItem item) {
        save(item);
    }
}
