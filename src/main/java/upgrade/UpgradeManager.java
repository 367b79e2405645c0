package upgrade;

import android.content.Context;

import com.lib.sdk.bean.DevFirmwareInfoBean;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The devices that have a firmware upgrade waiting, and the pages that want to hear of one.
 * A device leaves the list once its upgrade starts.
 */
public class UpgradeManager {

    /** Told of a device's firmware: the check's result and the firmware found. */
    public interface UpgradeListener {
        void onDevFirmwareInfo(String result, DevFirmwareInfoBean firmwareInfo);
    }

    private static UpgradeManager instance;

    public final Set<String> upgradeDevs = new LinkedHashSet<>();
    public final List<UpgradeListener> listeners = new ArrayList<>();

    public static synchronized UpgradeManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void removeUpgradeDev(String devId) {
        upgradeDevs.remove(devId);
    }

    public void removeListener(UpgradeListener listener) {
        listeners.remove(listener);
    }
}
