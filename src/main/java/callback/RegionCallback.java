package callback;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

/**
 * Told the servers' country data (QuariMexCache): each country's phone rule, the entry of the
 * phone's own country, each region's servers, and the default region; values the servers did not
 * give are null.
 */
public interface RegionCallback {
    void onRegionInfo(List<PhoneLocalResp> phoneRules, PhoneLocalResp current, List<RegionBean> regions,
                      RegionBean defaultRegion);
}
