package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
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
