package search;

import android.os.Message;

import com.lib.MsgContent;

import app.dorlario.DeviceLoginCallback;

/** A search of a device's SD-card recordings as the page that asked hears of it. */
public final class SearchContract {

    private SearchContract() {
    }

    /**
     * The page searching: the recordings found come as {@link #onLoginSuccess} (null for none),
     * the count as progress, a device error (login needed, none found) as onLoginError.
     */
    public interface SearchProgressListener extends DeviceLoginCallback {

        void onSearchProgress(int index);

        void onLoginError(Message message, MsgContent ex);

        /** The device asks for a step again (5101 the search, 5128 its storage info). */
        void onDeviceStatus(int newStatus);
    }
}
