package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import app.common.StatusBarUtils;
import com.mobile.base.BaseActivity;
import kotlin.jvm.functions.Function1;

/**
 * A base page built from a view binding and backed by a view model: the binding is inflated with
 * the given function and becomes the content, the view model comes from the page's
 * {@link ViewModelProvider}; then {@link #initData()}, {@link #initView()} and
 * {@link #initViews()} run.
 *
 * @param <VB> the binding type
 * @param <VM> the view model type
 */
public abstract class BaseBindingActivity<VB extends ViewBinding, VM extends BaseViewModel> extends BaseActivity {

    private final Function1<? super LayoutInflater, ? extends VB> inflater;
    private final Class<VM> modelClass;
    private VB binding;
    private VM viewModel;

    public BaseBindingActivity(Function1<? super LayoutInflater, ? extends VB> inflater, Class<VM> modelClass) {
        this.inflater = inflater;
        this.modelClass = modelClass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isTranslucentStatus()) {
            StatusBarUtils.setTranslucentStatus(this, true);
        }
        binding = inflater.invoke(getLayoutInflater());
        setContentView(binding.getRoot());
        viewModel = new ViewModelProvider(this).get(modelClass);
        initData();
        initView();
        initViews();
    }

    public final VB getBinding() {
        return binding;
    }

    public final VM getViewModel() {
        return viewModel;
    }

    /** Whether the page hides the status bar. */
    public boolean isFullScreen() {
        return false;
    }

    /** Whether the page draws under a see-through status bar (with dark icons). */
    public boolean isTranslucentStatus() {
        return false;
    }

    /** Whether the page shows its title bar (pages with their own header say no). */
    public boolean shouldShowTitleBar() {
        return true;
    }

    /** Reads the page's input (extras) before the views are set up. */
    public void initData() {
    }

    /** Sets up the views and observes the view model. */
    public void initView() {
    }

    public void initViews() {
    }
}
