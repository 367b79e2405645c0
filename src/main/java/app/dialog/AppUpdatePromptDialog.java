package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.sydevia.dialog.BaseDialog;

import util.PreferenceHelper;

public class AppUpdatePromptDialog extends BaseDialog {
    public Activity activity;
    public TextView contentText;

    public AppUpdatePromptDialog(Activity activity) {
        super(activity);
    }

    /**
     * Inflates, binds and shows the dialog in one step. contentText stays null until this has run,
     * so setContentText must come after it.
     */
    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        this.activity = activity;
        View root = LayoutInflater.from(activity).inflate(R.layout.operation_prompt, null);
        BaseActivity.initViewGroup(initRoot(root));
        contentText = (TextView) root.findViewById(R.id.content_tv);
        setContentView(root);
        show();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Every dismissal, whichever button caused it, stores app_update_enable as true.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PreferenceHelper.getInstance(activity).putBoolean("app_update_enable", true);
            }
        });
    }

    public void setContentText(String content) {
        contentText.setText(content);
    }

    /** Shows the title above the content; an empty title hides the title row. */
    public void setTitleText(String title) {
        TextView titleText = contentView == null ? null : (TextView) contentView.findViewById(R.id.title_tv);
        if (titleText != null) {
            titleText.setText(title);
            titleText.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Both buttons, left and right, go to the one listener, which tells them apart by id. The
     * dialog does not close by itself on a click: the listener dismisses it.
     */
    public void setOnButtonClickListener(View.OnClickListener listener) {
        for (int id : new int[]{R.id.left_btn, R.id.right_btn}) {
            View button = contentView == null ? null : contentView.findViewById(id);
            if (button != null) {
                button.setOnClickListener(listener);
            }
        }
    }

    /** Shows both buttons (the left one to put the update off, the right one to start it). */
    public void showButtons() {
        for (int id : new int[]{R.id.left_btn, R.id.right_btn}) {
            View button = contentView == null ? null : contentView.findViewById(id);
            if (button != null) {
                button.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Gives the dialog's window this size in pixels. */
    public void setWindowSize(int width, int height) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
        if (contentView != null && contentView.getLayoutParams() != null) {
            contentView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            contentView.requestLayout();
        }
    }

    /** Shows the dialog over the activity, unless the activity is closing or gone. */
    public void show(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!dialog.isShowing()) {
            show();
        }
    }

    public void setLeftButtonText(String leftText) {
        setButtonText(R.id.left_btn, leftText);
    }

    public void setRightButtonText(String rightText) {
        setButtonText(R.id.right_btn, rightText);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        super.setOnClickListener(listener);
    }
}
