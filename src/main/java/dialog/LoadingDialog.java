/*
 * Shows a modal waiting box with a spinner and an optional message. Each call that touches the
 * views runs on the main thread, at once when already there and posted otherwise. The dialog is
 * built once, on the first call that finds a live activity behind the context, and reused after
 * that, so the box colour and custom indicator must be set before then. A context with no activity
 * behind it, such as the application, never shows anything. setSuccess hides the spinner and
 * closes the dialog a second later.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's waiting dialog: a spinner with an optional message over the page. All calls may come
 * from any thread; they run on the main thread. Nothing is shown over a finishing page.
 */
public class LoadingDialog {

    /**
     * One handler on the main looper, shared by all instances, for posted calls and the delayed
     * close.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private Dialog dialog;
    private ProgressBar indicator;
    private TextView messageView;
    private boolean cancelable = true;
    private int boxColor = 0xCC000000;
    private IndicatorHolder<? extends View> indicatorHolder;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public Context getContext() {
        return context;
    }

    private static Activity activityOf(Context context) {
        Context c = context;
        // Unwraps wrapper contexts until an Activity is found; the application context has none,
        // so null is returned.
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private boolean canShow() {
        Activity activity = activityOf(context);
        // A dialog over a finishing or destroyed activity can fail to attach its window, so these
        // cases show nothing.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static void runOnMain(Runnable r) {
        // Calls made on the main thread run at once, so a later isShowing on the same thread
        // already sees the result.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    private void build() {
        // Built only once, so colour, cancelable and indicator values read here take effect only
        // if set before the first show.
        if (dialog != null) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Sizes are in dp turned to pixels: at density 3.0 this padding is 60 px and the box is at
        // least 330 px wide.
        int pad = (int) (20 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(boxColor);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);
        box.setMinimumWidth((int) (110 * density));

        indicator = new ProgressBar(context);
        box.addView(indicator, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
        // The custom view goes in at index 0, above the hidden plain spinner and the message.
        if (indicatorHolder != null && indicatorHolder.getView() != null) {
            indicator.setVisibility(View.GONE);
            box.addView(indicatorHolder.getView(), 0,
                    new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
        }

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = (int) (10 * density);
        box.addView(messageView, lp);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setDimAmount(0.2f);
        }
        // Outside touches never close the box; back closes it only while cancelable is true.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void apply(final String message, final Boolean showIndicator) {
        runOnMain(() -> {
            if (!canShow()) {
                return;
            }
            build();
            // A null message leaves the current text as it is, and an empty one hides the message
            // line.
            if (message != null) {
                messageView.setText(message);
                messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            }
            if (showIndicator != null) {
                View custom = indicatorHolder != null ? indicatorHolder.getView() : null;
                // The custom view is used only if it sits in the same box as the spinner, which
                // holds when it was added in build; otherwise the plain spinner is toggled.
                View shown = custom != null && custom.getParent() == indicator.getParent() ? custom : indicator;
                shown.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
            }
            // The holder's animation starts only when the dialog goes from hidden to shown, not on
            // every call.
            if (!dialog.isShowing()) {
                dialog.show();
                if (indicatorHolder != null) {
                    indicatorHolder.start();
                }
            }
        });
    }

    /** The colour of the box behind the spinner and message (set before the dialog first shows). */
    public void setColor(int color) {
        boxColor = color;
    }

    /** Shows the holder's view (an animation) instead of the plain spinner (set before the first show). */
    public void setIndicator(IndicatorHolder<? extends View> holder) {
        indicatorHolder = holder;
    }

    public void show() {
        // The null message keeps any text set before, such as by setMessage.
        apply(null, Boolean.TRUE);
    }

    public void show(String message) {
        // A null message becomes empty, so this form always clears or replaces the old text.
        apply(message == null ? "" : message, Boolean.TRUE);
    }

    /** Shows the dialog with or without its spinner. */
    public void show(boolean showIndicator) {
        apply(null, showIndicator);
    }

    public void showMessage(String message) {
        show(message);
    }

    public void showWithText(String message) {
        show(message);
    }

    public void showWithMessage(String message) {
        show(message);
    }

    public void showLoading() {
        show();
    }

    public void showDialog() {
        show();
    }

    public void showProgress() {
        show();
    }

    public void dismiss() {
        runOnMain(() -> {
            if (dialog != null && dialog.isShowing()) {
                if (indicatorHolder != null) {
                    indicatorHolder.stop();
                }
                // If the activity's window is already gone, dismiss throws
                // IllegalArgumentException, which is ignored here.
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException e) {
                    // the page's window is already gone
                }
            }
        });
    }

    public void dismissLoading() {
        dismiss();
    }

    public void hideProgress() {
        dismiss();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void setCancelable(final boolean cancelable) {
        // Kept for a dialog built later and applied at once to one already built.
        this.cancelable = cancelable;
        runOnMain(() -> {
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
        });
    }

    public void setLoadingCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** Changes the message of a shown dialog (or of the next one shown). */
    public void setMessage(final String message) {
        runOnMain(() -> {
            if (!canShow()) {
                return;
            }
            // The dialog is built but not shown, so the text is ready for the next show.
            build();
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        });
    }

    public void setTip(String tip) {
        setMessage(tip);
    }

    public void setIndicatorVisible(final boolean visible) {
        runOnMain(() -> {
            if (indicator != null) {
                indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Ends the wait with a result: the spinner goes, the message stays readable for a second and
     * then the dialog closes.
     */
    public void setSuccess(boolean success) {
        // Only the plain spinner is hidden here; the message stays visible until the close.
        setIndicatorVisible(false);
        // The close is posted to the main handler one second from now, so it runs after the
        // spinner change even when that change was posted from another thread.
        MAIN.postDelayed(this::dismiss, 1000);
    }
}
