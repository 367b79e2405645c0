/*
 * Builds the goods page address in buildUrl and loads it into a WebView with JavaScript and DOM
 * storage on. The activity itself is exposed to the page under JS_BRIDGE_NAME. The address is made
 * from APP_SERVER, getPagePath, the language, the device and channel, the goods type and the
 * user's token. Subclasses change only getPagePath, as OldCloudWebActivity does.
 */
package com.sydevia.activity.cloud.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lib.FunSDK;
import com.mobile.base.BaseJsActivity;
import com.mobile.main.DataCenter;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import app.common.AppConfig;
import ib.ScreenUtils;

/**
 * The cloud purchase page of one device: the cloud server's goods page (setting APP_SERVER, by
 * default this machine) for the device ("devId") and the kind of service ("goodsType"), with the
 * page's JavaScript bridge. Back walks the page history, then closes.
 */
public class CloudWebActivity extends BaseJsActivity {

    /**
     * onDestroy removes the bridge under this same name.
     */
    public static final String JS_BRIDGE_NAME = "XmAppNative";

    public XTitleBar titleBar;
    public WebView webView;
    public String goodsType;
    /** The device sleeps again when this page closes (set by pages of wake-up devices). */
    public boolean sleepDevOnDestroy;

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cloud_web);
        // The extras must be read before buildUrl runs, since it appends them.
        devId = getIntent().getStringExtra("devId");
        goodsType = getIntent().getStringExtra("goodsType");
        channelId = getIntent().getIntExtra("chnId", 0);
        sleepDevOnDestroy = getIntent().getBooleanExtra("is_activity_destroy_sleep_dev", false);
        titleBar = findViewById(R.id.xb_cloud_web_title);
        titleBar.setTitleText(FunSDK.TS("TR_Cloud_Service"));
        // The title bar's back button takes the same path as the system back key.
        titleBar.setLeftClick(this::onBackPressed);
        initWebView();
        url = buildUrl();
        webView.loadUrl(url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initWebView() {
        webView = findViewById(R.id.wv_cloud_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Registers the activity itself, so its @JavascriptInterface methods become callable from
        // the page.
        webView.addJavascriptInterface(this, JS_BRIDGE_NAME);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    /** The page's path on the server. */
    public String getPagePath() {
        return "/cloud/goods";
    }

    public String buildUrl() {
        String server = AppConfig.getValue(this, "APP_SERVER");
        StringBuilder builder = new StringBuilder(TextUtils.isEmpty(server) ? "http://localhost:8080" : server)
                .append(getPagePath())
                .append("?lang=").append(ScreenUtils.getLanguage());
        if (!TextUtils.isEmpty(devId)) {
            // chnId is sent only together with devId.
            builder.append("&devId=").append(devId).append("&chnId=").append(channelId);
        }
        if (!TextUtils.isEmpty(goodsType)) {
            builder.append("&goodsType=").append(goodsType);
        }
        String token = DataCenter.getInstance().getAccessTokenInfo();
        if (!TextUtils.isEmpty(token)) {
            builder.append("&authorization=").append(token);
        }
        return builder.toString();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    @JavascriptInterface
    public void playTimeAlbumVideo(String data) {
        // 购买页不打开云相册
    }

    @Override
    public void onDestroy() {
        // The bridge is removed and the WebView destroyed before the base class tears down.
        if (webView != null) {
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
            webView.destroy();
        }
        super.onDestroy();
    }
}
