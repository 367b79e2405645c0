package app.common;

import android.content.Context;

import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

/**
 * The registration screens' country: the one the user picked, kept by AlarmLightPresenter.
 */
public final class CountryCache {
    public static final CountryCache INSTANCE = new CountryCache();

    private CountryCache() {
    }

    public CountryItem getSavedCountry(Context context) {
        return AlarmLightPresenter.INSTANCE.getSavedCountryItem(context);
    }

    /** Keeps the picked country (nothing for null). */
    public void saveCountry(CountryItem item) {
        AlarmLightPresenter.INSTANCE.save(item);
    }

    public CountryItem toCountryItem(PhoneLocalResp resp) {
        return CountryStore.INSTANCE.fromLocalResp(resp);
    }
}
