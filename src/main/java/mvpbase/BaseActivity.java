package mvpbase;

/**
 * A base page with a presenter: {@link #createPresenter()} makes it before the page's creation
 * hooks run, and it is kept in {@link #presenter}.
 *
 * @param <P> the presenter's type
 */
public class BaseActivity<P> extends com.mobile.base.BaseActivity {

    public P presenter;

    /** Makes the page's presenter; none by default. */
    public P createPresenter() {
        return null;
    }

    @Override
    protected void onCreatePresenter() {
        presenter = createPresenter();
    }

    /** Whether the page covers the status bar; pages that do say so. */
    public boolean isFullScreen() {
        return false;
    }

    /** Whether the screen stays on while the page shows. */
    public boolean isKeepScreenOn() {
        return false;
    }

    /** The phone's network changed (its type). */
    public void onNetworkChanged(int netType) {
    }

    /** A device's state changed: online or not, on a channel. */
    public void onDevStateChanged(String devId, int state, int channel, boolean isOnline) {
    }
}
