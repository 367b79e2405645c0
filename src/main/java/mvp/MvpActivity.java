package mvp;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.sydevia.devset.DevWakeBaseActivity;

import errors.ErrorReporter;

/**
 * A settings page of a device that may sleep: the page is woken through DevWakeBaseActivity, its
 * presenter made by createPresenter, and once the device is ready the page's ready hook loads the
 * data. The hooks are empty here; each page fills the one it uses.
 */
public abstract class MvpActivity<P> extends DevWakeBaseActivity implements BaseView<P> {

    public P presenter;

    public abstract P createPresenter();

    /** BaseActivity asks for the presenter before any creation hook. */
    @Override
    protected void onCreatePresenter() {
        presenter = createPresenter();
    }

    /** The page's layout: each page sets its content view in one of these hooks. */
    @Override
    public void initLayout() {
        onCreateView();
        onCreateLayout();
        onCreate();
        onInitialize();
        initContent();
    }

    public void onCreateView() {
    }

    public void onCreateLayout() {
    }

    public void onCreate() {
    }

    public void onInitialize() {
    }

    public void initContent() {
    }

    /** The device is awake (or needs no waking): the page's ready hook loads its data. */
    @Override
    public void setDeviceReady(boolean isReady) {
        getLoadingDialog().dismiss();
        onRequestResult(isReady);
        onCheckFinished(isReady);
        onConnected(isReady);
        onRefreshData(isReady);
        onBack(isReady);
        onRefresh(isReady);
    }

    public void onRequestResult(boolean ready) {
    }

    public void onCheckFinished(boolean ready) {
    }

    public void onConnected(boolean ready) {
    }

    public void onRefreshData(boolean ready) {
    }

    public void onBack(boolean ready) {
    }

    public void onRefresh(boolean ready) {
    }

    @Override
    public void showLoading(boolean show) {
        super.showLoading(show);
    }

    public void onLoadingChanged(boolean loading) {
        showLoading(loading);
    }

    public void setLoading(boolean loading) {
        showLoading(loading);
    }

    @Override
    public void hideLoading() {
        getLoadingDialog().dismiss();
    }

    /** An SDK failure goes to the error reporter; a failure the app found itself is a toast. */
    @Override
    public void showError(Message msg, MsgContent ex, String errMsg) {
        getLoadingDialog().dismiss();
        if (msg != null) {
            ErrorReporter.getInstance().report(msg.what, msg.arg1, ex == null ? null : ex.str, true);
        } else if (errMsg != null) {
            Toast.makeText(this, errMsg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_LONG).show();
        }
    }

    /** Fills a spinner: the names shown, the values they stand for (kept as its tag). */
    public void setSpinnerEntries(Spinner spinner, String[] names, int[] values) {
        if (spinner == null) {
            return;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setTag(values);
    }

    public void setSpinnerEntriesById(int id, String[] names, int[] values) {
        View view = findViewById(id);
        if (view instanceof Spinner) {
            setSpinnerEntries((Spinner) view, names, values);
        }
    }

    public void setSpinnerSelection(int id, int position) {
        View view = findViewById(id);
        if (view instanceof Spinner && ((Spinner) view).getAdapter() != null
                && position < ((Spinner) view).getAdapter().getCount()) {
            ((Spinner) view).setSelection(position);
        }
    }

    /** The value of the spinner's chosen entry (-1 when nothing is chosen). */
    public int getSpinnerValue(Spinner spinner) {
        if (spinner == null || !(spinner.getTag() instanceof int[])) {
            return -1;
        }
        int[] values = (int[]) spinner.getTag();
        int position = spinner.getSelectedItemPosition();
        return position >= 0 && position < values.length ? values[position] : -1;
    }

    public void onFailed(Message msg, MsgContent ex, String errMsg) {
        showError(msg, ex, errMsg);
    }

    @Override
    public void onDestroy() {
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).release();
        }
        super.onDestroy();
    }
}
