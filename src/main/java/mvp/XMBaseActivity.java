package mvp;

import androidx.appcompat.app.AppCompatActivity;

import dialog.LoadingDialog;
import res.StringRes;

/**
 * Activity base of the presenter-driven screens; it owns the loading dialog that its fragments
 * show and hide.
 */
public abstract class XMBaseActivity<T> extends AppCompatActivity {
    public LoadingDialog loadingDialog;

    /**
     * Shows the loading dialog with the default text; while one is showing, nothing changes.
     */
    public void showLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = LoadingDialog.create(this);
        loadingDialog.setCancelable(true);
        loadingDialog.show(getString(StringRes.loading));
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
