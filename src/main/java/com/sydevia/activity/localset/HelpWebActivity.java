/*
 * Shows the help site in a WebView with JavaScript on and caching off. The URL is built from the
 * device language and the package name. A loading dialog appears during setup and is dismissed
 * when a page finishes, and again in onDestroy. Back steps through the WebView history until the
 * start page is reached, then closes the activity.
 */
package com.sydevia.activity.localset;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import java.util.Locale;

import loading.LoadingDialogHelper;

public class HelpWebActivity extends BaseActivity {
    public XTitleBar titleBar;
    public WebView webView;
    /**
     * Kept after loading so onBackPressed can compare the current page with the start page.
     */
    public StringBuffer url;
    @Override
    public void onCreateActivity(Bundle bundle) {
        setContentView(R.layout.activity_help_web);

        initWebView();
        // Depends on webView being set by initWebView first.
        loadHelpUrl();
    }

    public final void initWebView()
    {
        // Dismissed in onPageFinished and again in onDestroy.
        LoadingDialogHelper.getInstance(this).show();
        titleBar = (XTitleBar) findViewById(R.id.web_title);
        webView = (WebView) findViewById(R.id.web_view);
        // Fixed at 100% so the system font size does not rescale page text.
        webView.getSettings().setTextZoom(100);


        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                HelpWebActivity.this.finish();
            }
        });

        titleBar.setTitleText(FunSDK.TS("Help"));

        webView.getSettings().setJavaScriptEnabled(true);
        String userAgent = webView.getSettings().getUserAgentString();
        // Keeps the default user agent and appends ";xm-android-m" to it.
        webView.getSettings().setUserAgentString(userAgent+";xm-android-m");
        // Every load goes to the network instead of the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LoadingDialogHelper.getInstance(HelpWebActivity.this).dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
                return super.onRenderProcessGone(view, detail);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
    }

    public final void loadHelpUrl()
    {
        url = new StringBuffer();
        url.append("https://appbook.example");

        String lang = Locale.getDefault().getLanguage();
        // Only "zh" maps to "zh-CN"; every other language, e.g. "fr", becomes "en".
        if(lang.compareToIgnoreCase("zh") == 0) // 中文
        {
            lang = "zh-CN";
        }
        else{
            lang = "en";
        }

        url.append("?lan=" + lang);
        // The os parameter is sent with an empty value.
        url.append("&os=");
        url.append("&appType=" + getPackageName());

        webView.loadUrl(url.toString());
    }

    @Override
    public void onBackPressed() {

        // Steps back only while there is history and the current URL does not match the start URL
        // per StringUtils.contrast; otherwise the activity closes.
        if(webView.canGoBack() && !StringUtils.contrast(webView.getUrl(), url.toString())){
            webView.goBack();
        }
        else{
            super.onBackPressed();
        }
    }



    @Override
    public void onDestroy() {
        // Dismisses the dialog, stops and clears the WebView, destroys it, detaches it and drops
        // the field before the base class runs.
        LoadingDialogHelper.getInstance(this).dismiss();
        webView.clearCache(true);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();

        ((ViewGroup) getWindow().getDecorView()).removeAllViews();
        ((ViewGroup) webView.getParent()).removeView(webView);
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onViewClick(int id) {

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
