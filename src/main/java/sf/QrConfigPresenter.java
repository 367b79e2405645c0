/*
 * Runs a delayed local-network device search while a query is active and picks the first result
 * whose serial number DataCenter does not already know. startQuery schedules one search two
 * seconds later. The reply arrives in OnFunSDKResult, which on a match stops the query and stores
 * that device's network config in DataCenter. It then tells the view whether a device was found.
 */
package sf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2;
import com.mobile.main.DataCenter;

import java.security.SecureRandom;

import codec.DataDecoder;
import pf.QrConfigView;

/**
 * Waits for a device that scanned the set-up QR code to join the network: while querying, searches
 * the local network a little after each start, and takes the first device found that the user
 * does not have yet. Its network config goes to DataCenter for the steps that follow.
 */
public class QrConfigPresenter implements IFunSDKResult {
    private static final long SEARCH_DELAY_MS = 2000;
    /**
     * Tag sent with the search and checked in replies, so only this search's results are handled.
     */
    private static final int SEARCH_SEQ = 0x7172;

    private final QrConfigView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 32 hex characters from 16 random bytes, made once for each presenter.
     */
    private final String randomUuid;
    private final int handle;
    private boolean querying;

    private final Runnable search = new Runnable() {
        @Override
        public void run() {
            // A search that is already posted does nothing once stopQuery has run.
            if (querying) {
                FunSDK.DevSearchDevice(handle, 4000, SEARCH_SEQ);
            }
        }
    };

    public QrConfigPresenter(QrConfigView view) {
        this.view = view;
        this.handle = FunSDK.GetId(0, this);
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        randomUuid = sb.toString();
    }

    /** The id this set-up's QR code carries. */
    public String getRandomUuid() {
        return randomUuid;
    }

    public void startQuery(String uuid) {
        querying = true;
        // Removing any pending search first means a repeated start leaves only one search
        // scheduled.
        handler.removeCallbacks(search);
        handler.postDelayed(search, SEARCH_DELAY_MS);
    }

    public void stopQuery() {
        querying = false;
        handler.removeCallbacks(search);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies that arrive after stopQuery or after a match are dropped.
        if (msg.what != 5126 || ex.seq != SEARCH_SEQ || !querying) {
            return 0;
        }
        // arg2 is used as the device count only when arg1 reports success.
        int count = msg.arg1 >= 0 ? msg.arg2 : 0;
        SDK_CONFIG_NET_COMMON_V2 found = null;
        if (count > 0 && ex.pData != null) {
            // The array is filled with new structs before ex.pData is decoded into them.
            SDK_CONFIG_NET_COMMON_V2[] confs = new SDK_CONFIG_NET_COMMON_V2[count];
            for (int i = 0; i < count; i++) {
                confs[i] = new SDK_CONFIG_NET_COMMON_V2();
            }
            DataDecoder.bytesToObjects(confs, ex.pData);
            for (SDK_CONFIG_NET_COMMON_V2 conf : confs) {
                String sn = DataDecoder.bytesToString(conf.st_14_sSn);
                // Devices with an empty serial or already added are skipped: if the first of two
                // results is already added, the second is taken.
                if (sn != null && !sn.isEmpty() && !DataCenter.getInstance().isDevExist(sn)) {
                    found = conf;
                    break;
                }
            }
        }
        if (found != null) {
            // Stopping here means only the first match is stored.
            querying = false;
            DataCenter.getInstance().setNetConfig(found);
        }
        if (view != null) {
            view.onQrConfigResult(found != null);
        }
        return 0;
    }
}
