/*
 * Hosts a product-verification web flow in a WebView and keeps pull-to-refresh pointed at
 * whichever of three known pages is current. Navigation to any of those pages goes through
 * loadPageForUrl, which loads the page and swaps in the matching refresh listener. A link to the
 * scan page launches CaptureActivity for a result instead. The scanned text that comes back to
 * onActivityResult is trimmed to a code, checked, and turned into a verification page URL that
 * loads in the same WebView. The title-bar back button jumps back to the verification start page,
 * while the hardware back key steps back one page in history.
 */
package com.sydevia.activity.localset;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dtr.zxing.activity.CaptureActivity;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import base.BaseWebActivity;

import ib.ScreenUtils;

public class VerifiProductActivity extends BaseWebActivity {
    public XTitleBar titleBar;

    /**
     * The three URLs act as keys: loadPageForUrl and the page client compare incoming URLs to them
     * by exact string equality, so a URL with any extra query or trailing slash is not treated as
     * one of them.
     */
    public String homeUrl = "http://www.shop.example/index.php";
    public String verifyTypeUrl = "http://m.shop.example/user/act/get_verific_type.html";
    public String authenticUrl = "http://m.shop.example/user/act/verific_authentic.html";


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The content view is set before the base MyOnCreate runs; webView and refreshLayout, used
        // below, are not assigned in this class.
        setContentView(R.layout.verifi_sequ);
        super.MyOnCreate(savedInstanceState);

        titleBar = (XTitleBar) findViewById(R.id.verification_title);
        titleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftClick() {
                // The screen closes when there is no history or the current page is the
                // verification start page, either by exact match or by any URL containing its
                // path, such as a per-code result page. From any other page it reloads the start
                // page rather than stepping back one entry.
                if (!webView.canGoBack() || authenticUrl.equals(webView.getUrl()) || webView.getUrl().contains("m.shop.example/user/act/verific_authentic")) {
                    finish();
                } else {
                    loadPageForUrl(authenticUrl);
                }
            }
        });

        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        // The start page is loaded first, so the refresh listener starts as homeRefreshListener,
        // which reloads authenticUrl.
        refreshLayout.setOnRefreshListener(homeRefreshListener);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(authenticUrl);
        webView.setWebViewClient(new PageClient());

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the back key's key-down is acted on. Returning true consumes it after
                // stepping back in history. Returning false when there is no history lets the
                // activity handle back and close normally.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_BACK:
                            if (webView.canGoBack()) {
                                webView.goBack();
                                return true;
                            }
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void loadPageForUrl(String url) {
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light);
        webView.getSettings().setJavaScriptEnabled(true);
        if (homeUrl.equals(url)) {
            webView.loadUrl(homeUrl);
            refreshLayout.setOnRefreshListener(indexRefreshListener);
        } else if (verifyTypeUrl.equals(url)) {
            webView.loadUrl(verifyTypeUrl);
            refreshLayout.setOnRefreshListener(typeRefreshListener);
        } else if (authenticUrl.equals(url)) {
            webView.loadUrl(authenticUrl);
            refreshLayout.setOnRefreshListener(homeRefreshListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only results for request code 1, the code used when the scan page starts
        // CaptureActivity, with result code 0 and non-null data are processed; anything else goes
        // straight to the base class.
        if (data != null && requestCode == 1 && resultCode == 0) {
            String code = data.getStringExtra("core_result");
            if (code != null) {
                // The scanned result carries the code between '=' and ';'
                int start = code.indexOf("=");
                int end = code.indexOf(";");
                // Example: "id=AB12;x" gives start 2 and end 7, so the code becomes "AB12". If
                // either mark is missing, if ';' comes before '=', or if '=' is the first
                // character, the whole string is kept as the code.
                if (start > 0 && end > start) {
                    code = code.substring(start + 1, end);
                }
                if (ScreenUtils.isValidCode(code)) {
                    // A code that passes ScreenUtils.isValidCode is embedded in the verification
                    // path and loaded directly, bypassing loadPageForUrl, so the refresh listener
                    // stays as it was. Otherwise a toast with the FunSDK.TS text for
                    // "code_verifition" is shown and nothing loads.
                    code = "http://m.shop.example/user/act/verific_authentic/code/" + code + ".html";
                    webView.loadUrl(code);
                } else {
                    Toast.makeText(VerifiProductActivity.this, FunSDK.TS("code_verifition"), Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    public void onViewClick(int viewId) {

    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // Forwarding the lifecycle to the WebView pauses and resumes its content along with the
        // activity.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    /**
     * Each of the three refresh listeners reloads one fixed URL; loadPageForUrl decides which one
     * is active.
     */
    public SwipeRefreshLayout.OnRefreshListener homeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            webView.loadUrl(authenticUrl);
        }
    };

    public SwipeRefreshLayout.OnRefreshListener indexRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            webView.loadUrl(homeUrl);
        }
    };

    public SwipeRefreshLayout.OnRefreshListener typeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
            webView.loadUrl(verifyTypeUrl);
        }
    };

    public class PageClient extends WebViewClient {

        public PageClient() {}

        @SuppressLint("SetJavaScriptEnabled")
        @Override
        public void onPageFinished(WebView view, String url) {
            // JavaScript is switched on again after every finished page, on top of the settings
            // made at creation and in loadPageForUrl.
            view.getSettings().setJavaScriptEnabled(true);
            // notifyPageStarted and notifyPageFinished are base-class hooks called around every
            // page load that this client handles.
            notifyPageFinished();
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            notifyPageStarted();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A link containing the scan page URL opens CaptureActivity with request code 1
            // instead of loading. The "QRcode" extra is passed as given, and the result comes back
            // through onActivityResult.
            if (url != null && url.contains("http://m.shop.example/user/act/scanCode.html")) {
                Intent intent = new Intent(VerifiProductActivity.this, CaptureActivity.class);
                intent.putExtra("QRcode", "Verfition");
                startActivityForResult(intent, 1);
                return true;
            }

            // Links that exactly equal one of the three known URLs are routed through
            // loadPageForUrl so the refresh listener follows the page. Returning true stops the
            // WebView from loading them a second time. All other links get the default handling.
            if (url != null && (homeUrl.equals(url) || verifyTypeUrl.equals(url) || authenticUrl.equals(url))) {
                loadPageForUrl(url);
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
