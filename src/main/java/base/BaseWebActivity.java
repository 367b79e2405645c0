package base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mobile.base.BaseActivity;
import com.see.iot.R;

/**
 * A page built around a web view: after the page sets its layout and calls up, the web view
 * ({@code wv_web}), its pull-to-refresh ({@code srl_web}, under both names the pages use), the
 * loading bar ({@code pb_web}) and the share button ({@code activity_web_share}, which reaches
 * {@link #onWndSelected}) are found. Pages report loading through onLoadStarted/onLoadProgress
 * and notifyPageStarted/notifyPageFinished.
 */
public class BaseWebActivity extends BaseActivity {

    public WebView webView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public SwipeRefreshLayout refreshLayout;
    public ProgressBar progressBar;

    @Override
    public void initActivity(Bundle savedInstanceState) {
        findWebViews();
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        findWebViews();
    }

    public void findWebViews() {
        webView = findViewById(R.id.wv_web);
        swipeRefreshLayout = findViewById(R.id.srl_web);
        refreshLayout = swipeRefreshLayout;
        progressBar = findViewById(R.id.pb_web);
        View share = findViewById(R.id.activity_web_share);
        if (share != null) {
            share.setOnClickListener(v -> onWndSelected(v.getId()));
        }
    }

    /** Common settings of the page's web view. */
    public void setupWebView(BaseWebActivity activity) {
        if (activity.webView != null) {
            activity.webView.getSettings().setDomStorageEnabled(true);
            activity.webView.getSettings().setTextZoom(100);
        }
    }

    /** A button of the page's menu was tapped. */
    public void onWndSelected(int id) {
    }

    public void onLoadStarted() {
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onLoadProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
            progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
        }
    }

    public void notifyPageStarted() {
        onLoadStarted();
    }

    public void notifyPageFinished() {
        onLoadProgress(100);
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
