package record;

import android.os.Message;

import com.lib.MsgContent;

import permission.PermissionResult;

/** A search of a device's SD-card recordings, as the page that started it hears of it. */
public final class RecordSearch {

    private RecordSearch() {
    }

    /** The page that searches: the result, the device's errors and its state. */
    public interface SearchListener {

        /** The recordings found (H264_DVR_FILE_DATA[]), or null for none or a failure. */
        void onSearchFinished(Object result, boolean success);

        /** The device answered with an error (login needed, offline, ...). */
        void onMessageReceived(Message msg, MsgContent msgContent);

        /** The search is to be made again (after a login). */
        void onRetry(int id);

        void onMenuItemClick(int id);

        void onDevOnlineChanged(boolean all, PermissionResult result);

        void onDevInfoChanged(PermissionResult result);

        void onDevStatusChanged(PermissionResult result);
    }
}
