/*
 * Builds a confirm dialog with an optional title, a message and up to three buttons (negative,
 * positive and center), configured through setters that each return the dialog so calls can be
 * chained. The constructor shows the AlertDialog at once and only then sets its content layout and
 * binds the views, so every setter works on a dialog that is already on screen. startCountdown
 * locks the positive button for a number of seconds; it ticks on a Timer thread and updates the
 * views through the main looper, and the dismiss listener installed by setOnDismissListener
 * cancels that timer. onShow picks the positive button's background depending on whether it stands
 * alone.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.ButtonCheck;
import com.sydevia.dialog.WifiPwdBaseDlg;

import java.util.Timer;
import java.util.TimerTask;

public class ConfirmCountdownDialog extends WifiPwdBaseDlg implements
        ButtonCheck.ButtonCheckListener,
        DialogInterface.OnShowListener {

    public TextView messageText;
    public TextView titleText;
    public RelativeLayout positiveLayout;
    public TextView positiveText;
    public RelativeLayout negativeLayout;
    public TextView negativeText;
    public View divider;
    public TextView cancelCountdownText;
    public TextView confirmCountdownText;
    public ButtonCheck notAgainCheck;
    public RelativeLayout centerLayout;
    public TextView centerText;


    /**
     * Seconds left in the countdown; only the tick posted to the main thread decrements it.
     */
    public long countdownSeconds;
    /**
     * The running countdown timer, or null when none is running; startCountdown keeps at most one.
     */
    public Timer countdownTimer;

    public Context context;

    public ConfirmCountdownDialog(Context context) {
        this.context = context;
        // show() comes first because the AlertDialog installs its own layout when it is first
        // shown; setting the window content afterwards replaces that layout, and bindViews must
        // follow so its lookups find the new views.
        dialog = new AlertDialog.Builder(context).create();
        dialog.setOnShowListener(this);
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_dialog);
        window.setBackgroundDrawableResource(R.color.transparent);

        bindViews(window);
    }


    public void setMessageGravity(int gravity) {
        messageText.setGravity(gravity);
    }

    public ConfirmCountdownDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmCountdownDialog setMessage(String message) {
        messageText.setText(message);
        return this;
    }

    public ConfirmCountdownDialog setSpannedMessage(Spanned message) {
        messageText.setText(message);
        // LinkMovementMethod makes any ClickableSpan in the message respond to taps.
        messageText.setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public ConfirmCountdownDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeLayout.setVisibility(View.VISIBLE);
        // The divider appears only once both buttons are visible. Each setter checks after making
        // its own button visible, so whichever of the two setters is called second shows the
        // divider, in either order.
        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE)
            divider.setVisibility(View.VISIBLE);
        negativeText.setText(text);
        adjustTextSize(negativeText, text);
        negativeLayout.setOnClickListener(listener);
        return this;
    }

    public ConfirmCountdownDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveLayout.setVisibility(View.VISIBLE);
        if (positiveLayout.getVisibility() == View.VISIBLE && negativeLayout.getVisibility() == View.VISIBLE)
            divider.setVisibility(View.VISIBLE);
        positiveText.setText(text);
        adjustTextSize(positiveText, text);
        positiveLayout.setOnClickListener(listener);
        return this;
    }

    public ConfirmCountdownDialog setCenterButton(String text, View.OnClickListener listener) {
        centerLayout.setVisibility(View.VISIBLE);
        centerText.setText(text);
        adjustTextSize(centerText, text);
        centerLayout.setOnClickListener(listener);
        return this;
    }

    public ConfirmCountdownDialog setTitle(String title) {
        if (titleText.getVisibility() == View.GONE)
            titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        return this;
    }

    /**
     * Wraps the caller's listener, which may be null, so that dismissing also cancels a running
     * countdown; the caller's listener runs first.
     */
    public ConfirmCountdownDialog setOnDismissListener(final DialogInterface.OnDismissListener onDismissListener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (onDismissListener != null)
                    onDismissListener.onDismiss(dialogInterface);

                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
            }
        });
        return this;
    }

    /**
     * Example: startCountdown(3) shows "(3s)" at once and greys out the positive button. The label
     * then reads (2s), (1s) and (0s) one second apart; at 0 the button is re-enabled in the theme
     * color, the timer is cancelled and the label is hidden.
     */
    public void startCountdown(long totalSeconds) {
        countdownSeconds = totalSeconds;
        confirmCountdownText.setText("(" + countdownSeconds + FunSDK.TS("s") + ")");
        confirmCountdownText.setVisibility(View.VISIBLE);

        positiveLayout.setEnabled(false);
        positiveText.setEnabled(false);
        positiveText.setTextColor(Color.GRAY);

        // Cancelling the earlier timer stops a second timer from decrementing the same counter.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        countdownTimer = new Timer();
        // The first tick comes after 1000 ms, and the next ones every 1000 ms after that.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so each tick posts to the main looper
                // before touching views or the counter.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        confirmCountdownText.setText("(" + (--countdownSeconds) + FunSDK.TS("s") + ")");
                        if (countdownSeconds == 0) {
                            if (negativeLayout != null) {
                                positiveLayout.setEnabled(true);
                                positiveText.setEnabled(true);
                                positiveText.setTextColor(context.getResources().getColor(R.color.theme_color));

                                countdownTimer.cancel();
                                confirmCountdownText.setVisibility(View.GONE);
                            }
                        }
                    }
                });


            }
        }, 1000, 1000);
    }

    /**
     * Only text longer than 15 characters shrinks to 12sp: a 16-character label shrinks, a
     * 15-character one keeps the layout size. The size is never set back, so a TextView that has
     * shrunk stays small.
     */
    public final void adjustTextSize(TextView tv, String text) {
        if (!TextUtils.isEmpty(text) && text.length() > 15)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean bState) {
        return buttonCheck.getId() == R.id.cbNotAgain;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /**
     * After the lookups, the divider and the positive and negative buttons are hidden, so only
     * buttons added through their setters appear.
     */
    public final void bindViews(Window window) {
        messageText = (TextView) window.findViewById(R.id.tv_dialog_tip);
        titleText = (TextView) window.findViewById(R.id.tv_title);
        positiveLayout = (RelativeLayout) window.findViewById(R.id.rl_dialog_positive);
        negativeLayout = (RelativeLayout) window.findViewById(R.id.rl_dialog_negative);
        positiveText = (TextView) window.findViewById(R.id.tv_dialog_positive);
        negativeText = (TextView) window.findViewById(R.id.tv_dialog_negative);
        divider = window.findViewById(R.id.iv_dialog_divider);
        cancelCountdownText = (TextView) window.findViewById(R.id.tv_cancel_countdown);
        confirmCountdownText = (TextView) window.findViewById(R.id.tv_confirm_countdown);
        notAgainCheck = (ButtonCheck) window.findViewById(R.id.cbNotAgain);
        centerLayout = (RelativeLayout) window.findViewById(R.id.rl_dialog_center);
        centerText = (TextView) window.findViewById(R.id.tv_dialog_center);
        divider.setVisibility(View.GONE);
        positiveLayout.setVisibility(View.GONE);
        negativeLayout.setVisibility(View.GONE);
        notAgainCheck.setOnButtonClick(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (negativeLayout != null && positiveLayout != null) {
            if (negativeLayout.getVisibility() == View.GONE && positiveLayout.getVisibility() == View.VISIBLE) {
                positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_center_corner);
            } else {
                positiveLayout.setBackgroundResource(R.drawable.btn_dlg_error_right);
            }
        }
    }
}
