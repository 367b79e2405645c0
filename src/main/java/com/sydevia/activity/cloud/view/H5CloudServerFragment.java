package com.sydevia.activity.cloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lib.sdk.entity.H5TitleBean;
import com.mobile.base.BaseJsFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.see.iot.R;
import com.ui.controls.XTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.common.AppConfig;
import cloudrecord.CloudRecordPicker;
import ib.ScreenUtils;

/**
 * The cloud service tab: a web page of the cloud server (setting APP_SERVER, by default this
 * machine) in a WebView, with a title bar that the page drives through the JavaScript bridge
 * ({@link #setTitleInfo}), a close button and a menu button. Back walks the page history.
 */
public class H5CloudServerFragment extends BaseJsFragment implements CloudRecordPicker.OnPlaybackTimeListener {

    /** Name under which the page reaches this fragment's JavaScript methods. */
    public static final String JS_BRIDGE_NAME = "XmAppNative";
    /** Path of the cloud service page on the server. */
    public static final String CLOUD_PAGE_PATH = "/cloud/index";

    /** Asks the page whose class simple name is the tag to reload when it shows again. */
    public static class ReloadEvent {
        public String tag;

        public ReloadEvent(String tag) {
            this.tag = tag;
        }
    }

    public XTitleBar titleBar;
    public WebView webView;
    public ImageView closeButton;
    public ImageView moreButton;
    /** The title bar's right image button (the menu button) and right text button. */
    public ImageView rightImageBtn;
    public TextView rightTextBtn;
    public View titleSplitLine;
    public int moreIcon = R.drawable.icon_white_more;
    public int closeIcon = R.drawable.icon_disk_home_close;
    public String accessToken;
    public String loadUrl;
    public ReloadEvent eventReload;
    public H5TitleBean titleBean;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_h5_cloud_server, container, false);
        initExtra();
        initViews();
        initTitleBar();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first load; reloadCloudUrl is a reload request, which a page in its own activity
        // (BaseH5Fragment) answers by closing.
        loadCloudUrl();
        return rootView;
    }

    /** Reads the start arguments; the cloud tab has none. */
    public void initExtra() {
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    public void initViews() {
        titleBar = rootView.findViewById(R.id.xb_cloud_server_title);
        closeButton = rootView.findViewById(R.id.iv_cloud_server_close);
        moreButton = rootView.findViewById(R.id.iv_cloud_server_more);
        rightImageBtn = moreButton;
        rightTextBtn = rootView.findViewById(R.id.tv_cloud_server_right);
        rightTextBtn.setOnClickListener(v -> onMoreClick());
        titleSplitLine = rootView.findViewById(R.id.v_cloud_server_split_line);
        webView = rootView.findViewById(R.id.wv_cloud_server);
        closeButton.setImageResource(closeIcon);
        closeButton.setOnClickListener(v -> onCloseWindow());
        moreButton.setOnClickListener(v -> onMoreClick());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(this, JS_BRIDGE_NAME);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                onPageLoaded(view, url);
            }
        });
    }

    public void initTitleBar() {
        titleBar.setTitleText(com.lib.FunSDK.TS("TR_Cloud_Service"));
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, View.INVISIBLE);
        titleBar.setLeftClick(this::handleBack);
    }

    public int getMoreIcon() {
        return moreIcon;
    }

    public Context getAppContext() {
        return MyApplication.getAppContext() != null ? MyApplication.getAppContext() : getContext();
    }

    /** The cloud server's address (setting APP_SERVER, by default this machine). */
    public static String getServerUrl(Context context) {
        String server = context == null ? null : AppConfig.getValue(context, "APP_SERVER");
        return TextUtils.isEmpty(server) ? "http://localhost:8080" : server;
    }

    /** The cloud page's address with the language, app key and the user's token. */
    public String buildCloudUrl(String appKey) {
        StringBuilder builder = new StringBuilder(getServerUrl(getAppContext())).append(CLOUD_PAGE_PATH);
        builder.append("?lang=").append(ScreenUtils.getLanguage());
        if (!TextUtils.isEmpty(appKey)) {
            builder.append("&appKey=").append(appKey);
        }
        if (!TextUtils.isEmpty(accessToken)) {
            builder.append("&authorization=").append(accessToken);
        }
        return builder.toString();
    }

    /** Loads the page again from its address, with the user's current token. */
    public void reloadCloudUrl() {
        loadCloudUrl();
    }

    /** Loads the page from its address, with the user's current token. */
    public final void loadCloudUrl() {
        if (webView == null) {
            return;
        }
        accessToken = DataCenter.getInstance().getAccessTokenInfo();
        loadUrl = buildCloudUrl(AppConfig.getValue(getAppContext(), "APP_KEY"));
        if (!TextUtils.isEmpty(loadUrl)) {
            webView.loadUrl(loadUrl);
        }
    }

    public void onPageLoaded(WebView webView, String loadUrl) {
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
    }

    /** Back inside the page; false when the page has no history left. */
    public boolean handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    /** A payment page returned to the app; the cloud tab reloads to show the new state. */
    public void onWechatPayReturn() {
        reloadCloudUrl();
    }

    /** The page's menu button: tells the page it was tapped. */
    public void onMoreClick() {
        if (webView != null) {
            webView.evaluateJavascript("javascript:XmAppJsSDK.rightMenuClick()", null);
        }
    }

    /** The page sets the title bar: title text, back button and menu (an {@link H5TitleBean}). */
    @JavascriptInterface
    public void setTitleInfo(String json) {
        H5TitleBean bean;
        try {
            bean = JSON.parseObject(json, H5TitleBean.class);
        } catch (Exception e) {
            return;
        }
        if (bean == null || webView == null) {
            return;
        }
        webView.post(() -> {
            if (isLifecycleDestroyed()) {
                return;
            }
            titleBean = bean;
            updateTitleBarLeft(bean);
            updateRightMenu(bean);
        });
    }

    public void updateTitleBarLeft(H5TitleBean h5TitleBean) {
        titleBar.setViewVisibility(XTitleBar.ViewType.mLeftIv, h5TitleBean.isBackShow() ? View.VISIBLE : View.GONE);
    }

    /** Shows the menu button when the page offers functions for it. */
    public void updateRightMenu(H5TitleBean h5TitleBean) {
        boolean hasMenu = h5TitleBean != null && h5TitleBean.getRightFunBtn() != null
                && !h5TitleBean.getRightFunBtn().isEmpty();
        moreButton.setImageResource(moreIcon);
        moreButton.setVisibility(hasMenu ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCloseWindow() {
        super.onCloseWindow();
    }

    @Subscribe
    public void onReloadEvent(ReloadEvent event) {
        if (event != null && TextUtils.equals(event.tag, getClass().getSimpleName())) {
            eventReload = event;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadIfRequested();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadIfRequested();
        }
    }

    /** Reloads the page once if a reload was requested for it. */
    private void reloadIfRequested() {
        if (eventReload != null) {
            eventReload = null;
            reloadCloudUrl();
        }
    }

    @Override
    @JavascriptInterface
    public void playTimeAlbumVideo(String serviceId) {
        // 云相册由设备回放页打开，云服务页不处理
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (webView != null) {
            webView.removeJavascriptInterface(JS_BRIDGE_NAME);
            webView.destroy();
        }
    }
}
