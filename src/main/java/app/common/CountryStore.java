package app.common;

import android.content.Context;
import android.text.TextUtils;

import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

/**
 * The login screen's country: the one the user picked (kept by AlarmLightPresenter), and a
 * country made from the servers' calling-code entry.
 */
public final class CountryStore {
    public static final CountryStore INSTANCE = new CountryStore();

    private CountryStore() {
    }

    public CountryItem getCurrent(Context context) {
        return AlarmLightPresenter.INSTANCE.getSavedCountryItem(context);
    }

    public void save(CountryItem item) {
        AlarmLightPresenter.INSTANCE.save(item);
    }

    /** The country whose servers the login goes to (the picked one), or null. */
    public CountryItem getLoginIp(Context context) {
        return getCurrent(context);
    }

    /** The country a calling-code entry names (by its remark), with the entry's area code. */
    public CountryItem fromLocalResp(PhoneLocalResp resp) {
        if (resp == null) {
            return null;
        }
        String index = resp.getCountryRemark();
        String name = index;
        for (CountryItem item : AlarmLightPresenter.INSTANCE.getCountryItems()) {
            if (TextUtils.equals(item.getIndex(), index)) {
                name = item.getName();
                break;
            }
        }
        CountryItem country = new CountryItem(index, name);
        country.setAreaCode(TextUtils.isEmpty(resp.getHead()) ? resp.getCountryNum() : resp.getHead());
        country.setRule(resp.getPhoneNumberRule());
        return country;
    }
}
