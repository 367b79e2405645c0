package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lib.FunSDK;

/**
 * The siren of the live view's manual alarm: the phone plays the alarm sound (looping) while
 * the device's alarm is on, and a small dialog with a stop button can show it.
 */
public class AlarmPlayer {

    private final Activity activity;
    private Ringtone ringtone;
    private Dialog dialog;
    private boolean cancelable = true;
    private View.OnClickListener clickListener;

    public AlarmPlayer(Activity activity) {
        this.activity = activity;
    }

    public AlarmPlayer setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
        return this;
    }

    /** The stop button's action in the dialog. */
    public AlarmPlayer setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public AlarmPlayer setOnCloseListener(View.OnClickListener listener) {
        return setOnClickListener(listener);
    }

    /** Gets the alarm sound ready. */
    public void init() {
        if (ringtone != null) {
            return;
        }
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (uri == null) {
            uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        }
        ringtone = uri == null ? null : RingtoneManager.getRingtone(activity, uri);
        if (ringtone != null) {
            ringtone.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build());
        }
    }

    public void play() {
        init();
        if (ringtone != null && !ringtone.isPlaying()) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                ringtone.setLooping(true);
            }
            ringtone.play();
        }
    }

    public void stop() {
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes the alarm dialog and silences the siren. */
    public void dismiss() {
        stop();
    }

    /** Shows the alarm dialog; its button stops the siren and runs the click listener. */
    public void show() {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            TextView stop = new TextView(activity);
            stop.setText(FunSDK.TS("TR_Stop_Alarm"));
            stop.setTextColor(Color.WHITE);
            stop.setBackgroundColor(Color.RED);
            stop.setGravity(Gravity.CENTER);
            int pad = (int) (20 * activity.getResources().getDisplayMetrics().density);
            stop.setPadding(pad, pad, pad, pad);
            stop.setOnClickListener(v -> {
                stop();
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            });
            dialog.setContentView(stop);
            dialog.setCancelable(cancelable);
        }
        dialog.show();
        play();
    }
}
