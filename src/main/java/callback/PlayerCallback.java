package callback;

import android.content.Context;

/**
 * The page a base-station play window reports to, for its device.
 */
public class PlayerCallback {

    private final Context context;
    private final String devId;

    public PlayerCallback(Context context, String devId) {
        this.context = context;
        this.devId = devId;
    }

    public String getDevId() {
        return devId;
    }
}
