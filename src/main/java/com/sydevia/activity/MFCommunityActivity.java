/*
 * Shows a community forum page in a WebView with a title bar, pull-to-refresh and a share action.
 * initActivity sets the layout and lets BaseWebActivity set up its views, then wires the title bar
 * and the WebView before loading the page. Both the title bar's left button and the hardware back
 * key go back through the WebView history first. The left button closes the activity once no
 * history is left.
 */
package com.sydevia.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import base.BaseWebActivity;

import app.common.ShareHelper;

public class MFCommunityActivity extends BaseWebActivity {

    public XTitleBar titleBar;
    /**
     * Pull-to-refresh reloads the current page, and onPageFinished stops the spinner.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            webView.reload();
        }
    };

    @Override
    public void initActivity(Bundle bundle) {
        setContentView(R.layout.activity_mf_community);
        super.initActivity(bundle);

        initTitleBar();
        initWebView();

        webView.loadUrl("http://bbs.forum.example");
        webView.onResume();
    }

    public final void initTitleBar() {
        titleBar = findViewById(R.id.mf_community_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        // The right button closes the screen at once, without going back through the history.
        titleBar.setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                finish();
            }
        });

        // The refresh colours and listener are set only when the layout provided a
        // swipeRefreshLayout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
            swipeRefreshLayout.setOnRefreshListener(refreshListener);
        }
    }

    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Tells the base activity a load has begun before the default handling runs.
                MFCommunityActivity.this.onLoadStarted();
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
                super.onPageFinished(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                super.onProgressChanged(webView, i);
                MFCommunityActivity.this.onLoadProgress(i);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Returns false so the default key handling applies, except for a back key press
                // when the WebView has history.
                if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || i != KeyEvent.KEYCODE_BACK || !webView.canGoBack()) {
                    return false;
                }
                webView.goBack();
                return true;
            }
        });

        setupWebView(this);
    }

    @Override
    public void onWndSelected(int i) {
        // Shares the URL shown at the moment, which may differ from the one first loaded.
        if (i == R.id.activity_web_share) {
            ShareHelper.getInstance(this).shareUrl(webView.getUrl());
        }
    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onPause() {
        // The WebView is paused and resumed together with the activity, so its page processing
        // stops while the activity is in the background.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
        super.onResume();
    }
}
