package cloudrecord;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks the day of a device's cloud recordings to play: a date dialog (no later than today) that
 * hands the day, the device and the channel to its {@link OnPlaybackTimeListener}.
 */
public class CloudRecordPicker {

    /** Told the picked day; type is the kind of records (1 cloud). Return true when handled. */
    public interface OnPlaybackTimeListener {
        default boolean onPlaybackTimeSelected(int type, Date date, String devId, int channel) {
            return false;
        }
    }

    private final Context context;
    private final Calendar calendar;
    private final String devId;
    /** Kind of recordings (such as h264). */
    private final String fileType;
    private final int type;
    private int channel;
    private final boolean cloudMode;
    private OnPlaybackTimeListener listener;
    private DatePickerDialog dialog;

    public CloudRecordPicker(Context context, Calendar calendar, String devId, String fileType, int type,
                             int channel, boolean cloudMode) {
        this.context = context;
        this.calendar = calendar;
        this.devId = devId;
        this.fileType = fileType;
        this.type = type;
        this.channel = channel;
        this.cloudMode = cloudMode;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setListener(OnPlaybackTimeListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog = new DatePickerDialog(context, (view, y, m, d) -> {
            calendar.set(y, m, d);
            if (listener != null) {
                listener.onPlaybackTimeSelected(cloudMode ? 1 : type, calendar.getTime(), devId, channel);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
