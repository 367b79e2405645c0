/*
 * Opens the URL passed as the "adUrl" intent extra in a WebView with JavaScript enabled and text
 * zoom fixed at 100. onCreate must run initViews before bindListeners and loadAdUrl, because both
 * use the views it looks up. When a page finishes loading, the ProgressDialogHelper dialog is
 * dismissed, and the title bar's left button closes the screen.
 */
package com.sydevia.activity.welcome.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.see.iot.R;
import com.ui.controls.XTitleBar;

import app.common.StatusBarUtils;

import progress.ProgressDialogHelper;

/**
 * 加载广告页面
 *
 */

public class AdvertisementActivity extends FragmentActivity {

    public XTitleBar titleBar;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_webview);
        initViews();
        bindListeners();
        loadAdUrl();
    }

    /**
     * 初始化视图
     */
    public final void initViews() {
        webView = findViewById(R.id.web_view);
        titleBar = findViewById(R.id.xb_web_view);
        setImmersiveStatusBar();
    }

    /**
     * 绑定监听器
     */
    public final void bindListeners() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The dismissal is queued on the main looper instead of running inline, so it
                // executes after this callback returns.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ProgressDialogHelper.dismiss();
                    }
                });
                super.onPageFinished(view, url);
            }
        });
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    /**
     * 加载广告URL
     */
    public final void loadAdUrl() {
        Intent it = getIntent();
        // Without an intent there is nothing to load, so the screen closes at once.
        if (it == null) {
            finish();
            return;
        }
        String adUrl = it.getStringExtra("adUrl");

        // 设置WebView展示的字体大小
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setJavaScriptEnabled(true); // 允许JavaScript
        webView.loadUrl(adUrl);
    }

    /**
     * 设置沉浸式状态栏
     */
    public final void setImmersiveStatusBar() {
        // Any exception from the status bar utilities is printed and ignored, so initViews still
        // completes and the page loads.
        try {
            // From API 23 (M) the bar gets dark mode and transparency; older versions get a plain
            // black bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                StatusBarUtils.setDarkMode(this, true);
                StatusBarUtils.setTransparent(this);
            } else {
                // StatusBar的颜色设置为黑色
                StatusBarUtils.setColor(this, R.color.black);
            }
            StatusBarUtils.fitSystemWindows(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
