package callback;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * Answer of the region request: each country's phone rule, the default country's rule, each
 * region's servers and the default region; all null but the default region when nothing is known.
 */
public interface RegionCallback {
    void onRegionInfo(List<PhoneLocalResp> phoneRules, PhoneLocalResp defaultRule, List<RegionBean> regions,
                      RegionBean defaultCountry);
}
