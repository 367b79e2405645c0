/*
 * Opens the shop's home page in a JavaScript-enabled WebView and keeps every link the page follows
 * inside that same view; the title bar's back button closes the screen.
 */
package com.sydevia.activity.localset;

import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

public class WebMallActivity extends BaseActivity {

    public WebView webView;
    public XTitleBar titleBar;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_mall);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps navigation inside this
                // WebView instead of handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl("http://www.shop.example");

        titleBar = (XTitleBar) findViewById(R.id.web_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                finish();
            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int viewId) {

    }

}
