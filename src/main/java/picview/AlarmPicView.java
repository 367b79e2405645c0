package picview;

import android.app.Activity;

import alarmlist.AlarmListView;

/** The alarm pictures page as its presenter drives it: deletes and downloads. */
public interface AlarmPicView extends AlarmListView {

    Activity getHostActivity();

    void onDeleteResult(boolean result);

    /** {@code done} of {@code total} pictures are saved (total 0: none could be). */
    void onDownloadProgress(boolean result, int total, int done);
}
