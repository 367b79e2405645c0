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
}
