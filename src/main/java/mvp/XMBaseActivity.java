package mvp;

import androidx.appcompat.app.AppCompatActivity;

import app.gifview.GifImageHolder;
import dialog.LoadingDialog;
import pl.droidsonroids.gif.GifImageView;
import res.ColorRes;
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
        try {
            GifImageHolder holder = new GifImageHolder();
            holder.bind(new GifImageView(this));
            loadingDialog = LoadingDialog.create(this);
            loadingDialog.setColor(getResources().getColor(ColorRes.transparent));
            loadingDialog.setIndicator(holder);
            loadingDialog.setCancelable(true);
            loadingDialog.setMessage(getString(StringRes.loading));
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
